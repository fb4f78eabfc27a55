/*
 * Starts DataCenterService when a boot-completed broadcast arrives, showing a toast on every
 * broadcast and another before starting the service.
 */
package igs.android.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import igs.android.service.DataCenterService;

/**
 * 开机启动广播接收者。
 * 
 */
@Deprecated
public class BootCompletedReceiver extends BroadcastReceiver {
	
	@Override
	public void onReceive(Context context, Intent intent) {
		Toast.makeText(context, "开机启动！！！", Toast.LENGTH_LONG).show();
		String action = intent.getAction();
        // Any other action still shows the first toast but starts nothing.
        if (action.equals("android.intent.action.BOOT_COMPLETED")){
        	// 启动DataCenterService
        	Toast.makeText(context, "启动Activity！！！", Toast.LENGTH_LONG).show();
        	Intent it = new Intent(context, DataCenterService.class);
            context.startService(it);
        }
	}

}
