/*
 * Pager adapter backed by a list of prebuilt views. Adding a page inserts that position's view
 * into the pager, removing a page detaches it, and the page object is the view itself.
 */
package unnamed;

import android.os.Parcelable;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import java.util.List;

public class ViewListPagerAdapter extends ViewPagerAdapter {
    public List<View> views;

    public ViewListPagerAdapter(List<View> list) {
        this.views = list;
    }

    @Override
    public void destroyItem(View view, int i, Object obj) {
        ((ViewPager) view).removeView(this.views.get(i));
    }

    @Override
    public void finishUpdateView(View view) {
    }

    @Override
    public int getCount() {
        // A null list yields zero pages.
        return this.views != null ? this.views.size() : 0;
    }

    @Override
    public Object instantiateItemView(View view, int i) {
        ((ViewPager) view).addView(this.views.get(i), 0);
        return this.views.get(i);
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        // Comparing by identity works because instantiateItemView returns the same view it added.
        return view == obj;
    }

    @Override
    public void restoreState(Parcelable p, ClassLoader classLoader) {
    }

    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public void startUpdateView(View view) {
    }
}
