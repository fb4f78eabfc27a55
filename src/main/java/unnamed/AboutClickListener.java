/*
 * Handles taps on the about screen by comparing the clicked view with the activity's back and
 * user-license views. Back closes the activity. The license view opens WebActivity and passes a
 * title string resource and a page address as extras.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import igs.android.healthsleep.AboutActivity;
import igs.android.healthsleep.R;
import igs.android.healthsleep.WebActivity;

/**
 * 关于界面内【返回】与【用户协议】的点击处理。
 *
 */
public class AboutClickListener implements View.OnClickListener {

	public final AboutActivity activity;

	public AboutClickListener(AboutActivity activity){
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Views are compared by reference, so a view that matches neither field is ignored.
		if (v==activity.tvBack) {
			activity.finish();
		}else if (v==activity.tvUserLicense){
			// 使用Intent跳转到WebActivity界面，并制定加载的【URL】。
			Intent webIntent = new Intent(activity, WebActivity.class);
			webIntent.putExtra("HealthTypeName", activity.getResources().getString(R.string.UserLicense));
			webIntent.putExtra("URL", "http://license.example/rms/UserLicense.html");
			activity.startActivity(webIntent);
		}
	}
}
