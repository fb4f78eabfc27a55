/*
 * Supplies a pager with one page per date step, from startDate up to today. The page count comes
 * from elapsed milliseconds. Each page is a fresh instance of fragmentClass, created by reflection
 * and handed the date for its position. Pages are removed from the fragment manager as soon as the
 * pager destroys them. getItemPosition returns POSITION_NONE, so every notifyDataSetChanged
 * rebuilds all pages.
 */
package unnamed;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;

import java.util.Calendar;

public class DatePagerAdapter extends FragmentPagerAdapter {
    public Class<? extends BaseLazyFragment> fragmentClass = null;
    public FragmentManager fragmentManager = null;
    public int dayInterval = 0;
    public Calendar startDate = null;

    public DatePagerAdapter(FragmentManager fragmentManager, Calendar calendar, int i, Class<? extends BaseLazyFragment> cls) {
        super(fragmentManager);
        this.fragmentManager = fragmentManager;
        this.startDate = calendar;
        this.dayInterval = i;
        this.fragmentClass = cls;
    }

    @Override
    public void destroyItem(ViewGroup viewGroup, int i, Object obj) {
        super.destroyItem(viewGroup, i, obj);
        FragmentTransaction fragmentTransaction = this.fragmentManager.beginTransaction();
        // Matches the tag FragmentPagerAdapter gives an added page (container id plus item id,
        // which defaults to the position), so the lookup finds the page being destroyed.
        String str = "android:switcher:" + viewGroup.getId() + ":" + i;
        Fragment fragment = this.fragmentManager.findFragmentByTag(str);
        if (fragment != null) {
            FragmentManager attachedManager = fragment.getFragmentManager();
            if (attachedManager != null && attachedManager != this.fragmentManager) {
                throw new IllegalStateException("Cannot remove Fragment attached to a different FragmentManager. Fragment "
                        + fragment.toString() + " is already attached to a FragmentManager.");
            }
            fragmentTransaction.remove(fragment);
        }
        fragmentTransaction.commitAllowingStateLoss();
        this.fragmentManager.executePendingTransactions();
        Logger.logAtLevel("Fragment【" + str + "】被释放！", 14);
    }

    @Override
    public int getCount() {
        // Counts whole intervals since startDate, plus one for the start page. Example: a start
        // ten days ago with dayInterval 3 gives 10/3 = 3, so 4 pages. dayInterval must be nonzero,
        // or the long division throws ArithmeticException.
        return (int) ((Calendar.getInstance().getTimeInMillis() - this.startDate.getTimeInMillis()) / (this.dayInterval * 86400000L) + 1L);
    }

    @Override
    public int getItemPosition(Object obj) {
        return -2;
    }

    @Override
    public Fragment getItem(int i) {
        Logger.logAtLevel("position==" + i, 8);
        Object obj = this.fragmentClass;
        try {
            obj = this.fragmentClass.newInstance();
        } catch (Exception e) {
            Logger.logError("反射工具获取类的对象实例发生未知异常！" + obj, e);
            obj = null;
        }
        BaseLazyFragment baseLazyFragment = (BaseLazyFragment) obj;
        // Cloned so that adding days leaves startDate intact for other pages. Field 5 is
        // Calendar.DATE, so dayInterval 7 at position 2 adds 14 days.
        Calendar calendar = (Calendar) this.startDate.clone();
        calendar.add(5, this.dayInterval * i);
        baseLazyFragment.convertResult(calendar.getTime());
        return baseLazyFragment;
    }
}
