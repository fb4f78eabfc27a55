/*
 * Handles the server reply to a request to unbind a device shown in a DeviceFragment. Starting the
 * request dismisses the host's progress dialog, and a failure or server message shows a warning
 * that names the device. On success it clears the global bound-device settings in AppConfig2 and
 * shows a toast. It also clears the owner of the matching sensor in the host's list and refreshes
 * the adapter.
 */
package unnamed;

import android.widget.Toast;

public class UnbindDeviceCallback extends HttpRequestTask.Callback {
    public final DeviceFragment host;
    public final String deviceName;
    public final String sensorId;

    public UnbindDeviceCallback(DeviceFragment host, String deviceName, String sensorId) {
        this.host = host;
        this.deviceName = deviceName;
        this.sensorId = sensorId;
    }

    @Override
    public void onStart() {
        //取消对话框
        if (host.progressDialog != null) {
            host.progressDialog.cancel();
            // Clearing the reference keeps the dialog from being cancelled twice.
            host.progressDialog = null;
        }
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onError(int code, Exception e) {
        // Every error code is reported to the user as a timeout.
        AppUtils.logError("解除绑定设备超时！错误代码：", code, e);
        //提示错误信息
        String errorInfo = AppUtils.newBuilder("设备[").append(deviceName).append("]解绑超时！请重试。").toString();
        DeviceFragment.showWarning(host, errorInfo);
    }

    @Override
    public void onMessage(String message) {
        AppUtils.logDebug("解除绑定设备失败！", message);
        //提示错误信息
        String errorInfo = AppUtils.newBuilder("设备[").append(deviceName).append("]解绑失败！").append(message).toString();
        DeviceFragment.showWarning(host, errorInfo);
    }

    @Override
    public void onSuccess(Object result) {
        String r = (String) result;
        Logger.logObject("解除绑定设备成功！");
        //去除
        AppConfig2.deviceSensor = null;
        AppConfig2.settingDeviceMac = "";
        AppConfig2.settingDeviceName = "";
        AppConfig2.settingSensorID = "";
        AppConfig2.settingSensorType = -1;

        // host.context must still be set when the reply arrives.
        Toast.makeText(host.context.getApplicationContext(),
                AppUtils.newBuilder("设备[").append(deviceName).append("]解绑成功！\n您可以绑定新的设备了！").toString(),
                Toast.LENGTH_SHORT)
                .show();

        //本地删除
        for (int i = 0; i < host.sensorBeans.size(); i++) {
            if (host.sensorBeans.get(i).SensorID.equals(sensorId)) {
                host.sensorBeans.get(i).UserID = null;
                break;
            }
        }
        //刷新
        host.listAdapter.notifyDataSetInvalidated();
    }
}
