/*
 * Fragment for the data-center screen. initViews binds the header and report buttons and builds a
 * date pager. loadData fills the header with the user's nickname and face image. On the first
 * visit it then shows the help images; otherwise it loads cached blood pressure and blood sugar
 * reports and, when the service is enabled, requests fresh ones for the past month. The two parse
 * methods turn response text into the report fields and can write it to a per-user, per-date cache
 * folder. releaseViews drops the view references, so initViews must run again before loadData,
 * which dereferences titleView and context.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;

import igs.android.bean.GenericBean;
import igs.android.bean.data.BloodPressureReport_DataBean;
import igs.android.bean.data.BloodSugarReport_DataBean;
import igs.android.healthsleep.HelpImageActivity;
import igs.android.healthsleep.R;
import igs.android.tool.GsonTool;
import igs.android.view.CustomViewPager;

import java.io.File;
import java.util.Calendar;
import java.util.HashMap;
import java.util.concurrent.Executors;

public class DataCenterFragment extends BaseLazyFragment {
    public static DataCenterFragment instance;
    public Context context = null;
    public View rootView = null;
    public TextView backView = null;
    public TextView titleView = null;
    public TextView menuView = null;
    public Button bloodPressureButton = null;
    public Button bloodSugarButton = null;
    public CustomViewPager viewPager = null;
    public DatePagerAdapter pagerAdapter = null;
    /**
     * Passed to the pager as its paging switch; it is true by default, so swiping between dates is
     * allowed unless this is changed before initViews.
     */
    public boolean infinite = true;
    /**
     * Relative cache folder built by loadData as user id, separator, date and a trailing
     * separator; it stays empty until loadData runs.
     */
    public String reportDir = "";
    public String dateString = "";
    public BloodPressureReport_DataBean bloodPressureReport = null;
    public BloodSugarReport_DataBean bloodSugarReport = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.logAtLevel(this + "==savedInstanceState::" + savedInstanceState, 1);
        this.rootView = inflater.inflate(R.layout.fragment_datacenter, container, false);
        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void initViews() {
        this.context = getActivity();
        backView = (TextView) rootView.findViewById(R.id.TV_Back);
        titleView = (TextView) rootView.findViewById(R.id.TV_Title);
        menuView = (TextView) rootView.findViewById(R.id.TV_Menu);
        bloodPressureButton = (Button) rootView.findViewById(R.id.BT_BloodPressureReport);
        bloodSugarButton = (Button) rootView.findViewById(R.id.BT_BloodSugarReport);
        viewPager = (CustomViewPager) rootView.findViewById(R.id.VP_Content);
        ReportClickListener listener = new ReportClickListener(this);
        backView.setOnClickListener(listener);
        titleView.setOnClickListener(listener);
        menuView.setOnClickListener(listener);
        bloodPressureButton.setOnClickListener(listener);
        bloodSugarButton.setOnClickListener(listener);

        // Detaching and dropping any previous adapter first means a repeated initViews starts from
        // a new adapter rather than leaving old pages attached.
        viewPager.setAdapter(null);
        pagerAdapter = null;
        // The pager is built from the current user's registration date, reparsed from a date-time
        // string down to its day, with HealthReportFragment as the page class.
        pagerAdapter = new DatePagerAdapter(getChildFragmentManager(), DateUtil.parseCalendar(AppConfig2.currentUser.RegisiterDate,
                "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"), 1, HealthReportFragment.class);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOffscreenPageLimit(1);
        // getCount() minus one selects the final page, so the screen opens at the end of the date
        // range.
        viewPager.setCurrentItem(pagerAdapter.getCount() - 1);
        viewPager.setPagingEnabled(infinite);
    }

    @Override
    public void loadData() {
        // The date and folder are rebuilt on each call, so cache reads and request windows follow
        // the current day.
        this.dateString = AppConfig2.currentDate();
        this.reportDir = AppConfig2.currentUserId + File.separator + dateString + File.separator;
        titleView.setText(AppConfig2.currentUser.NickName);
        final Context appContext = context.getApplicationContext();
        final int imageSize = DensityUtil.dip2px(appContext, 30.0F);
        final Resources resources = appContext.getResources();
        final String user_face = AppConfig2.currentUser.Face;
        // A null or empty face name falls back to the person1 drawable; otherwise the face string
        // is looked up as a drawable name in the app package. Bounds are set to a 30 dp square
        // because setCompoundDrawables draws with the drawable's own bounds.
        if (user_face == null || user_face.equals("")) {
            Drawable drawable = resources.getDrawable(resources.getIdentifier("person1", "drawable", AppConfig2.packageName));
            drawable.setBounds(0, 0, imageSize, imageSize);
            titleView.setCompoundDrawables(drawable, null, null, null);
        } else {
            Drawable drawable = resources.getDrawable(resources.getIdentifier(AppConfig2.currentUser.Face, "drawable", AppConfig2.packageName));
            drawable.setBounds(0, 0, imageSize, imageSize);
            titleView.setCompoundDrawables(drawable, null, null, null);
        }
        // On the first visit the flag is cleared both in memory and in preferences before the help
        // images open, and this call then loads no cached or remote data.
        if (AppConfig2.firstDataCenter) {
            AppConfig2.firstDataCenter = false;
            AppConfig2.preferences.edit().putBoolean("Bool_First_DataCenter", false).apply();
            openHelpImages();
        } else {
            // An empty string from the cache means there is nothing stored, so parsing is skipped;
            // cached text is parsed with writeCache false so it is not written back.
            String json = CacheFiles.readCacheFile(reportDir, "GetBloodPressures.xml");
            if (!"".equals(json)) {
                parseBloodPressures(reportDir, "GetBloodPressures.xml", json, false);
            }
            json = CacheFiles.readCacheFile(reportDir, "GetBloodSugars.xml");
            if (!"".equals(json)) {
                parseBloodSugars(reportDir, "GetBloodSugars.xml", json, false);
            }

            // Without the service both report buttons are hidden and only the cached reports are
            // used.
            if (AppConfig2.serviceHelper.enabled) {
                bloodPressureButton.setVisibility(View.VISIBLE);
                bloodSugarButton.setVisibility(View.VISIBLE);

                HashMap params = new HashMap<>();
                params.put("Action", "GetBloodPressures");
                params.put("key", AppConfig2.apiKey);
                params.put("UserID", AppConfig2.currentUserId);
                // The request window runs one calendar month back from the shown day: for a day D,
                // StartTime is D minus one month at 0:00:00 and EndTime is D at 23:59:59, in
                // ascending order.
                Calendar c = DateUtil.parseCalendar(dateString, "yyyy-MM-dd", "yyyy-MM-dd");
                c.add(Calendar.MONTH, -1);
                params.put("StartTime", DateUtil.formatDateOnly(c.getTime()) + " 0:00:00");
                params.put("EndTime", dateString + " 23:59:59");
                params.put("Order", "asc");
                // Each request runs on its own new cached thread pool and posts to the handler
                // path appended to the service's data-center URL.
                HttpRequestTask bloodPressureTask = new HttpRequestTask<>(params, new BloodPressureReportType(this).getType());
                bloodPressureTask.executeOnExecutor(Executors.newCachedThreadPool(), new String[]{AppUtils.appendAndJoin(new StringBuilder(),
                        AppConfig2.serviceHelper.dcUrl, "BloodPressureHandler.ashx")});
                bloodPressureTask.callback = new BloodPressureReportCallback(this);

                // A new map is built here instead of editing params, so the blood pressure task
                // keeps its own parameters.
                params = AppUtils.singleEntryMap("Action", "GetBloodSugars");
                params.put("key", AppConfig2.apiKey);
                params.put("UserID", AppConfig2.currentUserId);
                c = DateUtil.parseCalendar(dateString, "yyyy-MM-dd", "yyyy-MM-dd");
                c.add(Calendar.MONTH, -1);
                params.put("StartTime", DateUtil.formatDateOnly(c.getTime()) + " 0:00:00");
                params.put("EndTime", dateString + " 23:59:59");
                params.put("Order", "asc");
                HttpRequestTask bloodSugarTask = new HttpRequestTask<>(params, new BloodSugarReportTypeToken(this).getType());
                bloodSugarTask.executeOnExecutor(Executors.newCachedThreadPool(), new String[]{AppUtils.appendAndJoin(new StringBuilder(),
                        AppConfig2.serviceHelper.dcUrl, "BloodSugarHandler.ashx")});
                bloodSugarTask.callback = new BloodSugarReportCallback(this);
            } else {
                bloodPressureButton.setVisibility(View.GONE);
                bloodSugarButton.setVisibility(View.GONE);
            }

        }

    }

    /**
     * Clears listeners, the adapter and the held views and context so the fragment no longer holds
     * the view hierarchy; the report fields are left as they are.
     */
    @Override
    public void releaseViews() {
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
    public void onHideUi() {
    }

    /**
     * Deserializes the text with Gson as a GenericBean of the report type and keeps only its data
     * part, replacing any earlier report. With writeCache true, the raw text is saved under
     * reportDir1 using message as the file name.
     */
    public final void parseBloodPressures(String reportDir1, String message, String responseText, boolean writeCache) {
        GenericBean<BloodPressureReport_DataBean> bean =
                GsonTool.fromJson(responseText, new TypeToken<GenericBean<BloodPressureReport_DataBean>>() {
                }.getType());
        bloodPressureReport = bean.data;
        if (writeCache) {
            CacheFiles.writeCacheFile(reportDir1, message, responseText, false);
        }

    }

    /**
     * Same steps as parseBloodPressures, but filling the blood sugar report field.
     */
    public final void parseBloodSugars(String reportDir1, String message, String responseText, boolean writeCache) {
        GenericBean<BloodSugarReport_DataBean> bean =
                GsonTool.fromJson(responseText, new TypeToken<GenericBean<BloodSugarReport_DataBean>>() {
                }.getType());
        bloodSugarReport = bean.data;
        if (writeCache) {
            CacheFiles.writeCacheFile(reportDir1, message, responseText, false);
        }
    }


    /**
     * Starts HelpImageActivity with the three data-center drawable ids passed as an int array
     * under ImageIDIntArray.
     */
    public final void openHelpImages() {
        Context appContext = context.getApplicationContext();
        Intent intent = new Intent(appContext, HelpImageActivity.class);
        int[] imageIDs = new int[]{R.drawable.datacenter1, R.drawable.datacenter2, R.drawable.datacenter3};
        intent.putExtra("ImageIDIntArray", imageIDs);
        startActivity(intent);
    }
}
