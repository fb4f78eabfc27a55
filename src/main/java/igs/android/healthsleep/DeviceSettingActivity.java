/*
 * This activity collects Wi-Fi credentials and an upload mode for a sensor device, sends them to
 * the device, and follows the device until it reports being online or failing. onCreate fills the
 * form from the phone's current Wi-Fi connection, or from the last saved name, and stops heartbeat
 * and realtime tasks if a Bluetooth device is connected. It then starts an HTTP request whose
 * result is handled by ServerAddressCallback. startWifiConfig saves the form and starts a
 * ConfigDeviceTask. ConfigResultReceiver then moves through phases, from reading config, to the
 * config result, to device state, with a fresh registration for each phase. Only the receiver held
 * in configReceiver is registered at any time, and onDestroy unregisters it.
 */
package igs.android.healthsleep;

import unnamed.AppConfig2;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import igs.android.basic.BaseActivity;
import igs.android.bean.data.DeviceSensor_DataBean;
import igs.android.service.BluetoothService;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executors;

import unnamed.AppUtils;
import unnamed.ConfigDeviceTask;
import unnamed.ConnectionHeartbeatTask;
import unnamed.DeviceNetStateManager;
import unnamed.DeviceSettingClickListener;
import unnamed.DeviceSettingConfirmListener;
import unnamed.DeviceSettingDialogClickListener;
import unnamed.DeviceSettingDialogListener;
import unnamed.DeviceSettingDialogListener2;
import unnamed.DeviceSettingEditorListener;
import unnamed.HttpRequestTask;
import unnamed.IpAndPortToken;
import unnamed.Logger;
import unnamed.PasswordModelTouchListener;
import unnamed.RealtimeSwitchController;
import unnamed.ServerAddressCallback;
import unnamed.StateBroadcaster;
import unnamed.UnbindDeviceListener;
import unnamed.WifiButtonTouchListener;

/**
 * Static helpers take the activity as a parameter and reach its public views and state, and the
 * listener classes are built with this activity.
 */
public class DeviceSettingActivity extends BaseActivity {
	public TextView backLabel;
	public TextView titleLabel;
	public TextView menuLabel;
	public TextView deviceNameLabel;
	public Button unbindButton;
	public EditText wifiNameInput;
	public EditText wifiPasswordInput;
	public RelativeLayout wifiPasswordLayout;
	public EditText passwordModelInput;
	public TextView optionLabel;
	public LinearLayout optionLayout;
	public TextView uploadModelLabel;
	public LinearLayout selectLayout;
	public TextView leftOptionLabel;
	public TextView rightOptionLabel;
	public Button submitButton;
	/**
	 * deviceName and sensorBean come from the launching intent. bound is true only when the
	 * sensor's id equals AppConfig2.settingSensorID.
	 */
	public String deviceName;
	public DeviceSensor_DataBean sensorBean;
	public boolean bound;
	
    /**
     * These are the stages of going online. Entry 0 is written when configuration succeeds, later
     * entries are picked by DeviceNetStateManager.requestCount, and the last entry gets the dot
     * animation.
     */
    public final String[] progressMessages = new String[]{
            " 指令已发给通信模块",
            " 通信模块配置已完成",
            " 设备正在连接服务器",
            " 等待服务器响应"
    };
		
	/**
	 * One dialog field is shared by every phase: the reading spinner, the config spinner and then
	 * the horizontal progress bar. Each phase cancels the previous dialog before replacing it.
	 */
	public ProgressDialog progressDialog = null;
	/**
	 * progressText collects one timestamped line per stage. progressIndex is the highest
	 * requestCount already shown, so no stage is written twice.
	 */
	public StringBuilder progressText = null;
	public int progressIndex = 0;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK is handled. Request code 222 returns a password model name and 555
		// returns a Wi-Fi name.
		if (resultCode == RESULT_OK) {
			if (requestCode == 222) {
				String passwordModel = data.getStringExtra("WifiPasswordModelName");
				// "OPEN" hides the password row, and any other model shows it.
				if (passwordModel.equals("OPEN")) {
					wifiPasswordLayout.setVisibility(View.GONE);
				} else {
					wifiPasswordLayout.setVisibility(View.VISIBLE);
				}
				passwordModelInput.setText(passwordModel);
			} else if (requestCode == 555) {
				String wifiName = data.getStringExtra("WifiName");
				wifiNameInput.setText(wifiName);
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.devicesetting);

		backLabel = (TextView)findViewById(R.id.TV_Back);
		titleLabel = (TextView)findViewById(R.id.TV_Title);
		menuLabel = (TextView)findViewById(R.id.TV_Menu);
		deviceNameLabel = (TextView)findViewById(R.id.TV_DeviceName);
		unbindButton = (Button)findViewById(R.id.BT_UnBindDevice);
		wifiNameInput = (EditText)findViewById(R.id.ET_WifiName);
		wifiPasswordInput = (EditText)findViewById(R.id.ET_WifiPassword);
		wifiPasswordLayout = (RelativeLayout)findViewById(R.id.RL_WifiPassword);
		passwordModelInput = (EditText)findViewById(R.id.ET_PasswordModel);
		optionLabel = (TextView)findViewById(R.id.TV_Option);
		optionLayout = (LinearLayout)findViewById(R.id.LL_Option);
		uploadModelLabel = (TextView)findViewById(R.id.TV_UploadModel);
		selectLayout = (LinearLayout)findViewById(R.id.LL_Select);
		leftOptionLabel = (TextView)findViewById(R.id.TV_Left);
		rightOptionLabel = (TextView)findViewById(R.id.TV_Right);
		submitButton = (Button)findViewById(R.id.BT_Submit);

		// One click listener serves every clickable label and button.
		DeviceSettingClickListener clickListener = new DeviceSettingClickListener(this);
		backLabel.setOnClickListener(clickListener);
		titleLabel.setOnClickListener(clickListener);
		menuLabel.setOnClickListener(clickListener);
		unbindButton.setOnClickListener(clickListener);
		optionLabel.setOnClickListener(clickListener);
		uploadModelLabel.setOnClickListener(clickListener);
		leftOptionLabel.setOnClickListener(clickListener);
		rightOptionLabel.setOnClickListener(clickListener);
		submitButton.setOnClickListener(clickListener);

		wifiPasswordInput.setOnEditorActionListener(new DeviceSettingEditorListener(this));

		passwordModelInput.setOnTouchListener(new PasswordModelTouchListener(this));

		wifiNameInput.setOnTouchListener(new WifiButtonTouchListener(this));
		
		// The first receiver phase listens only for the read-config action. startWifiConfig
		// replaces it with one for the config action.
		configReceiver = new ConfigResultReceiver();
		IntentFilter m_Filter = new IntentFilter();
		m_Filter.addAction("igs.android.healthsleep.Action_ReadBluetoothConfig");
		// It is registered on the application context, so onDestroy and startWifiConfig unregister
		// it through that same context.
		registerAppReceiver(getApplicationContext(), configReceiver, m_Filter);
		
		BluetoothService mService = BluetoothService.instance;
		// Heartbeat and realtime data are stopped only when the Bluetooth service exists and has a
		// connected device.
		if (mService != null && mService.getConnectedDevice() != null) {
			ConnectionHeartbeatTask.getInstance().stopTask();
			RealtimeSwitchController.getInstance().closeRealtimeData();
		}

		String wifiName = null;
		WifiManager m_WifiManager = (WifiManager)getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		WifiInfo m_WifiInfo = m_WifiManager.getConnectionInfo();
		// getSSID wraps the name in quotes. Stripping them here and on each configured SSID lets
		// the two be compared with equals.
		String ssid = m_WifiInfo.getSSID().replace("\"", "");
		// getConfiguredNetworks may return null, and then the saved-name fallback is used.
		List<WifiConfiguration> configuredWifiList = m_WifiManager.getConfiguredNetworks();
		String displayedModel = "缺省";
		String passwordModel = null;
		boolean isHidden = false;
		if (configuredWifiList != null) {
			for (WifiConfiguration config : configuredWifiList) {
				String scanedSsid = config.SSID.replace("\"", "");
				// Both SSID and network id must match, so a saved profile that only shares the
				// name is not used.
				if (ssid.equals(scanedSsid) && m_WifiInfo.getNetworkId() == config.networkId) {
					wifiName = ssid;
					isHidden = config.hiddenSSID;
					// The key management bits are classified in this order: WPA_PSK gives
					// "WPA/WPA2 AES", EAP or 802.1X give the default, NONE gives "OPEN" or "WEP",
					// and anything else gives the default. For example, NONE with wepKeys[0]
					// non-null gives "WEP".
					if (config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK)) {
						// WPA/WPA2 AES
						passwordModel = "WPA/WPA2 AES";
					} else
					if (config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_EAP) || config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.IEEE8021X)) {
						passwordModel = "缺省";
					} else {
						if (config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.NONE)) {
							// no key management: WEP if any key is set, else open
							passwordModel = "OPEN";
							for (int i = 0; i<config.wepKeys.length; i++) {
								if (config.wepKeys[i] != null) {
									passwordModel = "WEP";
									break;
								}
							}
						} else {
							passwordModel = "缺省";
						}
					}
					// The loop stops at the first matching profile.
					break;
				}
			}
		}
		if (wifiName != null) {
			if (passwordModel.equals("OPEN")) {
				wifiPasswordLayout.setVisibility(View.GONE);
			} else {
				wifiPasswordLayout.setVisibility(View.VISIBLE);
			}

			// the detected model is only shown for hidden networks
			if (isHidden) {
				displayedModel = passwordModel;
			}
		} else {
			// When the phone is not on a matched network, the name last saved by startWifiConfig
			// is used, or "" if none was ever saved.
			wifiName = AppConfig2.preferences.getString("WifiName_IGS", "");
			wifiPasswordLayout.setVisibility(View.VISIBLE);
		}
		wifiNameInput.setText(wifiName);
		wifiPasswordInput.setText("");
		// displayedModel stays the default label unless the matched network is hidden.
		passwordModelInput.setText(displayedModel);
		wifiPasswordInput.setText("");
		wifiPasswordLayout.setVisibility(View.VISIBLE);
		// The right option starts selected. startWifiConfig sends 1 only when the left option is
		// selected, so by default it sends 2.
		selectLayout.setBackgroundResource(R.drawable.layout_right);
		leftOptionLabel.setSelected(false);
		rightOptionLabel.setSelected(true);

		Intent intent = getIntent();
		deviceName = intent.getStringExtra("DeviceName");
		// sensorBean must be present, because its SensorID and DeviceID are read below.
		sensorBean = (DeviceSensor_DataBean)intent.getSerializableExtra("DeviceSensorBean");

		deviceNameLabel.setText(deviceName);
		
		// The menu offers unbinding only when this sensor's id equals AppConfig2.settingSensorID.
		if (sensorBean.SensorID.equals(AppConfig2.settingSensorID)) {
			bound = true;
			menuLabel.setText("解除绑定");
		} else {
			bound = false;
			menuLabel.setText("绑定设备");
		}
		
        progressText = null;
        progressIndex = 0;
        
        // The dialog is handed to AppUtils.showDialogMap together with the GetIPAndPort action.
        // The returned map then gets the API key and the device id as request parameters.
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("信息");
        progressDialog.setMessage("正在读取设备配置参数，请稍候...");
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        HashMap map = AppUtils.showDialogMap(progressDialog, "Action", "GetIPAndPort");
        map.put("key", AppConfig2.apiKey);
        map.put("DeviceID", sensorBean.DeviceID);
        // The response type comes from IpAndPortToken. The URL is dcUrl followed by the handler
        // name, and ServerAddressCallback receives the result.
        HttpRequestTask task = new HttpRequestTask<>(map, new IpAndPortToken(this).getType());
        task.executeOnExecutor(Executors.newCachedThreadPool(), AppUtils.appendAndJoin(new StringBuilder(), AppConfig2.serviceHelper.dcUrl, "RawDataDBInfoHandler.ashx"));
        task.callback = new ServerAddressCallback(this);
        
        // 显示自动连接设备提示
        Toast.makeText(getApplicationContext(), "请将您的设备通过wifi接入网络", Toast.LENGTH_SHORT).show();
	}

	/**
	 * configReceiver is the one registered receiver. configTask is the running configuration task,
	 * which is stopped when the config result arrives.
	 */
	public ConfigResultReceiver configReceiver = null;
	public ConfigDeviceTask configTask = null;

	/**
	 * From API 33, runtime receivers need an export flag. RECEIVER_NOT_EXPORTED keeps other apps
	 * from delivering these actions.
	 */
	private static void registerAppReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
		if (Build.VERSION.SDK_INT >= 33) {
			context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			context.registerReceiver(receiver, filter);
		}
	}
	/**
	 * These stay "" and 0 until they are set. Whatever they hold when startWifiConfig runs is
	 * placed in the config bundle.
	 */
	public String serverIp = "";
	public int serverPort = 0;
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// The dialog is cancelled here so no window outlives the activity.
		if (progressDialog != null) {
			progressDialog.cancel();
			progressDialog = null;
		}
		
		if (configReceiver != null) {
			getApplicationContext().unregisterReceiver(configReceiver);
			configReceiver = null;
		}
	}
	
	/**
	 * The previous receiver is swapped for one that listens only for the config-result action
	 * before the task starts, so the result cannot arrive unheard.
	 */
	public static void startWifiConfig(final DeviceSettingActivity activity) {
		// 注册广播监听器
		if (activity.configReceiver != null) {
			activity.getApplicationContext().unregisterReceiver(activity.configReceiver);
			activity.configReceiver = null;
		}
		
		activity.configReceiver = activity.new ConfigResultReceiver();
		IntentFilter m_Filter = new IntentFilter();
		m_Filter.addAction("igs.android.healthsleep.Action_ConfigBluetooth");
		registerAppReceiver(activity.getApplicationContext(), activity.configReceiver, m_Filter);
		
		// 保存配置参数
		String wifiName = activity.wifiNameInput.getText().toString();
		String password = activity.wifiPasswordInput.getText().toString();
		String passwordModel = activity.passwordModelInput.getText().toString();
		// For "OPEN" the password is blanked both in preferences and in the bundle.
		if (passwordModel.equals("OPEN")) {
			password = "";
		}
		// 1 means the left option and 2 means the right option.
		int uploadModel = activity.leftOptionLabel.isSelected() ? 1 : 2;
		
		// apply writes in the background. onCreate reads WifiName_IGS back when the phone is not
		// on a matched network.
		AppConfig2.preferences.edit().putString("WifiName_IGS", wifiName).putString("WifiPassword_IGS", password).putString("WifiPasswordModel_IGS", passwordModel).putInt("DeviceUploadModel_IGS", uploadModel).apply();
		
		// 开启进度提示
		activity.progressDialog = new ProgressDialog(activity);
		activity.progressDialog.setTitle("信息");
		activity.progressDialog.setMessage("正在配置设备，可能需要10秒钟左右的时间，请稍候...");
		activity.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		activity.progressDialog.setCanceledOnTouchOutside(false);
		activity.progressDialog.setCancelable(true);
		// With no cancel listener, cancelling this spinner only closes it and does not stop
		// configTask.
		activity.progressDialog.setOnCancelListener(null);
		activity.progressDialog.show();
		
		// 配置WIFI
		Bundle m_Bundle = new Bundle();
		m_Bundle.putString("WifiName", wifiName);
		m_Bundle.putString("WifiPassword", password);
		// Model names map to codes 0 to 8. A name not listed keeps 0, the same as the default
		// label. For example, "WPA/WPA2 AES" gives 7, while "WPA2 AES" gives 3.
		int wifiType = 0;
		if (passwordModel.equals("缺省")) {
			wifiType = 0;
		} else if (passwordModel.equals("OPEN")) {
			wifiType = 1;
		} else if (passwordModel.equals("WEP")) {
			wifiType = 2;
		} else if (passwordModel.equals("WPA2 AES")) {
			//wpa2 AES
			wifiType = 3;
		} else if (passwordModel.equals("WPA2 TKIP")) {
			//wpa2 TKIP
			wifiType = 4;
		} else if (passwordModel.equals("WPA AES")) {
			//wpa AES
			wifiType = 5;
		} else if (passwordModel.equals("WPA TKIP")) {
			//wpa TKIP
			wifiType = 6;
		} else if (passwordModel.equals("WPA/WPA2 AES")) {
			wifiType = 7;
		} else if (passwordModel.equals("WPA/WPA2 TKIP")) {
			wifiType = 8;
		}
		m_Bundle.putInt("WifiPasswordModelKey", wifiType);
		m_Bundle.putString("ServerIP", activity.serverIp);
		m_Bundle.putInt("ServerPort", activity.serverPort);
		m_Bundle.putInt("UploadModel", uploadModel);
		// The task is built from the bundle and 15000, and the reference is kept so the receiver
		// can stop it.
		activity.configTask = new ConfigDeviceTask(m_Bundle, 15000);
		activity.configTask.startTask();
	}

	/**
	 * This reads a payload "[ssid,userName,cid]" from the message. With exactly three fields it
	 * sets AppConfig2.settingDeviceName and offers to unbind; otherwise it shows a plain warning.
	 * For example, "...[abc,u1,2]" gives ssid "abc", user "u1" and cid 2. A non-numeric third
	 * field makes Integer.parseInt throw.
	 */
	public static void showBoundWarning(final DeviceSettingActivity activity, String message) {
		if (message.contains("[") && message.contains("]")) {
			// The text between the first "[" and the first "]" replaces message.
			message = message.substring(message.indexOf("[") + 1, message.indexOf("]"));
			String[] models = message.split(",");
			if (models.length == 3) {
				final String ssid = models[0];
				final String userName = models[1];
				final int cid = Integer.parseInt(models[2]);
				AppConfig2.settingDeviceName = AppConfig2.formatDeviceName(userName, cid);
				new AlertDialog.Builder(activity).setTitle("警告").setMessage(AppUtils.newBuilder("当前用户已绑定设备[").append(AppConfig2.formatDeviceName(userName, cid)).append("]！").toString()).setPositiveButton("解除绑定", new DeviceSettingConfirmListener(activity, ssid, userName, cid))
					.setNegativeButton("取 消", new DeviceSettingDialogListener2(activity)).show();
			} else {
				// Because message was reassigned, only the bracket contents are shown here, not
				// the full text.
				new AlertDialog.Builder(activity).setTitle("警告").setMessage(message).setPositiveButton("确 定", new DeviceSettingDialogListener(activity)).show();
			}
		} else {
			new AlertDialog.Builder(activity).setTitle("警告").setMessage(message).setPositiveButton("确 定", new DeviceSettingDialogListener(activity)).show();
		}
	}
	
	/**
	 * The server message is followed by the device name and a retry prompt.
	 */
	public static void showUnbindFailed(final DeviceSettingActivity activity, final String formatName, String msg) {
		new AlertDialog.Builder(activity).setTitle("警告").setMessage(msg + "\n设备" + formatName + "解绑失败！请重试。").setPositiveButton("确 定", new DeviceSettingDialogListener(activity)).show();
	}

	
	/**
	 * A second confirmation step. The key and device name go to UnbindDeviceListener, which runs
	 * only on the positive button.
	 */
	public static void confirmUnbind(final DeviceSettingActivity activity, final String key, final String deviceName) {
		// 双重确认解绑
		new AlertDialog.Builder(activity).setTitle("信息").setMessage("确认与设备【" + deviceName + "】解除绑定？")
			.setPositiveButton("确 定", new UnbindDeviceListener(activity, key, deviceName))
			.setNegativeButton("取 消", new DeviceSettingDialogClickListener(activity)).show();
	}
	
	/**
	 * The same class serves two phases: the config result and the device network state. A new
	 * instance is registered for each phase.
	 */
	public class ConfigResultReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, final Intent intent) {
			if (intent != null && intent.getAction() != null) {
				if (intent.getAction().equals("igs.android.healthsleep.Action_ConfigBluetooth")) {
					// 取消进度条
					if (progressDialog != null) {
						progressDialog.cancel();
						progressDialog = null;
					}
					if (configTask != null) {
						configTask.stopTask();
						configTask = null;
					}
					
					// The extra defaults to false, so a missing result is treated like a timeout.
					if (intent.getBooleanExtra("Bool_ConfigDeviceResult", false)) {
						// 重置广播监听器
						if (configReceiver != null) {
							getApplicationContext().unregisterReceiver(configReceiver);
							configReceiver = null;
						}
						
						configReceiver = new ConfigResultReceiver();
						IntentFilter m_Filter = new IntentFilter();
						m_Filter.addAction("igs.android.healthsleep.Action_DeviceState");
						registerAppReceiver(getApplicationContext(), configReceiver, m_Filter);

				        // The log starts at stage 0 and progressIndex is reset to match.
				        progressText = new StringBuilder(AppConfig2.currentTime() + progressMessages[0]);
				        progressIndex = 0;
				        
				        progressDialog = new ProgressDialog(DeviceSettingActivity.this);
				        progressDialog.setTitle("信息");
				        progressDialog.setMessage(progressText.toString());
				        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				        progressDialog.setMax(100);
				        progressDialog.setProgress(0);
				        progressDialog.setCanceledOnTouchOutside(false);
				        progressDialog.setCancelable(true);
				        // Cancelling the bar stops the broadcaster, heartbeat and state manager.
				        // The broadcaster is created first if needed so stopTask has an instance.
				        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface arg0) {
								if (StateBroadcaster.instance == null) {
									StateBroadcaster.instance = new StateBroadcaster();
								}
								StateBroadcaster.instance.stopTask();
								ConnectionHeartbeatTask.getInstance().stopTask();
								DeviceNetStateManager.getInstance().stopTask();
							}
						});
				        progressDialog.show();
				        
				        // 发送广播指令
				        Bundle m_Bundle = new Bundle();
				        // The broadcaster's action, extras and period are set before startTask.
				        // The extras ask for Device_NetState with value 10, and the period is
				        // 180000.
				        m_Bundle.putString("Key_State", "Device_NetState");
				        m_Bundle.putInt("Value", 10);
						if (StateBroadcaster.instance == null) {
							StateBroadcaster.instance = new StateBroadcaster();
						}
						StateBroadcaster broadcaster = StateBroadcaster.instance;
						broadcaster.action = "igs.android.healthsleep.Action_DeviceState";
						broadcaster.extras = m_Bundle;
						broadcaster.period = 180000;
						broadcaster.startTask();
						
						ConnectionHeartbeatTask.getInstance().setSchedule(10000, 20000);
						DeviceNetStateManager stateManager = DeviceNetStateManager.getInstance();
						String sensorId = sensorBean.SensorID;
						// The state manager's fields are reset under its own lock. Setting
						// requestCount to 0 makes the stage messages restart at the first entry.
						synchronized (stateManager) {
							stateManager.requestCount = 0;
							stateManager.sensorId = sensorId;
							stateManager.period = 10000;
							stateManager.delay = 20000;
							stateManager.startTask();
						}
						
						// The animation starts after 5 s and reposts itself only while the dialog
						// is non-null and showing, so cancelling or replacing the dialog ends it.
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								if (progressDialog != null && progressDialog.isShowing()) {
									// Once every stage is shown, the dot count is (seconds − 3) %
									// 7, which is 0 to 6. For example, seconds = 1000 gives 997 %
									// 7 = 3 dots. The last occurrence of the final message,
									// through the end of the text, is replaced.
									if (progressIndex >= progressMessages.length) {
										// 进度点动画
										int seconds = (int)(System.currentTimeMillis()/1000);
										int index = (seconds - progressMessages.length + 1)%7;
										StringBuilder dotText = new StringBuilder(progressMessages[progressMessages.length-1]);
										for (int i = 0; i < index; i++) {
											dotText.append(".");
										}
										progressText.replace(progressText.lastIndexOf(progressMessages[progressMessages.length-1]), progressText.length(), dotText.toString());
								        progressDialog.setMessage(progressText.toString());
										
										new Handler().postDelayed(this, 1000);
									} else if (progressDialog.getProgress()>90) {
										new Handler().postDelayed(this, 1000);
									} else {
										// Math.random()*3 + 2 truncates to 2, 3 or 4. The bar
										// advances by that many points and the next step waits the
										// same number of seconds.
										int sleepTime = (int)(Math.random()*3 + 2);
										progressDialog.setProgress(progressDialog.getProgress() + sleepTime);
										new Handler().postDelayed(this, sleepTime * 1000);
									}
								}
							}
						}, 5 * 1000);
					} else {
						new AlertDialog.Builder(DeviceSettingActivity.this).setTitle("信息").setMessage("配置超时，请保持设备通电并在手机附近，然后重新尝试。").setPositiveButton("确定", new DialogInterface.OnClickListener(){
							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						}).show();
					}
				} else if (intent.getAction().equals("igs.android.healthsleep.Action_DeviceState")) {
					// A missing state extra defaults to 10, which falls into the failure branch.
					int state = intent.getIntExtra("Device_NetState", 10);
					Logger.logIf("设备联网状态：" + state, true);
					// States 1, 3, 4 and 153 are success, 0, 2 and 5 are in progress, 10 is
					// failure, and any other value only shows a toast.
					switch (state) {
					case 1:
					case 3:
					case 4:
					case 153:
						// 联网成功
						if (progressDialog != null) {
							// progressText is null until the config-success branch runs, so it is
							// created here if this state arrives first.
							if (progressText == null) {
								progressText = new StringBuilder(AppConfig2.currentTime() + progressMessages[0]);
							}
							progressText.append("\n");
							progressText.append(AppConfig2.currentTime());
							progressText.append(" 设备联网成功！");
							progressDialog.setMessage(progressText.toString());
							progressDialog.setProgress(100);
							progressDialog.cancel();
							progressDialog = null;
						}
						
						Toast.makeText(getApplicationContext(), "设备联网成功！", Toast.LENGTH_SHORT).show();
						
						// Finishing leads to onDestroy, which unregisters this receiver.
						finish();
						break;
					case 0:
					case 2:
					case 5:
						// 联网进行中，更新进度
						if (progressDialog != null) {
							// The state manager's requestCount picks the message shown; an index
							// past the array appends only the final message if it is missing, and
							// the dot animation takes over.
							if (DeviceNetStateManager.getInstance().requestCount > progressIndex) {
								progressIndex = DeviceNetStateManager.getInstance().requestCount;
								// For example, requestCount 2 against progressIndex 0 appends
								// stage 2. requestCount 6 clamps to the last message and appends
								// it only if it is not yet in the log.
								if (progressIndex < progressMessages.length
										|| progressText.lastIndexOf(progressMessages[progressMessages.length-1]) < 0) {
									progressText.append("\n");
									progressText.append(AppConfig2.currentTime());
									progressText.append(progressMessages[Math.min(progressIndex, progressMessages.length-1)]);
									progressDialog.setMessage(progressText.toString());
								}
							}
							
							// In-progress states stop at 99, so only success or failure set 100.
							if (progressDialog.getProgress() < 99) {
								progressDialog.setProgress(progressDialog.getProgress() + 1);
							}
						}
						break;
					case 10:
						// The failure line is added to the log and the bar is closed before the
						// alert appears.
						if (progressDialog != null) {
							progressText.append("\n");
							progressText.append(AppConfig2.currentTime());
							progressText.append(" 设备联网失败！");
							progressDialog.setMessage(progressText.toString());
							progressDialog.setProgress(100);
							progressDialog.cancel();
							progressDialog = null;
						}
						
						// 失败
						new AlertDialog.Builder(DeviceSettingActivity.this)
							.setTitle("警告")
							.setMessage("设备联网失败！请确保配置参数无误后重新尝试配置。\n\n提示：您可以尝试更改高级选项！")
							.setPositiveButton("确定", new DialogInterface.OnClickListener(){
								@Override
								public void onClick(DialogInterface dialog, int which) {
								}
							}).show();
						break;
					default:
						// An unknown state is shown with its code appended.
						Toast.makeText(getApplicationContext(), "设备正在尝试联网，请稍候..." + state, Toast.LENGTH_SHORT).show();
						break;
					}
				}
			}
		}
	}
}
