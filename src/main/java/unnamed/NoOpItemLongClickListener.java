/*
 * Swallows every long click on list items by reporting it as handled, so nothing else reacts. The
 * activity argument is ignored.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import igs.android.healthsleep.MainActivity;

public class NoOpItemLongClickListener implements AdapterView.OnItemLongClickListener {
	
	
	public NoOpItemLongClickListener(MainActivity activity) {
		super();
	}
	
	
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		return true;
	}

	
}
