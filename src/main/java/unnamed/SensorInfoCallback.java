/*
 * Handles the reply to a request for the current user's bound sensor. A non-null result opens
 * RemoteMonitorActivity with the sensor's id, formatted name, user nickname, and raw-data server
 * address and port. A null result, an error or a server message instead shows an info dialog
 * through HealthServiceFragment.showInfoDialog.
 */
package unnamed;

import android.content.Intent;

import igs.android.bean.data.DeviceSensor_DataBean;
import igs.android.healthsleep.RemoteMonitorActivity;

public class SensorInfoCallback extends HttpRequestTask.Callback {
	
	public final HealthServiceFragment host;
	
	public SensorInfoCallback(HealthServiceFragment host) {
		this.host = host;
	}
	
    @Override
    public void onSuccess(Object object) {
    	DeviceSensor_DataBean data = (DeviceSensor_DataBean)object;
        
        if(data != null) {//存在绑定的传感器，可以查看远程监护
            
        	// The intent is built with the application context but started through the fragment.
        	Intent intent = new Intent(this.host.context.getApplicationContext(), RemoteMonitorActivity.class);
        	
            intent.putExtra("SensorID", data.SensorID);
            intent.putExtra("SensorName", AppConfig2.formatDeviceName
                    (data.Device.DeviceNick, data.SensorNumber));
            intent.putExtra("NickName", AppConfig2.currentUser.NickName);
            intent.putExtra("ServerAddressIP", data.Device.RawDataDBInfo.ServerAddressIP);
            intent.putExtra("ServerAddressPort", data.Device.RawDataDBInfo.ServerAddressPort);
            
            this.host.startActivity(intent);
        }
        else {//不存在绑定的传感器
            HealthServiceFragment.showInfoDialog(this.host, "当前用户未绑定传感器，不能查看远程监护！");
        }
    }

	@Override
	public void onStart() {}

	@Override
	public void onCancel() {}

	@Override
	public void onError(int code, Exception ex) {
		// The error code and exception go only to the log; the dialog text is the same for every
		// error.
		AppUtils.logError("获取用户绑定的传感器信息超时！\n请尝试重新请求。错误代码：", code, ex);
		HealthServiceFragment.showInfoDialog(this.host, "获取用户绑定的传感器信息超时！\n请尝试重新请求。");
	}

	@Override
	public void onMessage(String message) {
		AppUtils.logDebug("获取用户绑定的传感器信息失败！不能查看远程监护！", message);
		HealthServiceFragment.showInfoDialog(this.host, "获取用户绑定的传感器信息失败！\n不能查看远程监护！");
	}
	
}
