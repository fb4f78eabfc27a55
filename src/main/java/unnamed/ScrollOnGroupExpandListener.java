/*
 * Resizes the report list on each group click. When the last group is about to open, it scrolls
 * the fragment's root scroll view from a posted runnable, so the scroll runs after the height
 * change.
 */
package unnamed;

import android.os.Handler;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ScrollView;

public class ScrollOnGroupExpandListener implements ExpandableListView.OnGroupClickListener {
	public final HealthReportFragment host;

	public ScrollOnGroupExpandListener(HealthReportFragment paramHealthReportFragment) {
		host = paramHealthReportFragment;
	}

	@Override
	public boolean onGroupClick(ExpandableListView listView, View view,
			int groupPosition, long paramLong) {
		DensityUtil.setListViewHeight(listView, groupPosition);
		// Scroll to the bottom when the last group is about to expand
		if((groupPosition == listView.getExpandableListAdapter().getGroupCount() - 1) && (!listView.isGroupExpanded(groupPosition)))
			new Handler().post(new Runnable() {

				@Override
				public void run() {
					((ScrollView) ScrollOnGroupExpandListener.this.host.rootView).fullScroll(130);
				}
				
			});
	        
		
		// Returning false lets the list handle the click itself, so the group still expands or
		// collapses.
		return false;
	}
}
