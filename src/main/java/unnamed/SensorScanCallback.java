/*
 * Handles the reply to a request for one Bluetooth device's sensor information and merges new
 * sensors into the device fragment's list. An empty result is only logged, with an extra warning
 * and toast for addresses that start with a specific prefix. Otherwise each sensor whose SensorID
 * is not yet present is tagged with a device-type value and the device's MAC address, then
 * appended and announced by log and toast. The list adapter is notified once at the end. Errors
 * produce a logged report and a short toast, and server messages are only logged.
 */
package unnamed;

import android.bluetooth.BluetoothDevice;
import android.view.View;
import android.widget.Toast;
import android.view.Gravity;

import igs.android.bean.data.DeviceSensor_DataBean;

import java.util.List;

public class SensorScanCallback extends HttpRequestTask.Callback {
    public final DeviceFragment fragment;
    public final BluetoothDevice device;

    public SensorScanCallback(DeviceFragment fragment,
            BluetoothDevice device) {
        this.fragment = fragment;
        this.device = device;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onSuccess(Object object) {
        List<DeviceSensor_DataBean> sensors = (List<DeviceSensor_DataBean>) object;
        Logger.logIf(AppUtils.newBuilder("获取设备").append(device.getName()).append("【").
                append(device.getAddress()).append("】传感器信息成功！").toString(), true);
        if (sensors.size() == 0) {
            Logger.logIf(AppUtils.newBuilder("设备").append(device.getName()).append("【").
                    append(device.getAddress()).append("】无传感器。").toString(), true);
            // The warning about a possible MAC entry problem appears only for addresses with this
            // prefix; any other empty result is just logged.
            if (device.getAddress().startsWith("00:0E:0E:")) {
                Logger.logMessage(AppUtils.newBuilder("设备").append(device.getName()).append("【").
                        append(device.getAddress()).append("】无传感器。可能是MAC地址录入有问题，请联系管理员。").toString());
                ToastUtil.showToast(fragment.context.getApplicationContext(), AppUtils.newBuilder("设备").
                                append(device.getName()).append("【").
                                append(device.getAddress()).
                                append("】无传感器。可能是MAC地址录入有问题，请联系管理员。").toString(),
                        1000, Gravity.BOTTOM);
            }
        } else {
            for (int i = 0; i < sensors.size(); i++) {
                DeviceSensor_DataBean sensor = sensors.get(i);
                boolean isVacant = true;
                // Duplicates are found by a linear scan on SensorID. New sensors are appended to
                // the same list inside the outer loop, so a SensorID repeated within one response
                // is added only once.
                for (int j = 0; j < fragment.sensorBeans.size(); j++) {
                    if (sensor.SensorID.equals(fragment.sensorBeans.get(j).SensorID)) {
                        isVacant = false;
                        break;
                    }
                }
                if (isVacant) {
                    // DeviceType 2 copies SensorNumber into SensorType_Device; type 1 and any
                    // other type get 0.
                    if (sensor.Device.DeviceType == 1) {
                        sensor.SensorType_Device = 0;
                    } else if (sensor.Device.DeviceType == 2) {
                        sensor.SensorType_Device = sensor.SensorNumber;
                    } else {
                        sensor.SensorType_Device = 0;
                    }
                    sensor.DeviceMAC = device.getAddress();
                    fragment.sensorBeans.add(sensor);
                    // The message text is hidden when BLE is supported and otherwise shown with a
                    // PIN hint; this runs again for each sensor added.
                    if (fragment.supportsBle) {
                        fragment.messageText.setVisibility(View.GONE);
                    } else {
                        fragment.messageText.setVisibility(View.VISIBLE);
                        fragment.messageText.setText("设备的蓝牙PIN码为\"0000\"。");
                    }
                    Logger.logIf(AppUtils.newBuilder("发现睡睡康设备：")
                            .append(AppConfig2.formatDeviceName(sensor.Device.DeviceNick, sensor.SensorNumber))
                            .toString(), true);
                    ToastUtil.showToast(fragment.context.getApplicationContext(),
                            AppUtils.newBuilder("发现睡睡康设备：")
                                    .append(AppConfig2.formatDeviceName(sensor.Device.DeviceNick, sensor.SensorNumber))
                                    .toString(),
                            1000, Gravity.BOTTOM);
                    // A sensor bound to another user is still listed, and the binding is only
                    // logged. A null or empty UserID counts as unbound. AppConfig2.loginUser must
                    // be set whenever a sensor carries a non-empty UserID.
                    if (sensor.UserID != null && !"".equals(sensor.UserID)
                            && !sensor.UserID.equals(AppConfig2.loginUser.UserID)) {
                        Logger.logObject(AppUtils.newBuilder("设备").append(sensor.SensorID).append("已被用户").
                                append(sensor.UserID).append("绑定，也显示在列表中。").toString());
                    }
                }
            }
            // Runs once per non-empty response, even when every sensor was already known.
            fragment.listAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onError(int i, Exception e) {
        // The error code appears only in the log; the toast instead asks the user to check the
        // network connection.
        Logger.logError(AppUtils.newBuilder("获取设备").append(device.getName()).append("[").
                append(device.getAddress()).append("]的传感器信息超时！错误代码：").append(i).toString(), e);
        Toast.makeText(fragment.context.getApplicationContext(),
                AppUtils.newBuilder("获取设备").append(device.getName()).append("[").
                append(device.getAddress()).append("]的传感器信息超时！请确保网络连接正常！").
                toString(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onMessage(String message) {
        Logger.logMessage(
                AppUtils.newBuilder("获取设备").append(device.getName()).append("[").
                        append(device.getAddress()).append("]的传感器信息失败！").append(message).toString());
    }
}
