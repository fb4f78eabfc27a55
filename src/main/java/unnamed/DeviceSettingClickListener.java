/*
 * Routes every click on the device settings screen by comparing the clicked view with the
 * activity's view fields, so one listener instance serves all of them. The menu label either asks
 * to unbind or, when the device is not bound, sends a Bind request over HTTP whose result goes to
 * DeviceBindCallback. The submit button checks the Bluetooth connection, the Wi-Fi name and the
 * password before it calls startWifiConfig. The listener reads and writes activity state directly,
 * including progressDialog, so sensorBean must be non-null before the menu, unbind or submit paths
 * run.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Toast;

import igs.android.bean.data.DeviceSensor_DataBean;
import igs.android.healthsleep.DeviceSettingActivity;
import igs.android.healthsleep.HelpActivity;
import igs.android.healthsleep.HelpImageActivity;
import igs.android.healthsleep.R;
import igs.android.service.BluetoothService;

import java.util.HashMap;
import java.util.concurrent.Executors;

public class DeviceSettingClickListener implements View.OnClickListener {
    public final DeviceSettingActivity activity;

    public DeviceSettingClickListener(DeviceSettingActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (v == this.activity.backLabel) {
            this.activity.finish();
        } else if (v == this.activity.menuLabel) {
            // bound chooses between a confirmation dialog for unbinding and an immediate bind
            // request.
            if (this.activity.bound) {
                DeviceSettingActivity.confirmUnbind(this.activity, this.activity.sensorBean.SensorID, this.activity.deviceName);
            } else {
                // The sensor and device name are read once here, so the callback is built with the
                // values current at click time.
                final DeviceSensor_DataBean sensorBean = this.activity.sensorBean;
                final String deviceName = this.activity.deviceName;

                // A new progress dialog replaces whatever the activity field held before. Back can
                // cancel it, but a touch outside it cannot.
                this.activity.progressDialog = new ProgressDialog(this.activity);
                this.activity.progressDialog.setTitle("信息");
                this.activity.progressDialog.setMessage("正在绑定设备，请稍候...");
                this.activity.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                this.activity.progressDialog.setCanceledOnTouchOutside(false);
                this.activity.progressDialog.setCancelable(true);

                // The map starts from showDialogMap with Action=Bind, and the API key, user id and
                // sensor id are then added to it.
                HashMap params = AppUtils.showDialogMap(this.activity.progressDialog, "Action", "Bind");
                params.put("key", AppConfig2.apiKey);
                params.put("UserID", AppConfig2.loginUser.UserID);
                params.put("SensorID", sensorBean.SensorID);

                // getType() on the anonymous token supplies the generic result type handed to the
                // task.
                HttpRequestTask requestTask = new HttpRequestTask<>(params, new GenericStringBeanToken(activity).getType(), false, AppConfig2.currentUserId);

                // dcUrl is used directly as a prefix, so any path separator must already be at its
                // end.
                StringBuilder sb = new StringBuilder();
                sb.append(AppConfig2.serviceHelper.dcUrl);
                sb.append("SensorHandler.ashx");

                // Each bind click creates a new cached thread pool to run the request.
                requestTask.executeOnExecutor(Executors.newCachedThreadPool(), new String[]{sb.toString()});
                requestTask.callback = new DeviceBindCallback(activity, sensorBean, deviceName);
            }
        } else if (v == this.activity.titleLabel) {
            // Opening help shows the password row and also expands the options panel if it is
            // collapsed. It does this by clicking optionLabel, so the arrow icon is updated as well.
            this.activity.wifiPasswordLayout.setVisibility(View.VISIBLE);
            if (this.activity.optionLayout.getVisibility() == View.GONE) {
                this.activity.optionLabel.performClick();
            }
            Intent intent = new Intent(this.activity.getApplicationContext(), HelpImageActivity.class);
            // The help screen receives the two drawable resource ids as an int array under
            // ImageIDIntArray.
            intent.putExtra("ImageIDIntArray", new int[]{R.drawable.help_devicesetting1, R.drawable.help_devicesetting2});
            this.activity.startActivity(intent);
        } else if (v == this.activity.unbindButton) {
            DeviceSettingActivity.confirmUnbind(this.activity, this.activity.sensorBean.SensorID, this.activity.deviceName);
        } else if (v == this.activity.optionLabel) {
            // Toggles the options panel. A hidden panel is shown with the down arrow, and a shown
            // panel is hidden with the up arrow. setBounds is required because
            // setCompoundDrawables draws nothing without bounds.
            if (this.activity.optionLayout.getVisibility() == View.GONE) {
                Drawable btnDrawable = this.activity.getResources().getDrawable(R.drawable.down, null);
                btnDrawable.setBounds(0, 0, btnDrawable.getMinimumWidth(), btnDrawable.getMinimumHeight());
                this.activity.optionLabel.setCompoundDrawables(null, null, btnDrawable, null);
                this.activity.optionLayout.setVisibility(View.VISIBLE);
            } else {
                Drawable btnDrawable = this.activity.getResources().getDrawable(R.drawable.up, null);
                btnDrawable.setBounds(0, 0, btnDrawable.getMinimumWidth(), btnDrawable.getMinimumHeight());
                this.activity.optionLabel.setCompoundDrawables(null, null, btnDrawable, null);
                this.activity.optionLayout.setVisibility(View.GONE);
            }
        } else if (v == this.activity.uploadModelLabel) {
            Intent intent = new Intent(this.activity.getApplicationContext(), HelpActivity.class);
            intent.putExtra("HelpItem", "上传模式");
            this.activity.startActivity(intent);
        } else if (v == this.activity.leftOptionLabel) {
            // The left and right options exclude each other. The background shows the chosen side,
            // and the two labels' selected states are always set opposite.
            this.activity.selectLayout.setBackgroundResource(R.drawable.layout_left);
            this.activity.leftOptionLabel.setSelected(true);
            this.activity.rightOptionLabel.setSelected(false);
        } else if (v == this.activity.rightOptionLabel) {
            this.activity.selectLayout.setBackgroundResource(R.drawable.layout_right);
            this.activity.leftOptionLabel.setSelected(false);
            this.activity.rightOptionLabel.setSelected(true);
        } else if (v == this.activity.submitButton) {
            // The checks run in a fixed order: connection, name length, empty password, short
            // password. Only the first failing check acts.
            DensityUtil.hideSoftInput(this.activity);
            // If the Bluetooth service singleton is missing or has no connected device, the toast
            // is shown and the screen closes without submitting.
            if (BluetoothService.instance == null || BluetoothService.instance.getConnectedDevice() == null) {
                Toast.makeText(this.activity.getApplicationContext(), "设备已断开连接！请重新连接设备！", Toast.LENGTH_SHORT).show();
                this.activity.finish();
                return;
            } else if (this.activity.wifiNameInput.getText().toString().length() < 2) {
                new AlertDialog.Builder(this.activity).setTitle("警告").setMessage("WIFI名称最少2位！请重新输入！").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).show();
                return;
            } else if (this.activity.wifiPasswordInput.getText().toString().equals("")) {
                new AlertDialog.Builder(this.activity).setTitle("提示").setMessage("WIFI密码为空，确认提交吗？").setPositiveButton("确认提交", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        DeviceSettingActivity.startWifiConfig(activity);
                    }
                }).setNegativeButton("返回修改", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.wifiPasswordInput.requestFocus();
                        activity.wifiPasswordInput.selectAll();
                        DensityUtil.showSoftInput(activity);
                    }
                }).show();
                return;
            } else if (this.activity.wifiPasswordInput.getText().toString().length() < 8) {
                new AlertDialog.Builder(this.activity).setTitle("提示").setMessage("WIFI密码小于8位，确认提交吗？").setPositiveButton("确认提交", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        DeviceSettingActivity.startWifiConfig(activity);
                    }
                }).setNegativeButton("返回修改", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.wifiPasswordInput.requestFocus();
                        activity.wifiPasswordInput.selectAll();
                        DensityUtil.showSoftInput(activity);
                    }
                }).show();
                return;
            } else {
                DeviceSettingActivity.startWifiConfig(this.activity);
                return;
            }
        }
    }
}
