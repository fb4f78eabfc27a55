/*
 * Stores the server IP and port returned by a lookup request on the device settings activity;
 * failures are only logged.
 */
package unnamed;

import igs.android.bean.data.GetIPAndPort_DataBean;
import igs.android.healthsleep.DeviceSettingActivity;

public class ServerAddressCallback extends HttpRequestTask.Callback {
	public ServerAddressCallback(DeviceSettingActivity paramDeviceSettingActivity) {
		this.activity = paramDeviceSettingActivity;
	}

	@Override
	public void onCancel() {
	
	}

	@Override
	public void onError(int paramInt, Exception paramException) {
		AppUtils.logError("请求服务器IP和端口发生异常！错误代码：", paramInt, paramException);
	}

	@Override
	public void onMessage(String paramString) {
		AppUtils.logDebug("请求服务器IP和端口失败！", paramString);
	}

	@Override
	public void onStart() {
		// When the request starts, any progress dialog still open on the activity is cancelled and
		// the field is cleared so it cannot be cancelled twice.
		if (this.activity.progressDialog != null) {
			this.activity.progressDialog.cancel();
			this.activity.progressDialog = null;
		}
	}

	@Override
	public void onSuccess(Object paramObject) {
		GetIPAndPort_DataBean localGetIPAndPort_DataBean = (GetIPAndPort_DataBean) paramObject;
		// Both values are copied as received, without checks.
		this.activity.serverIp = localGetIPAndPort_DataBean.IP;
		this.activity.serverPort = localGetIPAndPort_DataBean.Port;
	}
	
	
	
	public final DeviceSettingActivity activity;
}
