/*
 * Confirmation handler for unbinding a sensor from the logged-in user. On click it prepares a
 * progress dialog, sends an UnBind request to the sensor handler and attaches a callback. The
 * callback closes the dialog when the request starts and reports failures with the device name. On
 * success it clears the global setting-device state, and marks the activity unbound when the
 * sensor is the one the activity shows.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;

import igs.android.bean.GenericBean;
import igs.android.healthsleep.DeviceSettingActivity;

import java.util.HashMap;

public class UnbindDeviceListener implements DialogInterface.OnClickListener
{
    public final DeviceSettingActivity activity;
    public final String sensorId;
    public final String deviceName;

    public UnbindDeviceListener(DeviceSettingActivity activity, String sensorId, String deviceName)
    {
        this.activity = activity;
        this.sensorId = sensorId;
        this.deviceName = deviceName;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        activity.progressDialog = new ProgressDialog(activity);
        activity.progressDialog.setTitle("信息");
        activity.progressDialog.setMessage("正在解除设备绑定关系，请稍候...");
        activity.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // The dialog can be cancelled by the back key but not by touching outside, and it has no
        // cancel listener.
        activity.progressDialog.setCanceledOnTouchOutside(false);
        activity.progressDialog.setCancelable(true);
        activity.progressDialog.setOnCancelListener(null);
        // showDialogMap supplies the parameter map seeded with Action=UnBind; key, UserID and
        // SensorID are then added for the service.
        HashMap<String, String> param = AppUtils.showDialogMap(activity.progressDialog, "Action", "UnBind");
        param.put("key", AppConfig2.apiKey);
        param.put("UserID", AppConfig2.loginUser.UserID);
        param.put("SensorID", sensorId);
        // The reply is parsed as GenericBean<String>.
        HttpRequestTask requestTask = new HttpRequestTask(param, new TypeToken<GenericBean<String>>() {
        }.getType());
        // The request URL is dcUrl joined with SensorHandler.ashx.
        requestTask.execute(new String[] {AppUtils.appendAndJoin(new StringBuilder(), AppConfig2.serviceHelper.dcUrl, "SensorHandler.ashx")});
        requestTask.callback = new HttpRequestTask.Callback() {
            @Override
            public void onStart()
            {
                if (activity.progressDialog != null)
                {
                    activity.progressDialog.cancel();
                    activity.progressDialog = null;
                }
            }

            @Override
            public void onError(int errorCode, Exception ex)
            {
                AppUtils.logError("解除绑定设备超时！错误代码：", errorCode, ex);
                // The device name is shown in brackets, for example "[Bedroom]", followed by the
                // timeout text.
                DeviceSettingActivity.showUnbindFailed(activity, AppUtils.newBuilder("[").append(deviceName).append("]").toString(), "解除绑定设备超时！");
            }

            @Override
            public void onCancel()
            {
            }

            @Override
            public void onMessage(String message)
            {
                AppUtils.logDebug("解除绑定设备失败！", message);
                DeviceSettingActivity.showUnbindFailed(activity, AppUtils.newBuilder("[").append(deviceName).append("]").toString(), message);
            }

            @Override
            public void onSuccess(Object data)
            {
                Logger.logObject("解除绑定设备成功！");
                // The activity's bound state and menu label change to offer binding again only
                // when the unbound sensor is the one it shows.
                if (sensorId.equals(activity.sensorBean.SensorID))
                {
                    activity.bound = false;
                    activity.menuLabel.setText("绑定设备");
                }

                // Global device settings are cleared after any successful unbind, with
                // settingSensorType reset to -1.
                AppConfig2.deviceSensor = null;
                AppConfig2.settingDeviceMac = "";
                AppConfig2.settingDeviceName = "";
                AppConfig2.settingSensorID = "";
                AppConfig2.settingSensorType = -1;
                Toast.makeText(activity.getApplicationContext(), AppUtils.newBuilder("设备[").append(deviceName).append("]解绑成功！").toString(), Toast.LENGTH_SHORT).show();
            }
        };
    }
}
