/*
 * Finds a sensor device over Bluetooth, connects to it through BluetoothService, and shows its
 * live readings in one fragment with two panels: a device list and a realtime panel with activity,
 * heart and breath curves plus room temperature, humidity and network state. Scanning runs either
 * as a BLE scan through mScanCallback or as classic discovery through DeviceActionReceiver. Each
 * new device goes into scannedDevices and is sent to the server by queryDeviceSensor, and
 * DeviceListAdapter shows the sensorBeans rows matched to those devices by MAC. connectDevice
 * starts a BluetoothConnectThread, and app-defined broadcasts then drive DeviceActionReceiver to
 * switch panels, show dialogs and feed the curves. The view fields exist only between initViews
 * and releaseViews; loadData registers the receiver, and onHideUi or releaseViews unregisters it.
 */
package unnamed;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import igs.android.bean.data.DeviceSensor_DataBean;
import igs.android.healthsleep.DeviceSettingActivity;
import igs.android.healthsleep.HelpImageActivity;
import igs.android.healthsleep.HelpImageActivity_First;
import igs.android.healthsleep.R;
import igs.android.service.BluetoothService;
import igs.android.view.CurveDynamicView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Executors;

/**
 * Keeps Bluetooth mode, scan state and both panels' views in public fields, so the helper classes
 * handed this fragment (ClickDispatcher, request callbacks, dialog listeners, ScanStopRunnable)
 * can read and change them.
 */
public class DeviceFragment extends BaseLazyFragment {

    public static DeviceFragment instance;

    /**
     * Zero-length array used only as a monitor. showNotConnected and showSelectDevice both switch
     * panel visibility while holding it, so one switch cannot interleave with the other.
     */
    public final byte[] lock = new byte[] { };

    public Context context = null;

    public View rootView = null;
    public TextView backButton = null;
    public TextView titleText = null;
    public TextView menuButton = null;

    public TextView scanButton = null;
    public ProgressBar scanProgress = null;
    /**
     * Shared by connect, bind and unbind. Each new request replaces the reference, and
     * connect-state broadcasts cancel the dialog and set it to null.
     */
    public ProgressDialog progressDialog = null;

    /**
     * Devices found in the current scan, in the order found. getView pairs sensorBeans rows with
     * them by MAC, and startScan2 clears both lists together.
     */
    public ArrayList<BluetoothDevice> scannedDevices = null;
    /**
     * Rows shown by DeviceListAdapter. This class only reads and clears the list, and releaseViews
     * sets it to null, which is why getCount checks for null.
     */
    public ArrayList<DeviceSensor_DataBean> sensorBeans = null;


    public BluetoothAdapter bluetoothAdapter = null;
    /**
     * Set in initViews from the FEATURE_BLUETOOTH_LE system feature. It chooses BLE scanning over
     * classic discovery and the query by name over the query by MAC, and it is passed on to
     * BluetoothConnectThread.
     */
    public boolean supportsBle = false;
    /**
     * True while a scan started here is running. startScan2 will not start a second scan while it
     * is set; setLeScanning(false), stopScanning, ACTION_DISCOVERY_FINISHED, loadData and
     * releaseViews clear it.
     */
    public boolean scanning = false;
    /**
     * Sensor row picked by the user. Bond and connect broadcasts act only on results whose MAC
     * matches its DeviceMAC, and openDeviceSettings needs it to be non-null.
     */
    public DeviceSensor_DataBean selectedSensor = null;

    public RelativeLayout selectDeviceLayout;
    public TextView messageText;
    public ListView deviceListView;
    public TextView emptyView;
    public ImageView tipsLightImage;


    public LinearLayout realtimeDataLayout;
    public TextView deviceNameText = null;
    public TextView netStateText = null;
    public CurveDynamicView activityCurve = null;
    public TextView activityCountText = null;
    public CurveDynamicView heartCurve = null;
    public TextView heartRateText = null;
    public CurveDynamicView breathCurve = null;
    public TextView breathRateText = null;
    public TextView humidityText = null;
    public TextView temperatureText = null;


    /**
     * Kept from onCreateView so loadData can inflate the custom alert layout against the same
     * parent.
     */
    public LayoutInflater layoutInflater = null;
    public ViewGroup container = null;
    /**
     * Search-advice dialog built in loadData; releaseViews drops the reference.
     */
    public AlertDialog customDialog = null;

    /**
     * Registered on the application context in loadData. Both unregister paths set it to null
     * after unregistering, so each registration is undone at most once.
     */
    public DeviceActionReceiver receiver = null;
    /**
     * Partial wake lock acquired by startRealtimeData and released by resetDeviceState or
     * releaseViews; null means this fragment holds none.
     */
    public PowerManager.WakeLock wakeLock = null;
    public DeviceListAdapter listAdapter = null;

    /**
     * Set while a help or settings activity started from here is in front. onHideUi then leaves
     * the device state alone instead of resetting it.
     */
    public boolean pendingHelpResult = false;
    /**
     * Set by openDeviceSettings(true) together with pendingHelpResult. When loadData sees both, it
     * goes straight back to the realtime panel without rescanning.
     */
    public boolean pendingReconnect = false;

    /**
     * Created in initViews and bound to the looper of the thread that runs it; setLeScanning posts
     * the delayed scan stop to it.
     */
    public Handler mHandler = null;
    /**
     * Pending delayed scan stop. It is removed from mHandler when a scan stops early or the views
     * are released, so an old stop cannot fire later.
     */
    public Runnable stopRunnable = null;

    /**
     * Each BLE report is moved to the UI thread. Reports are dropped when the activity is gone or
     * the fragment is not visible, and otherwise looked up in scannedDevices.
     * BluetoothDevice.equals compares addresses, so a device that advertises again and again
     * triggers only one server query per scan.
     */
    public ScanCallback mScanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, final ScanResult result) {
            super.onScanResult(callbackType, result);
            //在UI线程进行更新
            if(getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(visibleToUser) {
                            BluetoothDevice device = result.getDevice();
                            Logger.logIf("发现蓝牙" + device.getName() + "[" + device.getAddress() + "]", true);
                            if(scannedDevices.indexOf(device) == -1) {
                                scannedDevices.add(device);
                                queryDeviceSensor(DeviceFragment.this, device);
                            }
                        }
                    }
                });
            }
        }
    };

    /**
     * Restores the scan button, then stops whichever scan mode is in use. In classic mode the flag
     * is cleared only when discovery is still running; otherwise it stays set until
     * ACTION_DISCOVERY_FINISHED clears it.
     */
    public static void stopScanning(DeviceFragment deviceFragment){
        if(deviceFragment.scanProgress.getVisibility() == View.VISIBLE) {
            deviceFragment.scanProgress.setVisibility(View.GONE);
            deviceFragment.scanButton.setVisibility(View.VISIBLE);
        }
        if(deviceFragment.scanning) {

            if(deviceFragment.supportsBle) {
                deviceFragment.setLeScanning(false);
            }else {
                if(deviceFragment.bluetoothAdapter.isDiscovering()) {
                    deviceFragment.scanning = false;
                    deviceFragment.bluetoothAdapter.cancelDiscovery();
                }
            }

        }
    }

    /**
     * Stores the formatted name in AppConfig2.connectDeviceName, which showNotConnected puts in
     * deviceNameText. Stores the MAC in AppConfig2.connectDeviceMac, which the connect-state broadcast
     * compares against selectedSensor. SensorType_Device is 0 for DeviceType 1 and the sensor
     * number for any other type, and it is copied to AppConfig2.connectSensorType.
     */
    public static void connectDevice(DeviceFragment deviceFragment, DeviceSensor_DataBean sensor) {

        String deviceName = AppConfig2.connectDeviceName = AppConfig2.formatDeviceName(sensor.Device.DeviceNick, sensor.SensorNumber);

        AppConfig2.connectDeviceMac = sensor.DeviceMAC;

        if(sensor.Device.DeviceType == 1) {
            sensor.SensorType_Device = 0;
        } else {
            sensor.SensorType_Device = sensor.SensorNumber;
        }
        AppConfig2.connectSensorType = sensor.SensorType_Device;

        //创建进度对话框
        deviceFragment.progressDialog = new ProgressDialog(deviceFragment.context);
        deviceFragment.progressDialog.setTitle("信息");
        deviceFragment.progressDialog.setMessage("正在连接设备[" + deviceName + "]，请稍候...");
        deviceFragment.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        deviceFragment.progressDialog.setCanceledOnTouchOutside(false);
        // Back can cancel the dialog but an outside touch cannot. The connect-state broadcast
        // handler cancels the dialog and clears the field once a result arrives.
        deviceFragment.progressDialog.setCancelable(true);
        deviceFragment.progressDialog.show();

        // With no BluetoothService instance no connection can start, so the else branch takes the
        // dialog down again.
        BluetoothService bluetoothService = BluetoothService.instance;
        if(bluetoothService != null) {
            //启动蓝牙连接线程
            boolean supportsBle = deviceFragment.supportsBle;
            BluetoothAdapter bluetoothAdapter = deviceFragment.bluetoothAdapter;
            String mac = sensor.DeviceMAC;
            // When the adapter is off, it is only switched on. No connection thread starts in this
            // call, and the progress dialog stays up until a broadcast or the user closes it.
            if (!bluetoothAdapter.isEnabled()) {
                bluetoothAdapter.enable();
                Toast.makeText(
                                bluetoothService.getApplicationContext(),
                                "打开蓝牙！",
                                Toast.LENGTH_SHORT)
                        .show();
            } else {
                //如果之前有连接存在，需要先断开
                BluetoothConnectThread connectThread = bluetoothService.connection;
                // A running connection is disconnected first, and the calling thread then blocks
                // for one second before the new thread is created.
                if (connectThread != null && connectThread.running) {
                    bluetoothService.disconnect();
                    try {
                        Thread.sleep(1000L);
                    } catch (InterruptedException e) {
                        Logger.logError("睡眠发生异常！", e);
                    }
                }
                (bluetoothService.connection = new BluetoothConnectThread(supportsBle, bluetoothAdapter, mac, "00001101-0000-1000-8000-00805F9B34FB")).start();
            }
        } else {
            deviceFragment.progressDialog.cancel();
            deviceFragment.progressDialog = null;
            Toast.makeText(deviceFragment.context.getApplicationContext(), "蓝牙连接发生未知异常！请重新尝试连接！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Starts bonding through a reflective call to createBond, and the boolean it returns is not
     * used. The outcome arrives later as ACTION_BOND_STATE_CHANGED, where a BOND_BONDED device
     * matching selectedSensor is connected automatically. Any reflection or invocation exception
     * is logged and shown as a toast.
     */
    public static void pairDevice(DeviceFragment deviceFragment, BluetoothDevice device){
        //去配对
        try {

            Method createBondMethod = device.getClass().getMethod("createBond");
            boolean returnValue = (Boolean)createBondMethod.invoke(device);
        }
        catch (Exception e) {
            Logger.logObject("配对蓝牙发生异常！" + e);
            Toast.makeText(deviceFragment.context.getApplicationContext(), "配对蓝牙发生未知异常！请尝试重新配对！", Toast.LENGTH_SHORT).show();
        }
    }

    public static void showBoundDeviceWarning(DeviceFragment deviceFragment, String message) {
        //消息中方括号内为 传感器ID,设备昵称,传感器编号
        if(message.contains("[") && message.contains("]")) {
            // Only the first '[' and the first ']' are used, and the closing bracket must come
            // after the opening one or substring throws. Example: "bound [12,Bed,2]" gives content
            // "12,Bed,2": three parts, sensor ID "12", nick "Bed", number 2.
            String content = message.substring(message.indexOf("[") + 1, message.indexOf("]"));
            String[] parts = content.split(",");
            // Exactly three comma parts lead to the unbind dialog; anything else shows the bracket
            // text alone. split drops trailing empty strings, so "12,Bed," gives two parts and
            // takes the plain path.
            if(parts.length == 3) {
                String sensorID = parts[0];
                String deviceNick = parts[1];
                // The third part must be a decimal integer; otherwise NumberFormatException leaves
                // the method before any dialog is shown.
                int sensorNumber = Integer.parseInt(parts[2]);
                // settingDeviceName is set before the dialog appears, whichever button the user
                // then presses.
                AppConfig2.settingDeviceName = AppConfig2.formatDeviceName(deviceNick, sensorNumber);
                new AlertDialog.Builder(deviceFragment.context)
                        .setTitle("警告")
                        .setMessage("当前用户已绑定设备[" + AppConfig2.formatDeviceName(deviceNick, sensorNumber) + "]！")
                        .setPositiveButton("解除绑定", new OwnerClickListener(deviceFragment, sensorID, deviceNick, sensorNumber))
                        .setNegativeButton("取 消", new NoOpDialogClickListener(deviceFragment))
                        .show();
            } else {
                new AlertDialog.Builder(deviceFragment.context)
                        .setTitle("警告")
                        .setMessage(content)
                        .setPositiveButton("确 定", new NoOpDialogClickListener(deviceFragment))
                        .show();
            }
        } else {
            new AlertDialog.Builder(deviceFragment.context)
                    .setTitle("警告")
                    .setMessage(message)
                    .setPositiveButton("确 定", new NoOpDialogClickListener(deviceFragment))
                    .show();
        }
    }

    /**
     * Asks the server which sensors belong to a scanned device. BLE mode sends the advertised name
     * as DeviceNicks, and classic mode sends the MAC. The request runs on a new cached thread pool
     * against SensorHandler.ashx under the service URL, and SensorScanCallback, given the fragment
     * and the device, handles the reply.
     */
    public static void queryDeviceSensor(DeviceFragment deviceFragment, BluetoothDevice device) {
        HashMap<String, String> map = new HashMap<String, String>();
        if(deviceFragment.supportsBle) {
            map.put("Action", "GetSensorsByDeviceNicks");
            map.put("key", AppConfig2.apiKey);
            map.put("DeviceNicks", device.getName());
        }else {
            map.put("Action", "GetSensorsByDeviceMAC");
            map.put("key", AppConfig2.apiKey);
            map.put("DeviceMAC", device.getAddress());
        }

        HttpRequestTask requestTask = new HttpRequestTask<>(map, new DeviceSensorListTypeToken(deviceFragment).getType());
        requestTask.executeOnExecutor(Executors.newCachedThreadPool(),
                new String[]{AppUtils.appendAndJoin(new StringBuilder(), AppConfig2.serviceHelper.dcUrl, "SensorHandler.ashx")});
        //获取回调函数
        requestTask.callback = new SensorScanCallback(deviceFragment, device);
    }

    /**
     * Static entry point for listener classes. It only switches to the realtime panel through
     * showNotConnected, which also starts realtime data.
     */
    public static void showSensorData(DeviceFragment deviceFragment) {
        deviceFragment.showNotConnected();
    }

    /**
     * Asks the server to remove the binding between the logged-in user and sensorID. Unlike
     * connectDevice, this method never calls show() on the dialog; it hands the dialog to
     * AppUtils.showDialogMap, which returns the map seeded with Action=UnBind.
     * UnbindDeviceCallback receives deviceName and sensorID to handle the reply.
     */
    public static void unbindDevice(DeviceFragment deviceFragment, String sensorID, String deviceName) {
        deviceFragment.progressDialog = new ProgressDialog(deviceFragment.context);
        deviceFragment.progressDialog.setTitle("信息");
        deviceFragment.progressDialog.setMessage("正在解除设备绑定关系，请稍候...");
        deviceFragment.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        deviceFragment.progressDialog.setCanceledOnTouchOutside(false);
        deviceFragment.progressDialog.setCancelable(true);

        HashMap<String, String> map = AppUtils.showDialogMap(deviceFragment.progressDialog, "Action", "UnBind");
        map.put("key", AppConfig2.apiKey);
        map.put("UserID", AppConfig2.loginUser.UserID);
        map.put("SensorID", sensorID);

        HttpRequestTask requestTask = new HttpRequestTask<>(map, new GenericBeanToken(deviceFragment).getType(), false, AppConfig2.currentUserId);
        requestTask.executeOnExecutor(Executors.newCachedThreadPool(),
                new String[]{AppUtils.appendAndJoin(new StringBuilder(), AppConfig2.serviceHelper.dcUrl, "SensorHandler.ashx")});
        requestTask.callback = new UnbindDeviceCallback(deviceFragment, deviceName, sensorID);
    }

    /**
     * Same one-button warning as the no-bracket case of showBoundDeviceWarning.
     */
    public static void showWarning(DeviceFragment deviceFragment, String message) {
        new AlertDialog.Builder(deviceFragment.context)
                .setTitle("警告")
                .setMessage(message)
                .setPositiveButton("确 定", new NoOpDialogClickListener(deviceFragment))
                .show();
    }

    /**
     * The order matters. resetDeviceState stops realtime work and clears the curves,
     * showSelectDevice swaps panels, and only then does startScan2 begin a fresh scan, which
     * itself disconnects any device still connected.
     */
    public static void resetAndShowSelect(DeviceFragment deviceFragment){
        deviceFragment.resetDeviceState();
        deviceFragment.showSelectDevice();
        deviceFragment.startScan2();
    }

    /**
     * Static wrapper so dialog listeners can open settings. Passing true also marks the fragment
     * to return to the realtime panel.
     */
    public static void startDeviceSettings(DeviceFragment deviceFragment, boolean updateDevice) {
        deviceFragment.openDeviceSettings(updateDevice);
    }

    /**
     * Runs each time the fragment is shown. It registers the receiver, then decides between the
     * realtime panel, the help screens, a rescan, or the list with a search-advice dialog.
     */
    @Override
    public void loadData() {
        receiver = new DeviceActionReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("igs.android.healthsleep.Action_Bluetooth_ConnectState");
        filter.addAction("igs.android.healthsleep.Action_DeviceState");
        filter.addAction("igs.android.healthsleep.Action_ShowData");
        // The system Bluetooth actions feed classic discovery and pairing, and the three
        // app-defined actions carry connect results, device state and realtime samples.
        filter.addAction(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        filter.addAction(BluetoothDevice.ACTION_PAIRING_REQUEST);
        // The receiver is registered on the application context, so it must be unregistered there
        // too, as onHideUi and releaseViews do.
        context.getApplicationContext().registerReceiver(receiver, filter);



        // Any scan from the previous visit is treated as over, which lets startScan2 start a new
        // one.
        scanning = false;
        // Return from settings opened with updateDevice true. pendingHelpResult stays set in this
        // branch, and the realtime panel falls back to the list by itself if the device is gone.
        if(pendingHelpResult && pendingReconnect){
            pendingReconnect = false;
            showNotConnected();
        }else {
            BluetoothService bluetoothService = BluetoothService.instance;
            // A live connection means the realtime panel is shown and realtime data is restarted.
            if(bluetoothService != null && bluetoothService.getConnectedDevice() != null) {
                    showNotConnected();
            }else {
                if(listAdapter != null) {
                    // When the user has a row bound to them whose SensorID is not
                    // AppConfig2.settingSensorID, the whole result list is emptied. scannedDevices
                    // is kept.
                    if(sensorBeans.size() > 0) {
                        messageText.setText("设备的蓝牙PIN码为\"0000\"。");
                        for(int i = 0; i < sensorBeans.size(); i++) {
                            if(AppConfig2.loginUser.UserID.equals(sensorBeans.get(i).UserID) && !sensorBeans.get(i).SensorID.equals(AppConfig2.settingSensorID)){
                                sensorBeans.clear();
                                break;
                            }
                        }
                    }else {
                        // An empty list gets the search prompt instead of the PIN hint.
                        messageText.setText("请点击搜索扫描附近的设备。");
                    }
                    listAdapter.notifyDataSetChanged();
                }
                // Both flags are cleared here, before the first-use branch below may set
                // pendingHelpResult again.
                pendingHelpResult = false;
                pendingReconnect = false;
                titleText.setText(AppConfig2.loginUser.NickName);

                int halfSize = DensityUtil.dip2px(context.getApplicationContext(), 30.0F);
                Resources resources = context.getApplicationContext().getResources();
                // The avatar is looked up by drawable name in the package AppConfig2.packageName.
                // Face must name an existing drawable, because getDrawable throws
                // Resources.NotFoundException for an identifier of 0.
                if(AppConfig2.loginUser.Face == null || AppConfig2.loginUser.Face.equals("")){
                    Drawable drawable = resources.getDrawable(resources.getIdentifier("person1", "drawable", AppConfig2.packageName), null);
                    drawable.setBounds(0, 0, halfSize, halfSize);
                    titleText.setCompoundDrawables(drawable, null, null, null);
                }else {
                    Drawable drawable = resources.getDrawable(resources.getIdentifier(AppConfig2.loginUser.Face, "drawable", AppConfig2.packageName), null);
                    drawable.setBounds(0, 0, halfSize, halfSize);
                    titleText.setCompoundDrawables(drawable, null, null, null);
                }


                // AppConfig2.firstUse acts as a one-shot trigger here. Both flags are cleared
                // before the first help image opens, so it appears only once. pendingHelpResult
                // keeps onHideUi from resetting the device while that activity is on top.
                if(AppConfig2.firstUse) {
                    AppConfig2.firstUse = false;
                    AppConfig2.firstDevice = false;
                    pendingHelpResult = true;
                    Intent intent = new Intent(context.getApplicationContext(), HelpImageActivity_First.class);
                    intent.putExtra("ImageIDIntArray", new int[]{
                            R.drawable.installation0
                    });
                    intent.putExtra("Content_Button", "查　看");
                    startActivity(intent);
                }
                else if(AppConfig2.firstDevice) {
                    //查看是否需要安装帮助
                    AppConfig2.firstDevice = false;
                    AppConfig2.preferences.edit().putBoolean("Bool_First_Device", false).apply();
                    openHelpImages();
                }
                else {
                    //判断当前设备是否处于连接状态
                    bluetoothService = BluetoothService.instance;
                    if(bluetoothService != null && bluetoothService.getConnectedDevice() != null) {
                        showNotConnected();
                    }
                    else if(selectDeviceLayout.getVisibility() == View.VISIBLE) {
                        startScan2();
                    }else {
                        showSelectDevice();

                        View span = layoutInflater.inflate(R.layout.custom_alertdialog, container, false);
                        customDialog = new AlertDialog.Builder(context)
                                .setView(span)
                                .show();

                        // The dialog stays fully opaque, and FLAG_DIM_BEHIND makes the 0.8
                        // dimAmount darken what lies behind it.
                        WindowManager.LayoutParams params = customDialog.getWindow().getAttributes();
                        params.alpha = 1f;
                        params.dimAmount = 0.8f;
                        customDialog.getWindow().setAttributes(params);
                        customDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

                        TextView contentText = (TextView)span.findViewById(R.id.TV_AlertContent);
                        Button cancelButton = (Button)span.findViewById(R.id.BT_Cancel);
                        Button okButton = (Button)span.findViewById(R.id.BT_OK);
                        contentText.setText("搜索设备的过程中请保证网络连接正常。如果长时间搜不到设备或者匹配不上设备，请尝试拔插设备电源！");

                        // One listener instance is shared by both buttons and is given both button
                        // references.
                        DiscoveryDialogClickListener dialogClickListener = new DiscoveryDialogClickListener(this, cancelButton, okButton);
                        cancelButton.setOnClickListener(dialogClickListener);
                        okButton.setOnClickListener(dialogClickListener);

                        customDialog.setCancelable(true);
                        customDialog.setCanceledOnTouchOutside(true);
                        // Cancelling with Back or an outside touch calls
                        // OnCancelRemoveViewListener with the inflated view.
                        customDialog.setOnCancelListener(new OnCancelRemoveViewListener(this, span));
                    }
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The root view is inflated without attaching it to container, as the fragment API
        // expects; inflater and container are kept for later dialog inflation.
        this.layoutInflater = inflater;
        this.container = container;
        rootView = inflater.inflate(R.layout.fragment_device, container, false);
        return rootView;
    }

    /**
     * Undoes startRealtimeData. It releases the wake lock and, only while a device is still
     * connected, stops the heartbeat task and calls closeRealtimeData. It then clears the three
     * curves and blanks the readings, but the Bluetooth connection itself is left open.
     */
    public final void resetDeviceState() {
        if(wakeLock != null) {
            if(wakeLock.isHeld()) {
                wakeLock.release();
            }
            wakeLock = null;
        }
        BluetoothService bluetoothService = BluetoothService.instance;
        if(bluetoothService != null && bluetoothService.getConnectedDevice() != null) {
            ConnectionHeartbeatTask.getInstance().stop();
            RealtimeSwitchController.getInstance().closeRealtimeData();
        }
        activityCurve.clearData();
        heartCurve.clearData();
        breathCurve.clearData();

        // Readings are set to ideographic spaces (U+3000) instead of being emptied: one for the
        // rates and two for temperature and humidity.
        activityCountText.setText("　");
        heartRateText.setText("　");
        breathRateText.setText("　");
        temperatureText.setText("　　");
        humidityText.setText("　　");
    }

    /**
     * Switches to the realtime panel with the network label reset to 【未知】 in grey. It hides the
     * scan controls, shows back and the 配置设备 menu, and blanks the readings. It then shows
     * AppConfig2.connectDeviceName and calls startRealtimeData, which returns to the list and a
     * new scan if no device is connected.
     */
    public final void showNotConnected() {
        synchronized (lock) {
            netStateText.setText("【未知】");
            netStateText.setTextColor(Color.rgb(100, 96, 96));
            scanButton.setVisibility(View.GONE);
            scanProgress.setVisibility(View.GONE);

            selectDeviceLayout.setVisibility(View.GONE);
            realtimeDataLayout.setVisibility(View.VISIBLE);

            backButton.setVisibility(View.VISIBLE);
            menuButton.setText("配置设备");
            menuButton.setVisibility(View.VISIBLE);

            activityCountText.setText("　");
            heartRateText.setText("　");
            breathRateText.setText("　");
            temperatureText.setText("　　");
            humidityText.setText("　　");

        }

        deviceNameText.setText(AppConfig2.connectDeviceName);

        startRealtimeData();
    }

    /**
     * pendingHelpResult is set first, so onHideUi keeps the device state while the four install
     * images are shown.
     */
    public final void openHelpImages(){
        pendingHelpResult = true;
        Intent intent = new Intent(context.getApplicationContext(), HelpImageActivity.class);
        intent.putExtra("ImageIDIntArray", new int[]{
                R.drawable.installation1,
                R.drawable.installation2,
                R.drawable.installation3,
                R.drawable.installation4,
        });
        startActivity(intent);
    }

    /**
     * Opens DeviceSettingActivity for selectedSensor, which must be non-null, passing the
     * formatted name and the bean itself as extras; putExtra accepts the bean only because it is
     * Serializable or Parcelable. With updateDevice true, realtime work stops at once and both
     * pending flags make the next loadData go straight back to the realtime panel.
     */
    public final void openDeviceSettings(boolean updateDevice){

        if(updateDevice) {
            pendingHelpResult = true;
            pendingReconnect = true;
            resetDeviceState();
        }
        Intent intent = new Intent();
        intent.setClass(context.getApplicationContext(), DeviceSettingActivity.class);
        String deviceName = AppConfig2.formatDeviceName(selectedSensor.Device.DeviceNick, selectedSensor.SensorNumber);
        intent.putExtra("DeviceName", deviceName);
        intent.putExtra("DeviceSensorBean", selectedSensor);

        startActivity(intent);
    }

    /**
     * Acquires a partial wake lock only when none is held; it has no timeout and stays held until
     * resetDeviceState or releaseViews. With a device connected, the heartbeat schedule is set to
     * 15000 and 5000 and the realtime switch task starts with switchData 2.
     */
    public final void startRealtimeData() {
        if(wakeLock == null) {
            PowerManager.WakeLock newLock = ((PowerManager)context.getApplicationContext().getSystemService(Context.POWER_SERVICE))
                    .newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, DeviceFragment.class.getCanonicalName());
            wakeLock = newLock;
            if(newLock != null) {
                newLock.acquire();
            }
        }
        BluetoothService bluetoothService = BluetoothService.instance;

        if(bluetoothService != null && bluetoothService.getConnectedDevice() != null) {
            ConnectionHeartbeatTask.getInstance().setSchedule(15 * 1000, 5 * 1000);
            ArrayList<Float> rawHeartList = new ArrayList<>();
            ArrayList<Integer> heartPeaksList = new ArrayList<>();

            RealtimeSwitchController realtimeController = RealtimeSwitchController.getInstance();
            // The three settings are written under the controller's own monitor, so code that
            // synchronizes on the same object sees them together.
            synchronized (realtimeController) {
                realtimeController.switchData = 2;
                realtimeController.setThreadName("打开实时数据");
                realtimeController.startTask();
            }

            ToastUtil.showToast(context.getApplicationContext(), "正在向设备请求实时数据，请稍候...", Toast.LENGTH_LONG, Gravity.TOP);
        }
        else {
            ToastUtil.showToast(context.getApplicationContext(), "蓝牙已断开，请重新连接设备！", Toast.LENGTH_SHORT, Gravity.TOP);
            resetDeviceState();
            showSelectDevice();
            startScan2();
        }
    }

    /**
     * Checks permissions, drops any current connection, then starts a scan unless one is already
     * running.
     */
    public final void startScan2() {
        //Android M 以上需要动态申请定位和蓝牙权限
        boolean flag = true;
        // Location permission is checked first. When it is missing, both location permissions are
        // requested and nothing else happens in this call, so scanning needs another call after
        // the grant.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 2222);
                flag = false;
            }
            //有位置权限的情况下检测蓝牙权限
            if (flag) {
                if (context.checkSelfPermission(Manifest.permission.BLUETOOTH) != PackageManager.PERMISSION_GRANTED) {
                    if (shouldShowRequestPermissionRationale(Manifest.permission.BLUETOOTH)) {
                        Toast.makeText(context, "shouldShowRequestPermissionRationale返回true", Toast.LENGTH_LONG).show();
                    } else {
                        requestPermissions(new String[]{Manifest.permission.BLUETOOTH}, 1111);
                    }
                    flag = false;
                }
            }
        }
        if (flag) {
            BluetoothService bluetoothService = BluetoothService.instance;
            if (bluetoothService != null && bluetoothService.getConnectedDevice() != null) {
                BluetoothService.instance.disconnect();
            }

            if (bluetoothAdapter == null) {
                Toast.makeText(context.getApplicationContext(), "本机没有找到蓝牙硬件或驱动！", Toast.LENGTH_SHORT).show();
            } else if (!bluetoothAdapter.isEnabled()) {
                Toast.makeText(context.getApplicationContext(), "打开蓝牙！", Toast.LENGTH_SHORT).show();
                bluetoothAdapter.enable();
            } else if (!scanning) {
                scanButton.setVisibility(View.GONE);
                scanProgress.setVisibility(View.VISIBLE);

                messageText.setText("请点击搜索扫描附近的设备。");
                ToastUtil.showToast(context.getApplicationContext(), "正在搜索附近的睡睡康设备...", 1000, Gravity.BOTTOM);

                // Both lists are cleared together and the adapter is notified, so the list empties
                // before new results arrive.
                scannedDevices.clear();
                sensorBeans.clear();
                listAdapter.notifyDataSetChanged();

                if (supportsBle) {
                    setLeScanning(true);
                } else {
                    // In classic mode the flag is set only if discovery was not already running.
                    if (!bluetoothAdapter.isDiscovering()) {
                        scanning = true;
                        bluetoothAdapter.startDiscovery();
                    }
                }
            }
        }

    }

    /**
     * When enabling, a stop is posted for 10000 ms later, which clears the flag and restores the
     * scan button. The stop is posted to mHandler, created on the UI thread in initViews, so this
     * must be called from the UI thread. When disabling, the scan stops and any pending
     * stopRunnable is removed from mHandler.
     */
    public final void setLeScanning(boolean enable) {
        if(enable){
            // 10秒后停止扫描
            stopRunnable = new ScanStopRunnable(this);
            mHandler.postDelayed(stopRunnable, 10000L);
            //开始扫描
            scanning = true;
            bluetoothAdapter.getBluetoothLeScanner().startScan(mScanCallback);
        }
        else{
            scanning = false;
            bluetoothAdapter.getBluetoothLeScanner().stopScan(mScanCallback);
            if(mHandler != null && stopRunnable != null) {
                mHandler.removeCallbacks(stopRunnable);
                stopRunnable = null;
            }
        }
    }

    /**
     * Switches to the list panel and hides back and menu. The spinner follows
     * bluetoothAdapter.isDiscovering rather than the scanning flag.
     */
    public final void showSelectDevice() {

        synchronized (lock) {
            if(bluetoothAdapter != null && bluetoothAdapter.isDiscovering()) {
                scanButton.setVisibility(View.GONE);
                scanProgress.setVisibility(View.VISIBLE);
            }else {
                scanProgress.setVisibility(View.GONE);
                scanButton.setVisibility(View.VISIBLE);
            }

            selectDeviceLayout.setVisibility(View.VISIBLE);
            realtimeDataLayout.setVisibility(View.GONE);

            backButton.setVisibility(View.GONE);
            menuButton.setVisibility(View.GONE);

        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    /**
     * Runs when the fragment leaves the screen, and turns the spinner back into the scan button.
     * Without a pending help or settings activity, it either cancels a running classic discovery
     * or resets the realtime state; only one of the two happens. The receiver is then
     * unregistered, so no broadcasts are handled while hidden.
     */
    @Override
    public void onHideUi() {

            if(scanProgress.getVisibility() == View.VISIBLE) {
                scanProgress.setVisibility(View.GONE);
                scanButton.setVisibility(View.VISIBLE);
            }

            if(!pendingHelpResult) {
                if(bluetoothAdapter != null && bluetoothAdapter.isDiscovering()) {
                    bluetoothAdapter.cancelDiscovery();
                } else {
                    resetDeviceState();
                }
            }

            if(receiver != null) {
                context.getApplicationContext().unregisterReceiver(receiver);
                receiver = null;
            }
    }

    /**
     * Looks up every view, wires the shared click dispatcher and the list adapter, starts the tips
     * animation, creates both device lists, and resolves the Bluetooth adapter and BLE support.
     * context is assigned first because the later steps use it.
     */
    @Override
    public void initViews() {
	    
	    context = getActivity();
	    
	    backButton = (TextView)rootView.findViewById(R.id.TV_Back);
	    titleText = (TextView)rootView.findViewById(R.id.TV_Title);
	    menuButton = (TextView)rootView.findViewById(R.id.TV_Menu);
	    
	    scanButton = (TextView)rootView.findViewById(R.id.TV_Scan);
	    scanProgress = (ProgressBar)rootView.findViewById(R.id.PB_Scan);
	    
	    selectDeviceLayout = (RelativeLayout)rootView.findViewById(R.id.RL_SelectDevice);
	    messageText = (TextView)rootView.findViewById(R.id.TV_Message);
	    deviceListView = (ListView)rootView.findViewById(android.R.id.list);
	    emptyView = (TextView)rootView.findViewById(android.R.id.empty);
		// The framework empty view is hidden here, so an empty list shows only the message text.
		emptyView.setVisibility(View.GONE);
	    tipsLightImage = (ImageView)rootView.findViewById(R.id.IV_TipsLight);
	    
	    realtimeDataLayout = (LinearLayout)rootView.findViewById(R.id.LL_RealtimeData);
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
        
        // One ClickDispatcher serves all five controls, including the progress bar, so a tap on
        // the spinner is handled too.
        ClickDispatcher buttonClickListener = new ClickDispatcher(this);
        backButton.setOnClickListener(buttonClickListener);
        titleText.setOnClickListener(buttonClickListener);
        menuButton.setOnClickListener(buttonClickListener);
        
        scanButton.setOnClickListener(buttonClickListener);
        scanProgress.setOnClickListener(buttonClickListener);


		listAdapter = new DeviceListAdapter(context.getApplicationContext());
		deviceListView.setAdapter(listAdapter);
        deviceListView.setOnItemClickListener(new DeviceItemClickListener(this));


		messageText.setText("请点击搜索扫描附近的设备。");

        // The background of tipsLightImage must be an AnimationDrawable, or this cast throws.
        AnimationDrawable animaDrawable = (AnimationDrawable)tipsLightImage.getBackground();
        animaDrawable.start();


		//记录扫描到的设备信息
        scannedDevices = new ArrayList<BluetoothDevice>();
        sensorBeans = new ArrayList<DeviceSensor_DataBean>();


        // bluetoothAdapter stays null when there is no BluetoothManager; startScan2 checks for
        // that case with a toast.
        BluetoothManager bluetoothManager = (BluetoothManager)getContext().getSystemService(Context.BLUETOOTH_SERVICE);
        if(bluetoothManager == null) {
            Toast.makeText(getActivity(), "硬件不支持蓝牙管理者！", Toast.LENGTH_LONG).show();
        } else {
            bluetoothAdapter = bluetoothManager.getAdapter();
        }


        // BLE support is decided once here, and it sets the scan, query and connect mode for as
        // long as these views live.
        supportsBle = context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);

		mHandler = new Handler();
        // stopRunnable starts out non-null, but only setLeScanning posts it, and that method
        // replaces it first.
        stopRunnable = new ScanStopRunnable(this);
    }

    /**
     * Mirror of initViews. It releases the wake lock, detaches the listeners, unregisters the
     * receiver if it is still registered, and sets views, lists and the adapter to null so nothing
     * holds the view tree. Methods that touch views must not run again until initViews has run.
     */
    @Override
    public void releaseViews() {
        if(wakeLock != null) {
            if(wakeLock.isHeld()) {
                wakeLock.release();
            }
            wakeLock = null;
        }

        backButton.setOnClickListener(null);
        titleText.setOnClickListener(null);
        menuButton.setOnClickListener(null);
        scanButton.setOnClickListener(null);
        scanProgress.setOnClickListener(null);
        deviceListView.setOnItemClickListener(null);

        if(receiver != null) {
            context.getApplicationContext().unregisterReceiver(receiver);
            receiver = null;
        }

        // getCount treats these nulls as an empty list if the ListView redraws after release.
        scannedDevices = null;
        sensorBeans = null;

        bluetoothAdapter = null;
        selectedSensor = null;

        backButton = null;
        titleText = null;
        menuButton = null;
        scanButton = null;
        scanProgress = null;
        selectDeviceLayout = null;
        messageText = null;
        deviceListView = null;
        emptyView = null;
        realtimeDataLayout = null;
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
        customDialog = null;

        context = null;
        rootView = null;
        pendingHelpResult = false;

        scanning = false;
        // Removing the pending stop keeps a delayed BLE stop from running against the views
        // released above.
        if(mHandler != null && stopRunnable != null) {
            mHandler.removeCallbacks(stopRunnable);
            stopRunnable = null;
        }
    }

    @Override
    public void setupListeners() {

    }

    /**
     * No state is saved or restored; initViews and loadData rebuild everything.
     */
    @Override
    public void restoreState(Bundle savedInstanceState) {

    }

    @Override
    public void saveState(Bundle outState) {

    }

    /**
     * Binds the picked sensor to the logged-in user on the server, using the same request path as
     * unbindDevice with Action=Bind. BindDeviceCallback receives the sensor and
     * updateConnectedDevice; the connect-success dialog calls this with true.
     */
    private void bindDevice(final DeviceSensor_DataBean sensor, final boolean updateConnectedDevice) {
        //绑定并配置设备
        progressDialog = new ProgressDialog(context);
        progressDialog.setTitle("信息");
        progressDialog.setMessage("正在绑定设备，请稍候...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(true);

        HashMap<String, String> map = AppUtils.showDialogMap(progressDialog, "Action", "Bind");
        map.put("key", AppConfig2.apiKey);
        map.put("UserID", AppConfig2.loginUser.UserID);
        map.put("SensorID", sensor.SensorID);

        HttpRequestTask requestTask = new HttpRequestTask<>(map, new GenericBeanToken(this).getType(), false, AppConfig2.currentUserId);
        requestTask.executeOnExecutor(Executors.newCachedThreadPool(),
                new String[]{AppUtils.appendAndJoin(new StringBuilder(), AppConfig2.serviceHelper.dcUrl, "SensorHandler.ashx")});
        //获取回调函数
        requestTask.callback = new BindDeviceCallback(this, sensor, updateConnectedDevice);
    }

    /** 需要先注册广播，然后监听*/
    public class DeviceActionReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context receiverContext, Intent intent) {
            // Intents without an action, and any broadcast while the fragment is not visible, are
            // ignored, so results that arrive while hidden are lost rather than queued.
            if(intent == null || intent.getAction() == null) return;
            if(!visibleToUser) return;
            String actionName = intent.getAction();
            if(actionName.equals(BluetoothDevice.ACTION_FOUND)) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                Logger.logIf("发现蓝牙" + device.getName() + "[" + device.getAddress() + "]", true);

                //过滤蓝牙地址以00:0E:0B:开头的设备
                if(!device.getAddress().startsWith("00:0E:0B:")) {
                    // Every device that passes the prefix check is toasted, even if it was already
                    // seen.
                    ToastUtil.showToast(context.getApplicationContext(), "发现蓝牙[" + device.getAddress() + "]", 500, Gravity.BOTTOM);

                    if(scannedDevices.indexOf(device) == -1) {
                        String name = device.getName();
                        scannedDevices.add(device);
                        queryDeviceSensor(DeviceFragment.this, device);
                    }
                }

            }
            //搜索设备完毕
            else if(actionName.equals(BluetoothAdapter.ACTION_DISCOVERY_FINISHED)) {
                Logger.logObject("搜索设备完毕。");

                scanning = false;
                // Only the list panel's controls are restored, since the realtime panel never
                // shows them.
                if(selectDeviceLayout.getVisibility() == View.VISIBLE) {
                    scanProgress.setVisibility(View.GONE);
                    scanButton.setVisibility(View.VISIBLE);
                }
            }
            else if(actionName.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {

            }
            //接收到设备蓝牙配对状态变化
            else if(actionName.equals(BluetoothDevice.ACTION_BOND_STATE_CHANGED)) {
                // Invalidating redraws every row, so the pair labels from getView follow the new
                // bond state.
                listAdapter.notifyDataSetInvalidated();

                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                switch (device.getBondState()) {
                    case BluetoothDevice.BOND_NONE:
                        Logger.logObject("取消配对");
                        break;
                    case BluetoothDevice.BOND_BONDING:
                        Logger.logObject("正在配对......");
                        break;
                    case BluetoothDevice.BOND_BONDED:
                        Logger.logObject("完成配对");

                        // Only the device the user picked connects automatically; any other new
                        // bond just asks the user to tap it.
                        if(selectedSensor != null && selectedSensor.DeviceMAC.equals(device.getAddress())) {
                            connectDevice(DeviceFragment.this, selectedSensor);
                        }
                        else {
                            Toast.makeText(context.getApplicationContext(), "配对成功，请点击设备进行连接！", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    default:
                        break;
                }
            }
            else if(actionName.equals(BluetoothDevice.ACTION_PAIRING_REQUEST)){
                Toast.makeText(context.getApplicationContext(), "请输入蓝牙PIN码...", Toast.LENGTH_SHORT).show();
            }
            //实时数据
            else if(actionName.equals("igs.android.healthsleep.Action_ShowData")) {
                BluetoothService bluetoothService = BluetoothService.instance;
                // Samples that arrive after the connection dropped send the user back to the list
                // and a fresh scan instead of being drawn.
                if(bluetoothService == null || bluetoothService.getConnectedDevice() == null) {
                    ToastUtil.showToast(context.getApplicationContext(), "蓝牙已断开，请重新连接设备！", Toast.LENGTH_SHORT, Gravity.TOP);
                    resetAndShowSelect(DeviceFragment.this);
                    return;
                }

                intent.getFloatArrayExtra("PacketFloatArray");
                float[] activityFloatArray = intent.getFloatArrayExtra("ActivityFloatArray");
                float[] heartFloatArray = intent.getFloatArrayExtra("HeartFloatArray");
                float[] rawHeartFloatArray = intent.getFloatArrayExtra("RawHeartFloatArray");
                int[] heartPeaksIntArray = intent.getIntArrayExtra("HeartPeaksIntArray");
                float[] breathFloatArray = intent.getFloatArrayExtra("BreathFloatArray");
                intent.getIntExtra("ActivityCount", 0);

                int realtimeHeartRate = intent.getIntExtra("HeartRate", 0);
                int realtimeBreathRate = intent.getIntExtra("BreathRate", 0);

                // Out of bed is decided over the whole activity array, and an empty array also
                // counts because the loop never runs. The other three arrays must then be present,
                // since their lengths are read; the replacements keep each length but hold only
                // zeros.
                if(activityFloatArray != null) {
                    //活动数据全部为-1时表示离床，其他曲线清零
                    boolean isOutOfBed = true;
                    for(float value : activityFloatArray) {
                        if(value != -1) {
                            isOutOfBed = false;
                            break;
                        }
                    }
                    if(isOutOfBed) {
                        heartFloatArray = new float[heartFloatArray.length];
                        rawHeartFloatArray =  new float[rawHeartFloatArray.length];
                        heartPeaksIntArray = new int[heartPeaksIntArray.length];
                        breathFloatArray = new float[breathFloatArray.length];
                    }
                }

                // Curve settings are applied on every broadcast: activity is fixed at ±1.5, heart
                // at ±250, and breath uses autoScale.
                activityCurve.maxValue = 1.5F;
                activityCurve.midValue = 0.0F;
                activityCurve.minValue = -1.5F;
                activityCurve.maxLabel = "1.5 ";
                activityCurve.midLabel = "0 ";
                activityCurve.minLabel = "-1.5 ";
                activityCurve.linePaint.setColor(Color.rgb(83, 157, 36));
                activityCurve.linePaint.setStrokeWidth(2.0F);
                activityCurve.linePaint.setAntiAlias(true);
                activityCurve.fixedSpacing = true;
                activityCurve.autoScale = false;
                // pendingData is assigned even when it is null, while appendData runs only for an
                // array that is present.
                activityCurve.pendingData = activityFloatArray;
                if(activityFloatArray != null) {
                    activityCurve.appendData(activityFloatArray);
                }
                activityCurve.postInvalidate();

                heartCurve.linePaint.setColor(Color.rgb(255, 0, 108));
                heartCurve.linePaint.setStrokeWidth(2.0F);
                heartCurve.linePaint.setAntiAlias(true);
                heartCurve.fixedSpacing = true;
                heartCurve.autoScale = false;
                heartCurve.maxValue = 250.0F;
                heartCurve.midValue = 0.0F;
                heartCurve.minValue = -250.0F;
                heartCurve.maxLabel = "250 ";
                heartCurve.midLabel = "0 ";
                heartCurve.minLabel = "-250 ";
                heartCurve.pendingData = heartFloatArray;
                heartCurve.peakMarkers = null;
                if(heartFloatArray != null) {
                    heartCurve.appendData(heartFloatArray);
                }
                heartCurve.postInvalidate();

                breathCurve.linePaint.setColor(Color.rgb(0, 122, 255));
                breathCurve.linePaint.setStrokeWidth(2.0F);
                breathCurve.linePaint.setAntiAlias(true);
                breathCurve.fixedSpacing = true;
                breathCurve.autoScale = true;
                breathCurve.pendingData = breathFloatArray;
                if(breathFloatArray != null) {
                    breathCurve.appendData(breathFloatArray);
                }
                breathCurve.postInvalidate();



                // A rate of 0 or less, including a missing extra (which defaults to 0), shows as
                // empty.
                if(realtimeHeartRate <= 0) {
                    heartRateText.setText("");
                } else {
                    heartRateText.setText("" + realtimeHeartRate);
                }
                if(realtimeBreathRate <= 0) {
                    breathRateText.setText("");
                } else {
                    breathRateText.setText("" + realtimeBreathRate);
                }
                // The activity text comes from the last sample only. For [0.3, 0.0, -1], the last
                // value is -1, so 离床 shows and both rates are blanked, overriding the values set
                // above. For [-1, 0.0], 静卧 shows, because float == treats -0.0F and 0.0F as equal.
                // For [0.0, 0.4], 体动 shows.
                if(activityFloatArray != null && activityFloatArray.length >= 1) {
                    if(activityFloatArray[activityFloatArray.length - 1] == -1) {
                        activityCountText.setText("离床");
                        heartRateText.setText("");
                        breathRateText.setText("");
                    }
                    else if(activityFloatArray[activityFloatArray.length - 1] == -0.0F) {
                        activityCountText.setText("静卧");
                    }
                    else {
                        activityCountText.setText("体动");
                    }
                } else {
                    activityCountText.setText("");
                }
            }
            //接收到蓝牙连接结果
            else if(actionName.equals("igs.android.healthsleep.Action_Bluetooth_ConnectState")) {

                if(intent.getBooleanExtra("ConnectState_Bluetooth", false)) {

                    if(progressDialog != null) {
                        progressDialog.cancel();
                        progressDialog = null;
                    }
                    // On the list panel the result goes through the picker checks below; otherwise
                    // the realtime panel is showing and realtime data is simply restarted.
                    if(selectDeviceLayout.getVisibility() == View.VISIBLE) {
                        // AppConfig2.connectDeviceMac holds the MAC stored by connectDevice. This check
                        // makes sure the result belongs to the sensor picked in the list before
                        // any dialog is shown.
                        if(selectedSensor != null && AppConfig2.connectDeviceMac.equals(selectedSensor.DeviceMAC)) {

                            String deviceName = AppConfig2.formatDeviceName(selectedSensor.Device.DeviceNick, selectedSensor.SensorNumber);
                            // For an unbound sensor, a stored AppConfig2.settingSensorID sends the
                            // user straight to the realtime panel. Without one, the user chooses
                            // between viewing data, binding, or disconnecting. A bound sensor
                            // always goes to the realtime panel, whoever holds it.
                            if(selectedSensor.UserID == null || "".equals(selectedSensor.UserID)) {
                                if (AppConfig2.settingSensorID != null && !AppConfig2.settingSensorID.equals("")) {
                                    showNotConnected();
                                }else {
                                    // setCancelable(false) makes the user pick one of the three
                                    // buttons.
                                    new AlertDialog.Builder(context)
                                            .setTitle("提示")
                                            .setMessage("设备[" + deviceName + "]连接成功！")
                                            .setPositiveButton("查看数据", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    showSensorData(DeviceFragment.this);
                                                }
                                            })
                                            .setNeutralButton("绑定并配置设备", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    bindDevice(selectedSensor, true);
                                                }
                                            })
                                            .setNegativeButton("取 消", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    // Cancel drops the connection that was just made.
                                                    BluetoothService bluetoothService = BluetoothService.instance;
                                                    if (bluetoothService != null && bluetoothService.getConnectedDevice() != null) {
                                                        BluetoothService.instance.disconnect();
                                                    }
                                                }
                                            })
                                            .setCancelable(false)
                                            .show();
                                }
                            }else {
                                if(selectedSensor.UserID.equals(AppConfig2.loginUser.UserID) && selectedSensor.SensorID.equals(AppConfig2.settingSensorID)) {
                                    showNotConnected();
                                }
                                else {
                                    showNotConnected();
                                }
                            }
                        }
                    }else {
                        ToastUtil.showToast(context.getApplicationContext(), "设备连接成功。", 500, Gravity.BOTTOM);
                        startRealtimeData();
                    }
                }
                else if(intent.getBooleanExtra("Bool_NeedScan_Bluetooth", false)) {
                    // Device not found: on the list panel, show a warning whose OK button does
                    // nothing more; on the realtime panel, return to the list and rescan.
                    if(selectDeviceLayout.getVisibility() == View.VISIBLE) {
                        if(progressDialog != null) {
                            progressDialog.cancel();
                            progressDialog = null;
                        }
                        new AlertDialog.Builder(context)
                                .setTitle("警告")
                                .setMessage("发现设备失败，请确保设备在附近并且电源已开启，您可以点击搜索重新扫描附近的设备。")
                                .setPositiveButton("确 定", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {

                                    }})
                                .show();

                    }else {
                        ToastUtil.showToast(context.getApplicationContext(), "设备已断开连接！", 1000, Gravity.BOTTOM);
                        showSelectDevice();
                        startScan2();
                    }
                }
                else {
                    // Above zero another attempt follows, so the dialog stays open. At zero it is
                    // closed, and if the realtime panel was showing, the list comes back with a
                    // new scan.
                    if(intent.getIntExtra("TryTimes_Bluetooth", 0) > 0) {
                        ToastUtil.showToast(context.getApplicationContext(), "连接设备失败，重新尝试连接...", 500, Gravity.BOTTOM);
                    }
                    else {
                        if(progressDialog != null) {
                            progressDialog.cancel();
                            progressDialog = null;
                        }
                        ToastUtil.showToast(context.getApplicationContext(), "设备已断开连接！", 1000, Gravity.BOTTOM);
                        if(selectDeviceLayout.getVisibility() != View.VISIBLE) {
                            showSelectDevice();
                            startScan2();
                        }
                    }
                }
            }
            //接收到蓝牙服务回传的设备状态类信号，包括网络状态和室内温湿度
            else if(actionName.equals("igs.android.healthsleep.Action_DeviceState")) {
                BluetoothService bluetoothService = BluetoothService.instance;
                // Same guard as for realtime samples: with no connection, the readings are not
                // updated.
                if(bluetoothService == null || bluetoothService.getConnectedDevice() == null) {
                    ToastUtil.showToast(context.getApplicationContext(), "蓝牙已断开，请重新连接设备！", Toast.LENGTH_SHORT, Gravity.TOP);
                    resetAndShowSelect(DeviceFragment.this);
                    return;
                }
                // Missing extras default to -1, which falls outside both accepted ranges and
                // blanks the reading. Temperature must be strictly between 0 and 50; for example,
                // 23.46 shows as "23.5 ℃". String.format uses the default locale, so the decimal
                // separator follows it.
                float temperature_Indoor = intent.getFloatExtra("Temperature_Indoor", -1);
                float humidity_Indoor = intent.getFloatExtra("Humidity_Indoor", -1);
                if(temperature_Indoor > 0 && temperature_Indoor < 50) {
                    temperatureText.setText(String.format("%.1f", temperature_Indoor) + " ℃");
                } else {
                    temperatureText.setText("　　");
                }
                // Humidity is shown above 0 and up to 100, with the same one-decimal format as
                // temperature.
                if(humidity_Indoor > 0 && humidity_Indoor <= 100) {
                    humidityText.setText(String.format("%.1f", humidity_Indoor) + " %");
                } else {
                    humidityText.setText("　　");
                }
                // A missing Device_NetState defaults to 5, which is handled like 2.
                int deviceNetState = intent.getIntExtra("Device_NetState", 5);


                Logger.logIf("设备联网状态：" + deviceNetState, true);
                // Each case acts only when the label changes, so repeated broadcasts of one state
                // do not repeat toasts, interval changes or the failure dialog; case 0 tests
                // contains, the others equals. States 2, 3, 4 and 5 set the heartbeat loop to
                // 5000, states 1 and 153 set 15000, and 10 stops it.
                switch(deviceNetState) {
                    case 0:
                        if(!netStateText.getText().toString().contains("【待机中...】")) {
                            netStateText.setTextColor(Color.rgb(100, 96, 96));
                            netStateText.setText("【待机中...】");
                        }
                        break;
                    case 2:
                    case 5:
                        if(!netStateText.getText().toString().equals("【联网中...】")) {
                            Toast.makeText(context.getApplicationContext(), "设备正在尝试联网...", Toast.LENGTH_SHORT).show();
                            netStateText.setTextColor(Color.rgb(100, 96, 96));
                            netStateText.setText("【联网中...】");

                            ConnectionHeartbeatTask.getInstance().setLoopInterval(5 * 1000);
                        }
                        break;
                    case 3:
                    case 4:
                        if(!netStateText.getText().toString().equals("【暂未响应】")) {
                            Toast.makeText(context.getApplicationContext(), "网络参数正确，服务器暂未响应！", Toast.LENGTH_SHORT).show();
                            netStateText.setTextColor(Color.rgb(0, 122, 255));
                            netStateText.setText("【暂未响应】");

                            ConnectionHeartbeatTask.getInstance().setLoopInterval(5 * 1000);
                        }
                        break;
                    case 10:
                        if(!netStateText.getText().toString().equals("【联网失败】")) {
                            netStateText.setTextColor(Color.rgb(255, 0, 0));
                            netStateText.setText("【联网失败】");

                            ConnectionHeartbeatTask.getInstance().stop();
                            // The failure dialog offers settings with updateDevice true, which
                            // stops realtime work and brings the user back to the realtime panel
                            // afterwards.
                            new AlertDialog.Builder(context)
                                    .setTitle("警告")
                                    .setMessage("设备联网失败！请确保配置参数无误后重新尝试配置设备。\n提示：您可以尝试更改高级选项！")
                                    .setPositiveButton("配置设备", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            startDeviceSettings(DeviceFragment.this, true);
                                        }
                                    })
                                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            Toast.makeText(context.getApplicationContext(), "设备联网失败！您需要重新配置设备。", Toast.LENGTH_SHORT).show();
                                        }
                                    })
                                    .show();
                        }
                        break;
                    case 1:
                    case 153:
                        if(!netStateText.getText().toString().equals("【网络正常】")) {
                            Toast.makeText(context.getApplicationContext(), "设备联网成功！", Toast.LENGTH_SHORT).show();
                            netStateText.setTextColor(Color.rgb(0, 122, 255));
                            netStateText.setText("【网络正常】");

                            ConnectionHeartbeatTask.getInstance().setLoopInterval(15 * 1000);
                        }
                        break;
                    // Unrecognized codes always rewrite the label and append the raw number; for
                    // example, 7 shows 【未知...】7.
                    default:
                        netStateText.setTextColor(Color.rgb(100, 96, 96));
                        netStateText.setText("【未知...】" + deviceNetState);
                        break;
                }
            }
        }
    }

    /**
     * Row views cached in the convertView tag, so recycled rows skip findViewById.
     */
    public final class DeviceViewHolder {
        public TextView indexText;
        public TextView nameText;
        public TextView macText;
        public TextView pairStatusText;
    }

    public class DeviceListAdapter extends BaseAdapter {
        public LayoutInflater inflater;
        public DeviceListAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // Null after releaseViews, and treated as an empty list.
            return sensorBeans == null ? 0 : sensorBeans.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            DeviceViewHolder viewHolder = null;
            if(convertView == null) {
                viewHolder = new DeviceViewHolder();

                convertView = inflater.inflate(R.layout.device_item, parent, false);

                viewHolder.indexText = (TextView)convertView.findViewById(R.id.TV_Index);
                viewHolder.nameText = (TextView)convertView.findViewById(R.id.TV_DeviceName);
                viewHolder.macText = (TextView)convertView.findViewById(R.id.TV_DeviceMac);
                viewHolder.pairStatusText = (TextView)convertView.findViewById(R.id.TV_PairStatus);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (DeviceViewHolder) convertView.getTag();
            }

            // Each sensor row is paired with the scanned device whose address equals its
            // DeviceMAC, found by a linear search.
            DeviceSensor_DataBean deviceSensor = sensorBeans.get(position);
            int mapIndex = -1;
            for(int i = 0; i < scannedDevices.size(); i++) {
                if(deviceSensor.DeviceMAC.equals(scannedDevices.get(i).getAddress())) {
                    mapIndex = i;
                    break;
                }
            }
            // With no matching device, a toast and a log line appear, and this row's text views
            // are not set.
            if(mapIndex < 0) {
                ToastUtil.showToast(context.getApplicationContext(), "服务器维护的设备MAC地址与蓝牙地址不同！", Toast.LENGTH_SHORT, Gravity.BOTTOM);
                Logger.logMessage("服务器维护的设备MAC地址与蓝牙地址不同！");
            }
            else{
                BluetoothDevice device = scannedDevices.get(mapIndex);
                // The index is 1-based: position 0 shows "1、".
                viewHolder.indexText.setText(String.format("%s、", position + 1));

                // Without a Device object, the Bluetooth name is used in place of the nick.
                if(deviceSensor.Device == null) {
                    viewHolder.nameText.setText(AppConfig2.formatDeviceName(device.getName(), deviceSensor.SensorNumber));
                }else {
                    viewHolder.nameText.setText(AppConfig2.formatDeviceName(deviceSensor.Device.DeviceNick, deviceSensor.SensorNumber));
                }
                viewHolder.macText.setVisibility(View.GONE);

                // BLE rows hide the pair status. Classic rows show the bond state, and for a
                // bonded device the label is replaced by the binding owner: none, the logged-in
                // user, or someone else.
                if(supportsBle) {
                    viewHolder.pairStatusText.setVisibility(View.GONE);
                }
                else {
                    viewHolder.pairStatusText.setVisibility(View.VISIBLE);
                    if(device.getBondState() == BluetoothDevice.BOND_NONE) {
                        viewHolder.pairStatusText.setText("未配对");
                    } else if(device.getBondState() == BluetoothDevice.BOND_BONDED) {
                        viewHolder.pairStatusText.setText("已配对");
                        if(deviceSensor.UserID == null || "".equals(deviceSensor.UserID)) {
                            viewHolder.pairStatusText.setText("未绑定");
                        }else {
                            if(deviceSensor.UserID.equals(AppConfig2.loginUser.UserID)) {
                                viewHolder.pairStatusText.setText("自己已绑");
                            }else {
                                viewHolder.pairStatusText.setText("他人已绑");
                            }
                        }
                    } else if(device.getBondState() == BluetoothDevice.BOND_BONDING) {
                        viewHolder.pairStatusText.setText("正在配对");
                    }

                }
            }

            return convertView;
        }

        /**
         * getItem returns null and getItemId returns 0 for every row, so row data has to be read
         * from sensorBeans by position.
         */
        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }
    }
}
