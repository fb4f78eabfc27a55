/*
 * Shows one week of a user's sleep history as a curve of daily phase grades or as pillars of sleep
 * intervals, picked by the shared static viewMode. refreshViews keys a cache directory by user id
 * and both dates, draws any cached JSON, and fetches both datasets from the report handler when a
 * file is missing, the cached ConfigBean asks for it, or the week has not ended before today.
 * Responses are drawn and written back to the cache. The start date must be in the arguments
 * before onCreate, and initViews must bind the views before refreshViews runs.
 */
package unnamed;

import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;

import igs.android.bean.ConfigBean;
import igs.android.bean.GenericBean;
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

public class HistoryFragment extends BaseLazyFragment
{
    /**
     * Inflated in onCreateView, searched by initViews and dropped by releaseViews.
     */
    public View rootView = null;
    public CustomViewPager contentPager = null;

    /**
     * Start of the shown week, from the Date_Start argument or saved state; endDate is always
     * derived as six days later, so the range covers seven calendar days.
     */
    public Date startDate = null;
    public Date endDate = null;
    public TextView dateSpaceText;

    @Override
    public void loadData()
    {
        refreshViews();
    }

    /**
     * Parses a JSON map of yyyy-MM-dd keys to grades and puts each grade, truncated to an int, in
     * a seven-slot array by its day offset from startDate: a key three days after startDate gives
     * 259200 seconds, / 24 / 3600 = 3, so values[3]. Days without a key stay 0. With an empty map
     * or more than seven keys the array stays null and the curve gets null. A key outside the week
     * gives an offset outside 0 to 6 and throws ArrayIndexOutOfBoundsException.
     */
    public final void showPhaseGrades(String cacheDir, String fileName, String result, boolean updateCache)
    {
        GenericBean<Map<String, Double>> bean = GsonTool.fromJson(result,
                new TypeToken<GenericBean<Map<String, Double>>>()
                {
                }.getType());
        Map<String, Double> map = bean.data;
        // Keys and values are paired by walking both iterators together, which relies on keySet
        // and values of one map iterating in the same order.
        Iterator<String> it = map.keySet().iterator();
        Iterator<Double> vit = map.values().iterator();
        float[] values = null;
        if(map.keySet().size() > 0)
        {
            int count = map.keySet().size();
            if(count <= 7)
            {
                values = new float[7];
                int day = 0;
                while(it.hasNext())
                {
                    String k = it.next();
                    day = DateUtil.diffSeconds(DateUtil.convertTime(k, "yyyy-MM-dd", "yyyy-MM-dd HH:mm:ss"),
                            DateUtil.formatDate(startDate, "yyyy-MM-dd HH:mm:ss")) / 24 / 3600;
                    double v = vit.next();
                    values[day] = (int)v;
                }
                // A week that ended before today is final, so the cached ConfigBean gets
                // Bool_RequestHistory false and refreshViews stops refetching it; an empty config
                // file is replaced by a default ConfigBean. This also runs for cached reads and
                // writes to cacheDirectory, not cacheDir.
                if(DateUtil.startOfDay(new Date()).after(DateUtil.startOfDay(endDate)))
                {
                    String configStr = CacheFiles.readCacheFile(cacheDirectory, "ConfigBean.ini");
                    ConfigBean configBean = null;
                    if(!configStr.equals(""))
                    {
                        configBean = GsonTool.fromJson(configStr, ConfigBean.class);
                    }
                    else
                    {
                        configBean = new ConfigBean();
                    }
                    configBean.Bool_RequestHistory = false;
                    CacheFiles.writeCacheFile(cacheDirectory, "ConfigBean.ini", GsonTool.toJson(configBean), false);
                }
            }
        }
        // The curve is only touched while the fragment is visible to the user; its axis is fixed
        // at 20, 60 and 99 with autoScale off.
        boolean u = visibleToUser;
        if(u)
        {
            curveView.bmgd = null;
            curveView.max = 99.0f;
            curveView.mid = 60.0f;
            curveView.min = 20.0f;
            curveView.maxi = "99 ";
            curveView.midi = "60 ";
            curveView.mini = "20 ";
            curveView.mPaint.setColor(Color.BLUE);
            curveView.mPaint.setStrokeWidth(2.0f);
            curveView.mPaint.setAntiAlias(true);
            curveView.needsViewSizeRecalc = true;
            curveView.needReLoadList = false;
            curveView.autoScale = false;
            curveView.readingCount = values;
            curveView.postInvalidate();
        }
        // Only the network callbacks pass true, so data read from the cache is not written back to
        // itself.
        if(updateCache)
            CacheFiles.writeCacheFile(cacheDir, fileName, result, false);
    }

    /**
     * Parses a JSON list of sleep records into seven per-day lists of points, where x and y are
     * the start and end time in hours from midnight of the day the record ends. With
     * diffSeconds(a, b) counting a minus b, as the day index needs to be non-negative, a record
     * from 23:00 to 07:00 gives x = -1.0 and y = 7.0. A record ending outside the week gives a day
     * index outside 0 to 6 and throws.
     */
    public final void showSleepTimes(String cacheDir, String fileName, String result, boolean updateCache)
    {
        GenericBean<List<GetPhaseSleepTimes_DataBean>> bean = GsonTool.fromJson(result,
                new TypeToken<GenericBean<List<GetPhaseSleepTimes_DataBean>>>()
                {
                }.getType());
        List<GetPhaseSleepTimes_DataBean> list = bean.data;
        // Every slot gets a holder so the loops below never meet a null day; its records list
        // stays null until a record lands on that day.
        RecordListHolder[] sleepDays = new RecordListHolder[7];
        for(int i = 0; i < 7; i++)
        {
            sleepDays[i] = new RecordListHolder();
        }
        for(int i = 0; i < list.size(); i++)
        {
            String endDate = DateUtil.convertTime(list.get(i).EndTime, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
            FloatPoint point = new FloatPoint();
            point.x = DateUtil.diffSeconds(list.get(i).StartTime, DateUtil.convertTime(
                    endDate, "yyyy-MM-dd", "yyyy-MM-dd HH:mm:ss")) / 3600.0f;
            point.y = DateUtil.diffSeconds(list.get(i).EndTime, DateUtil.convertTime(
                    endDate, "yyyy-MM-dd", "yyyy-MM-dd HH:mm:ss")) / 3600.0f;
            // The day comes from EndTime, so a night is filed under the morning it ends.
            int day = DateUtil.diffSeconds(list.get(i).EndTime,
                    DateUtil.formatDate(startDate, "yyyy-MM-dd HH:mm:ss")) / 24 / 3600;
            if(sleepDays[day].records == null)
                sleepDays[day].records = new ArrayList<FloatPoint>();
            sleepDays[day].records.add(point);
        }
        boolean u = visibleToUser;
        if(u)
        {
            pillarView.barPaint.setColor(Color.BLUE);
            pillarView.barPaint.setStrokeWidth(2.0f);
            pillarView.barPaint.setAntiAlias(true);
            pillarView.barPaint.setStyle(Paint.Style.FILL);
            pillarView.needsLayout = true;
            pillarView.dayData = sleepDays;
            // Finds the earliest start and latest end over all points, starting from the sentinels
            // -100 and 100.
            float maxN = -100f;
            float minN = 100f;
            for(int i = 0; i < pillarView.dayData.length; i++)
            {
                if(pillarView.dayData[i].records != null)
                {
                    int count = pillarView.dayData[i].records.size();
                    for(int j = 0; j < count; j++)
                    {
                        if(pillarView.dayData[i].records.get(j).x < minN)
                            minN = pillarView.dayData[i].records.get(j).x;
                        if(pillarView.dayData[i].records.get(j).y > maxN)
                            maxN = pillarView.dayData[i].records.get(j).y;
                    }
                }
            }
            // minN still at 100 means no point lowered it, so the view keeps its previous hour
            // range. Otherwise one hour of padding is added on each side: with x = -1.0 and y =
            // 7.0, startHour = -2, hoursPerDay = 8 and hourRows = 8 - (-2) + 1 = 11.
            if(minN != 100f)
            {
                pillarView.startHour = (int)Math.floor(minN) - 1;
                pillarView.hoursPerDay = (int)Math.ceil(maxN) + 1;
                pillarView.hourRows = pillarView.hoursPerDay - pillarView.startHour + 1;
            }
            pillarView.postInvalidate();
        }
        if(updateCache)
            CacheFiles.writeCacheFile(cacheDir, fileName, result, false);
    }

    /**
     * Shows the tab picked by viewMode, derives the date strings and cache directory, sets the
     * arrows, draws both cached datasets, and requests both from the server if any check set
     * needsRefresh.
     */
    public final void refreshViews()
    {
        // 1 and any unknown value show the grade curve; 2 shows the sleep pillars.
        switch(viewMode)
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
        startDateText = DateUtil.formatDate(startDate, "yyyy-MM-dd");
        endDateText = DateUtil.formatDate(endDate, "yyyy-MM-dd");
        // The request methods also read these date strings, so this must run before them.
        cacheDirectory = AppConfig2.currentUserId + File.separator + startDateText + "_" + endDateText + File.separator;

        // 检测配置文件，判断是否需要更新
        String cacheConfigStr = CacheFiles.readCacheFile(cacheDirectory, "ConfigBean.ini");
        // Without a cached config the week is treated as never loaded.
        if(!cacheConfigStr.equals(""))
        {
            ConfigBean config = GsonTool.fromJson(cacheConfigStr, ConfigBean.class);
            needsRefresh = config.Bool_RequestHistory;
        }
        else
        {
            needsRefresh = true;
        }
        // Next is offered only when the week ended before today; a week that includes today is
        // always refetched because its data can still grow.
        if(DateUtil.startOfDay(new Date()).after(DateUtil.startOfDay(endDate)))
        {
            nextContainer.setVisibility(View.VISIBLE);
        }
        else
        {
            nextContainer.setVisibility(View.INVISIBLE);
            needsRefresh = true;
        }
        Calendar date = DateUtil.startOfDay(startDate);
        Calendar registerDate = DateUtil.parseCalendar(AppConfig2.currentUser.RegisiterDate,
                "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
        // Previous is offered only when the registration day falls before the week's first day, so
        // the user cannot page back past registration.
        if(registerDate.before(date))
        {
            prevContainer.setVisibility(View.VISIBLE);
        }
        else
        {
            prevContainer.setVisibility(View.INVISIBLE);
        }
        // 阶段评分
        String phaseGrade = CacheFiles.readCacheFile(cacheDirectory, "GetPhaseGrades.xml");
        // Either cached file missing forces a refetch, and then both requests run.
        if(phaseGrade != null && !"".equals(phaseGrade))
            showPhaseGrades(cacheDirectory, "GetPhaseGrades.xml", phaseGrade, false);
        else
            needsRefresh = true;
        // 睡眠时间
        String result = CacheFiles.readCacheFile(cacheDirectory, "GetSleepTime_new.xml");
        if(result != null && !"".equals(result))
            showSleepTimes(cacheDirectory, "GetSleepTime_new.xml", result, false);
        else
            needsRefresh = true;
        // 需要重新刷新数据
        if(needsRefresh)
        {
            requestPhaseGrades();
            requestSleepTimes();
        }
    }

    /**
     * Sends Action GetPhaseGrades with the API key, user id and the week's date strings to
     * ReportHandler.ashx under dcUrl. Only onSuccess acts: it hands the raw jsonResult to
     * showPhaseGrades, which parses it again, draws it and caches it under cacheDirectory as it
     * stands when the response arrives. Errors and cancellations leave the charts as they were.
     */
    public final void requestPhaseGrades()
    {
        HashMap<String, String> map = AppUtils.singleEntryMap("Action", "GetPhaseGrades");
        map.put("key", AppConfig2.apiKey);
        map.put("UserID", AppConfig2.currentUserId);
        map.put("StartTime", startDateText);
        map.put("EndTime", endDateText);

        @SuppressWarnings("unchecked")
        HttpRequestTask<Map<String, Double>> task = new HttpRequestTask<Map<String,Double>>(map,
                new TypeToken<GenericBean<Map<String, Double>>>() {}.getType());
        task.execute(AppUtils.appendAndJoin(new StringBuilder(), AppConfig2.serviceHelper.dcUrl, "ReportHandler.ashx"));
        task.callback = new HttpRequestTask.Callback<Map<String, Double>>()
        {
            @Override
            public void onMessage(String msg)
            {

            }

            @Override
            public void onStart()
            {
            }

            @Override
            public void onCancel()
            {
            }

            @Override
            public void onError(int stateCode, Exception cause)
            {


            }

            @Override
            public void onSuccess(Map<String, Double> result)
            {
                Logger.logObject("\u8bf7\u6c42\u9636\u6bb5\u8bc4\u5206\u6210\u529f\uff01");
                showPhaseGrades(cacheDirectory, "GetPhaseGrades.xml", this.jsonResult, true);
            }
        };
    }

    /**
     * Same request pattern with Action GetSleepTime_new; success redraws the pillars through
     * showSleepTimes and caches the raw JSON.
     */
    public final void requestSleepTimes()
    {
        HashMap<String, String> map = AppUtils.singleEntryMap("Action", "GetSleepTime_new");
        map.put("key", AppConfig2.apiKey);
        map.put("UserID", AppConfig2.currentUserId);
        map.put("StartTime", startDateText);
        map.put("EndTime", endDateText);

        @SuppressWarnings("unchecked")
        HttpRequestTask<List<GetPhaseSleepTimes_DataBean>> task = new HttpRequestTask<List<GetPhaseSleepTimes_DataBean>>(map,
                new TypeToken<GenericBean<List<GetPhaseSleepTimes_DataBean>>>() {}.getType());
        task.execute(AppUtils.appendAndJoin(new StringBuilder(), AppConfig2.serviceHelper.dcUrl, "ReportHandler.ashx"));
        task.callback = new HttpRequestTask.Callback<List<GetPhaseSleepTimes_DataBean>>()
        {
            @Override
            public void onMessage(String msg)
            {

            }

            @Override
            public void onStart()
            {
            }

            @Override
            public void onCancel()
            {
            }

            @Override
            public void onError(int stateCode, Exception cause)
            {


            }

            @Override
            public void onSuccess(List<GetPhaseSleepTimes_DataBean> result)
            {
                Logger.logObject("\u8bf7\u6c42\u9636\u6bb5\u7761\u7720\u65f6\u957f\u6210\u529f\uff01");
                showSleepTimes(cacheDirectory, "GetSleepTime_new.xml", this.jsonResult, true);
            }
        };
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The arguments must already hold Date_Start, as convertResult sets; a missing date leaves
        // both dates null.
        startDate = (Date)getArguments().getSerializable("Date_Start");
        // 6 * 24 * 3600 * 1000 is 518400000 milliseconds, within int range, so the int product
        // does not overflow.
        if(startDate != null)
            endDate = new Date(startDate.getTime() + 6 * 24 * 3600 * 1000);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        contentPager = (CustomViewPager)container.findViewById(R.id.VP_Content);
        rootView = inflater.inflate(
                R.layout.fragment_history, container, false);
        dateSpaceText = (TextView)rootView.findViewById(R.id.TV_DateSpace);
        dateSpaceText.setText(DateUtil.formatDate(startDate, "yyyy-MM-dd") + " \u81f3 "
                + DateUtil.formatDate(endDate, "yyyy-MM-dd"));
        return rootView;
    }

    @Override
    public void onHideUi()
    {

    }

    @Override
    public void onHiddenChanged(boolean hidden)
    {
        super.onHiddenChanged(hidden);
    }

    /**
     * Stores the given Date as Date_Start, creating the arguments Bundle when none exists, and
     * returns this fragment.
     */
    @Override
    public Object convertResult(Object result)
    {
        if(getArguments() == null)
        {
            Bundle args = new Bundle();
            args.putSerializable("Date_Start", (Date)result);
            setArguments(args);
        }
        else
        {
            getArguments().putSerializable("Date_Start", (Date)result);
        }
        return this;
    }

    public static int viewMode = 1;
    public String startDateText = "";
    public String endDateText = "";

    public ImageView prevButton;
    public LinearLayout prevContainer;
    public ImageView nextButton;
    public LinearLayout nextContainer;

    public TextView leftTab;
    public TextView rightTab;
    public WeekCurveView curveView;
    public WeekPillarView pillarView;
    public String cacheDirectory = "";
    public boolean needsRefresh = false;

    /**
     * Needs rootView from onCreateView; one WeekChartClickListener serves all eight views, and
     * refreshViews then draws straight away.
     */
    @Override
    public void initViews()
    {
        prevContainer = (LinearLayout)rootView.findViewById(R.id.LL_Prev);
        prevButton = (ImageView) rootView.findViewById(R.id.IV_Prev);
        nextContainer = (LinearLayout)rootView.findViewById(R.id.LL_Next);
        nextButton = (ImageView) rootView.findViewById(R.id.IV_Next);
        leftTab = (TextView)rootView.findViewById(R.id.TV_Left);
        rightTab = (TextView)rootView.findViewById(R.id.TV_Right);
        curveView = (WeekCurveView)rootView.findViewById(R.id.WCV_Left);
        pillarView = (WeekPillarView)rootView.findViewById(R.id.WPV_Right);
        WeekChartClickListener l = new WeekChartClickListener(this);
        prevContainer.setOnClickListener(l);
        prevButton.setOnClickListener(l);
        nextContainer.setOnClickListener(l);
        nextButton.setOnClickListener(l);
        leftTab.setOnClickListener(l);
        rightTab.setOnClickListener(l);
        curveView.setOnClickListener(l);
        pillarView.setOnClickListener(l);

        refreshViews();
    }

    /**
     * Detaches every listener and drops the view references; refreshViews touches the tabs
     * directly, so it must not run again until initViews binds new views.
     */
    @Override
    public void releaseViews()
    {
        prevContainer.setOnClickListener(null);
        prevButton.setOnClickListener(null);
        nextContainer.setOnClickListener(null);
        nextButton.setOnClickListener(null);
        leftTab.setOnClickListener(null);
        rightTab.setOnClickListener(null);
        curveView.setOnClickListener(null);
        pillarView.setOnClickListener(null);

        prevContainer = null;
        prevButton = null;
        nextContainer = null;
        nextButton = null;
        dateSpaceText = null;
        leftTab = null;
        rightTab = null;
        curveView = null;
        pillarView = null;
        rootView = null;
    }

    @Override
    public void restoreState(Bundle savedInstanceState)
    {
        // Only startDate is saved; endDate is derived from it as in onCreate.
        startDate = (Date)savedInstanceState.get("Date_Start");
        if(startDate != null)
            endDate = new Date(startDate.getTime() + 6 * 24 * 3600 * 1000);
    }

    @Override
    public void saveState(Bundle saveInstanceState)
    {
        saveInstanceState.putSerializable("Date_Start", startDate);
    }
}
