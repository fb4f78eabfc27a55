/*
 * Handles the server reply to a user-device binding request made from DeviceSettingActivity. When
 * the reply starts, the activity's progress dialog is dismissed. Timeouts and failure messages are
 * logged and shown as a bound warning. Success shows a toast, marks the activity bound, relabels
 * its menu to unbind, and copies the sensor's ID, type, bean, MAC and the given display name into
 * AppConfig2's static settings.
 */
package unnamed;

import android.widget.Toast;

import igs.android.bean.data.DeviceSensor_DataBean;
import igs.android.healthsleep.DeviceSettingActivity;

/**
 * 用户绑定设备回调
 */
public class DeviceBindCallback extends HttpRequestTask.Callback {
    public final DeviceSettingActivity activity;
    public final DeviceSensor_DataBean sensorBean;
    public final String sensorInfo;

    public DeviceBindCallback(DeviceSettingActivity activity, DeviceSensor_DataBean sensorBean, String sensorInfo) {
        this.activity = activity;
        this.sensorBean = sensorBean;
        this.sensorInfo = sensorInfo;
    }

    @Override
    public void onStart() {
        // Clearing the field after cancelling means a second call, or other code checking the
        // dialog, sees no dialog to dismiss.
        if (activity.progressDialog != null) {
            // 取消进度框
            activity.progressDialog.cancel();
            // 销毁进度框
            activity.progressDialog = null;
        }
    }

    @Override
    public void onError(int error, Exception e) {
        AppUtils.logError("用户绑定设备超时！错误代码：", error, e);
        // A timeout or transport error gets a fixed retry text; a server-side failure shows the
        // server's own message instead.
        DeviceSettingActivity.showBoundWarning(activity, "用户绑定设备超时！请重试！");
    }

    @Override
    public void onMessage(String message) {
        AppUtils.logDebug("用户绑定设备失败！", message);
        DeviceSettingActivity.showBoundWarning(activity, message);
    }

    @Override
    public void onSuccess(Object result) {
        String bean = (String) result;
        Logger.logIf("用户绑定设备成功！", true);
        Toast.makeText(activity, "用户绑定设备成功！", Toast.LENGTH_SHORT).show();
        // 记录已绑定的设备
        activity.bound = true;
        activity.menuLabel.setText("解绑设备");
        // These static fields make the bound device visible to any code that reads AppConfig2
        // after this point.
        AppConfig2.settingSensorID = sensorBean.SensorID;
        AppConfig2.settingSensorType = sensorBean.SensorType_Device;
        AppConfig2.deviceSensor = sensorBean;
        AppConfig2.settingDeviceMac = sensorBean.Device.DeviceMAC;
        AppConfig2.settingDeviceName = sensorInfo;
    }

    @Override
    public void onCancel() {
    }
}
