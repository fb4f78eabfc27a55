/*
 * Shows a data-center tab made of a title bar and a CustomViewPager. The title bar has back, title
 * and menu views, and the pager's pages are Fragment_DataCenter_Item instances from a
 * DataCenterPagerAdapter. On the first lazy load it binds the views, builds the adapter from the
 * user's registration date, jumps to the last page, and fills the title with the user's nickname
 * and face icon. Later showings refresh the title and mark the current page visible again. The
 * first visit also launches HelpImageActivity with three help images, and a flag in preferences
 * stops them from showing again.
 */
package igs.android.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import igs.android.basic.BaseFragment;
import igs.android.healthsleep.HelpImageActivity;
import igs.android.healthsleep.R;
import igs.android.view.CustomViewPager;

import java.lang.reflect.Field;

import unnamed.AppConfig;
import unnamed.AppLogger;
import unnamed.DataCenterClickListener;
import unnamed.DataCenterPagerAdapter;
import unnamed.DateUtil;
import unnamed.DensityUtil;

public class Fragment_DataCenter extends BaseFragment {

    /**
     * Shared instance from getInstance, created on the first call.
     */
    private static Fragment_DataCenter instance = null;

    private Context context = null;
    private View rootView = null;
    private TextView backView = null;
    private TextView titleView = null;
    private TextView menuView = null;
    private CustomViewPager viewPager = null;
    private DataCenterPagerAdapter pagerAdapter = null;
    /**
     * Passed to the pager on every load; nothing in this class changes it.
     */
    private boolean pagingEnabled = true;

    public static Context getHostContext(Fragment_DataCenter host) {
        return host.context;
    }

    public static TextView getBackView(Fragment_DataCenter host) {
        return host.backView;
    }

    public static TextView getTitleView(Fragment_DataCenter host) {
        return host.titleView;
    }

    public static TextView getMenuView(Fragment_DataCenter host) {
        return host.menuView;
    }


    public static Fragment_DataCenter getInstance() {

        if (instance == null) {
            instance = new Fragment_DataCenter();
        }

        return  instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        AppLogger.log(this + "==savedInstanceState::" + savedInstanceState,
                1);

        rootView = inflater.inflate(R.layout.fragment_datacenter, container, false);

        return rootView;
    }

    private void refreshUserInfo() {

        titleView.setText(AppConfig.userInfo.NickName);

        int titleIconWidth = DensityUtil.dpToPx(context.getApplicationContext(), 30.0F);
        Resources res = context.getApplicationContext().getResources();
        // A null or empty Face falls back to the drawable named "person1"; otherwise Face is
        // looked up as a drawable resource name in the app package.
        if (AppConfig.userInfo.Face == null || AppConfig.userInfo.Face.equals("")) {
            Drawable nav_up = res.getDrawable(res.getIdentifier("person1", "drawable", AppConfig.packageName));
            // setCompoundDrawables draws only with bounds set, so both branches use a square of 30
            // dp converted to pixels by DensityUtil.
            nav_up.setBounds(0, 0, titleIconWidth, titleIconWidth);
            titleView.setCompoundDrawables(nav_up, null, null, null);
        } else {
            Drawable nav_up = res.getDrawable(res.getIdentifier(AppConfig.userInfo.Face, "drawable", AppConfig.packageName));
            nav_up.setBounds(0, 0, titleIconWidth, titleIconWidth);
            titleView.setCompoundDrawables(nav_up, null, null, null);
        }

        // 帮助提示.
        if (AppConfig.firstDataCenter) {
            // The flag is cleared and committed before the help screen is launched, so the images
            // are offered only on the first visit.
            AppConfig.firstDataCenter = false;
            AppConfig.preferences.edit().putBoolean("Bool_First_DataCenter", AppConfig.firstDataCenter).commit();
            showHelpImages();
        }
    }

    /**
     * Static so that code holding the fragment can reopen the help images on demand.
     */
    public static void openHelp(Fragment_DataCenter host) {
        host.showHelpImages();
    }

    private void showHelpImages() {
        Intent intent = new Intent(context.getApplicationContext(), HelpImageActivity.class);
        int[] ints = new int[]{R.drawable.datacenter1, R.drawable.datacenter2, R.drawable.datacenter3};
        intent.putExtra("ImageIDIntArray", ints);
        startActivity(intent);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    public final void scrollToLast() {
        // Guarded because the pager and adapter are null before loadData and after releaseView.
        if (viewPager != null && pagerAdapter != null) {
            viewPager.setCurrentItem(pagerAdapter.getCount() - 1);
        }
    }

    @Override
    protected final void loadData() {
        context = getActivity();
        // Title.
        backView = (TextView) rootView.findViewById(R.id.TV_Back);
        titleView = (TextView) rootView.findViewById(R.id.TV_Title);
        menuView = (TextView) rootView.findViewById(R.id.TV_Menu);

        //ViewPager
        viewPager = (CustomViewPager) rootView.findViewById(R.id.VP_Content);

        // Set View Listener.
        DataCenterClickListener listener = new DataCenterClickListener(this);
        backView.setOnClickListener(listener);
        titleView.setOnClickListener(listener);
        menuView.setOnClickListener(listener);

        // Detaches any earlier adapter before a new one is built.
        viewPager.setAdapter(null);
        pagerAdapter = null;
        // Keeps only the date part of the registration timestamp, which the adapter receives as
        // its first date.
        String firstDateStr = DateUtil.convertFormat(AppConfig.userInfo.RegisiterDate,
                "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
        pagerAdapter = new DataCenterPagerAdapter(getChildFragmentManager(),
                firstDateStr, 1, Fragment_DataCenter_Item.class);
        viewPager.setAdapter(pagerAdapter);
        // Keeps one page on each side of the current one alive.
        viewPager.setOffscreenPageLimit(1);
        // Opens on the last page; with five pages the index is 4.
        viewPager.setCurrentItem(pagerAdapter.getCount() - 1);
        viewPager.setPagingEnabled(pagingEnabled);

        refreshUserInfo();

        // 默认当前页可见.
        Fragment item = pagerAdapter.getItem(viewPager.getCurrentItem());
        // Sets the visibility hint on the fragment the adapter returns for the current position,
        // so that fragment's own lazy load can run.
        item.setUserVisibleHint(true);
    }

    @Override
    protected final void refreshData() {
        refreshUserInfo();

        Fragment item = pagerAdapter.getItem(viewPager.getCurrentItem());
        // Re-marks the current page on each showing so its data is refreshed as well.
        item.setUserVisibleHint(true);
    }

    @Override
    protected final void onHide() {

    }

    @Override
    protected final void releaseView() {
        // Listeners are removed before the fields are nulled, so the views no longer hold the
        // listener that references this fragment.
        backView.setOnClickListener(null);
        titleView.setOnClickListener(null);
        menuView.setOnClickListener(null);

        viewPager.setAdapter(null);
        pagerAdapter = null;

        backView = null;
        titleView = null;
        menuView = null;
        viewPager = null;
        context = null;
        rootView = null;
    }

    @Override
    public void onDetach() {
        super.onDetach();

        try {
            // Uses reflection to set the support Fragment's private child fragment manager field
            // to null after detach. Any exception, such as the field not existing, is logged and
            // ignored.
            Field f = Fragment.class.getDeclaredField("mChildFragmentManager");
            f.setAccessible(true);
            f.set(this, null);
        } catch (Exception e) {
            AppLogger.error("onDetach mChildFragmentManager 发生未知异常！", e);
        }
    }
}
