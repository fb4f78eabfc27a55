/*
 * Shows the health-service page: the current user's nickname and avatar, today's health conclusion
 * and advice, and a list of service categories. onFirstUserVisible binds the views, listeners,
 * broadcast receiver and list adapter once and then calls loadData2, which runs again on every
 * later visit. loadData2 first shows the cached health state, then requests fresh health state and
 * category lists over HTTP. The public static getters, setters and helper methods take the
 * fragment as a parameter, which lets the separate listener, callback and receiver classes read
 * its private state and pass server results back in. releaseResources undoes the first-visible
 * setup and leaves the view fields null.
 */
package igs.android.fragment;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import igs.android.basic.BaseFragment;
import igs.android.bean.data.HealthState_DataBean;
import igs.android.healthsleep.R;
import igs.android.tool.GsonTool;
import igs.android.view.CustomViewPager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import unnamed.HealthServiceClickListener;
import unnamed.ReadMarkTypeToken;
import unnamed.ReadMarkCallback;
import unnamed.ServiceItemClickListener;
import unnamed.HealthStateTypeToken;
import unnamed.HealthStateCallback;
import unnamed.HealthStateDataTypeToken;
import unnamed.NewsTypeListTypeToken;
import unnamed.NewsTypeListCallback;
import unnamed.NewsPushTypeToken;
import unnamed.NewsPushCallback;
import unnamed.RefreshReceiver;
import unnamed.ServiceListAdapter;
import unnamed.HealthServiceItem;
import unnamed.HttpRequestTask;
import unnamed.FileCache;
import unnamed.AppConfig;
import unnamed.AppLogger;
import unnamed.NewsTypeDao;

public class Fragment_HealthService extends BaseFragment 
{
    /**
     * Shared instance handed out by lazyLoad; it is created on the first call and nothing in this
     * class resets it.
     */
    private static Fragment_HealthService instance = null;
    
    /**
     * Set from getActivity in onFirstUserVisible and cleared in releaseResources; both receiver
     * registration and resource lookups go through its application context.
     */
    private Context context = null;
    private View rootView = null;
    
    private TextView backView = null;
    private ImageView photoView = null;
    private TextView nickNameView = null;
    private TextView healthStatusView = null;
    private TextView healthMessageView = null;
    
    private LinearLayout healthStatusLayout = null;
    
    private ScrollView scrollView = null;
    private ListView listView  = null;
    
    /**
     * Found in the container passed to onCreateView, not inside this fragment's own layout.
     */
    private CustomViewPager viewPager = null;
    
    /**
     * Static getters take the fragment explicitly so helper classes can reach its private fields;
     * every view and the context are null before onFirstUserVisible, and all but the scroll view
     * are null again after releaseResources.
     */
    public static Context getContext(Fragment_HealthService f)
    {
        return f.context;
    }
    
    public static TextView getBackView(Fragment_HealthService f)
    {
        return f.backView;
    }
    
    public static ImageView getPhotoView(Fragment_HealthService f)
    {
        return f.photoView;
    }
    
    public static LinearLayout getHealthStatusLayout(Fragment_HealthService f)
    {
        return f.healthStatusLayout;
    }
    
    public static ScrollView getScrollView(Fragment_HealthService f)
    {
        return f.scrollView;
    }
    
    public static ListView getListView(Fragment_HealthService f)
    {
        return f.listView;
    }
    
    
    /**
     * Reassigned in loadData2 and setNewsTypes rather than updated in place, so code needing the
     * current list should fetch it through getNewsTypes instead of keeping a reference.
     */
    private ArrayList<HealthServiceItem> newsTypes = null;
    private ServiceListAdapter adapter = null;
    private RefreshReceiver refreshReceiver = null;
    
    public static ArrayList getNewsTypes(Fragment_HealthService f)
    {
        return f.newsTypes;
    }
    /**
     * Accepts a raw ArrayList and stores it without checking its element type.
     */
    public static void setNewsTypes(Fragment_HealthService f, ArrayList newsTypes)
    {
        f.newsTypes = newsTypes;
    }
    
    public static ServiceListAdapter getAdapter(Fragment_HealthService f)
    {
        return f.adapter;
    }
    
    
    public static CustomViewPager getViewPager(Fragment_HealthService f)
    {
        return f.viewPager;
    }
    
    
    /**
     * Returns the same fragment on every call, constructing it only the first time.
     */
    public static Fragment_HealthService lazyLoad()
    {
        if(instance==null)
        {
            instance = new Fragment_HealthService();
        }
        return instance;
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
    {
        super.onCreateView(inflater, container, savedInstanceState);
        
        AppLogger.log(this+"==savedInstanceState::"+savedInstanceState, 1);
        
        
        viewPager = (CustomViewPager) container.findViewById(R.id.VP_Content);
        
        // attachToRoot is false because the framework attaches the returned view itself; view
        // lookups wait until onFirstUserVisible.
        rootView = inflater.inflate (R.layout.fragment_healthservice,container,false);
        
        return rootView;
    }
    
    public static void addDefaultItems(Fragment_HealthService f)
    {
        f.fillDefaultItems();
    }
    /**
     * Appends four built-in categories with ids 1 to 4 and drawable icons; it adds to the current
     * list, so newsTypes must already be non-null, and loadData2 calls it only when that list is
     * empty.
     */
    private void fillDefaultItems()
    {
        newsTypes.add(new HealthServiceItem(1, "益康医生", R.drawable.doctor));
        newsTypes.add(new HealthServiceItem(2, "大众健身指导", R.drawable.fitness));
        newsTypes.add(new HealthServiceItem(3, "营养指导", R.drawable.nutrition));
        newsTypes.add(new HealthServiceItem(4, "益康养生", R.drawable.keephealth));
    }
    
    /**
     * Each visit refreshes the header, shows cached health data, starts the health-state request,
     * reloads categories from local storage with defaults as fallback, and then starts the
     * category request.
     */
    private void loadData2()
    {
        nickNameView.setText(AppConfig.userInfo.NickName);
        
        // Face holds a drawable name that getIdentifier resolves within AppConfig.packageName;
        // when Face is null or empty, the drawable named person1 is used instead.
        if(AppConfig.userInfo.Face != null && !AppConfig.userInfo.Face.equals(""))
        {
            photoView.setImageResource(context.getApplicationContext().getResources().getIdentifier(AppConfig.userInfo.Face, "drawable", AppConfig.packageName));
        }
        else
        {
            photoView.setImageResource(context.getApplicationContext().getResources().getIdentifier("person1", "drawable", AppConfig.packageName));
        }
        
        // The cache directory is per user and per day, userId/<date>/, so each day's health state
        // is stored separately.
        String dataDir = AppConfig.userId+File.separator+AppConfig.getDate()+File.separator;
        String xml = FileCache.read(dataDir, "GetHealthState.xml");
        // The cached copy is shown immediately with flag false so it is not written again; the
        // server response later replaces the text.
        if(xml!=null&&!"".equals(xml))
            parseHealthState(dataDir, "GetHealthState.xml", xml, false);
        
        Map<String, String> params = new HashMap<String, String>();
        params.put("Action", "GetHealthState");
        params.put("key", AppConfig.apiKey);
        params.put("UserID", AppConfig.userId);
        params.put("Date", AppConfig.getDate());
        
        HttpRequestTask httpRequestTask_GetHealthState = new HttpRequestTask<>(params, new HealthStateTypeToken(this).getType());
        httpRequestTask_GetHealthState.execute(new String[]{AppConfig.server.baseUrl+"ReportHandler.ashx"});
        // The callback receives the same dataDir so that the response is cached where the read
        // above looks.
        httpRequestTask_GetHealthState.setCallback(new HealthStateCallback(this, dataDir));
        
        // When the local store has no categories for this user, the four defaults fill the list
        // before the adapter is told to refresh.
        newsTypes = NewsTypeDao.getNewsTypes(AppConfig.userId);
        if(newsTypes.size()==0)
        {
            fillDefaultItems();
        }
        adapter.notifyDataSetChanged();
        
        Map<String, String> params2 = new HashMap<String, String>();
        params2.put("Action", "GetNewsTypesByUserID");
        params2.put("key", AppConfig.apiKey);
        params2.put("UserID", AppConfig.userId);

        HttpRequestTask httpRequestTask_NewsTypeList = new HttpRequestTask<>(params2, new NewsTypeListTypeToken(this).getType());
        httpRequestTask_NewsTypeList.execute(new String[]{AppConfig.server.baseUrl+"NewsTypeHandler.ashx"});
        // The server's category list is delivered to NewsTypeListCallback, which works on this
        // fragment through the static helpers.
        httpRequestTask_NewsTypeList.setCallback(new NewsTypeListCallback(this));
    }
    
    public static void onHealthStateResponse(Fragment_HealthService f, String dataDir, String dataName, String xml)
    {
        f.parseHealthState(dataDir, dataName, xml, true);
    }
    /**
     * Fills the status and message text from a JSON health-state response; flag says whether the
     * text came from the network and should be cached.
     */
    private void parseHealthState(String dataDir, String dataName, String xml, boolean flag)
    {
            // The parsed wrapper carries the bean in its data field.
            HealthState_DataBean healthState = (HealthState_DataBean) GsonTool.fromJson(xml,new HealthStateDataTypeToken(this).getType()).data;
            
            // Viewing one's own account without a bound device takes precedence over any server
            // data; the same test is repeated below for the message text.
            if(AppConfig.userId.equals(AppConfig.loginUser.UserID) && AppConfig.deviceId.equals(""))
            {
                healthStatusView.setText("未绑定设备！");
            }
            else if(healthState.Conclusion==null || "".equals(healthState.Conclusion) || "null".equals(healthState.Conclusion))
            {
                healthStatusView.setText("当天没有数据。");
            }
            else
            {
                healthStatusView.setText("健康状态："+healthState.Conclusion); 
            }
            
            if(AppConfig.userId.equals(AppConfig.loginUser.UserID) && AppConfig.deviceId.equals(""))
            {
                healthMessageView.setText("请先绑定设备！");
            }
            else if(healthState.Proposal==null || "".equals(healthState.Proposal) || "null".equals(healthState.Proposal))
            {
                healthMessageView.setText("您可能没有使用设备或设备数据报告暂未生成，请保持设备开启，保证网络正常。");
            }
            else
            {
                healthMessageView.setText(healthState.Proposal);
            }
            
            // Only network responses (flag true) are written back; cache reads pass false so the
            // file is not rewritten with its own content.
            if(flag)
            {
                FileCache.write(dataDir, dataName, xml);
            }
    }
    
    /**
     * Asks the server for pushed news across every current category, sending their ids as one
     * comma-separated string.
     */
    public static void requestNewsPush(Fragment_HealthService f)
    {
        String typeIDs = "";
        for (int i = 0; i < f.newsTypes.size(); i++)
        {
            typeIDs += f.newsTypes.get(i).id + ",";
        }
        // Drops the trailing comma: ids 1, 2 and 4 build "1,2,4," and become "1,2,4".
        typeIDs = typeIDs.substring(0, typeIDs.length() - 1);

        Map<String, String> params3 = new HashMap<String, String>();
        params3.put("Action", "GetNewsPushHomes");
        params3.put("key", AppConfig.apiKey);
        params3.put("UserID", AppConfig.userId);
        params3.put("NewsTypeIDs", typeIDs);
        
        HttpRequestTask httpRequestTask_GetNewsPushHomes = new HttpRequestTask<>(params3, new NewsPushTypeToken(f).getType());
        httpRequestTask_GetNewsPushHomes.execute(new String[]{AppConfig.server.baseUrl+"NewsPushHandler.ashx"});
        httpRequestTask_GetNewsPushHomes.setCallback(new NewsPushCallback(f));
    }
    
    /**
     * Tells the server that a category's news has been read; typeRead is not sent but is passed to
     * the callback for use on response.
     */
    public static void markNewsRead(Fragment_HealthService f, int newsTypeID, String typeRead)
    {
        Map<String, String> params3 = new HashMap<String, String>();
        params3.put("Action", "UpdateIsRead");
        params3.put("key", AppConfig.apiKey);
        params3.put("UserID", AppConfig.userId);
        params3.put("NewsTypeID", newsTypeID+"");
        
        HttpRequestTask httpRequestTask_UpdateIsRead = new HttpRequestTask<>(params3, new ReadMarkTypeToken(f).getType());
        httpRequestTask_UpdateIsRead.execute(new String[]{AppConfig.server.baseUrl+"NewsPushHandler.ashx"});
        httpRequestTask_UpdateIsRead.setCallback(new ReadMarkCallback(f, typeRead));
    }
    
    @Override
    public void setUserVisibleHint(boolean isUserVisible) 
    {
        super.setUserVisibleHint(isUserVisible);
    }
    
    @Override
    protected final void onFirstUserVisible()
    {
        context = getActivity();
        
        backView = (TextView) rootView.findViewById(R.id.TV_Back);
        photoView = (ImageView) rootView.findViewById(R.id.IV_Photo);
        nickNameView = (TextView) rootView.findViewById(R.id.TV_NickName);
        healthStatusLayout = (LinearLayout) rootView.findViewById(R.id.LL_HealthStatus);
        healthStatusView = (TextView) rootView.findViewById(R.id.TV_HealthStatus);
        healthMessageView = (TextView) rootView.findViewById(R.id.TV_HealthMessage);
        scrollView = (ScrollView) rootView.findViewById(R.id.SV_HealthServiceList);
        listView = (ListView)rootView.findViewById(android.R.id.list);

        HealthServiceClickListener clickListener = new HealthServiceClickListener(this);
        backView.setOnClickListener(clickListener);
        photoView.setOnClickListener(clickListener);
        healthStatusLayout.setOnClickListener(clickListener);
        listView.setOnItemClickListener(new ServiceItemClickListener(this));
        
        // Registered on the application context, and releaseResources unregisters it through that
        // same context.
        refreshReceiver = new RefreshReceiver(this);

        IntentFilter filter = new IntentFilter(); 
        // Broadcasts with this action reach RefreshReceiver, which is constructed with this
        // fragment.
        filter.addAction("igs.android.healthsleep.Action_RefreshUI"); 
        context.getApplicationContext().registerReceiver(refreshReceiver, filter); 

        // The adapter gets this fragment and the application context, and loadData2 only calls
        // notifyDataSetChanged on it after replacing newsTypes.
        adapter = new ServiceListAdapter(this, context.getApplicationContext());
        listView.setAdapter(adapter);
        
        loadData2();
    }
    
    @Override
    protected final void onUserVisible()
    {
        // Every later return to visibility repeats the cache display and both server requests.
        loadData2();
    }
    
    @Override
    protected final void onUserInvisible()
    {
        
    }
    
    /**
     * Tear-down in reverse of onFirstUserVisible: listeners are detached, the data is dropped and
     * the adapter notified and unset, then views, the receiver, the context and the root view are
     * cleared.
     */
    @Override
    protected final void releaseResources() 
    {
        backView.setOnClickListener(null);
        photoView.setOnClickListener(null);
        healthStatusLayout.setOnClickListener(null);
        listView.setOnItemClickListener(null);
        
        newsTypes = null;
        adapter.notifyDataSetChanged();
        listView.setAdapter(null);
        adapter = null;
        
        backView = null;
        photoView = null;
        nickNameView = null;
        healthStatusLayout = null;
        healthStatusView = null;
        healthMessageView = null;
        listView = null;
        
        // The receiver is unregistered only when both it and the context are present.
        if(refreshReceiver!=null && context!=null)
            context.getApplicationContext().unregisterReceiver(refreshReceiver);
        refreshReceiver = null;
        
        context = null;
        rootView = null;
    }
    
    
}
