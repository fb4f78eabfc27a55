/*
 * Handles the result of a request that binds a sensor device to the logged-in user for a
 * DeviceFragment. onStart closes any progress dialog. Errors and server messages are logged and
 * shown as a warning through the fragment. On success, the matching sensor in the fragment's list
 * gets the user's ID, the list is refreshed, the sensor is stored in AppConfig2 as the current
 * device, and then device settings open or the user is asked first.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.widget.Toast;

import igs.android.bean.data.DeviceSensor_DataBean;

public class BindDeviceCallback extends HttpRequestTask.Callback
{
    public final DeviceFragment activity;
    public final DeviceSensor_DataBean sensor;
    /**
     * When true and this is not the first use, success opens device settings at once instead of
     * showing the confirmation dialog.
     */
    public final boolean skipPrompt;

    public BindDeviceCallback(DeviceFragment activity,
                       DeviceSensor_DataBean sensor,
                       boolean skipPrompt)
    {
        this.activity = activity;
        this.sensor = sensor;
        this.skipPrompt = skipPrompt;
    }

    @Override
    public void onStart()
    {
        // The reference is cleared after cancelling, so later code sees that no progress dialog is
        // showing.
        ProgressDialog progressDialog = activity.progressDialog;
        if (progressDialog != null)
        {
            progressDialog.cancel();
            activity.progressDialog = null;
        }
    }

    @Override
    public void onCancel()
    {
    }

    @Override
    public void onError(int errorCode, Exception bizException)
    {
        AppUtils.logError("用户绑定设备超时！错误代码：", errorCode, bizException);

        // 用户绑定设备超时！
        DeviceFragment.showBoundDeviceWarning(activity, "用户绑定设备超时！请重试！");
    }

    @Override
    public void onMessage(String msg)
    {
        AppUtils.logDebug("用户绑定设备失败！", msg);

        // 用户绑定设备失败！
        DeviceFragment.showBoundDeviceWarning(activity, msg);
    }

    @Override
    public void onSuccess(Object data)
    {
        String result = (String) data;
        // 用户绑定设备成功！
        Logger.logObject("用户绑定设备成功！");
        Toast.makeText(activity.context.getApplicationContext(), "用户绑定设备成功！", Toast.LENGTH_SHORT).show();
        // 更新本地设备列表中的绑定用户
        for (int i = 0; i < activity.sensorBeans.size(); i++){
            if (activity.sensorBeans.get(i).SensorID.equals(sensor.SensorID))
            {
                activity.sensorBeans.get(i).UserID = AppConfig2.loginUser.UserID;
                break;
            }
        }

        // 更新UI显示
        activity.listAdapter.notifyDataSetInvalidated();
        // 设置当前设备并转向数据界面
        AppConfig2.settingSensorID = sensor.SensorID;
        AppConfig2.settingSensorType = sensor.SensorType_Device;
        AppConfig2.deviceSensor = sensor;
        AppConfig2.settingDeviceMac = sensor.DeviceMAC;
        AppConfig2.settingDeviceName = AppConfig2.formatDeviceName(sensor.Device.DeviceNick, sensor.SensorNumber);
        // Order matters: first use opens settings with false whatever skipPrompt is. Otherwise
        // skipPrompt opens settings with true. Otherwise a dialog is shown whose positive button
        // uses DialogClickListener and whose negative button uses BluetoothStopListener.
        if (AppConfig2.firstUse)
        {
            activity.openDeviceSettings(false);
        }
        else if (skipPrompt)
        {
            activity.openDeviceSettings(true);
        }
        else
        {
            new AlertDialog.Builder(activity.context).setTitle("提示")
                    .setMessage(AppConfig2.settingDeviceName + "连接成功并已被成功绑定！")
                    .setPositiveButton("查看数据", new DialogClickListener(activity))
                    .setNegativeButton("取 消", new BluetoothStopListener(activity)).show();
        }
    }
}
