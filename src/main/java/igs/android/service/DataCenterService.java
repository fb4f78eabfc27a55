/*
 * Runs Bluetooth work as a started, unbound service and publishes itself through a static instance
 * field. onCreate sets that field and onDestroy clears it. connectBluetooth switches the adapter
 * on if needed, replaces any running BluetoothConnectThread and starts a new one to the MAC in
 * AppConfig2. sendData writes only through a connected thread. onDestroy notifies
 * DataServiceManager, closes the connection and turns the adapter off unless a stored preference
 * says to keep it on.
 */
package igs.android.service;

import unnamed.AppConfig2;
import unnamed.Logger;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.IBinder;
import android.widget.Toast;

import unnamed.BluetoothConnectThread;
import unnamed.DataServiceManager;

/**
 * 数据中心服务。<br>
 * 在服务中启动与蓝牙设备的连接线程，并向已连接的蓝牙设备发送数据。
 * 
 */
@SuppressWarnings("deprecation")
public class DataCenterService extends Service {
	/*以下是类内通用成员*/
	private BluetoothAdapter bluetoothAdapter = null;
	private BluetoothConnectThread connectThread = null;	
	/*实例*/
	private static DataCenterService instance = null;

	
	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not supported; other code reaches the service through getInstance.
		return null;
	}
	
	/**
	 * 用于提供本类的单例引用。
	 * @return 本类单例。
	 */
	public static DataCenterService getInstance() {
		// Null until onCreate has run. It is cleared again in onDestroy.
		return instance;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		Logger.logObject("DataCenterService已启动！");
		//用以确定本服务为单例模式。
		instance = this;
		//初始化时取本地蓝牙句柄。
		if(bluetoothAdapter == null) {
			// getDefaultAdapter returns null on hardware without Bluetooth; connectBluetooth
			// retries it and reports that case.
			bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		}
	}
	
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		
		Logger.logObject("DataCenterService__onStart！==" + intent);
		// The intent can be null when the system restarts the service, and the manager is not
		// notified in that case.
		if(intent != null) {
			DataServiceManager.getInstance().onServiceStarted();
		}
	}
	
	/**
	 * 连接Android设备上的蓝牙功能<br>
	 * 包含SOCKET连接。
	 * @return 连接结果。
	 */
	public final boolean connectBluetooth() {
		if(bluetoothAdapter == null) {
			bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		}
		//检查设备有没有蓝牙模块
		if(bluetoothAdapter == null) {
			Toast.makeText(getApplicationContext(), "本机没有找到蓝牙硬件或驱动！", Toast.LENGTH_SHORT).show();
			return false;
		}
		//蓝牙未打开时打开设备蓝牙
		if(bluetoothAdapter.isEnabled() == false) {
			// enable() only starts switching the adapter on and returns before it is ready.
			bluetoothAdapter.enable();
			Toast.makeText(getApplicationContext(), "打开蓝牙！", Toast.LENGTH_SHORT).show();
		}
		
		// An old thread that is no longer running is simply replaced without forceClose.
		if(DataCenterService.this.connectThread != null) {
			if(DataCenterService.this.connectThread.running) {
				DataCenterService.this.closeConnection();
			}
		}
		// The UUID is the standard Serial Port Profile UUID.
		DataCenterService.this.connectThread = new BluetoothConnectThread(false, bluetoothAdapter, AppConfig2.connectDeviceMac, "00001101-0000-1000-8000-00805F9B34FB");
		DataCenterService.this.connectThread.start();  //这里不允许调用run，否则是直接调方法了。
		
		// True means only that the thread was started; whether the link came up is shown later by
		// connectThread.connected.
		return true;  //返回值为执行成功。
	}
	

	/**
	 * 关闭与蓝牙之间的连接<br>
	 * 包含SOCKET连接。
	 */
	public final void closeConnection() {
		if(connectThread != null ) {
			connectThread.forceClose();
			connectThread = null;
		}
		System.gc();
	}
	

	/**
	 * 关闭Android设备上的蓝牙功能<br>
	 * 包含SOCKET连接。
	 */
	public final void disableBluetooth() {
		closeConnection();
		// The switch preference, read with a default of false, decides whether the adapter is
		// switched off; when it is true the adapter stays on and only the connection is closed.
		if ( !AppConfig2.preferences.getBoolean("Bool_BluetoothSwitch_IGS", false) ) {
			//判断蓝牙设备是否启动，关闭蓝牙
			if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
				Logger.logObject("正在关闭蓝牙...");
				bluetoothAdapter.disable();
				Logger.logObject("蓝牙已关闭。");
			}
		}
	}
	
	
	/**
	 * 发送数据给已连接好的蓝牙设备<br>
	 * 包含SOCKET连接。
	 * @param data ： 要发送的字节数据。
	 * @return 执行成功？
	 */
	public final boolean sendData(byte[] data) {
		try {
			if(connectThread != null && connectThread.connected) {
				connectThread.write(data);
			} else {
				// Thrown into its own catch, so a missing connection and a failed write both log
				// and return false.
				throw new Exception("蓝牙未连接成功！");
			}
		} catch (Exception e) {
			Logger.logError("发送数据发生异常！", e);
			return false;
		}
		return true;
	}

	/**
	 * 尽量释放所有资源。
	 * @see android.app.Service#onDestroy()
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();

		Logger.logObject("DataCenterService__onDestroy！");
		DataServiceManager.getInstance().onServiceDestroyed();
		disableBluetooth();
		// Cleared only when the field still points at this object, so a newer instance is kept.
		if(instance == this) {
			instance = null;
		}
	}
	
	// 获得已连接的蓝牙实例。
	public final BluetoothDevice getConnectedDevice() {
		// Null when no thread exists or it has not connected yet.
		if(connectThread != null && connectThread.connected) {
			return connectThread.bluetoothDevice;
		} else {
			return null;
		}
	}
	
	
	
}
