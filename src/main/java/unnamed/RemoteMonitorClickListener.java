/*
 * Click handler for the remote monitor screen. Back force-closes any open socket client and clears
 * the field before finishing. The menu view connects or disconnects depending on its current
 * label.
 */
package unnamed;

import android.view.View;

import igs.android.healthsleep.RemoteMonitorActivity;

/**
 * 远程监控界面内【返回】与【连接】按钮的点击处理。
 */
public class RemoteMonitorClickListener implements View.OnClickListener {

	public final RemoteMonitorActivity activity;

	public RemoteMonitorClickListener(RemoteMonitorActivity activity){
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		if (view==activity.backView){
			if (activity.socketClient!=null){
				activity.socketClient.forceClose();
				activity.socketClient = null;
			}
			activity.finish();
		}else if (view==activity.menuView) {
			// The label text acts as the connection state: the connect text starts a connection,
			// and any other text closes the open socket.
			if (activity.menuView.getText().toString().equals("连 接")) {
				activity.connect();
			}else {
				if (activity.socketClient!=null){
					activity.socketClient.forceClose();
					activity.socketClient = null;
				}
			}
		}
	}
}
