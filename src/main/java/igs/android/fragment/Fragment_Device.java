/*
 * Runs the device page: it scans for nearby Bluetooth devices, asks the server which sensors
 * belong to each one, and pairs, binds, unbinds and connects a chosen sensor. Once a connection
 * exists it switches to a live view of curves and readings, keeps the screen awake and starts the
 * realtime managers. The fragment itself is a single shared object from lazyLoad. Listener,
 * receiver and HTTP callback classes get at its private state through the static accessor and
 * wrapper methods, each of which takes the fragment as its first argument. The base class drives
 * the lifecycle: loadData builds the page, refreshData runs on later visits, onHide runs when the
 * page is left and releaseView tears it down.
 */
package igs.android.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import igs.android.basic.BaseFragment;
import igs.android.bean.data.DeviceSensor_DataBean;
import igs.android.healthsleep.DeviceSettingActivity;
import igs.android.healthsleep.HelpImageActivity;
import igs.android.healthsleep.HelpImageActivity_First;
import igs.android.healthsleep.R;
import igs.android.service.DataCenterService;
import igs.android.view.CurveDynamicView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import unnamed.AlertButtonListener;
import unnamed.AlertCancelListener;
import unnamed.AppConfig;
import unnamed.AppLogger;
import unnamed.BindResponseCallback;
import unnamed.BindTypeToken;
import unnamed.BluetoothStateReceiver;
import unnamed.CancelBindListener;
import unnamed.CancelUnbindListener;
import unnamed.ConfigureSensorListener;
import unnamed.ConfirmInfoListener;
import unnamed.ConfirmMessageListener;
import unnamed.ConfirmWarningListener;
import unnamed.CurveHelper;
import unnamed.DensityUtil;
import unnamed.DeviceItemClickListener;
import unnamed.DeviceListAdapter;
import unnamed.DeviceListClickListener;
import unnamed.HttpRequestTask;
import unnamed.RealtimeDataManager;
import unnamed.SensorDataHelper;
import unnamed.SensorListResponseCallback;
import unnamed.SensorListTypeToken;
import unnamed.SensorSessionManager;
import unnamed.ToastUtil;
import unnamed.UnbindResponseCallback;
import unnamed.UnbindSensorListener;
import unnamed.UnbindTypeToken;
import unnamed.ViewDataClickListener;

/**
 * @ClassName       Fragment_Device
 * @Description     设备连接相关功能。
 */
public class Fragment_Device extends BaseFragment
{
	/**
	 * The single shared fragment returned by lazyLoad; releaseView does not clear it, so later
	 * lazyLoad calls get this same object back.
	 */
	private static Fragment_Device instance = null;
	private Context context = null;
	private View rootView = null;
	private TextView backText = null;
	private TextView titleText = null;
	private TextView menuText = null;
	private TextView scanText = null;
	private ProgressBar scanProgress = null;
	private LinearLayout selectDeviceLayout = null;
	private ListView deviceList = null;
	private TextView emptyView = null;
	private ImageView tipsLight = null;
	private ScrollView realtimeDataView = null;
	private TextView deviceNameText = null;
	private TextView netStateText = null;
	private CurveDynamicView activityCurve = null;
	private TextView activityCountText = null;
	private CurveDynamicView heartCurve = null;
	private TextView heartRateText = null;
	private CurveDynamicView breathCurve = null;
	private TextView breathRateText = null;
	private TextView humidityText = null;
	private TextView temperatureText = null;
	private LayoutInflater inflater = null;
	private ViewGroup viewGroup = null;
	private AlertDialog alertDialog = null;
	/**
	 * Bluetooth devices seen during the current scan. The list is created in loadData, emptied at
	 * the start of each scan and set to null in releaseView; other classes reach it through
	 * getFoundDevices.
	 */
	private ArrayList<BluetoothDevice> foundDevices = null;
	/**
	 * Sensors for the found devices, shown through the adapter. It follows the same create, clear
	 * and null cycle as foundDevices.
	 */
	private ArrayList<DeviceSensor_DataBean> sensorBeans = null;
	private BluetoothAdapter bluetoothAdapter = null;
	private DeviceSensor_DataBean selectedSensor = null;
	private BluetoothStateReceiver stateReceiver = null;
	/**
	 * Non-null only between acquireWakeLock and releaseWakeLock, so acquireWakeLock can tell
	 * whether a lock already exists.
	 */
	private PowerManager.WakeLock wakeLock = null;
	private DeviceListAdapter adapter = null;
	private ProgressDialog progressDialog = null;
	/**
	 * Read and written only through setLoading and isLoading; this class never checks it itself.
	 */
	private boolean loading = false;
	/**
	 * Set just before this fragment starts one of its own activities. While it is true, the next
	 * refreshData skips the page rebuild and onHide leaves scanning and realtime work running.
	 */
	private boolean launchedActivity = false;
	/**
	 * Only openSettingsDirect sets this to true; it tells refreshData to take the wake lock again
	 * and restart the realtime work after the settings screen returns.
	 */
	private boolean pendingResume = false;
	/**
	 * A zero-length array used only as a monitor, so showScanState and showRealtimeData never
	 * change the view visibilities at the same time.
	 */
	private byte[] lock = new byte[0];
	
	
	/**
	 * These static accessors give the helper classes access to private fields. They return the
	 * live references, which are null before loadData and after releaseView.
	 */
	public static Context getContext(Fragment_Device f)
	{
		return f.context;
	}
	
	public static TextView getBackText(Fragment_Device f)
	{
		return f.backText;
	}

	public static TextView getTitleText(Fragment_Device f)
	{
		return f.titleText;
	}

	public static TextView getMenuText(Fragment_Device f)
	{
		return f.menuText;
	}

	public static TextView getScanText(Fragment_Device f)
	{
		return f.scanText;
	}

	public static ProgressBar getScanProgress(Fragment_Device f)
	{
		return f.scanProgress;
	}

	public static LinearLayout getSelectDeviceLayout(Fragment_Device f)
	{
		return f.selectDeviceLayout;
	}

	public static ProgressDialog getProgressDialog(Fragment_Device f)
	{
		return f.progressDialog;
	}

	/**
	 * Drops the reference only; the dialog is not dismissed here.
	 */
	public static void clearProgressDialog(Fragment_Device f)
	{
		f.progressDialog = null;
	}

	public static ArrayList getFoundDevices(Fragment_Device f)
	{
		return f.foundDevices;
	}

	public static ArrayList getSensorBeans(Fragment_Device f)
	{
		return f.sensorBeans;
	}

	public static BluetoothAdapter getBluetoothAdapter(Fragment_Device f)
	{
		return f.bluetoothAdapter;
	}

	public static void setSelectedSensor(Fragment_Device f, DeviceSensor_DataBean sensor)
	{
		f.selectedSensor = sensor;
	}

	public static DeviceSensor_DataBean getSelectedSensor(Fragment_Device f)
	{
		return f.selectedSensor;
	}

	public static TextView getNetStateText(Fragment_Device f)
	{
		return f.netStateText;
	}

	public static CurveDynamicView getActivityCurve(Fragment_Device f)
	{
		return f.activityCurve;
	}

	public static TextView getActivityCountText(Fragment_Device f)
	{
		return f.activityCountText;
	}

	public static CurveDynamicView getHeartCurve(Fragment_Device f)
	{
		return f.heartCurve;
	}

	public static TextView getHeartRateText(Fragment_Device f)
	{
		return f.heartRateText;
	}

	public static CurveDynamicView getBreathCurve(Fragment_Device f)
	{
		return f.breathCurve;
	}

	public static TextView getBreathRateText(Fragment_Device f)
	{
		return f.breathRateText;
	}

	public static TextView getHumidityText(Fragment_Device f)
	{
		return f.humidityText;
	}

	public static TextView getTemperatureText(Fragment_Device f)
	{
		return f.temperatureText;
	}

	public static ViewGroup getViewGroup(Fragment_Device f)
	{
		return f.viewGroup;
	}

	public static AlertDialog getAlertDialog(Fragment_Device f)
	{
		return f.alertDialog;
	}

	/**
	 * Like clearProgressDialog, this only forgets the dialog and does not close it.
	 */
	public static void clearAlertDialog(Fragment_Device f)
	{
		f.alertDialog = null;
	}

	public static DeviceListAdapter getAdapter(Fragment_Device f)
	{
		return f.adapter;
	}

	public static void setLoading(Fragment_Device f, boolean loading)
	{
		f.loading = loading;
	}

	public static boolean isLoading(Fragment_Device f)
	{
		return f.loading;
	}

	
	//调用此方法获取Fragment示例。
	public static Fragment_Device lazyLoad()
	{
		// The first call creates the fragment; every later call returns that same object.
		if (instance == null)
		{
			instance = new Fragment_Device();
		}
		
		return instance;
	}
	

	/**
	 * Nothing is saved or restored; loadData and refreshContent rebuild the page from AppConfig
	 * and the service state.
	 */
	@Override
	protected final void saveState(Bundle state)
	{
		
	}

	@Override
	protected final void restoreState(Bundle savedInstanceState)
	{
		
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		super.onCreateView(inflater, container, savedInstanceState);
		
		// The inflater and container are kept so refreshContent can inflate the alert dialog
		// layout later.
		this.inflater = inflater;
		this.viewGroup = container;
		
		// attachToRoot is false because the fragment system adds the returned view to the
		// container.
		rootView = inflater.inflate(R.layout.fragment_device, container, false);
		
		return rootView;
	}
	
	//判断当前设备连接状态，恢复其对应的显示界面。
	private void refreshContent()
	{
		// adapter is null until loadData creates it, so the check guards calls made earlier.
		if (adapter != null)
		{
			adapter.notifyDataSetChanged();
		}
		
		// Both flags are cleared, so a full refresh starts with no pending return from an
		// activity.
		launchedActivity = false;
		pendingResume = false;
		
		// With no service or no connected device the page shows the scan state; otherwise it shows
		// live data.
		if (DataCenterService.getInstance() == null || DataCenterService.getInstance().getConnectedDevice() == null)
		{
			// The tip dialog opens only when switching from another state into the scan state, not
			// on every refresh while the scan layout is already showing.
			if (selectDeviceLayout.getVisibility() != View.VISIBLE)
			{
				showScanState();
				
				//打开扫描提示对话框。
				View v = inflater.inflate(R.layout.custom_alertdialog, viewGroup, false);
				alertDialog = new AlertDialog.Builder(context).setView(v).show();
				
				// The window attributes are changed after show(): the dialog stays fully opaque
				// while the screen behind it is dimmed to 0.8.
				WindowManager.LayoutParams lp = alertDialog.getWindow().getAttributes();
		        lp.alpha = 1.0f;
		        lp.dimAmount = 0.8f;
		        alertDialog.getWindow().setAttributes(lp);
		        alertDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		        
				TextView messageView = (TextView)v.findViewById(R.id.TV_AlertContent);
				Button btn_Cancel = (Button)v.findViewById(R.id.BT_Cancel);
				Button btn_OK = (Button)v.findViewById(R.id.BT_OK);
				
				messageView.setText("设备的蓝牙PIN码为\"0000\"。搜索设备的过程中请保证网络连接正常。如果长时间搜不到设备或者匹配不上设备，请尝试拔插设备电源！");
				
				// One listener serves both buttons; it is given both buttons so it can tell which
				// one was pressed.
				AlertButtonListener abl = new AlertButtonListener(this, btn_Cancel, btn_OK);
				btn_Cancel.setOnClickListener(abl);
				btn_OK.setOnClickListener(abl);
				
				alertDialog.setCancelable(true);
				alertDialog.setCanceledOnTouchOutside(true);
				// Tapping outside or pressing back cancels the dialog; the cancel listener
				// receives the dialog's view.
				alertDialog.setOnCancelListener(new AlertCancelListener(this, v));
			}
		}
		else
		{
			showRealtimeData();
		}
		
		//更新用户昵称、头像。
		titleText.setText(AppConfig.currentUser.NickName);
		
		// The avatar is drawn 30 dp square, converted to pixels for setBounds, which
		// setCompoundDrawables needs.
		int iconSize = DensityUtil.dip2px(context.getApplicationContext(), 30.0f);
		Resources res = context.getApplicationContext().getResources();
		// A null or empty Face shows the "person1" drawable. Otherwise Face is treated as the name
		// of a drawable resource in the app package.
		if (AppConfig.currentUser.Face == null || AppConfig.currentUser.Face.equals(""))
		{
			Drawable d = res.getDrawable(res.getIdentifier("person1", "drawable", AppConfig.packageName));
			d.setBounds(0, 0, iconSize, iconSize);
			titleText.setCompoundDrawables(d, null, null, null);
		}
		else
		{
			Drawable d = res.getDrawable(res.getIdentifier(AppConfig.currentUser.Face, "drawable", AppConfig.packageName));
			d.setBounds(0, 0, iconSize, iconSize);
			titleText.setCompoundDrawables(d, null, null, null);
		}
		
		// On first use the first-run help screen opens, and launchedActivity makes the return skip
		// a rebuild. Otherwise, on the first device visit, the flag is cleared both in memory and
		// in preferences before the guide opens, so the guide shows only once.
		if (AppConfig.firstUse)
		{
			launchedActivity = true;
			
			Intent it = new Intent(context.getApplicationContext(), HelpImageActivity_First.class);
			it.putExtra("ImageIDIntArray", new int[]{R.drawable.installation0});
			it.putExtra("Content_Button", "查　看");
			
			startActivity(it);
		}
		else if (AppConfig.firstDevice)
		{
			AppConfig.firstDevice = false;
			AppConfig.preferences.edit().putBoolean("Bool_First_Device", false).commit();
			
			showInstallGuide();
		}
	}

	/**
	 * Static wrappers such as this one let the helper classes call private methods.
	 */
	public static void refreshScanState(Fragment_Device f)
	{
		f.showScanState();
	}
	
	//与设备扫描相关的页面恢复。
	private void showScanState()
	{
		synchronized (lock)
		{
			// While discovery runs, the spinner replaces the scan text.
			if(bluetoothAdapter != null && bluetoothAdapter.isDiscovering())
			{
				scanText.setVisibility(View.GONE);
				scanProgress.setVisibility(View.VISIBLE);
			}
			else
			{
				scanText.setVisibility(View.VISIBLE);
				scanProgress.setVisibility(View.GONE);
			}
			
			selectDeviceLayout.setVisibility(View.VISIBLE);
			realtimeDataView.setVisibility(View.GONE);
			backText.setVisibility(View.GONE);
			menuText.setVisibility(View.GONE);
		}
	}

	/**
	 * Realtime work stops and the wake lock is released first, then the scan layout is shown, and
	 * only then does discovery start.
	 */
	public static void resetAndScan(Fragment_Device f)
	{
		f.resetRealtimeData();
		f.showScanState();
		f.startScan();
	}

	public static void showInstallGuideFor(Fragment_Device f)
	{
		f.showInstallGuide();
	}
	
	//打开安装指导页面。
	private void showInstallGuide()
	{
		// Marked as our own launch so the return does not rebuild the page.
		launchedActivity = true;
		
		Intent it = new Intent(context.getApplicationContext(), HelpImageActivity.class);
		it.putExtra("ImageIDIntArray", new int[]{R.drawable.installation1, R.drawable.installation2, R.drawable.installation3, R.drawable.installation4});
		
		startActivity(it);
	}

	public static void startScanFor(Fragment_Device f)
	{
		f.startScan();
	}
	
	//搜索附近的设备。
	private void startScan()
	{
		// Any existing device connection is closed before a new scan starts.
		if (DataCenterService.getInstance() != null && DataCenterService.getInstance().getConnectedDevice() != null)
		{
			DataCenterService.getInstance().closeConnection();
		}
		
		// The adapter is fetched on demand; a null result means the phone has no Bluetooth
		// hardware, and the user is told so.
		if(bluetoothAdapter == null)
		{
			bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		}
		
		if (bluetoothAdapter == null)
		{
			Toast.makeText(context.getApplicationContext(), "本机没有找到蓝牙硬件或驱动！", Toast.LENGTH_SHORT).show();
		}
		else
		{
			// When Bluetooth is off, the method only asks to turn it on and returns without
			// starting discovery; a scan must be requested again afterwards.
			if (!bluetoothAdapter.isEnabled())
			{
				Toast.makeText(context.getApplicationContext(), "打开蓝牙！", Toast.LENGTH_SHORT).show();
				
				bluetoothAdapter.enable();
			}
			else
			{
				// If a scan is already running, nothing happens, and the lists keep their current
				// contents.
				if (!bluetoothAdapter.isDiscovering())
				{
					//更新UI。
					scanText.setVisibility(View.GONE);
					scanProgress.setVisibility(View.VISIBLE);
					
					ToastUtil.show(context.getApplicationContext(), "正在搜索附近的睡睡康设备...", 1000);
					
					// The lists are emptied before discovery so entries from an earlier scan do
					// not stay in the adapter.
					foundDevices.clear();
					sensorBeans.clear();
					adapter.notifyDataSetChanged();
					
					//开始搜索。
					bluetoothAdapter.startDiscovery();
				}
			}
		}
	}

	/**
	 * Sends the device's Bluetooth MAC to SensorHandler.ashx with action GetSensorsByDeviceMAC.
	 * The reply is parsed using the type from SensorListTypeToken and passed to
	 * SensorListResponseCallback, together with the device it belongs to.
	 */
	public static void fetchSensorsForDevice(Fragment_Device f, BluetoothDevice device)
	{
		Map dic = new HashMap();
		dic.put("Action", "GetSensorsByDeviceMAC");
		dic.put("key", AppConfig.apiKey);
		dic.put("DeviceMAC", device.getAddress());
		HttpRequestTask task = new HttpRequestTask(dic, new SensorListTypeToken(f).getType());
		task.execute(new String[] { AppConfig.server.baseUrl + "SensorHandler.ashx" });
		task.setOnResultListener(new SensorListResponseCallback(f, device));
	}

	/**
	 * Pairing is started by looking up createBond by reflection. Any exception is logged and
	 * reported with a toast, and no retry is made.
	 */
	public static void createBond(Fragment_Device f, BluetoothDevice device)
	{
		try
		{
			//通过反射发起配对。
			device.getClass().getMethod("createBond").invoke(device);
		}
		catch (Exception e)
		{
			AppLogger.error("配对蓝牙发生异常！" + e);
			Toast.makeText(f.context.getApplicationContext(), "配对蓝牙发生未知异常！请尝试重新配对！", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * The display name uses the server's device nickname when sensor.Device exists and the
	 * Bluetooth name otherwise. DeviceType 1 forces sensor type 0; any other device uses the
	 * sensor number, so sensor number 2 gives type 0 on a type-1 device and 2 elsewhere. Name, MAC
	 * and type are stored in AppConfig before the service is asked to connect.
	 */
	public static void connectSensor(Fragment_Device f, DeviceSensor_DataBean sensor)
	{
		String deviceName = sensor.Device == null ? sensor.Device_Bluetooth.getName() : sensor.Device.DeviceNick;
		String displayName = AppConfig.formatDeviceName(deviceName, sensor.SensorNumber);
		
		AppConfig.connectDeviceName = displayName;
		AppConfig.connectDeviceMac = sensor.DeviceMac_Bluetooth;
		if (sensor.Device != null && sensor.Device.DeviceType == 1)
		{
			sensor.SensorType_Device = 0;
		}
		else
		{
			sensor.SensorType_Device = sensor.SensorNumber;
		}
		AppConfig.connectSensorType = sensor.SensorType_Device;//保存临时信息。
		
		f.progressDialog = new ProgressDialog(f.context);
		f.progressDialog.setTitle("信息");
		f.progressDialog.setMessage("正在连接设备[" + displayName + "]，请稍候...");
		f.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		f.progressDialog.setCanceledOnTouchOutside(false);
		f.progressDialog.setCancelable(true);
		f.progressDialog.show();
		
		// Without a running service the spinner is cancelled and forgotten straight away, and the
		// user sees an error toast.
		if (DataCenterService.getInstance() != null)
		{
			DataCenterService.getInstance().connectBluetooth();
		}
		else
		{
			f.progressDialog.cancel();
			f.progressDialog = null;
			Toast.makeText(f.context.getApplicationContext(), "蓝牙连接发生未知异常！请重新尝试连接！", Toast.LENGTH_SHORT).show();
		}
	}

	public static void showRealtimeDataFor(Fragment_Device f)
	{
		f.showRealtimeData();
	}
	
	//显示实时数据页面。
	private void showRealtimeData()
	{
		// Hides both scan controls and the device list, and shows the live view and the header
		// buttons.
		synchronized (lock)
		{
			scanText.setVisibility(View.GONE);
			scanProgress.setVisibility(View.GONE);
			
			selectDeviceLayout.setVisibility(View.GONE);
			realtimeDataView.setVisibility(View.VISIBLE);
			backText.setVisibility(View.VISIBLE);
			menuText.setVisibility(View.VISIBLE);
		}
		
		deviceNameText.setText(AppConfig.connectDeviceName);
		
		// Taking the wake lock here also starts the realtime managers when a device is connected.
		acquireWakeLock();
	}

	public static void acquireWakeLockFor(Fragment_Device f)
	{
		f.acquireWakeLock();
	}
	
	//加锁，屏幕常亮。
	private void acquireWakeLock()
	{
		// The lock is created and acquired only once; later calls skip this while wakeLock is
		// non-null. FULL_WAKE_LOCK keeps the screen on at full brightness, and the class's
		// canonical name serves as the tag.
		if (wakeLock == null)
		{
			wakeLock = ((PowerManager)context.getApplicationContext().getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.FULL_WAKE_LOCK, this.getClass().getCanonicalName());
			if (wakeLock != null)
			{
				wakeLock.acquire();
			}
		}
		
		// Realtime processing starts only with a connected device: the data manager first, then
		// the curve and sensor helpers are initialised, then the session manager.
		if (DataCenterService.getInstance() != null && DataCenterService.getInstance().getConnectedDevice() != null)
		{
			RealtimeDataManager.getInstance().start();
			CurveHelper.init();
			SensorDataHelper.init();
			SensorSessionManager.getInstance().start();
		}
	}
	
	//恢复实时数据显示状态。
	private void resetRealtimeData()
	{
		// The curves are emptied and the readings replaced with full-width spaces, one for each
		// rate and two for temperature and humidity, which keeps the text views in place.
		activityCurve.clear();
		heartCurve.clear();
		breathCurve.clear();
		activityCountText.setText("　");
		heartRateText.setText("　");
		breathRateText.setText("　");
		temperatureText.setText("　　");
		humidityText.setText("　　");
		
		// The wake lock is released before the managers stop; the managers are stopped only while
		// a device is still connected.
		releaseWakeLock();
		
		if (DataCenterService.getInstance() != null && DataCenterService.getInstance().getConnectedDevice() != null)
		{
			RealtimeDataManager.getInstance().stop();
			SensorSessionManager.getInstance().stop();
		}
	}
	
	//解锁，取消屏幕常亮。
	private void releaseWakeLock()
	{
		// release is called only if the lock is held, and the field is always nulled so the next
		// acquireWakeLock creates a fresh lock.
		if (wakeLock != null)
		{
			if (wakeLock.isHeld())
			{
				wakeLock.release();
			}
			
			wakeLock = null;
		}
	}

	/**
	 * Shows a cancelable spinner, then posts action Bind with the current user ID and the sensor
	 * ID. BindResponseCallback receives the parsed reply and the sensor.
	 */
	public static void bindSensor(Fragment_Device f, DeviceSensor_DataBean sensor)
	{
		f.progressDialog = new ProgressDialog(f.context);
		f.progressDialog.setTitle("信息");
		f.progressDialog.setMessage("正在绑定设备，请稍候...");
		f.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		f.progressDialog.setCanceledOnTouchOutside(false);
		f.progressDialog.setCancelable(true);
		f.progressDialog.show();
		
		Map dic = new HashMap();
		dic.put("Action", "Bind");
		dic.put("key", AppConfig.apiKey);
		dic.put("UserID", AppConfig.currentUser.UserID);
		dic.put("SensorID", sensor.SensorID);
		HttpRequestTask task = new HttpRequestTask(dic, new BindTypeToken(f).getType(), false);
		task.execute(new String[] { AppConfig.server.baseUrl + "SensorHandler.ashx" });
		task.setOnResultListener(new BindResponseCallback(f, sensor));
	}

	/**
	 * Copies the sensor's ID, type, MAC and formatted name into the AppConfig setting fields,
	 * where openSettingsDirect later reads them. On first use the settings screen opens at once;
	 * otherwise a dialog offers to view data, configure the sensor or cancel.
	 */
	public static void openSensorSettings(Fragment_Device f, DeviceSensor_DataBean sensor)
	{
		AppConfig.settingSensorID = sensor.SensorID;
		AppConfig.settingSensorType = sensor.SensorType_Device;
		AppConfig.settingDeviceMac = sensor.DeviceMac_Bluetooth;
		
		if (sensor.Device == null)
		{
			AppConfig.settingDeviceName = AppConfig.formatDeviceName(sensor.Device_Bluetooth.getName(), sensor.SensorNumber);
		}
		else
		{
			AppConfig.settingDeviceName = AppConfig.formatDeviceName(sensor.Device.DeviceNick, sensor.SensorNumber);
		}
		
		if (AppConfig.firstUse)
		{
			Intent it = new Intent();
			it.setClass(f.context.getApplicationContext(), DeviceSettingActivity.class);
			it.putExtra("DeviceName", AppConfig.settingDeviceName);
			it.putExtra("SensorID", AppConfig.settingSensorID);
			it.putExtra("DeviceMac", AppConfig.settingDeviceMac);
			f.startActivity(it);
		}
		else
		{
			new AlertDialog.Builder(f.context)
				.setTitle("提示")
				.setMessage(AppConfig.settingDeviceName + "连接成功并已被成功绑定！")
				.setPositiveButton("查看数据", new ViewDataClickListener(f))
				.setNeutralButton("配置设备", new ConfigureSensorListener(f))
				.setNegativeButton("取 消", new CancelBindListener(f))
				.show();
		}
	}

	public static void showBoundWarning(Fragment_Device f, String content)
	{
		// Only text containing both brackets is parsed. The part between the first "[" and the
		// first "]" is split on commas, so "…[12,Bed,1]" gives sensor ID "12", name "Bed" and type
		// 1, and the user is offered to unbind it. Any other number of parts shows just the
		// bracketed text; text without brackets is shown in full with a different confirm
		// listener.
		boolean hasDetail = content.contains("[") && content.contains("]");
		if (hasDetail)
		{
			content = content.substring(content.indexOf("[") + 1, content.indexOf("]"));
			String[] arr = content.split(",");
			
			if (arr.length == 3)
			{
				String sensorID = arr[0];
				String deviceName = arr[1];
				int sensorType = Integer.parseInt(arr[2]); 
				new AlertDialog.Builder(f.context)
					.setTitle("警告")
					.setMessage("该用户已绑定设备[" + AppConfig.formatDeviceName(deviceName, sensorType) + "]！")
					.setPositiveButton("解除绑定", new UnbindSensorListener(f, sensorID, deviceName, sensorType))
					.setNegativeButton("取 消", new CancelUnbindListener(f))
					.show();
			}
			else
			{
				new AlertDialog.Builder(f.context)
					.setTitle("警告")
					.setMessage(content)
					.setPositiveButton("确 定", new ConfirmWarningListener(f))
					.show();
			}
		}
		else
		{
			new AlertDialog.Builder(f.context)
				.setTitle("警告")
				.setMessage(content)
				.setPositiveButton("确 定", new ConfirmMessageListener(f))
				.show();
		}
	}

	public static void openSettingsDirect(Fragment_Device f)
	{
		// Both flags are set so that, when the settings screen returns, refreshData skips the
		// rebuild and restarts the wake lock and realtime work that resetRealtimeData stops here.
		f.launchedActivity = true;
		f.pendingResume = true;
		f.resetRealtimeData();
		
		Intent it = new Intent();
		it.setClass(f.context.getApplicationContext(), DeviceSettingActivity.class);
		it.putExtra("DeviceName", AppConfig.settingDeviceName);
		it.putExtra("SensorID", AppConfig.settingSensorID);
		it.putExtra("DeviceMac", AppConfig.settingDeviceMac);
		f.startActivity(it);
	}

	/**
	 * Shows a spinner and posts action UnBind for the current user and sensor;
	 * UnbindResponseCallback receives the reply along with the device name and sensor ID.
	 */
	public static void unbindSensor(Fragment_Device f, final String sensorID, String deviceName)
	{
		f.progressDialog = new ProgressDialog(f.context);
		f.progressDialog.setTitle("信息");
		f.progressDialog.setMessage("正在解除设备绑定关系，请稍候...");
		f.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		f.progressDialog.setCanceledOnTouchOutside(false);
		f.progressDialog.setCancelable(true);
		f.progressDialog.show();
		
		Map dic = new HashMap();
		dic.put("Action", "UnBind");
		dic.put("key", AppConfig.apiKey);
		dic.put("UserID", AppConfig.currentUser.UserID);
		dic.put("SensorID", sensorID);
		HttpRequestTask task = new HttpRequestTask(dic, new UnbindTypeToken(f).getType(), false);
		task.execute(new String[] { AppConfig.server.baseUrl + "SensorHandler.ashx" });
		task.setOnResultListener(new UnbindResponseCallback(f, deviceName, sensorID));
	}

	/**
	 * Shows a one-button warning dialog; ConfirmInfoListener handles the button press.
	 */
	public static void showWarning(Fragment_Device f, String message)
	{
		new AlertDialog.Builder(f.context)
			.setTitle("警告")
			.setMessage(message)
			.setPositiveButton("确 定", new ConfirmInfoListener(f))
			.show();
	}
	
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser)
	{
	    // Only hands the hint to the base class; visibility handling is done through refreshData
	    // and onHide.
	    super.setUserVisibleHint(isVisibleToUser);
	}
	
	
	@Override
	protected final void loadData()
	{
		// The host activity becomes the context, so the fragment must already be attached when
		// loadData runs.
		context = getActivity();
		
		backText = (TextView)rootView.findViewById(R.id.TV_Back);
		titleText = (TextView)rootView.findViewById(R.id.TV_Title);
		menuText = (TextView)rootView.findViewById(R.id.TV_Menu);
		
		scanText = (TextView)rootView.findViewById(R.id.TV_Scan);
		scanProgress = (ProgressBar)rootView.findViewById(R.id.PB_Scan);
		
		selectDeviceLayout = (LinearLayout)rootView.findViewById(R.id.LL_SelectDevice);
		deviceList = (ListView)rootView.findViewById(android.R.id.list);
		emptyView = (TextView)rootView.findViewById(android.R.id.empty);
		// The list's empty view starts hidden.
		emptyView.setVisibility(View.GONE);
		tipsLight = (ImageView)rootView.findViewById(R.id.IV_TipsLight);
		
		realtimeDataView = (ScrollView)rootView.findViewById(R.id.SV_RealtimeData);
		deviceNameText = (TextView)rootView.findViewById(R.id.TV_DeviceName);
		netStateText = (TextView)rootView.findViewById(R.id.TV_NetState);
		activityCurve = (CurveDynamicView)rootView.findViewById(R.id.CV_ActivityRate);
		activityCountText = (TextView)rootView.findViewById(R.id.TV_ActivityCount);
		heartCurve = (CurveDynamicView)rootView.findViewById(R.id.CV_HeartRate);
		heartRateText = (TextView)rootView.findViewById(R.id.TV_HeartRate);
		breathCurve = (CurveDynamicView)rootView.findViewById(R.id.CV_BreathRate);
		breathRateText = (TextView)rootView.findViewById(R.id.TV_BreathRate);
		humidityText = (TextView)rootView.findViewById(R.id.TV_Humidity);
		temperatureText = (TextView)rootView.findViewById(R.id.TV_Temperature);
		
		// One click listener serves all five header and scan views.
		DeviceListClickListener dlcl = new DeviceListClickListener(this);
		backText.setOnClickListener(dlcl);
		titleText.setOnClickListener(dlcl);
		menuText.setOnClickListener(dlcl);
		scanText.setOnClickListener(dlcl);
		scanProgress.setOnClickListener(dlcl);
		
		//创建设备列表。
		adapter = new DeviceListAdapter(this, context.getApplicationContext());
		deviceList.setAdapter(adapter);
		deviceList.setOnItemClickListener(new DeviceItemClickListener(this));
		
		//注册监听的BoradcastReceiver事件处理类。
        stateReceiver = new BluetoothStateReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("igs.android.healthsleep.Action_ConnectState");
        filter.addAction("igs.android.healthsleep.Action_DeviceState");
        filter.addAction("igs.android.healthsleep.Action_ShowData");
        filter.addAction(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        filter.addAction(BluetoothDevice.ACTION_PAIRING_REQUEST);
        context.getApplicationContext().registerReceiver(stateReceiver, filter);
        
        ((AnimationDrawable)tipsLight.getBackground()).start();//开启动画。
        
        // The lists are created before refreshContent, which may lead to a scan that clears them.
        foundDevices = new ArrayList<BluetoothDevice>();
		sensorBeans = new ArrayList<DeviceSensor_DataBean>();
		
		if(bluetoothAdapter == null)
		{
			bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		}
		
		refreshContent();
	}

	/**
	 * After returning from an activity this fragment opened, the page is not rebuilt. The wake
	 * lock is re-acquired only when openSettingsDirect asked for it. This branch clears
	 * launchedActivity, so later visits rebuild the page and onHide stops work again.
	 */
	@Override
	protected final void refreshData()
	{
		if (launchedActivity)
		{
			launchedActivity = false;
			if (pendingResume)
			{
				pendingResume = false;
				acquireWakeLock();
			}
		}
		else
		{
			refreshContent();
		}
	}

	@Override
	protected final void onHide()
	{
		// The spinner is reset to the scan text on every hide, even when discovery keeps running.
		if (scanProgress.getVisibility() == View.VISIBLE)
		{
			scanProgress.setVisibility(View.GONE);
			scanText.setVisibility(View.VISIBLE);
		}
		
		// When the page was not left for one of its own activities, a running scan is cancelled;
		// if no scan is running, the realtime data is reset instead. Only one of the two happens.
		if (!launchedActivity)
		{
			//取消蓝牙扫描工作，取消内存中的实时数据等工作。
			if(bluetoothAdapter != null && bluetoothAdapter.isDiscovering())
			{
				bluetoothAdapter.cancelDiscovery();
			}
			else
			{
				resetRealtimeData();
			}
		}
	}

	@Override
	protected final void releaseView()
	{
		// The wake lock is released and every listener detached before the receiver is
		// unregistered and all references are dropped.
		releaseWakeLock();
		
		backText.setOnClickListener(null);
		titleText.setOnClickListener(null);
		menuText.setOnClickListener(null);
		scanText.setOnClickListener(null);
		scanProgress.setOnClickListener(null);
		deviceList.setOnItemClickListener(null);
		
		if (stateReceiver != null)
		{
			context.getApplicationContext().unregisterReceiver(stateReceiver);
			stateReceiver = null;
		}
		
		foundDevices = null;
		sensorBeans = null;
		bluetoothAdapter = null;
		selectedSensor = null;
		
		backText = null;
		titleText = null;
		menuText = null;
		scanText = null;
		scanProgress = null;
		
		selectDeviceLayout = null;
		deviceList = null;
		emptyView = null;
		
		realtimeDataView = null;
		deviceNameText = null;
		netStateText = null;
		activityCurve = null;
		activityCountText = null;
		heartCurve = null;
		heartRateText = null;
		breathCurve = null;
		breathRateText = null;
		humidityText = null;
		temperatureText = null;
		
		alertDialog = null;
		
		context = null;
		
		rootView = null;
		
		// launchedActivity is cleared here, but pendingResume keeps its value.
		launchedActivity = false;
	}
}
