/*
 * Shows one day's sleep health report as a ring score, four sleep-stage pillars and an expandable
 * list of sessions. loadData derives dateKey and cacheDir from reportDate, and loadReports then
 * applies cached JSON from that per-user, per-day folder or requests fresh data. A successful
 * basic-report response starts the environment and traditional requests. The apply methods fill
 * groupItems and childItems, which ReportListAdapter reads by position, and change views only
 * while visibleToUser is set. Call order: onCreateView sets reportDate and rootView, initViews
 * creates the lists and adapter, and loadData must run before any request so dateKey is set.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.DatePicker;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;

import igs.android.bean.ConfigBean;
import igs.android.bean.GenericBean;
import igs.android.bean.data.BasicReports_DataBean;
import igs.android.bean.data.EnvironmentReport_DataBean;
import igs.android.bean.data.TraditionalReport_DataBean;
import igs.android.bean.data.medicinesleepquality.BasicReports_Data_MedicineSleepQualityBean;
import igs.android.healthsleep.R;
import igs.android.tool.GsonTool;
import igs.android.view.CircleBar;
import igs.android.view.CustomViewPager;
import igs.android.view.PillarView;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executors;

/**
 * 基础报告
 *
 */
public class HealthReportFragment extends BaseLazyFragment {
    public Context context = null; // fragment的视图内容容器
    public View rootView = null; // fragment的视图根节点
    public TextView dateText = null; // 获取日期时间的TextView控件
    public LinearLayout prevButton = null; // 上一天的按钮
    public CircleBar healthCircle = null; // 健康圆环
    public LinearLayout sleepRateLayout = null; // 各种睡眠比例布局
    public PillarView deepPillar = null; // 深睡柱布局
    public PillarView lightPillar = null; // 浅睡柱布局
    public PillarView remPillar = null; // REM柱布局
    public PillarView awakePillar = null; // 清醒柱布局
    public TextView noDataText = null;
    public LinearLayout nextButton = null; // 下一天的按钮
    public ExpandableListView reportList = null; // 报告列表
    public CustomViewPager rootViewPager = null; // 根视图控件
    public CustomViewPager contentViewPager = null; // 中间内容视图控件
    public ReportListAdapter reportAdapter = null; // 报告列表适配器

    /**
     * Relative folder built in loadData as userId/dateKey/ with the platform separator; every
     * cache read and write for this fragment's reports goes through it, so it must be set before
     * loadReports runs.
     */
    public String cacheDir;
    public Date reportDate = null; // 获取或设置数据中心的报告时间
    /**
     * For past days loadData takes this from the cached ConfigBean.Bool_RequestHealthReport; for
     * today it is forced true. loadReports also sets it when a cached report file is missing.
     */
    public boolean needsRemoteRequest = false; // 判断当前是否需要请求远程服务器得到数据
    public String dateKey = ""; // 获取或设置数据中心的Key，格式：yyyy-MM-dd，如：2015-01-01
    /**
     * Start time of the longest session, or empty; applyBasicReports falls back to dateKey plus
     * 22:00:00 when it is empty before passing it to the ring.
     */
    public String reportStartTime = ""; // 获取开始时间
    /**
     * Score of the longest session cast to int; it also becomes the ring's sweep angle.
     */
    public int healthGrade = 0;
    /**
     * The four stage rates of the longest session; the largest of them sets the common scale for
     * all pillars.
     */
    public float deepSleepRate = 0.0f;
    public float lightSleepRate = 0.0f;
    public float remRate = 0.0f;
    public float awakeRate = 0.0f;

    /**
     * One ReportData per session in the server list, indexed like that list; created in initViews,
     * read by ReportListAdapter and set to null in releaseViews.
     */
    public List<ReportData> groupItems = null;
    /**
     * Parallel to groupItems: index i holds the child rows of group i, each label kept with its
     * IndexedString index.
     */
    public List<ArrayList<IndexedString>> childItems = null;

    /**
     * Cleared when an environment request starts; applyEnvironmentReports sets it once a result is
     * applied while visible.
     */
    public boolean environmentLoaded = false;
    public boolean traditionalLoaded = false; // 中医报告已加载

    /// <summary>
    /// 刷新环境报告
    /// </summary>
    public static void requestEnvironmentReport(HealthReportFragment fragment) {
        // Reset before sending so it stays false until applyEnvironmentReports sets it again.
        fragment.environmentLoaded = false;

        // Parameters are the action name, API key, the user being viewed and the day key; dateKey
        // must already hold yyyy-MM-dd from loadData.
        final HashMap<String, String> params = AppUtils.singleEntryMap("Action", "GetHouseholdEnvironmentReport");
        params.put("key", AppConfig2.apiKey);
        params.put("UserID", AppConfig2.currentUserId);
        params.put("Date", fragment.dateKey);

        // The response type comes from EnvironmentReportTypeToken, and TemperatureReportCallback,
        // bound to the same fragment, receives the outcome.
        HttpRequestTask requestTask = new HttpRequestTask<>(params, new EnvironmentReportTypeToken(fragment).getType());
        // Each request runs on a newly created cached thread pool against ReportHandler.ashx under
        // the data-center URL.
        requestTask.executeOnExecutor(Executors.newCachedThreadPool(), AppUtils.appendAndJoin(new StringBuilder(), AppConfig2.serviceHelper.dcUrl, "ReportHandler.ashx"));
        requestTask.callback = new TemperatureReportCallback(fragment);
    }

    /// <summary>
    /// 刷新中医子午流注报告
    /// </summary>
    public static void requestTraditionalReport(HealthReportFragment fragment) {
        // Reset before sending so it stays false until applyTraditionalReports sets it again.
        fragment.traditionalLoaded = false;

        final HashMap<String, String> params = AppUtils.singleEntryMap("Action", "GetTraditionalChineseMedicineReport");
        params.put("key", AppConfig2.apiKey);
        params.put("UserID", AppConfig2.currentUserId);
        params.put("Date", fragment.dateKey);

        // Parsed as a GenericBean of TraditionalReport_DataBean; TraditionalReportCallback
        // receives the outcome.
        HttpRequestTask requestTask = new HttpRequestTask<>(params, new TypeToken<GenericBean<TraditionalReport_DataBean>>() {}.getType());
        requestTask.executeOnExecutor(Executors.newCachedThreadPool(), AppUtils.appendAndJoin(new StringBuilder(), AppConfig2.serviceHelper.dcUrl, "ReportHandler.ashx"));
        requestTask.callback = new TraditionalReportCallback(fragment);
    }

    /**
     * 开始请求报告
     */
    public static void startReportRequest(HealthReportFragment fragment) {
        // Shows a short notice, then calls loadReports(true), which goes to the network without
        // reading any cache.
        Toast.makeText(fragment.context, "正在请求健康报告，请稍候...", Toast.LENGTH_SHORT).show();
        fragment.loadReports(true);
    }

    /// <summary>
    /// 刷新当前健康报告的基础数据
    /// </summary>
    public final void requestBasicReports() {
        final HashMap<String, String> params = AppUtils.singleEntryMap("Action", "GetBasicReports");
        params.put("key", AppConfig2.apiKey);
        params.put("UserID", AppConfig2.currentUserId);
        params.put("Date", dateKey);

        // The expected response is a list of the day's sessions, one BasicReports_DataBean each.
        HttpRequestTask requestTask = new HttpRequestTask<>(params, new TypeToken<GenericBean<List<BasicReports_DataBean>>>() {
        }.getType());
        requestTask.executeOnExecutor(Executors.newCachedThreadPool(), AppUtils.appendAndJoin(new StringBuilder(), AppConfig2.serviceHelper.dcUrl, "ReportHandler.ashx"));
        requestTask.callback = new HttpRequestTask.Callback() {
            @Override
            public void onSuccess(Object result) {
                // The result is applied and cached to GetBasicReports.xml only while visible. The
                // environment and traditional requests follow either way, so both run only after a
                // basic success.
                if (visibleToUser) {
                    applyBasicReports(cacheDir, "GetBasicReports.xml", jsonResult, true);
                }

                requestEnvironmentReport(HealthReportFragment.this);
                requestTraditionalReport(HealthReportFragment.this);
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onMessage(String result) {
                AppUtils.logDebug("请求基础报告失败！", result);
                // A server message is still applied and cached; when its list is empty,
                // applyBasicReports shows data.message in the no-data text.
                applyBasicReports(cacheDir, "GetBasicReports.xml", jsonResult, true);
            }

            @Override
            public void onError(int status, Exception e) {
                AppUtils.logError("请求基础报告发生异常！错误代码：", status, e);
                // Hides the ring and pillars, shows a timeout hint, and clears the derived values
                // and list data so the previous content is not left on screen.
                if (visibleToUser) {
                    healthCircle.setVisibility(View.GONE);
                    sleepRateLayout.setVisibility(View.GONE);
                    noDataText.setText("　　亲，请求超时了，请重新请求或检查您的网络设置。（点击刷新）");

                    reportStartTime = "";
                    healthGrade = 0;
                    deepSleepRate = 0f;
                    lightSleepRate = 0f;
                    remRate = 0f;
                    awakeRate = 0f;

                    deepSleepRate = 0;
                    groupItems.clear();
                    childItems.clear();
                    reportAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onFinish() {

            }
        };
    }

    /**
     * Parses result as a list of sessions. While visible it either fills the groups, ring and
     * pillars or shows the no-data state. When writeFile is true the raw string is written to
     * cacheFolder/filename, even if the fragment is not visible.
     */
    public final void applyBasicReports(String cacheFolder, String filename, String result, boolean writeFile) {
        if (visibleToUser) {
            GenericBean<List<BasicReports_DataBean>> data = GsonTool.fromJson(result, new TypeToken<GenericBean<List<BasicReports_DataBean>>>() {
            }.getType());
            List<BasicReports_DataBean> reports = data.data;
            // A non-empty list fills the report; a null or empty list goes to the no-data branch.
            if (reports != null && reports.size() != 0) {
                healthCircle.setVisibility(View.VISIBLE);
                sleepRateLayout.setVisibility(View.VISIBLE);

                int max = reports.size();
                // Trims groups past the new session count; e.g. three old groups and two sessions
                // removes index 2 once, and the ReportData objects at 0 and 1 are reused below.
                while (groupItems.size() > max) { //如果现有的Group比新的多，应该将多出的移除，如果不够再由下面的循环自动添加。
                    groupItems.remove(max);
                    childItems.remove(max);
                }

                // Tracks the longest session. Starting at -1 lets a zero-second session win, and
                // the strict comparison keeps the earlier session on a tie.
                int iMax = -1;
                int durationMax = -1;
                for (int i = 0; i < max; i++) {
                    BasicReports_DataBean basic = reports.get(i);
                    // 求较长的睡眠时间
                    if (DateUtil.diffSeconds(basic.EndTime, basic.StartTime) > durationMax) {
                        durationMax = DateUtil.diffSeconds(basic.EndTime, basic.StartTime);
                        iMax = i;
                    }

                    ReportData data1;
                    // Reuses the ReportData at index i when present; a new one is appended only
                    // after it has been filled.
                    if (groupItems.size() > i) {
                        data1 = groupItems.get(i);
                    } else {
                        data1 = new ReportData();
                    }
                    // reportType holds the session index, and reportCount holds the drawable id
                    // that getGroupView sets as the group icon.
                    data1.reportType = i;
                    data1.reportTitle = "健康报告";
                    data1.reportCount = R.drawable.healthreport;
                    data1.startTime = basic.StartTime;
                    data1.endTime = basic.EndTime;
                    data1.medicineSleepQualityReport = basic.MedicineSleepQuality;
                    data1.heartRateVariabilityReport = basic.HeartRateVariability;
                    data1.osahsReport = basic.OSAHS;
                    if (groupItems.size() <= i) {
                        groupItems.add(data1);
                    }

                    // Each group's child list is rebuilt on every apply, so the entries added below
                    // appear once, under the longest session only.
                    ArrayList<IndexedString> ed = new ArrayList<IndexedString>();
                    ed.add(new IndexedString(0, "医学睡眠报告"));
                    ed.add(new IndexedString(1, "心率变异性报告"));
                    ed.add(new IndexedString(2, "呼吸障碍报告"));

                    // Replaces or appends child list i, keeping childItems aligned with
                    // groupItems.
                    if (childItems.size() > i) {
                        childItems.set(i, ed);
                    } else {
                        childItems.add(ed);
                    }
                }


                // Headline values come only from the longest session: with sessions of 7 h and 2
                // h, the 7 h one sets grade, rates and start time, and only its group gets the
                // extra entry with index 4.
                if (iMax != -1) {
                    BasicReports_DataBean maxBasic = reports.get(iMax);
                    healthGrade = (int) maxBasic.Grade;
                    BasicReports_Data_MedicineSleepQualityBean medicineSleepQuality = maxBasic.MedicineSleepQuality;
                    deepSleepRate = medicineSleepQuality.DeepSleepRate;
                    lightSleepRate = medicineSleepQuality.LightSleepRate;
                    remRate = medicineSleepQuality.REMRate;
                    awakeRate = medicineSleepQuality.AwakeningRate;
                    reportStartTime = maxBasic.StartTime;
                    childItems.get(iMax).add(new IndexedString(4, "中医子午流注报告"));
                }
                // An empty start time becomes dateKey plus 22:00:00, e.g. 2015-01-01 22:00:00.
                if ("".equals(reportStartTime)) {
                    reportStartTime = AppUtils.appendAndJoin(new StringBuilder(), dateKey, " 22:00:00");
                }
                healthCircle.setTimeFromString(reportStartTime);
                // 按分数设置圆环角度并播放动画
                healthCircle.showDetails = true;
                healthCircle.targetValue = "" + healthGrade;
                // Maps the 0–100 grade onto a full circle, e.g. a grade of 80 gives 80 / 100 * 360
                // = 288 degrees.
                healthCircle.maxSweep = healthGrade / 100.0f * 360.0f;
                healthCircle.startAnimation(healthCircle.animation);

                // Takes the largest of the four rates as the shared pillar scale, e.g. 0.4, 0.3,
                // 0.2 and 0.1 give 0.4. If every rate is zero or less, the scale becomes 1, so it
                // is never zero or negative.
                float max1 = deepSleepRate < lightSleepRate ? lightSleepRate : deepSleepRate;
                max1 = max1 < remRate ? remRate : max1;
                max1 = max1 < awakeRate ? awakeRate : max1;
                max1 = max1 <= 0 ? 1 : max1;

                deepPillar.setData(max1, "深睡", deepSleepRate, Color.rgb(0, 122, 255));
                lightPillar.setData(max1, "浅睡", lightSleepRate, Color.rgb(140, 193, 235));
                remPillar.setData(max1, "REM", remRate, Color.rgb(129, 199, 132));
                awakePillar.setData(max1, "醒觉", awakeRate, Color.rgb(197, 225, 165));

                // Expands the first and last groups and collapses the others; with a single group,
                // index 0 meets both tests and is expanded.
                int count = groupItems.size();
                for (int i = 0; i < count; i++) {
                    if (i == 0 || i == count - 1) {
                        reportList.expandGroup(i);
                    } else {
                        reportList.collapseGroup(i);
                    }
                }

                // This adapter's override also recalculates the list height and scrolls the root
                // view to the top.
                reportAdapter.notifyDataSetChanged();

                // 非当天的报告已获取，以后不再请求
                if (!AppConfig2.currentDate().equals(dateKey)) {
                    final String content = CacheFiles.readCacheFile(cacheDir, "ConfigBean.ini");
                    ConfigBean config = null;
                    if (!content.equals("")) {
                        config = GsonTool.fromJson(content, ConfigBean.class);
                    } else {
                        // Without a stored config a new one is created, then saved with the flag
                        // cleared.
                        config = new ConfigBean();
                    }
                    config.Bool_RequestHealthReport = false;
                    CacheFiles.writeCacheFile(cacheDir, "ConfigBean.ini", GsonTool.toJson(config), false);
                }
            } else {
                healthCircle.setVisibility(View.GONE);
                sleepRateLayout.setVisibility(View.GONE);

                String nullTip;
                // When the viewed account is the logged-in user and no sensor is bound, the hint
                // asks to bind a device; otherwise the server message is shown with a
                // tap-to-refresh hint.
                if (AppConfig2.currentUserId.equals(AppConfig2.loginUser.UserID) && AppConfig2.settingSensorID.equals("")) {
                    nullTip = "　　亲，未绑定设备，因此没有数据。（点击绑定设备）";
                } else {
                    nullTip = AppUtils.newBuilder("　　亲，").append(data.message).append("（点击刷新）").toString();
                }
                noDataText.setText(nullTip);

                // Resets every derived value so the ring and pillars hold nothing from an earlier
                // day.
                reportStartTime = "";
                healthGrade = 0;
                deepSleepRate = 0;
                lightSleepRate = 0;
                remRate = 0;
                awakeRate = 0;
                deepSleepRate = 0;
                groupItems.clear();
                childItems.clear();
                reportAdapter.notifyDataSetChanged();
            }
        }
        if (writeFile) {
            CacheFiles.writeCacheFile(cacheFolder, filename, result, false);
        }
    }

    /**
     * Attaches the single parsed environment report to every group. With no groups nothing is
     * attached, but the flag is still set. Unlike applyBasicReports, the cache write happens only
     * while visible.
     */
    public final void applyEnvironmentReports(String cacheFolder, String filename, String result, boolean writeFile) {
        if (visibleToUser) {
            GenericBean<EnvironmentReport_DataBean> data = GsonTool.fromJson(result, new TypeToken<GenericBean<EnvironmentReport_DataBean>>() {
            }.getType());
            int count = groupItems.size();
            for (int i = 0; i < count; i++) {
                groupItems.get(i).environmentReport = data.data;
            }

            if (writeFile) {
                CacheFiles.writeCacheFile(cacheFolder, filename, result, false);
            }
            environmentLoaded = true;
        }
    }

    /**
     * Attaches the single parsed traditional report to every group. The cache write and the loaded
     * flag happen only while visible.
     */
    public final void applyTraditionalReports(String cacheFolder, String filename, String result, boolean writeFile) {
        if (visibleToUser) {
            GenericBean<TraditionalReport_DataBean> data = GsonTool.fromJson(result, new TypeToken<GenericBean<TraditionalReport_DataBean>>() {
            }.getType());
            int count = groupItems.size();
            for (int i = 0; i < count; i++) {
                groupItems.get(i).traditionalReport = data.data;
            }

            if (writeFile) {
                CacheFiles.writeCacheFile(cacheFolder, filename, result, false);
            }
            traditionalLoaded = true;
        }
    }

    /**
     * 加载数据
     */
    @Override
    public void loadData() {
        // Derives dateKey and cacheDir first because every request and cache path below depends on
        // them, e.g. user u1 on 2015-01-01 gives u1/2015-01-01/.
        dateKey = DateUtil.formatDate(reportDate, "yyyy-MM-dd");
        cacheDir = new StringBuilder(AppConfig2.currentUserId).append(File.separator).append(dateKey).append(File.separator).toString();

        if (AppConfig2.currentUserId.equals(AppConfig2.loginUser.UserID) && AppConfig2.settingSensorID.equals("")) {
            noDataText.setText("　　亲，未绑定设备，因此没有数据。（点击绑定设备）");
        }

        // Days before today show the next button and read the request flag from the cached
        // ConfigBean, defaulting to true when no config exists; today hides the next button.
        Calendar calendar = DateUtil.startOfDay(reportDate);
        if (DateUtil.startOfDay(new java.util.Date()).after(calendar)) { // 如果比今天早
            nextButton.setVisibility(View.VISIBLE);
            final String config = CacheFiles.readCacheFile(cacheDir, "ConfigBean.ini");
            if (!config.equals("")) {
                ConfigBean bean = GsonTool.fromJson(config, ConfigBean.class);
                needsRemoteRequest = bean.Bool_RequestHealthReport;
            } else {
                needsRemoteRequest = true;
            }
        } else { // 如果就是今天，一定要请求服务器的数据
            nextButton.setVisibility(View.INVISIBLE);
            needsRemoteRequest = true;
        }

        // The previous button shows only when the registration date, parsed with either of two
        // formats, is before the viewed day.
        Calendar registerDate = DateUtil.parseCalendar(AppConfig2.currentUser.RegisiterDate, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
        if (registerDate.before(calendar)) { // 如果晚于注册日期
            prevButton.setVisibility(View.VISIBLE);
        } else {
            prevButton.setVisibility(View.INVISIBLE);
        }

        // Cache-first load; the network is used only if needsRemoteRequest ends up true.
        loadReports(false);

    }

    /// <summary>
    /// 加载报告
    /// </summary>
    public final void loadReports(boolean isRefresh) {
        // A refresh goes straight to the network. Otherwise cached basic data is applied first,
        // and a missing environment or traditional cache forces a request; requestBasicReports
        // chains the other two, so one call refetches all three.
        if (isRefresh) {
            requestBasicReports();
        } else {
            String basic = CacheFiles.readCacheFile(cacheDir, "GetBasicReports.xml");

            if (basic != null && !"".equals(basic)) { // 有缓存的基础数据时使用缓存，否则强制请求
                applyBasicReports(cacheDir, "GetBasicReports.xml", basic, false);
                String environment = CacheFiles.readCacheFile(cacheDir, "GetHouseholdEnvironmentReport.xml");
                if (environment != null && !"".equals(environment)) {
                    applyEnvironmentReports(cacheDir, "GetHouseholdEnvironmentReport.xml", environment, false);
                } else {
                    needsRemoteRequest = true;
                }

                String traditional = CacheFiles.readCacheFile(cacheDir, "GetTraditionalChineseMedicineReport.xml");
                if (traditional != null && !"".equals(traditional)) {
                    applyTraditionalReports(cacheDir, "GetTraditionalChineseMedicineReport.xml", traditional, false);
                } else {
                    needsRemoteRequest = true;
                }
            } else {
                needsRemoteRequest = true;
            }
            // needsRemoteRequest may already be true from loadData, so cached content is shown
            // first and then updated by the response.
            if (needsRemoteRequest) {
                requestBasicReports();
            }
        }
    }

    @Override
    public void onHideUi() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the date that convertResult stored in the arguments; onCreateView reads it again
        // and prefers saved state.
        reportDate = (Date) getArguments().getSerializable("Date");
    }

    /**
     * 另存值
     *
     * @param outState
     */
    @Override
    public void saveState(Bundle outState) {
        // Uses the same Date key that onCreateView and restoreState read back.
        outState.putSerializable("Date", reportDate);
    }

    /**
     * 恢复值
     *
     * @param savedInstanceState
     */
    @Override
    public void restoreState(Bundle savedInstanceState) {
        reportDate = (Date) savedInstanceState.get("Date");
    }

    /**
     * 将日期存入片段的参数中
     *
     * @return 当前片段
     */
    @Override
    public Object convertResult(Object result) {
        // Stores the given Date under the Date key, creating the arguments bundle when none
        // exists, and returns this fragment.
        if (null == getArguments()) {
            Bundle bundle = new Bundle();
            Date date = (Date) result;
            bundle.putSerializable("Date", date);
            setArguments(bundle);
        } else {
            getArguments().putSerializable("Date", (Date) result);
        }
        return this;
    }

    /**
     * 初始化视图控件并设置监听器和适配器
     */
    @Override
    public void initViews() {
        // Needs rootView from onCreateView. Binds the view fields, shares one
        // NavigationClickListener across the tappable views, and hides the ring and pillars until
        // a report is applied.
        context = getContext();
        prevButton = (LinearLayout) rootView.findViewById(R.id.LL_Prev);
        healthCircle = (CircleBar) rootView.findViewById(R.id.CB_HealthStatus);
        sleepRateLayout = (LinearLayout) rootView.findViewById(R.id.LL_SleepRate);
        deepPillar = (PillarView) rootView.findViewById(R.id.PV_SleepDeep);
        lightPillar = (PillarView) rootView.findViewById(R.id.PV_SleepLight);
        remPillar = (PillarView) rootView.findViewById(R.id.PV_SleepREM);
        awakePillar = (PillarView) rootView.findViewById(R.id.PV_SleepAwake);
        noDataText = (TextView) rootView.findViewById(R.id.TV_NoData);
        nextButton = (LinearLayout) rootView.findViewById(R.id.LL_Next);
        reportList = (ExpandableListView) rootView.findViewById(android.R.id.list);
        View.OnClickListener listener = new NavigationClickListener(this);
        prevButton.setOnClickListener(listener);
        healthCircle.setOnClickListener(listener);
        noDataText.setOnClickListener(listener);
        nextButton.setOnClickListener(listener);
        sleepRateLayout.setOnClickListener(listener);

        reportList.setOnGroupClickListener(new ScrollOnGroupExpandListener(this));
        reportList.setOnChildClickListener(new ReportListClickListener(this));

        healthCircle.setVisibility(View.GONE);
        sleepRateLayout.setVisibility(View.GONE);

        // The lists and adapter are created here, so the apply methods and the adapter depend on
        // initViews having run.
        groupItems = new ArrayList<ReportData>();
        childItems = new ArrayList<ArrayList<IndexedString>>();
        reportAdapter = new ReportListAdapter(context);
        reportList.setAdapter(reportAdapter);
    }

    @Override
    public void releaseViews() {
        // Removes the listeners, including the date label's from onCreateView, then drops the
        // view, list, adapter and context references.
        dateText.setOnClickListener(null);
        prevButton.setOnClickListener(null);
        healthCircle.setOnClickListener(null);
        noDataText.setOnClickListener(null);
        nextButton.setOnClickListener(null);
        sleepRateLayout.setOnClickListener(null);
        reportList.setOnGroupClickListener(null);
        reportList.setOnChildClickListener(null);

        groupItems = null;
        childItems = null;
        reportAdapter = null;
        dateText = null;
        prevButton = null;
        healthCircle = null;
        sleepRateLayout = null;
        deepPillar = null;
        lightPillar = null;
        remPillar = null;
        awakePillar = null;
        noDataText = null;
        nextButton = null;
        reportList = null;
        context = null;
        rootView = null;

    }

    /**
     * 重写Fragment的显示与隐藏事件
     *
     * @param isVisibleToUser
     */
    @Override
    public void setMenuVisibility(boolean isVisibleToUser) {
        super.setMenuVisibility(isVisibleToUser);
    }

    /**
     * 为片段提供界面实现
     *
     * @param inflater           可视化控件的打气筒
     * @param container          容器控件，即当前正在显示的控件
     * @param savedInstanceState 保存的横竖屏幕变化的状态信息
     * @return 返回片段的根View，返回必须≠Null
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Takes the date from saved state when present and falls back to the arguments when the
        // saved value is missing.
        if (savedInstanceState != null) {
            reportDate = (Date) savedInstanceState.get("Date");
            Logger.logIf(this + "==savedInstanceState非null::" + savedInstanceState + "==date::" + reportDate, true);
            if (reportDate == null) {
                reportDate = (Date) getArguments().getSerializable("Date");
            }
        } else {
            reportDate = (Date) getArguments().getSerializable("Date");
        }

        Logger.logIf(this + "==savedInstanceState::" + savedInstanceState + "==date::" + reportDate, true);

        // rootViewPager is found from the window's root view and contentViewPager from the
        // container; the date picker moves contentViewPager.
        rootViewPager = (CustomViewPager) ((ViewGroup) container.getRootView()).findViewById(R.id.VP_Content);
        contentViewPager = (CustomViewPager) container.findViewById(R.id.VP_Content);
        // ReportListAdapter later casts this inflated root to ScrollView.
        rootView = inflater.inflate(R.layout.fragment_datacenter_item, container, false);
        dateText = (TextView) rootView.findViewById(R.id.TV_Date);
        // Label shows the date plus the full weekday name in the default locale.
        dateText.setText(DateUtil.formatDate(reportDate, "yyyy-MM-dd EEEE"));
        dateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (v == dateText) { // 日期显示
                    // This page's day at midnight is both the picker's initial value and the
                    // origin for page offsets.
                    final Calendar selectedDate = DateUtil.startOfDay(HealthReportFragment.this.reportDate);

                    DatePickerDialog.OnDateSetListener dateChange = new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker dp, int year, int month, int dayOfMonth) {
                            // Builds the picked day at midnight by starting from today's midnight
                            // and overwriting year, month and day; month is 0-based as DatePicker
                            // supplies it.
                            Calendar payDate = DateUtil.startOfDay(new java.util.Date());
                            payDate.set(Calendar.YEAR, year);
                            payDate.set(Calendar.MONTH, month);
                            payDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                            final Calendar nowDate = DateUtil.startOfDay(new java.util.Date());

                            // A future day opens a dialog whose negative button jumps to today. A
                            // day before registration offers a jump to the registration date. Any
                            // other day moves the pager directly.
                            if (payDate.after(nowDate)) { // 选择的日期大于今天
                                new AlertDialog.Builder(context).setTitle("警告")
                                        .setMessage("亲，您选择的日期还没有到呢。")
                                        .setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {

                                            }
                                        }).setNegativeButton("跳到今天", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The pager index moves by the count elapsedUnits returns
                                        // between this page's day and the target, using
                                        // 86400000-ms (one-day) units.
                                        long toTime = nowDate.getTimeInMillis();
                                        long offsetDays = AppUtils.elapsedUnits(selectedDate, toTime, 86400000L);
                                        contentViewPager.setCurrentItem(contentViewPager.getCurrentItem() + (int) offsetDays);
                                    }
                                }).show();

                            } else {
                                final Calendar regDate = DateUtil.parseCalendar(AppConfig2.currentUser.RegisiterDate, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
                                if (payDate.before(regDate)) { // 如果比注册时间早
                                    new AlertDialog.Builder(context).setTitle("警告")
                                            .setMessage("亲，您选择的那个时间您还没有注册了。")
                                            .setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {

                                                }
                                            }).setNegativeButton("跳到注册日期", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            long toTime = regDate.getTimeInMillis();
                                            long offsetDays = AppUtils.elapsedUnits(selectedDate, toTime, 86400000L);
                                            contentViewPager.setCurrentItem(contentViewPager.getCurrentItem() + (int) offsetDays);
                                        }
                                    }).show();
                                } else {
                                    // The same offset logic as the dialogs, using the picked day
                                    // as the target.
                                    long toTime = payDate.getTimeInMillis();
                                    long offsetDays = AppUtils.elapsedUnits(selectedDate, toTime, 86400000L);
                                    contentViewPager.setCurrentItem(contentViewPager.getCurrentItem() + (int) offsetDays);
                                }
                            }
                        }
                    };
                    DatePickerDialog datePickerDialog = new DatePickerDialog(HealthReportFragment.this.context, dateChange,
                            selectedDate.get(Calendar.YEAR), selectedDate.get(Calendar.MONTH), selectedDate.get(Calendar.DAY_OF_MONTH));
                    datePickerDialog.show();
                }
            }
        });

        return rootView;
    }

    /**
     * Holds the child row's text view, stored on the recycled row through setTag.
     */
    public final class ChildViewHolder {
        public TextView childText;
    }

    /**
     * Holds the group row's icon, title and time-span views, stored on the recycled row through
     * setTag.
     */
    public final class GroupViewHolder {
        public ImageView groupIcon;
        public TextView groupTitle;
        public TextView groupTimeSpan;
    }

    /**
     * ExpandableListView的适配器
     */
    public class ReportListAdapter extends BaseExpandableListAdapter {

        public LayoutInflater inflater = null;

        //定义构造函数
        public ReportListAdapter(Context context) {
            // The inflater comes from the Context passed in, which initViews supplies as the
            // fragment's context.
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public void notifyDataSetChanged() {
            // Each data change also resets the list height through DensityUtil.setListViewHeight
            // and scrolls the root ScrollView back to the top.
            super.notifyDataSetChanged();
            DensityUtil.setListViewHeight(reportList, -1);
            ((ScrollView) rootView).smoothScrollTo(0, 0);
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Returns zero when the lists are released or empty; otherwise the size of group i's
            // child list.
            if (childItems == null || childItems.size() == 0 || childItems.get(groupPosition) == null) {
                return 0;
            } else {
                return childItems.get(groupPosition).size();
            }
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            // getChild and the id methods return placeholders; the row views read childItems and
            // groupItems directly by position.
            return null;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return 0;
        }

        @Override
        public View getChildView(final int groupPosition, final int childPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {

            ChildViewHolder holder = null;

            if (convertView == null) {
                holder = new ChildViewHolder();
                convertView = inflater.inflate(R.layout.healthreport_child_item, parent, false);
                holder.childText = (TextView) convertView.findViewById(R.id.TV_HealthReport);
                convertView.setTag(holder);
            } else {
                holder = (ChildViewHolder) convertView.getTag();
            }

            // The row text is the label of the IndexedString at that group and child position.
            String childMessage = childItems.get(groupPosition).get(childPosition).text;
            holder.childText.setText(childMessage);

            return convertView;
        }

        @Override
        public boolean hasStableIds() {
            // Matches the constant ids of 0 returned for every group and child.
            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        @Override
        public int getGroupCount() {
            // Returns zero after releaseViews has set the list to null.
            if (groupItems == null) {
                return 0;
            } else {
                return groupItems.size();
            }
        }

        @Override
        public Object getGroup(int groupPosition) {
            return null;
        }

        @Override
        public long getGroupId(int groupPosition) {
            return 0;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded,
                                 View convertView, ViewGroup parent) {

            GroupViewHolder holder = null;

            if (convertView == null) {
                holder = new GroupViewHolder();
                convertView = inflater.inflate(R.layout.healthreport_item, parent, false);
                holder.groupIcon = (ImageView) convertView.findViewById(R.id.IV_HealthReport);
                holder.groupTitle = (TextView) convertView.findViewById(R.id.TV_HealthReport);
                holder.groupTimeSpan = (TextView) convertView.findViewById(R.id.TV_HealthReportTimeSpace);
                convertView.setTag(holder);
            } else {
                holder = (GroupViewHolder) convertView.getTag();
            }

            // Icon, title and time span come from the ReportData at this position. Both times are
            // reformatted from yyyy-MM-dd HH:mm:ss to HH:mm, e.g. 2015-01-01 23:10:00 and
            // 2015-01-02 06:45:00 show as (23:10-06:45).
            ReportData group = groupItems.get(groupPosition);

            int icon = group.reportCount;
            holder.groupIcon.setBackgroundResource(icon);
            String title = group.reportTitle;
            holder.groupTitle.setText(title);
            String startTime = DateUtil.convertTime(group.startTime, "yyyy-MM-dd HH:mm:ss", "HH:mm");
            String endTime = DateUtil.convertTime(group.endTime, "yyyy-MM-dd HH:mm:ss", "HH:mm");
            holder.groupTimeSpan.setText("(" + startTime + "-" + endTime + ")");

            return convertView;
        }
    }

}
