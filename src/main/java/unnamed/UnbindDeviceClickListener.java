/*
 * Dialog click handler that unbinds a sensor from the logged-in user. On click it shows a progress
 * spinner kept on the owner fragment and sends Action=UnBind with the API key, user ID and sensor
 * ID to SensorHandler.ashx under the service URL. The reply comes back through the task's
 * callback: errors and server messages open the owner's failure dialog titled with the bracketed
 * sensor name, while success clears the app-wide device settings, shows a toast and sets the
 * bound-device text to none.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;

import igs.android.bean.GenericBean;

import java.util.HashMap;

public class UnbindDeviceClickListener implements DialogInterface.OnClickListener {
    public final String sensorName;
    public final String sensorId;

    public final SettingFragment owner;

    /**
     * s is the sensor ID sent to the server and s1 is the display name used in messages.
     */
    public UnbindDeviceClickListener(SettingFragment settingFragment, String s, String s1)
    {
        owner = settingFragment;
        sensorId = s;
        sensorName = s1;
    }

    @Override
    public void onClick(DialogInterface dialog, int id)
    {
        ProgressDialog progressDialog  = new ProgressDialog(owner.context);
        // Stored on the owner so the callback can cancel it later and clear the reference.
        this.owner.progressDialog = progressDialog;
        progressDialog.setTitle("信息");
        progressDialog.setMessage("正在解除设备绑定关系，请稍候...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(true);

        HashMap showDialogMap = AppUtils.showDialogMap(progressDialog, "Action", "UnBind");
        showDialogMap.put("key", AppConfig2.apiKey);
        showDialogMap.put("UserID", AppConfig2.loginUser.UserID);
        showDialogMap.put("SensorID", sensorId);

        // The anonymous TypeToken subclass tells the task to parse the reply as
        // GenericBean<String>.
        HttpRequestTask task = new HttpRequestTask<>(showDialogMap, new TypeToken<GenericBean<String>>() {
        }.getType());
        task.execute(new String[]{(new StringBuilder()).append(AppConfig2.serviceHelper.dcUrl).append("SensorHandler.ashx").toString()});

        task.callback = new HttpRequestTask.Callback() {
            @Override
            public void onCancel()
            {
            }

            @Override
            public void onError(int i, Exception exception)
            {
                // The error code is appended straight after the text, and the dialog shows a fixed
                // message saying the unbind timed out.
                AppUtils.logError("解除绑定设备超时！错误代码：", i, exception);
                SettingFragment.showUnbindFailedDialog(UnbindDeviceClickListener.this.owner, (new StringBuilder()).append("[").append(UnbindDeviceClickListener.this.sensorName).append("]").toString(), "解除绑定设备超时！");
            }

            @Override
            public void onMessage(String s)
            {
                // The server's message is both logged and shown as the dialog's message.
                AppUtils.logDebug("解除绑定设备失败！", s);
                SettingFragment.showUnbindFailedDialog(UnbindDeviceClickListener.this.owner, (new StringBuilder()).append("[").append(UnbindDeviceClickListener.this.sensorName).append("]").toString(), s);
            }

            @Override
            public void onStart()
            {

                // Cancels the spinner once the task reports it has started, and does nothing if
                // the owner holds no dialog.
                if (UnbindDeviceClickListener.this.owner.progressDialog != null)
                {
                    UnbindDeviceClickListener.this.owner.progressDialog.cancel();
                    UnbindDeviceClickListener.this.owner.progressDialog = null;
                }
            }

            @Override
            public void onSuccess(Object o)
            {
                Logger.logObject("解除绑定设备成功！");
                // Cached device and response state is reset after a successful unbind;
                // settingSensorType goes to -1.
                AppConfig2.deviceSensor = null;
                AppConfig2.settingDeviceMac = "";
                AppConfig2.settingDeviceName = "";
                AppConfig2.settingSensorID = "";
                AppConfig2.settingSensorType = -1;
                Context cx = owner.context.getApplicationContext();
                // 拼接格式：设备[名称]解绑成功！
                String msg = "设备[" + sensorName + "]解绑成功！";
                Toast.makeText(cx, msg, Toast.LENGTH_SHORT).show();
                // "无" means none and marks that no device is bound.
                owner.bindDeviceText.setText("无");
            }

        };
    }
}
