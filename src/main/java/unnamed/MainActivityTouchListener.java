/*
 * On each touch release, tells the family list adapter that its data is invalid and then fires the
 * view's click. Returning false leaves every touch event, release included, to the view's other
 * handlers.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

import igs.android.healthsleep.MainActivity;

/**
 * 更新家庭成员列表。
 */
public class MainActivityTouchListener implements View.OnTouchListener {

	public final MainActivity activity;

	public MainActivityTouchListener(MainActivity activity){
		super();
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {
		if (motionEvent.getAction()==MotionEvent.ACTION_UP){
			((MainActivity.FamilyAdapter)activity.familyListView.getAdapter()).notifyDataSetInvalidated();
			view.performClick();
		}
		return false;
	}
}
