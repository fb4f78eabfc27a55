/*
 * Android service that holds the current Bluetooth connection thread and exposes itself through a
 * static instance and an empty binder. onCreate records the instance, builds the binder and takes
 * a partial wake lock with a timeout. onDestroy releases the lock if it is still held and clears
 * the instance.
 */
package igs.android.service;

import android.app.Service;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.PowerManager;

import unnamed.BluetoothConnectThread;
import unnamed.Logger;

/**
 * 处理蓝牙的Service服务。
 */
public class BluetoothService extends Service {

    public BluetoothConnectThread connection;

    public BluetoothBinder binder;
    public static BluetoothService instance;    //单例
    //客户端程序申请CPU，防止系统休眠，变量保存CPU
    public PowerManager.WakeLock wakeLock = null;

    /**
     * 断开连接。
     */
    public void disconnect() {
        // forceClose runs before the field is dropped; after that, getConnectedDevice returns
        // null.
        if (connection != null) {
            connection.forceClose();
            connection = null;
        }
    }

    /**
     * 获取已连接的设备。
     */
    public BluetoothDevice getConnectedDevice(){
        // A connection object that exists but is not yet connected still yields null.
        if (connection!=null && connection.connected){
            return connection.bluetoothDevice;
        }

        return null;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The binder is built in onCreate, so this throws only if binding happens before creation.
        if (binder == null) {
            throw new UnsupportedOperationException("Not yet implemented");
        } else {
            return binder;
        }
    }

    //服务创建时被调用
    @Override
    public void onCreate() {
        BluetoothService.instance = this;
        binder = new BluetoothBinder();

        // 询问系统服务
        PowerManager powerManager = (PowerManager)getSystemService(POWER_SERVICE);
        //客户端程序向系统申请CPU
        if (powerManager != null) {
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getPackageName());
            //唤醒时长
            wakeLock.acquire(10*60*1000L);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //释放CPU（超时后已自动释放的不再释放）
        if (wakeLock !=null && wakeLock.isHeld())
            wakeLock.release();

        Logger.logIf("BluetoothService==onDestroy", true);
        // The field is cleared only if it still points to this object, so a newer instance is not
        // wiped.
        if (BluetoothService.instance == this)
            BluetoothService.instance = null;
    }

    /**
     * 蓝牙Binder类，用于Service与当前Activity通信。
     */
    public class BluetoothBinder extends Binder {

    }
}
