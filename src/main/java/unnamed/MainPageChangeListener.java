/*
 * Keeps MainActivity's tab highlight in step with the pager. When a page is selected, the tab
 * recorded in activity.currentPage loses its selected state and the tab for the new position gains
 * it. The new position is then stored, so the next selection knows which tab to clear. Scroll
 * callbacks are ignored.
 */
package unnamed;

import androidx.viewpager.widget.ViewPager;

import igs.android.healthsleep.MainActivity;

public class MainPageChangeListener implements ViewPager.OnPageChangeListener {
    public final MainActivity activity;

    public MainPageChangeListener(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public void onPageScrollStateChanged(int state) { }

    @Override
    public void onPageSelected(int position) {
        // Positions map to tabs as 0 selectLayout1, 1 selectLayout2, 2 communityLayout, 3
        // selectLayout3 and 4 selectLayout4; any value outside 0 to 4 changes no tab.
        switch (activity.currentPage) {
            case 0:
                activity.selectLayout1.setSelected(false);
                break;
            case 1:
                activity.selectLayout2.setSelected(false);
                break;
            case 2:
                activity.communityLayout.setSelected(false);
                break;
            case 3:
                activity.selectLayout3.setSelected(false);
                break;
            case 4:
                activity.selectLayout4.setSelected(false);
                break;
        }
        switch (position) {
            case 0:
                activity.selectLayout1.setSelected(true);
                break;
            case 1:
                activity.selectLayout2.setSelected(true);
                break;
            case 2:
                activity.communityLayout.setSelected(true);
                break;
            case 3:
                activity.selectLayout3.setSelected(true);
                break;
            case 4:
                activity.selectLayout4.setSelected(true);
                break;
        }


        //记录新的page编号
        activity.currentPage = position;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }
}
