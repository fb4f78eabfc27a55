/*
 * Builds an AutoScroller on a ListView and keeps that ListView as a public field.
 */
package unnamed;

import android.widget.ListView;

public class ListViewHolder extends AutoScroller {
	
	public final ListView listView;
	
	public ListViewHolder(ListView listView) {
		super(listView);
		this.listView = listView;
	}

}
