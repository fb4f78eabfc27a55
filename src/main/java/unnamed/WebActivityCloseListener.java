/*
 * Click listener that finishes the web activity for whatever view it receives, without checking
 * which view was clicked.
 */
package unnamed;

import android.view.View;

import igs.android.healthsleep.WebActivity;

/**
 * 点击后关闭网页界面
 */
public class WebActivityCloseListener implements View.OnClickListener {

	public final WebActivity activity;

	public WebActivityCloseListener(WebActivity activity){
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.finish();
	}
}
