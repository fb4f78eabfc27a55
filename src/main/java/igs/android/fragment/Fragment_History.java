/*
 * Shows one seven-day page of sleep history, starting from a date handed in through convert,
 * either as a daily score curve or as a bar chart of sleep periods. Each time the page becomes
 * visible, lazyLoad picks the chart by the static viewMode, shows cached server responses from a
 * per-user, per-week directory, and requests both data sets when a cache file is missing, the week
 * is not over, or the week's config file still asks for a refetch. Server responses come back
 * through the static on…Response methods into the parse methods, which fill the chart and cache
 * the raw text. Once a week has fully passed and scores arrive, the config file is set so later
 * visits rely on the cache.
 */
package igs.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import igs.android.basic.BaseFragment;
import igs.android.bean.ConfigBean;
import igs.android.bean.data.GetPhaseSleepTimes_DataBean;
import igs.android.healthsleep.R;
import igs.android.tool.GsonTool;
import igs.android.view.CustomViewPager;
import igs.android.view.WeekCurveView;
import igs.android.view.WeekPillarView;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import unnamed.HistoryClickListener;
import unnamed.PhaseGradesTypeToken;
import unnamed.PhaseGradesCallback;
import unnamed.PhaseGradesDataTypeToken;
import unnamed.SleepTimesTypeToken;
import unnamed.SleepTimesCallback;
import unnamed.SleepTimesListTypeToken;
import unnamed.SleepSegment;
import unnamed.DaySleepData;
import unnamed.HttpRequestTask;
import unnamed.FileCache;
import unnamed.DateUtil;
import unnamed.AppConfig;

public class Fragment_History extends BaseFragment 
{
    /**
     * Shared by every history page: 1 or any unrecognized value shows the curve, 2 shows the bar
     * chart; setViewMode changes it for all pages, and each page applies it on its next lazyLoad.
     */
    private static int viewMode = 1;
    
    private View rootView = null;
    
    private LinearLayout prevLayout = null;
    private ImageView prevIcon = null;
    private LinearLayout nextLayout = null;
    private ImageView nextIcon = null;
    private TextView dateSpaceView = null;
    
    private TextView leftTab = null;
    private TextView rightTab = null;
    
    private WeekCurveView curveView = null;
    private WeekPillarView pillarView = null;

    private CustomViewPager viewPager = null;
    
    public static LinearLayout getPrevLayout(Fragment_History f)
    {
        return f.prevLayout;
    }
    
    public static ImageView getPrevIcon(Fragment_History f)
    {
        return f.prevIcon;
    }
    
    public static LinearLayout getNextLayout(Fragment_History f)
    {
        return f.nextLayout;
    }
    
    public static ImageView getNextIcon(Fragment_History f)
    {
        return f.nextIcon;
    }
    
    public static TextView getLeftTab(Fragment_History f)
    {
        return f.leftTab;
    }
    
    public static TextView getRightTab(Fragment_History f)
    {
        return f.rightTab;
    }
    
    public static WeekCurveView getCurveView(Fragment_History f)
    {
        return f.curveView;
    }
    
    public static WeekPillarView getPillarView(Fragment_History f)
    {
        return f.pillarView;
    }
    
    
    
    /**
     * Days per page; it sizes both chart arrays and matches endDate lying six days after
     * startDate.
     */
    private final int days = 7;
    
    private Date startDate = null;
    private Date endDate = null;
    
    private String startDateText = "";
    private String endDateText = "";
    
    /**
     * Per-week cache directory userId/<start>_<end>/, built in lazyLoad; getDataDir exposes it to
     * the callbacks.
     */
    private String dataDir = "";
    
    /**
     * Set during lazyLoad; when true, both server requests are sent at its end.
     */
    private boolean needRequest = false;
    
    public static CustomViewPager getViewPager(Fragment_History f)
    {
        return f.viewPager;
    }
    
    public static String getDataDir(Fragment_History f)
    {
        return f.dataDir;
    }
    
    public static void setViewMode(int viewMode)
    {
        Fragment_History.viewMode = viewMode;
    }
    
    public Fragment_History() 
    {
    }
    
    /**
     * Stores the start date in the arguments, creating them if absent, and returns this so the
     * call can be chained after construction; it must run before onCreate, which reads the date
     * back.
     */
    @Override
    public final Object convert(Object date)
    {
        if (getArguments() == null) 
        {
            Bundle args = new Bundle();
            args.putSerializable("Date_Start", (Date)date);
            setArguments(args);
        }
        else
        {
            getArguments().putSerializable("Date_Start", (Date)date);
        }
        return this;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        
        // Reads the date set by convert; 518400000 ms is 6 × 86400000, so the page covers seven
        // calendar days counting both ends.
        startDate = (Date) getArguments().getSerializable("Date_Start");
        //结束日期为开始日期后第6天
        endDate = new Date(startDate.getTime()+518400000L);
    }
    
    /**
     * BaseFragment hooks that keep the start date across state saving; on restore, endDate is
     * derived again with the same six-day offset.
     */
    @Override
    protected final void saveState(Bundle outState)
    {
        outState.putSerializable("Date_Start", startDate);
    }
    
    @Override
    protected final void restoreState(Bundle savedInstanceState)
    {
        startDate = (Date) savedInstanceState.get("Date_Start");
        endDate = new Date(startDate.getTime()+518400000L);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
    {
        viewPager = (CustomViewPager) container.findViewById(R.id.VP_Content);
        
        rootView = inflater.inflate (R.layout.fragment_history,container,false);
        dateSpaceView = (TextView) rootView.findViewById(R.id.TV_DateSpace);
        // Labels the range as "start 至 end" in yyyy-MM-dd form, where 至 means "to".
        dateSpaceView.setText(DateUtil.format(startDate, "yyyy-MM-dd")+" 至 "+DateUtil.format(endDate, "yyyy-MM-dd"));
        
        return rootView;
    }
    
    //显示缓存数据，缓存缺失或需刷新时请求服务器
    private void lazyLoad()
    {
        // Applies the shared viewMode by selecting the matching tab and showing only its chart.
        switch (viewMode)
        {
            case 1:
                leftTab.setSelected(true);
                rightTab.setSelected(false);
                pillarView.setVisibility(View.GONE);
                curveView.setVisibility(View.VISIBLE);
                break;
            case 2:
                leftTab.setSelected(false);
                rightTab.setSelected(true);
                curveView.setVisibility(View.GONE);
                pillarView.setVisibility(View.VISIBLE);
                break;
            default:
                leftTab.setSelected(true);
                rightTab.setSelected(false);
                pillarView.setVisibility(View.GONE);
                curveView.setVisibility(View.VISIBLE);
                break;
        }
        
        startDateText = DateUtil.format(startDate, "yyyy-MM-dd");
        endDateText = DateUtil.format(endDate, "yyyy-MM-dd");
        dataDir = AppConfig.userId+File.separator+startDateText+"_"+endDateText+File.separator;
        //配置
        String configStr = FileCache.read(dataDir, "ConfigBean.ini");
        // A saved config decides whether this week still needs fetching; with no config file the
        // request is forced.
        if(!configStr.equals(""))
        {
            ConfigBean config = GsonTool.fromJson(configStr, ConfigBean.class);
            needRequest = config.Bool_RequestHistory;
        }
        else
        {
            needRequest = true;
        }
        //下一页
        if(DateUtil.toCalendar(new Date()).after(DateUtil.toCalendar(endDate)))
        {
            // The next-page control shows only once today is past endDate; in the current week it
            // is hidden and the request is forced, so an unfinished week is always refetched.
            nextLayout.setVisibility(View.VISIBLE);
        }
        else
        {
            nextLayout.setVisibility(View.INVISIBLE);
            needRequest = true;
        }
        //上一页
        Calendar startCal = DateUtil.toCalendar(startDate);
        // The registration time is reduced to its date, and the previous-page control shows only
        // if registration came before this page's start.
        if(DateUtil.parseCalendar(AppConfig.userInfo.RegisiterDate, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd").before(startCal))
        {
            prevLayout.setVisibility(View.VISIBLE);
        }
        else
        {
            prevLayout.setVisibility(View.INVISIBLE);
        }
        
        /**
         * 折线图
         */
        String xml = FileCache.read(dataDir, "GetPhaseGrades.xml");
        // Each cached response is drawn immediately without being rewritten; a missing file forces
        // a fetch.
        if(xml!=null&&!"".equals(xml))
            parsePhaseGrades(dataDir, "GetPhaseGrades.xml", xml, false);
        else
            needRequest = true;
        
        String xml2 = FileCache.read(dataDir, "GetSleepTime_new.xml");
        if(xml2!=null&&!"".equals(xml2))
            parseSleepTimes(dataDir, "GetSleepTime_new.xml", xml2, false);
        else
            needRequest = true;
        
        // Both requests go out together, so a forced refresh reloads the curve and the bar chart.
        if(needRequest)
        {
            requestPhaseGrades();
            requestSleepTimes();
        }
    }
    
    /* *
     * 
     * 请求Server,获取评分
     */
    
    public static void loadPhaseGrades(Fragment_History f)
    {
        f.requestPhaseGrades();
    }
    
    /**
     * Requests one score per day for the page's date range; the response comes back through
     * onPhaseGradesResponse.
     */
    private void requestPhaseGrades()
    {
        Map<String, String> params = new HashMap<String, String>();
        params.put("Action", "GetPhaseGrades");
        params.put("key", AppConfig.apiKey);
        params.put("UserID", AppConfig.userId);
        params.put("StartTime", startDateText);
        params.put("EndTime", endDateText);
        
        HttpRequestTask httpRequestTask_GetPhaseGrades = new HttpRequestTask<>(params, new PhaseGradesTypeToken(this).getType());
        httpRequestTask_GetPhaseGrades.execute(new String[]{AppConfig.server.baseUrl+"ReportHandler.ashx"});
        httpRequestTask_GetPhaseGrades.setCallback(new PhaseGradesCallback(this));
    }
    
    public static void onPhaseGradesResponse(Fragment_History f, String dataDir, String dataName, String xml)
    {
        f.parsePhaseGrades(dataDir, dataName, xml, true);
    }
    
    /**
     * Turns a date-to-score map into seven curve values, one per day offset from startDate; days
     * absent from the map stay 0.
     */
    private void parsePhaseGrades(String dataDir, String dataName, String xml, boolean flag)
    {
        Map<String, Double> map = (Map<String, Double>) GsonTool.fromJson(xml,
                new PhaseGradesDataTypeToken(this).getType()).data;
        
        // Keys and values are walked with separate iterators over the same unchanged map, which
        // pairs each date with its score as long as both views iterate in the same order.
        Iterator<String> keyIterator = map.keySet().iterator();
        Iterator<Double> valueIterator = map.values().iterator();
        
        float[] phaseValues = null;
        // Only 1 to 7 entries are plotted; an empty or larger map leaves phaseValues null, which
        // is what the curve receives.
        if(map.keySet().size()>0 && map.keySet().size()<=7)
        {
            phaseValues = new float[days];
            while(keyIterator.hasNext())
            {
                String date = DateUtil.reformat(keyIterator.next(), "yyyy-MM-dd", "yyyy-MM-dd HH:mm:ss");
     
                // The index is whole days from startDate: a date three days later gives 259200
                // seconds, and 259200/24/3600 = 3; scores are truncated to int before being stored
                // as float.
                phaseValues[DateUtil.secondsBetween(date, DateUtil.format(startDate, "yyyy-MM-dd HH:mm:ss"))/24/3600] = valueIterator.next().intValue();
            }
            
            // endDate plus 86400000 ms is one day after endDate; once that has passed, the week is
            // complete and the config is saved with Bool_RequestHistory false so later visits skip
            // the request.
            if((new Date()).after(new Date(endDate.getTime()+86400000L)))
            {
                // Uses the field this.dataDir, not the dataDir parameter, so the config goes to
                // the current page's directory.
                String configStr = FileCache.read(this.dataDir, "ConfigBean.ini");
                ConfigBean config = null;
                if(!configStr.equals(""))
                {
                    config = GsonTool.fromJson(configStr, ConfigBean.class);
                }
                else
                {
                    config = new ConfigBean();
                }
                config.Bool_RequestHistory = false;
                FileCache.write(this.dataDir, "ConfigBean.ini", GsonTool.toJson(config));
            }
        }
        
        // userVisible comes from BaseFragment; the chart is updated only while the page is
        // visible, and the cache write below happens either way.
        if(userVisible)
            curveView.setData(phaseValues);
        
        if(flag)
            FileCache.write(dataDir, dataName, xml);
    }
    
    /*
     * 
     * 请求Server,获取每天的睡眠时段
     */
    
    public static void loadSleepTimes(Fragment_History f)
    {
        f.requestSleepTimes();
    }
    
    /**
     * Requests every sleep period in the page's date range; the response comes back through
     * onSleepTimesResponse.
     */
    private void requestSleepTimes()
    {
        Map<String, String> params2 = new HashMap<String, String>();
        params2.put("Action", "GetSleepTime_new");
        params2.put("key", AppConfig.apiKey);
        params2.put("UserID", AppConfig.userId);
        params2.put("StartTime", startDateText);
        params2.put("EndTime", endDateText);
        
        HttpRequestTask httpRequestTask_GetSleepTime = new HttpRequestTask<>(params2, new SleepTimesTypeToken(this).getType());
        httpRequestTask_GetSleepTime.execute(new String[]{AppConfig.server.baseUrl+"ReportHandler.ashx"});
        httpRequestTask_GetSleepTime.setCallback(new SleepTimesCallback(this));
    }
    
    public static void onSleepTimesResponse(Fragment_History f, String dataDir, String dataName, String xml)
    {
        f.parseSleepTimes(dataDir, dataName, xml, true);
    }
    
    /**
     * Groups sleep periods by the day they end, measured in hours from that day's midnight, into
     * one holder per page day for the bar chart.
     */
    private void parseSleepTimes(String dataDir, String dataName, String xml, boolean flag)
    {
        List<GetPhaseSleepTimes_DataBean> list = (List<GetPhaseSleepTimes_DataBean>) GsonTool.fromJson(xml,
                new SleepTimesListTypeToken(this).getType()).data;
        
        // Seven holders are created up front; a day without periods keeps a null segments list.
        DaySleepData[] daySleepDatas = new DaySleepData[days];
        for (int i = 0; i < daySleepDatas.length; i++) 
        {
            DaySleepData d = new DaySleepData();
            daySleepDatas[i] = d;
        }
        for (int i = 0; i < list.size(); i++)
        {
            // A period belongs to the calendar day of its EndTime, so a sleep that crosses
            // midnight is drawn on the later day.
            String date = DateUtil.reformat(list.get(i).EndTime, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
            
            SleepSegment seg = new SleepSegment();
            // Start and end become hours relative to midnight of that day, e.g. 5400 seconds gives
            // 1.5.
            seg.start = DateUtil.secondsBetween(list.get(i).StartTime, DateUtil.reformat(date, "yyyy-MM-dd", "yyyy-MM-dd HH:mm:ss"))/3600f;
            seg.end = DateUtil.secondsBetween(list.get(i).EndTime, DateUtil.reformat(date, "yyyy-MM-dd", "yyyy-MM-dd HH:mm:ss"))/3600f;
            
            // Whole days between the period's end and startDate pick the slot, the same day
            // arithmetic used for the curve.
            int index = DateUtil.secondsBetween(list.get(i).EndTime, DateUtil.format(startDate, "yyyy-MM-dd HH:mm:ss"))/24/3600;
            
            // The list for a day is created when its first period arrives.
            if(daySleepDatas[index].segments!=null)
            {
                daySleepDatas[index].segments.add(seg);
            }
            else
            {
                daySleepDatas[index].segments = new ArrayList<SleepSegment>();
                daySleepDatas[index].segments.add(seg);
            }
        }
        if(userVisible)
            pillarView.setData(daySleepDatas);
        
        if(flag)
            FileCache.write(dataDir, dataName, xml);
    }
    
    @Override
    public void setUserVisibleHint(boolean isUserVisible) 
    {
        super.setUserVisibleHint(isUserVisible);
    }
    
    /**
     * Binds all navigation, tab and chart views and gives them one shared listener, then loads
     * data for the first time.
     */
    @Override
    protected final void onFirstUserVisible()
    {
        prevLayout = (LinearLayout) rootView.findViewById(R.id.LL_Prev);
        prevIcon = (ImageView) rootView.findViewById(R.id.IV_Prev);
        nextLayout = (LinearLayout) rootView.findViewById(R.id.LL_Next);
        nextIcon = (ImageView) rootView.findViewById(R.id.IV_Next);
        
        leftTab = (TextView) rootView.findViewById(R.id.TV_Left);
        rightTab = (TextView) rootView.findViewById(R.id.TV_Right);
        
        curveView = (WeekCurveView) rootView.findViewById(R.id.WCV_Left);
        pillarView = (WeekPillarView) rootView.findViewById(R.id.WPV_Right);
        
        HistoryClickListener clickListener = new HistoryClickListener(Fragment_History.this);
        
        prevLayout.setOnClickListener(clickListener);
        prevIcon.setOnClickListener(clickListener);
        nextLayout.setOnClickListener(clickListener);
        nextIcon.setOnClickListener(clickListener);
        leftTab.setOnClickListener(clickListener);
        rightTab.setOnClickListener(clickListener);
        curveView.setOnClickListener(clickListener);
        pillarView.setOnClickListener(clickListener);
        
        lazyLoad();
    }
    
    @Override
    protected final void onUserVisible()
    {
        // Every return to visibility reapplies viewMode and re-checks the cache and request rules.
        lazyLoad();
    }
    
    @Override
    protected final void onUserInvisible()
    {
        
    }
    
    /**
     * Detaches all eight click listeners and clears the view fields; viewPager and the date fields
     * are kept.
     */
    @Override
    protected final void releaseResources()
    {
        prevLayout.setOnClickListener(null);
        prevIcon.setOnClickListener(null);
        nextLayout.setOnClickListener(null);
        nextIcon.setOnClickListener(null);
        leftTab.setOnClickListener(null);
        rightTab.setOnClickListener(null);
        curveView.setOnClickListener(null);
        pillarView.setOnClickListener(null);
        
        prevLayout = null;
        prevIcon = null;
        nextLayout = null;
        nextIcon = null;
        dateSpaceView = null;
        
        leftTab = null;
        rightTab = null;
        
        curveView = null;
        pillarView = null;
        
        rootView = null;
    }
    
}
