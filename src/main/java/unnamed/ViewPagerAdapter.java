/*
 * Base pager adapter that sends the ViewGroup-based PagerAdapter callbacks on to older View-based
 * ones. instantiateItem, destroyItemInGroup, startUpdate and finishUpdate each pass their
 * container to the matching deprecated method. A subclass must override instantiateItemView and
 * destroyItem, which otherwise throw UnsupportedOperationException. It keeps no saved state.
 */
package unnamed;

import android.database.DataSetObservable;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

public abstract class ViewPagerAdapter extends PagerAdapter {
    public final DataSetObservable dataSetObservable = new DataSetObservable();

    public abstract int getCount();

    public abstract boolean isViewFromObject(View view, Object object);

    @Deprecated
    public void startUpdateView(View parent) {
    }

    @Deprecated
    public Object instantiateItemView(View parentView, int position) {
        throw new UnsupportedOperationException("Required method instantiateItem was not overridden");
    }

    /**
     * The container passes through as a View, so a subclass only needs the deprecated form.
     */
    public Object instantiateItem(ViewGroup container, int position) {
        return instantiateItemView(container, position);
    }

    @Deprecated
    public void destroyItem(View parentView, int position, Object object) {
        throw new UnsupportedOperationException("Required method destroyItem was not overridden");
    }

    public void destroyItemInGroup(ViewGroup container, int position, Object object) {
        destroyItem(container, position, object);
    }

    @Deprecated
    public void finishUpdateView(View view) {
    }

    public void setPrimaryItem(ViewGroup container, int position, Object object) {
    }

    /**
     * -1 is PagerAdapter.POSITION_UNCHANGED, so pages are never moved or recreated when the data
     * set changes.
     */
    public int getItemPosition(Object object) {
        return -1;
    }

    public void startUpdate(ViewGroup container) {
        startUpdateView(container);
    }

    public void finishUpdate(ViewGroup container) {
        finishUpdateView(container);
    }

    /**
     * Returning null means that restoreState has nothing to read.
     */
    public Parcelable saveState() {
        return null;
    }

    public void restoreState(Parcelable state, ClassLoader loader) {
    }

}
