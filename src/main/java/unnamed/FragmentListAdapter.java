/*
 * Serves ViewPager pages straight from a fragment list the caller passes in by reference. Callers
 * must notify the adapter after they change that list.
 */
package unnamed;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class FragmentListAdapter extends FragmentPagerAdapter {
	
	public ArrayList<Fragment> fragments;
	
	
	public FragmentListAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}
	
	
	@Override
	public int getCount() {
		return this.fragments.size();
	}
	

	@Override
	public Fragment getItem(int position) {
		return this.fragments.get(position);
	}
	
	
	/**
	 * -1 is PagerAdapter.POSITION_UNCHANGED, so notifyDataSetChanged keeps each existing page in
	 * its current place.
	 */
	@Override
	public int getItemPosition(Object object) {
		return -1;
	}
	

}
