/*
 * Shows one day's sleep health data as a page in a pager, for the Date passed in its arguments.
 * loadData binds views and adapters and then calls lazyLoad. lazyLoad works out the day's cache
 * folder, decides whether the server must be asked, and sets the previous/next day controls.
 * requestReports applies the three cached report files and, when needed, starts three HTTP
 * requests whose responses come back through the static onXxxResponse methods into the matching
 * applyXxx method. The basic report builds reportItems and reportGroups as parallel lists; the
 * environment and Chinese-medicine reports are attached to the items that already exist. Static
 * accessors expose private state to separate listener, adapter and callback classes.
 */
package igs.android.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import igs.android.basic.BaseFragment;
import igs.android.bean.ConfigBean;
import igs.android.bean.GenericBean;
import igs.android.bean.data.BasicReports_DataBean;
import igs.android.bean.data.EnvironmentReport_DataBean;
import igs.android.bean.data.TraditionalReport_DataBean;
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
import java.util.Map;

import unnamed.AppConfig;
import unnamed.AppLogger;
import unnamed.BasicReportCallback;
import unnamed.BasicReportRequestType;
import unnamed.BasicReportResponseType;
import unnamed.BloodListAdapter;
import unnamed.DateClickListener;
import unnamed.DateUtil;
import unnamed.EnvironmentReportCallback;
import unnamed.EnvironmentReportRequestType;
import unnamed.EnvironmentReportResponseType;
import unnamed.FileCache;
import unnamed.HttpRequestTask;
import unnamed.ReportChildClickListener;
import unnamed.ReportClickListener;
import unnamed.ReportGroupClickListener;
import unnamed.ReportItem;
import unnamed.ReportListAdapter;
import unnamed.ReportSection;
import unnamed.TraditionalReportCallback;
import unnamed.TraditionalReportRequestType;
import unnamed.TraditionalReportResponseType;

/*
 * 数据中心类
 * */
public class Fragment_DataCenter_Item extends BaseFragment {

    /*
     * 属性
     */
    // 上下文
    private Context context = null;
    // 根视图
    private View rootView = null;

    // 显示的日期
    private TextView dateText = null;

    // 前一天的控件
    private LinearLayout prevLayout = null;
    // 圆形进度条
    private CircleBar healthBar = null;
    // 展开的各类睡眠占比的显示布局
    private LinearLayout sleepRateLayout = null;
    /**
     * Four bars for the deep, light, REM and awake shares, all drawn against one shared maximum
     * computed in applyBasicReports.
     */
    private PillarView deepPillar = null;
    private PillarView lightPillar = null;
    private PillarView remPillar = null;
    private PillarView awakePillar = null;

    // 无数据时显示的文本控件
    private TextView noDataText = null;
    // 后一天的控件
    private LinearLayout nextLayout = null;

    // 报告明细列表
    private ExpandableListView reportList = null;
    // 血压列表
    private ExpandableListView bloodList = null;
    /**
     * Looked up in the container passed to onCreateView, not in this fragment's own inflated
     * layout.
     */
    private CustomViewPager contentPager = null;

    // 报告明细的列表适配器
    private ReportListAdapter reportAdapter = null;
    // 血压列表适配器
    private BloodListAdapter bloodAdapter = null;

    // 当前查看的日期
    private Date date = null;

    // 是否需要向服务器请求数据标志
    private boolean needRequest = false;

    // 当前查看日期的字符串格式
    private String dateString = "";
    // 当前查看日期的数据文件夹路径
    private String dirPath = "";
    // 数据的入睡开始时间
    private String startTime = "";
    // 健康等级
    private int grade = 0;
    // 深睡占比
    private float deepRate = 0;
    // 浅睡占比
    private float lightRate = 0;
    // REM占比
    private float remRate = 0;
    // 清醒占比
    private float awakeRate = 0;

    // 报告小标题列表
    private List<ReportItem> reportItems = null;
    // 报告子项列表
    private List<ArrayList<ReportSection>> reportGroups = null;

    /*
     * getter
     */
    public static Context getItemContext(Fragment_DataCenter_Item current) {
        // These static accessors take the fragment explicitly, which lets the listener, adapter
        // and callback classes read its private fields; each returns null once releaseView has
        // run.
        return current.context;
    }

    public static View getRootView(Fragment_DataCenter_Item current) {
        return current.rootView;
    }

    public static TextView getDateText(Fragment_DataCenter_Item current) {
        return current.dateText;
    }

    public static LinearLayout getPrevLayout(Fragment_DataCenter_Item current) {
        return current.prevLayout;
    }

    public static CircleBar getHealthBar(Fragment_DataCenter_Item current) {
        return current.healthBar;
    }

    public static LinearLayout getSleepRateLayout(Fragment_DataCenter_Item current) {
        return current.sleepRateLayout;
    }

    public static TextView getNoDataText(Fragment_DataCenter_Item current) {
        return current.noDataText;
    }

    public static LinearLayout getNextLayout(Fragment_DataCenter_Item current) {
        return current.nextLayout;
    }

    public static ExpandableListView getReportList(Fragment_DataCenter_Item current) {
        return current.reportList;
    }

    public static ExpandableListView getBloodList(Fragment_DataCenter_Item current) {
        return current.bloodList;
    }

    public static CustomViewPager getContentPager(Fragment_DataCenter_Item current) {
        return current.contentPager;
    }

    public static ReportListAdapter getReportAdapter(Fragment_DataCenter_Item current) {
        return current.reportAdapter;
    }

    public static Date getDate(Fragment_DataCenter_Item current) {
        return current.date;
    }

    public static String getDateString(Fragment_DataCenter_Item current) {
        return current.dateString;
    }

    public static int getGrade(Fragment_DataCenter_Item current) {
        return current.grade;
    }

    public static List getReportItems(Fragment_DataCenter_Item current) {
        return current.reportItems;
    }

    public static List getReportGroups(Fragment_DataCenter_Item current) {
        return current.reportGroups;
    }

    /*
     * setter
     */
    public static void setStartTime(Fragment_DataCenter_Item current, String startTime) {
        // Overwrites the sleep start time that applyBasicReports later hands to the health bar; an
        // empty value there is replaced by 22:00:00 on the viewed day.
        current.startTime = startTime;
    }

    public static void resetGrade(Fragment_DataCenter_Item current) {
        // The reset helpers zero the grade and rate fields that applyBasicReports copies from the
        // longest report; they do not redraw the bar or pillars themselves.
        current.grade = 0;
    }

    public static void resetDeepRate(Fragment_DataCenter_Item current) {
        current.deepRate = 0;
    }

    public static void resetLightRate(Fragment_DataCenter_Item current) {
        current.lightRate = 0;
    }

    public static void resetRemRate(Fragment_DataCenter_Item current) {
        current.remRate = 0;
    }

    public static void resetAwakeRate(Fragment_DataCenter_Item current) {
        current.awakeRate = 0;
    }

    /*
     * 方法
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Precondition: the arguments must already hold a Date under "Date", which convert puts
        // there before the fragment is shown.
        date = (Date) getArguments().getSerializable("Date");
    }

    @Override
    protected final void saveState(Bundle outState) {
        // Stores the viewed day under the same "Date" key that restoreState and onCreateView read
        // back.
        outState.putSerializable("Date", date);
    }

    @Override
    protected final void restoreState(Bundle savedInstanceState) {
        date = (Date) savedInstanceState.get("Date");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A saved state takes priority over the arguments, so a recreated page keeps showing the
        // day it was on.
        if (savedInstanceState != null) {
            date = (Date) savedInstanceState.get("Date");
            AppLogger.debug(this + "==savedInstanceState1111::" + savedInstanceState + "==date::" + date);
        } else {
            date = (Date) getArguments().getSerializable("Date");
        }
        AppLogger.debug(this + "==savedInstanceState::" + savedInstanceState + "==date::" + date);

        // The container is the parent pager view, so VP_Content is found among its views rather
        // than in rootView.
        contentPager = (CustomViewPager) container.findViewById(R.id.VP_Content);

        // Inflated with attachToRoot false, because the fragment machinery adds the returned view
        // itself.
        rootView = inflater.inflate(R.layout.fragment_datacenter_item, container, false);

        dateText = (TextView) rootView.findViewById(R.id.TV_Date);
        // Shows the date with its weekday name, while lazyLoad uses the shorter yyyy-MM-dd form
        // for the cache path and the requests.
        dateText.setText(DateUtil.format(date, "yyyy-MM-dd EEEE"));
        dateText.setOnClickListener(new DateClickListener(this));

        return rootView;
    }

    /**
     * 延迟数据加载
     */
    private void lazyLoad() {
        // The yyyy-MM-dd string serves both as the folder name and as the Date request parameter,
        // so the cache and the server request always refer to the same day.
        dateString = DateUtil.format(date, "yyyy-MM-dd");
        // Cached files for a day live under userId/day/, so different users and different days
        // never share report files.
        dirPath = AppConfig.userId + File.separator + dateString + File.separator;

        String config = FileCache.read(dirPath, "ConfigBean.ini");
        // An empty read counts as no config, and then the server is asked; a stored config can
        // switch off the request for days already marked complete.
        if (!config.equals("")) {
            ConfigBean bean = GsonTool.fromJson(config, ConfigBean.class);
            needRequest = bean.Bool_RequestHealthReport;
        } else needRequest = true;

        // This hint appears only when the viewed user is the logged-in user and no device id is
        // set.
        if (AppConfig.userId.equals(AppConfig.loginUser.UserID) && AppConfig.deviceId.equals(""))
            noDataText.setText("　　亲，未绑定设备，因此没有数据。（点击选择设备）");

        Calendar dayAfter = DateUtil.toCalendar(date);
        Calendar now = DateUtil.toCalendar(new Date());
        // The next-day control shows only when the current moment is after the viewed date.
        // Otherwise the viewed day is still open, so the control is hidden and a fresh request is
        // forced whatever the config says.
        if (now.after(dayAfter))
            nextLayout.setVisibility(View.VISIBLE);
        else {
            nextLayout.setVisibility(View.INVISIBLE);
            needRequest = true;
        }

        Calendar registerDate = DateUtil.parseCalendar(AppConfig.userInfo.RegisiterDate, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
        // The previous-day control is offered only while the viewed date is after the user's
        // registration date, which keeps navigation from going before the account existed.
        if (registerDate.before(dayAfter))
            prevLayout.setVisibility(View.VISIBLE);
        else
            prevLayout.setVisibility(View.INVISIBLE);

        requestReports();
    }

    /**
     * 强制请求报告
     */
    public static void loadReport(Fragment_DataCenter_Item current) {
        // Forces a fresh request, as when the user taps to reload.
        Toast.makeText(current.context, "正在请求" + current.dateText.getText() + "的数据报告，请稍候...",
                Toast.LENGTH_SHORT).show();

        // Deleting the whole day folder removes the three report files and ConfigBean.ini, so
        // every read in requestReports comes back empty and needRequest becomes true.
        FileCache.delete(current.dirPath);
        current.requestReports();
    }

    /**
     * 读取本地缓存的报告，需要时向服务器请求报告
     */
    private void requestReports() {
        // The basic report is applied first, so reportItems is already filled when the environment
        // and Chinese-medicine reports from the cache are attached to it below.
        String content = FileCache.read(dirPath, "GetBasicReports.xml");
        // Cached content is applied with needSave false, so it is not written back; any report
        // missing from the cache turns on the server request.
        if (content != null && !"".equals(content))
            applyBasicReports(dirPath, "GetBasicReports.xml", content, false);
        else
            needRequest = true;

        content = FileCache.read(dirPath, "GetHouseholdEnvironmentReport.xml");
        if (content != null && !"".equals(content))
            applyEnvironmentReport(dirPath, "GetHouseholdEnvironmentReport.xml", content, false);
        else
            needRequest = true;

        content = FileCache.read(dirPath, "GetTraditionalChineseMedicineReport.xml");
        if (content != null && !"".equals(content))
            applyTraditionalReport(dirPath, "GetTraditionalChineseMedicineReport.xml", content, false);
        else
            needRequest = true;

        // When a request is needed, all three reports are requested again, even those already
        // loaded from the cache.
        if (needRequest) {
            // 基本报告
            Map<String, String> basicParams = new HashMap<String, String>();
            // Each request sends the action name, the API key, the user id and the day string to
            // the same report handler URL. Only the action and the expected response type differ
            // between the three.
            basicParams.put("Action", "GetBasicReports");
            basicParams.put("key", AppConfig.apiKey);
            basicParams.put("UserID", AppConfig.userId);
            basicParams.put("Date", dateString);
            HttpRequestTask<List<BasicReports_DataBean>> task1 = new HttpRequestTask<List<BasicReports_DataBean>>(basicParams, new BasicReportRequestType(this).getType());
            task1.execute(AppConfig.server.baseUrl + "ReportHandler.ashx");
            task1.setCallback(new BasicReportCallback(this));
            // 环境报告
            Map<String, String> environmentParams = new HashMap<String, String>();
            environmentParams.put("Action", "GetHouseholdEnvironmentReport");
            environmentParams.put("key", AppConfig.apiKey);
            environmentParams.put("UserID", AppConfig.userId);
            environmentParams.put("Date", dateString);
            HttpRequestTask<EnvironmentReport_DataBean> task2 = new HttpRequestTask<EnvironmentReport_DataBean>(environmentParams, new EnvironmentReportRequestType(this).getType());
            task2.execute(AppConfig.server.baseUrl + "ReportHandler.ashx");
            task2.setCallback(new EnvironmentReportCallback(this));
            // 中医报告
            Map<String, String> traditionalParams = new HashMap<String, String>();
            traditionalParams.put("Action", "GetTraditionalChineseMedicineReport");
            traditionalParams.put("key", AppConfig.apiKey);
            traditionalParams.put("UserID", AppConfig.userId);
            traditionalParams.put("Date", dateString);
            HttpRequestTask<TraditionalReport_DataBean> task3 = new HttpRequestTask<TraditionalReport_DataBean>(traditionalParams, new TraditionalReportRequestType(this).getType());
            task3.execute(AppConfig.server.baseUrl + "ReportHandler.ashx");
            task3.setCallback(new TraditionalReportCallback(this));
        }
    }

    /**
     * 基本报告向服务器请求完成处理
     */
    public static void onBasicReportResponse(Fragment_DataCenter_Item current, String dirPath, String fileName, String content) {
        // Server responses are applied with needSave true, so the raw content is written into the
        // day folder and later visits can use the cache.
        current.applyBasicReports(dirPath, fileName, content, true);
    }

    private void applyBasicReports(String dirPath, String fileName, String content, boolean needSave) {
        // The parsing and view updates run only while the page is visible to the user, but the
        // save at the end of this method runs whether or not it is visible.
        if (userVisible) {
            GenericBean bean = GsonTool.fromJson(content, new BasicReportResponseType(this).getType());
            List<BasicReports_DataBean> data = (List<BasicReports_DataBean>) bean.data;

            if (data.size() != 0) {
                healthBar.setVisibility(View.VISIBLE);
                sleepRateLayout.setVisibility(View.VISIBLE);

                // Starting both at -1 means the first report with an interval of zero or more is
                // chosen. Ties keep the earlier one: intervals 300, 480, 480 select index 1.
                int maxRateIndex = -1;
                int maxRate = -1;

                int size = data.size();
                // Drops surplus items left from an earlier load by removing index size repeatedly.
                // With 3 old items and 1 new one, index 1 is removed twice, leaving one item to
                // reuse.
                while (reportItems.size() > size) {
                    reportItems.remove(size);
                    reportGroups.remove(size);
                }
                for (int i = 0; i < size; i++) {
                    BasicReports_DataBean subData = data.get(i);
                    if (DateUtil.getInterval(subData.EndTime, subData.StartTime) > maxRate) {
                        maxRate = DateUtil.getInterval(subData.EndTime, subData.StartTime);
                        maxRateIndex = i;
                    }

                    ReportItem item = null;
                    // Existing items are updated in place rather than replaced, so objects the
                    // adapter already holds stay the same.
                    if (reportItems.size() > i) {
                        item = reportItems.get(i);
                    } else
                        item = new ReportItem();
                    item.index = i;
                    item.title = "健康报告";
                    item.iconRes = R.drawable.healthreport;
                    item.sensorId = subData.SensorID;
                    item.startTime = subData.StartTime;
                    item.endTime = subData.EndTime;
                    item.grade = subData.Grade;
                    item.insertTime = subData.InsertTime;
                    item.medicineSleepQuality = subData.MedicineSleepQuality;
                    // 心率变异性报告
                    item.heartRateVariability = subData.HeartRateVariability;
                    // 呼吸暂停综合症报告
                    item.osahs = subData.OSAHS;
                    if (reportItems.size() <= i)
                        reportItems.add(item);

                    // Every report gets a fresh group of three sections, ids 0 to 2. This replaces
                    // any group from an earlier load, including an extra section it may have had.
                    ArrayList<ReportSection> group = new ArrayList<ReportSection>();
                    group.add(new ReportSection(0, "医学睡眠报告"));
                    group.add(new ReportSection(1, "心率变异性报告"));
                    group.add(new ReportSection(2, "呼吸暂停综合症报告"));
                    if (reportGroups.size() > i)
                        reportGroups.set(i, group);
                    else
                        reportGroups.add(group);
                }
                // Only the longest report drives the health bar and pillars, and only its group
                // gets the extra section with id 4.
                if (maxRateIndex != -1) {
                    BasicReports_DataBean subData = data.get(maxRateIndex);
                    grade = (int) subData.Grade;
                    deepRate = subData.MedicineSleepQuality.DeepSleepRate;
                    lightRate = subData.MedicineSleepQuality.LightSleepRate;
                    remRate = subData.MedicineSleepQuality.REMRate;
                    awakeRate = subData.MedicineSleepQuality.AwakeningRate;
                    startTime = subData.StartTime;

                    reportGroups.get(maxRateIndex).add(new ReportSection(4, "中医子午流注报告"));
                }

                // When no start time has been set, it defaults to 22:00:00 on the viewed day.
                if ("".equals(startTime))
                    startTime = dateString + " 22:00:00";
                healthBar.setStartTime(startTime);
                healthBar.setGrade(grade);

                // Takes the largest of the four rates as the common scale. Rates 0.2, 0.5, 0.2 and
                // 0.1 give 0.5, so the deep bar is drawn at 0.2 out of 0.5.
                float maxRateFloat = deepRate;
                if (maxRateFloat < lightRate)
                    maxRateFloat = lightRate;
                if (maxRateFloat < remRate)
                    maxRateFloat = remRate;
                if (maxRateFloat < awakeRate)
                    maxRateFloat = awakeRate;
                // If all four rates are zero or negative, the scale is set to 1, so the pillars
                // always get a positive maximum.
                if (maxRateFloat <= 0)
                    maxRateFloat = 1;
                deepPillar.setData(maxRateFloat, "深睡", deepRate, Color.rgb(0, 122, 255));
                lightPillar.setData(maxRateFloat, "浅睡", lightRate, Color.rgb(140, 193, 235));
                remPillar.setData(maxRateFloat, "REM", remRate, Color.rgb(129, 199, 132));
                awakePillar.setData(maxRateFloat, "醒觉", awakeRate, Color.rgb(197, 225, 165));

                int num = reportItems.size();
                for (int i = 0; i < num; i++) {
                    // Only the first and last report groups are expanded; with a single report,
                    // group 0 is expanded once.
                    if (i == 0 || i == num - 1)
                        reportList.expandGroup(i);
                }
                reportAdapter.notifyDataSetChanged();

                // For any day other than today, the config is marked so that lazyLoad will not
                // force a request next time. Any cache file that is missing still causes a request
                // in requestReports.
                if (!AppConfig.getToday().equals(dateString)) {
                    ConfigBean configBean;
                    // Keeps other settings already stored in the config file and changes only this
                    // one flag; a new ConfigBean is used when the file is empty.
                    String configFileContent = FileCache.read(dirPath, "ConfigBean.ini");
                    if (configFileContent != null && !configFileContent.equals(""))
                        configBean = GsonTool.fromJson(configFileContent, ConfigBean.class);
                    else
                        configBean = new ConfigBean();
                    configBean.Bool_RequestHealthReport = false;
                    FileCache.write(dirPath, "ConfigBean.ini", GsonTool.toJson(configBean));
                }
            } else {
                // An empty report list hides the bar and pillars, clears every derived value and
                // empties both lists, so nothing from a previous day stays on screen.
                healthBar.setVisibility(View.GONE);
                sleepRateLayout.setVisibility(View.GONE);

                startTime = "";
                grade = 0;
                deepRate = 0;
                lightRate = 0;
                remRate = 0;
                awakeRate = 0;
                deepRate = 0;

                reportItems.clear();
                reportGroups.clear();
                reportAdapter.notifyDataSetChanged();
            }
        }
        if (needSave) FileCache.write(dirPath, fileName, content);
    }

    /**
     * 环境报告向服务器请求完成处理
     */
    public static void onEnvironmentReportResponse(Fragment_DataCenter_Item current, String dirPath, String fileName, String content) {
        current.applyEnvironmentReport(dirPath, fileName, content, true);
    }

    private void applyEnvironmentReport(String dirPath, String fileName, String content, boolean needSave) {
        GenericBean bean = GsonTool.fromJson(content, new EnvironmentReportResponseType(this).getType());
        // A null or empty reportItems makes this a no-op apart from the save. The same report
        // object is attached to every item, because the environment report covers the whole day.
        int num = reportItems != null ? reportItems.size() : 0;
        for (int i = 0; i < num; i++)
            reportItems.get(i).environmentReport = (EnvironmentReport_DataBean) bean.data;
        if (needSave) FileCache.write(dirPath, fileName, content);
    }

    /**
     * 中医报告向服务器请求完成处理
     */
    public static void onTraditionalReportResponse(Fragment_DataCenter_Item current, String dirPath, String fileName, String content) {
        current.applyTraditionalReport(dirPath, fileName, content, true);
    }

    private void applyTraditionalReport(String dirPath, String fileName, String content, boolean needSave) {
        GenericBean bean = GsonTool.fromJson(content, new TraditionalReportResponseType(this).getType());
        // Like the environment report, one Chinese-medicine report object is shared by every
        // existing item. Items added later by the basic report do not receive it.
        int num = reportItems != null ? reportItems.size() : 0;
        for (int i = 0; i < num; i++)
            reportItems.get(i).traditionalReport = (TraditionalReport_DataBean) bean.data;
        if (needSave) FileCache.write(dirPath, fileName, content);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    protected final void loadData() {
        // Runs after onCreateView, so rootView is already inflated when the lookups below run.
        context = getActivity();

        prevLayout = (LinearLayout) rootView.findViewById(R.id.LL_Prev);
        healthBar = (CircleBar) rootView.findViewById(R.id.CB_HealthStatus);
        sleepRateLayout = (LinearLayout) rootView.findViewById(R.id.LL_SleepRate);
        deepPillar = (PillarView) rootView.findViewById(R.id.PV_SleepDeep);
        lightPillar = (PillarView) rootView.findViewById(R.id.PV_SleepLight);
        remPillar = (PillarView) rootView.findViewById(R.id.PV_SleepREM);
        awakePillar = (PillarView) rootView.findViewById(R.id.PV_SleepAwake);
        noDataText = (TextView) rootView.findViewById(R.id.TV_NoData);
        nextLayout = (LinearLayout) rootView.findViewById(R.id.LL_Next);
        reportList = (ExpandableListView) rootView.findViewById(android.R.id.list);
        bloodList = (ExpandableListView) rootView.findViewById(R.id.ELV_Blood);

        // A single ReportClickListener handles the five clickable areas.
        ReportClickListener clickListener = new ReportClickListener(this);
        prevLayout.setOnClickListener(clickListener);
        healthBar.setOnClickListener(clickListener);
        noDataText.setOnClickListener(clickListener);
        nextLayout.setOnClickListener(clickListener);
        sleepRateLayout.setOnClickListener(clickListener);
        reportList.setOnGroupClickListener(new ReportGroupClickListener(this));
        reportList.setOnChildClickListener(new ReportChildClickListener(this));

        // The bar and pillars stay hidden until applyBasicReports finds at least one report.
        healthBar.setVisibility(View.GONE);
        sleepRateLayout.setVisibility(View.GONE);

        // 数据报告内容
        reportItems = new ArrayList<ReportItem>();
        reportGroups = new ArrayList<ArrayList<ReportSection>>();
        reportAdapter = new ReportListAdapter(this, context);
        reportList.setAdapter(reportAdapter);
        // 血压报告内容
        bloodAdapter = new BloodListAdapter(this, context);
        bloodList.setAdapter(bloodAdapter);

        // lazyLoad needs the views bound above, so it must run last here.
        lazyLoad();
    }

    @Override
    protected final void reloadData() {
        // Reloads with the existing views and lists. It re-reads the cache and may request again,
        // for example after the date was changed through convert.
        lazyLoad();
    }

    @Override
    protected final void onHide() {
    }

    @Override
    protected final void releaseView() {
        // Listeners are detached before the fields are cleared, so a later tap cannot reach a view
        // that has been released.
        dateText.setOnClickListener(null);
        prevLayout.setOnClickListener(null);
        healthBar.setOnClickListener(null);
        noDataText.setOnClickListener(null);
        nextLayout.setOnClickListener(null);
        sleepRateLayout.setOnClickListener(null);
        reportList.setOnGroupClickListener(null);
        reportList.setOnChildClickListener(null);

        // After this point, the environment and Chinese-medicine apply methods still run safely
        // because they check for a null reportItems. lazyLoad needs loadData to run again first.
        reportItems = null;
        reportGroups = null;
        reportAdapter = null;
        bloodAdapter = null;

        dateText = null;
        prevLayout = null;
        healthBar = null;
        sleepRateLayout = null;
        deepPillar = null;
        lightPillar = null;
        remPillar = null;
        awakePillar = null;
        noDataText = null;
        nextLayout = null;
        reportList = null;
        bloodList = null;

        context = null;
        rootView = null;
    }

    @Override
    public final Object convert(Object param) {
        // Lets a pooled page be pointed at another day by putting the Date into the existing
        // arguments, or into a new bundle when there are none. It returns the fragment itself so
        // the call can be chained.
        if (getArguments() == null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("Date", (Date) param);
            setArguments(bundle);
        } else getArguments().putSerializable("Date", (Date) param);
        return this;
    }
}
