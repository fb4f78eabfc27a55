/*
 * Closes the help image screen on any click of a view that uses this listener.
 */
package unnamed;

import android.view.View;

import igs.android.healthsleep.HelpImageActivity;

public class CloseClickListener implements View.OnClickListener {
	
	public final HelpImageActivity activity;
	
	
	public CloseClickListener(HelpImageActivity activity) {
		super();
		this.activity = activity;
	}
	
	
	@Override
	public void onClick(View v) {
		this.activity.finish();
	}
	
	
}
