package unnamed;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.widget.Toast;

import igs.android.bean.data.DeviceSensor_DataBean;

public class BindDeviceCallback extends HttpRequestTask.Callback
{
    public final BluetoothDialogOwner activity;
    public final DeviceSensor_DataBean sensor;
    public final boolean skipPrompt;

    public BindDeviceCallback(BluetoothDialogOwner activity,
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
        BluetoothDialogOwner.showBindWarning(activity, "用户绑定设备超时！请重试！");
    }

    @Override
    public void onMessage(String msg)
    {
        AppUtils.logDebug("用户绑定设备失败！", msg);

        // 用户绑定设备失败！
        BluetoothDialogOwner.showBindWarning(activity, msg);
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
                activity.sensorBeans.get(i).UserID = AppConfig2.currentUser.UserID;
                break;
            }
        }

        // 更新UI显示
        activity.listAdapter.notifyDataSetInvalidated();
        // 设置当前设备并转向数据界面
        AppConfig.currentSensorId = sensor.SensorID;
        AppConfig.currentSensorType = sensor.SensorType_Device;
        AppConfig.currentSensor = sensor;
        AppConfig.currentDeviceMac = sensor.DeviceMAC;
        AppConfig.currentDeviceName = AppConfig.buildDeviceName(sensor.Device.DeviceNick, sensor.SensorNumber);
        if (AppConfig.directOpen)
        {
            activity.showDataView(false);
        }
        else if (skipPrompt)
        {
            activity.showDataView(true);
        }
        else
        {
            new AlertDialog.Builder(activity.context).setTitle("提示")
                    .setMessage(AppConfig.currentDeviceName + "连接成功并已被成功绑定！")
                    .setPositiveButton("查看数据", new ViewDataListener(activity))
                    .setNegativeButton("取 消", new CancelListener(activity)).show();
        }
    }
}
