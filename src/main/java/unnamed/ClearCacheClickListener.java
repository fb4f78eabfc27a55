/*
 * Clears cached health data when a dialog button is pressed. It puts a spinner ProgressDialog into
 * the activity's progressDialog field and runs CacheFiles.clearHealthData on a new thread. The
 * wrap-up is then posted to the activity's handler, which closes and nulls that shared dialog
 * field, refreshes the shown cache size and toasts success or failure. So the activity's handler
 * must exist before a click arrives.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.widget.Toast;

import igs.android.healthsleep.SettingActivity;

public class ClearCacheClickListener implements DialogInterface.OnClickListener {
	
	public final SettingActivity activity;
	
	public ClearCacheClickListener(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Logger.logIf("清除缓存", true);
		this.activity.progressDialog = new ProgressDialog(this.activity);
		this.activity.progressDialog.setTitle("信息");
		this.activity.progressDialog.setMessage("正在清除缓存，请稍候...");
		this.activity.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		this.activity.progressDialog.setCanceledOnTouchOutside(false);
		// Back can dismiss the spinner but a touch outside cannot; the clear keeps running either
		// way.
		this.activity.progressDialog.setCancelable(true);
		this.activity.progressDialog.show();
		
		Thread myThread=new Thread(){
			@Override
			public void run() {
				final boolean success = CacheFiles.clearHealthData();
				
				ClearCacheClickListener.this.activity.handler.post(new Runnable(){
					@Override
					public void run() {
						ProgressDialog progressDialog = ClearCacheClickListener.this.activity.progressDialog;
    					if (progressDialog != null) {
    						progressDialog.cancel();
    						ClearCacheClickListener.this.activity.progressDialog = null;
    					} 	
                        
    					// The size is refreshed whether or not the clear succeeded.
    					ClearCacheClickListener.this.activity.updateCacheSize();
    					if (success) {
							Toast.makeText(ClearCacheClickListener.this.activity.getApplicationContext(), "成功清除缓存！", Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(ClearCacheClickListener.this.activity.getApplicationContext(), "清除缓存失败！", Toast.LENGTH_SHORT).show();
						}
					}
                });
			}
		};
		
		myThread.start();
		
	}

}
