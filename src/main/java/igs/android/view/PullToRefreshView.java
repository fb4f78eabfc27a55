/*
 * Keeps a header hidden above the content with a negative top margin and a footer below it, and
 * lets vertical drags pull either one into view when the inner AdapterView or ScrollView is
 * already at its top or bottom edge. onInterceptTouchEvent records the start Y and picks
 * pullDirection. onTouchEvent then shifts the header margin through moveByDelta, updates the
 * header or footer state and text, and on release either runs refreshData, runs the footer load
 * path, or snaps the margin back to -headerHeight. The constructor adds the header and builds the
 * inflater, and onFinishInflate uses that inflater to add the footer and find the scrolling child.
 * refreshData queries older records itself, inserts them into the host activity's list and
 * broadcasts the outcome.
 */
package igs.android.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import igs.android.healthsleep.HealthListActivity;
import igs.android.healthsleep.R;

import java.util.ArrayList;

import unnamed.AppConfig2;
import unnamed.HealthDataClient;
import unnamed.HealthListRefreshListener;
import unnamed.HealthListLoadListener;
import unnamed.SleepRecord;

public class PullToRefreshView extends LinearLayout
{
	//上一次触摸位置的Y坐标   
	public int touchStartY;
	// 头部margin的变化量与手指移动距离的比例 
	private final static float RATIO = 0.3f;
    //包含AdapterView的LinearLayout  
    public LinearLayout adapterContainer;  
    /** 
     * 滚动的视图ScrollView 
     */  
    public ScrollView scrollView;
    /** 
     * 滚动的AdapterView 
     */  
    public AdapterView<?> adapterView;  
      
    /****************************下拉刷新**********************************************************/  
      
    /** 
     * 下拉头的View 
     */  
    public View  headerView;
    /** 
     * 下拉刷新监听器 
     */  
    public OnHeaderRefreshListener headerListener;

	//拉动方向 0代表上拉，1代表下拉
    public int pullDirection;
	/**
	 * Because int fields start at 0, pullDirection reads as PULL_UP until an intercepted move sets
	 * it.
	 */
	private static final int PULL_UP = 0;
	private static final int PULL_DOWN = 1;

	
    //下拉头部回滚的刷新图标  
    public ImageView headerArrow;  
    //刷新进度圈圈  
    public ProgressBar headerProgress;  
    //下拉刷新提示的文本  
    public TextView headerText;  
      
    /**  
     * 下拉头的高度  
     */  
    public int headerHeight;
    /**  
     * 刷新的状态:松手刷新
     */  
    private final static int RELEASE_TO_REFRESH = 3;
    /**  
     * 刷新的状态:下拉刷新
     */  
    private final static int PULL_TO_REFRESH = 2;  
    /**  
     * 刷新的状态:正在刷新
     */  
    private final static int REFRESHING = 4;  
      
    //顶部刷新的状态
    public int headerState;  
 
    /**  
     * 箭头从0°转到-180°的动画  
     */  
    public RotateAnimation rotateUpAnimation;  
    /**  
     * 箭头从-180°转回0°的动画  
     */  
    public RotateAnimation rotateDownAnimation;  
    /**
     * Created in the constructor and reused by onFinishInflate for the footer, so the constructor
     * must have run before inflation finishes.
     */
    public LayoutInflater inflater;
    
    
    /****************************上拉加载**********************************************************/  
    /**  
     * 上拉尾部的View  
     */  
    public View footerView;  
    /**  
     * 上拉加载监听器  
     */  
    public OnFooterLoadListener footerListener;  
    //上拉尾部的箭头图标  
    public ImageView footerArrow;  
    //加载进度圈圈  
    public ProgressBar footerProgress;  
    //上拉加载提示的文本  
    public TextView footerText;
    
    /**  
     * 加载的状态:松手加载
     */  
    private final static int RELEASE_TO_LOAD = 3;
    /**  
     * 加载的状态:上拉加载
     */  
    private final static int PULL_TO_LOAD = 2;  
    /**  
     * 加载的状态:正在加载
     */  
    private final static int LOADING = 4;  
    //底部加载的状态
    public int footerState;  
    
    /**  
     * 上拉尾部的高度  
     */  
    public int footerHeight;  
      
    /** 
     * 下拉刷新监听器 
     */  
    public interface OnHeaderRefreshListener  
    {  
        void onHeaderRefresh(PullToRefreshView view);
    }  

    /** 
     * 上拉加载监听器 
     */  
    public interface OnFooterLoadListener  
    {  
    }  
   
    
	/**
	 * Only the header is added here; XML children are added after this constructor returns, so the
	 * header is child 0.
	 */
	public PullToRefreshView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	
		 //初始化动画的模式,箭头的动画都是动画旋转180度
	        rotateUpAnimation = new RotateAnimation(0.0f, -180.0f,  
	                RotateAnimation.RELATIVE_TO_SELF, 0.5f,  
	                RotateAnimation.RELATIVE_TO_SELF, 0.5f);  
	        rotateUpAnimation.setInterpolator(new LinearInterpolator());  
	        rotateUpAnimation.setDuration(250);  
	        // fillAfter keeps the arrow at its end angle after the 250 ms rotation instead of
	        // snapping back.
	        rotateUpAnimation.setFillAfter(true);  
	          
	        rotateDownAnimation = new RotateAnimation(-180.0f, 0.0f,  
	                RotateAnimation.RELATIVE_TO_SELF, 0.5f,  
	                RotateAnimation.RELATIVE_TO_SELF, 0.5f);  
	        rotateDownAnimation.setInterpolator(new LinearInterpolator());  
	        rotateDownAnimation.setDuration(250);  
	        rotateDownAnimation.setFillAfter(true);  
	        
	        // 添加头部的 View 到 linearlayout
	        inflater = LayoutInflater.from(getContext());  
	        // Inflated without attaching so it can be measured first and then added with custom
	        // LayoutParams.
	        headerView = inflater.inflate(R.layout.refresh_header, this, false);  
	        headerArrow = (ImageView) headerView.findViewById(R.id.pull_to_refresh_image);  
	        headerText = (TextView) headerView.findViewById(R.id.pull_to_refresh_text);  
	        headerProgress = (ProgressBar) headerView.findViewById(R.id.pull_to_refresh_progress);  
	          
	        // A detached view has no measured height until it is measured by hand;
	        // getMeasuredHeight would return 0 otherwise.
	        measureView(headerView);  
	        //获得头的高度，然后设置负的topMargin隐藏它
	        headerHeight = headerView.getMeasuredHeight();  
	        LayoutParams params = new LayoutParams(  
	                LayoutParams.MATCH_PARENT, headerHeight);  
	        // A margin equal to minus the height puts the header just above the top edge, e.g.
	        // height 60 gives -60, and a margin of 0 shows it fully.
	        params.topMargin = -headerHeight;  
	        addView(headerView, params);  
	}

	
	
	//按手指移动的距离调整头部的topMargin
	public final int moveByDelta(int delta)
	{
		// Works on the current margin, so each call is relative: margin -60 with delta 20 becomes
		// -60 + 20 * 0.3 = -54.
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) headerView
				.getLayoutParams();
		int paddingTop = layoutParams.topMargin;
		float newPaddingTop = paddingTop * 1.0f + delta * RATIO;
		
		// While pulling up the margin goes below -headerHeight to reveal the footer; once its
		// magnitude is back within headerHeight, further downward finger movement is ignored.
		if(delta>0 && pullDirection == PULL_UP && Math.abs(paddingTop)<=headerHeight)//上拉时手指下移，头部已回到隐藏位置则不再移动
		{
			return layoutParams.topMargin;
		}
		else if(delta<0 && pullDirection == PULL_DOWN && layoutParams.topMargin<=-headerHeight)//下拉时手指上移，头部已完全隐藏则不再移动
		{
			return layoutParams.topMargin;
		}
		else
		{
			//直接设置头部的偏移量
			layoutParams.topMargin = (int)newPaddingTop;
			// Setting the params again requests a new layout so the changed margin takes effect;
			// the int cast truncates toward zero.
			headerView.setLayoutParams(layoutParams);
			invalidate();
			return layoutParams.topMargin;
		}
	}
    
    /** 
     * 刷新头部，并调用监听器 
     */  
    public void refreshData()  
    {  
        // While headerState is REFRESHING, onInterceptTouchEvent stops taking new drags.
        headerState = REFRESHING;//显示外圈
        setHeaderMargin(0);
        headerArrow.setVisibility(View.GONE);  
        headerArrow.clearAnimation();  
        // Clearing the animation and the drawable removes the rotated arrow so only the progress
        // bar shows.
        headerArrow.setImageDrawable(null);  
        headerProgress.setVisibility(View.VISIBLE);  
        headerText.setText("正在刷新...");  
          
        //触发刷新操作：查询比当前第一条更早的记录并插入到列表头部
        if(headerListener != null)  
        {  
        	// headerListener must be a HealthListRefreshListener, or this cast throws
        	// ClassCastException.
        	HealthListActivity activity = ((HealthListRefreshListener)headerListener).activity;
        	String account = AppConfig2.currentUserId;
        	int listType = activity.healthType;
        	String listKey = activity.healthTypeName;
        	boolean noRecords;
        	String startTime;
        	// Records older than the first list entry are requested. An empty list falls back to
        	// the current time and sets noRecords.
        	if (activity.healthList.size() > 0)
        	{
        		// The first entry's location field is passed as the start time of the query.
        		startTime = activity.healthList.get(0).location;
        		noRecords = false;
        	}
        	else
        	{
        		startTime = AppConfig2.currentDateTime();
        		noRecords = true;
        	}
        	// The query runs on the thread handling the touch event, and the broadcast below is
        	// sent only after it returns.
        	ArrayList<SleepRecord> newRecords = HealthDataClient.queryRecords(account, 5, listType, listKey, startTime, noRecords, false);
        	if (newRecords.size() != 0)
        	{
        		// Inserting at index 0 places the older records ahead of the existing ones.
        		activity.healthList.addAll(0, newRecords);
        		activity.getListView().setAdapter(activity.getListAdapter());
        		// Selecting the last inserted row keeps the previous first entry just below it,
        		// e.g. 3 new records select position 2.
        		activity.getListView().setSelection(newRecords.size() - 1);
        	}
        	// 通知刷新完成，由HealthListActivity恢复下拉刷新头部；没有更早的记录时提示
        	Intent intent = new Intent("igs.android.healthsleep.Action_Refresh_HistoryData");
        	// ResultOK is 1 when at least one record was added and 0 otherwise; Message is always
        	// attached.
        	intent.putExtra("ResultOK", newRecords.size() != 0 ? 1 : 0);
        	intent.putExtra("Message", "暂无" + listKey + "消息。");
        	getContext().sendBroadcast(intent);
        }  
    }  
	
	
	// 设置头部的topMargin
	public final void setHeaderMargin(int height)
	{
		// Sets an absolute margin with no clamping, unlike the relative, guarded moveByDelta.
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) headerView
				.getLayoutParams();
		layoutParams.topMargin = height;
		headerView.setLayoutParams(layoutParams);
		invalidate();
	}
	
	
	
	
	
    /** 
     * 获取adapterView 
     */  
    @Override  
    public void onFinishInflate()  
    {  
        super.onFinishInflate();  
      
        footerView = inflater.inflate(R.layout.refresh_footer, this, false);  
        footerArrow = (ImageView) footerView.findViewById(R.id.pull_to_load_image);  
        footerText = (TextView) footerView.findViewById(R.id.pull_to_load_text);  
        footerProgress = (ProgressBar) footerView.findViewById(R.id.pull_to_load_progress);  
          
        measureView(footerView);  
        footerHeight = footerView.getMeasuredHeight();  
          
        //尾部  
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,footerHeight);  
        // The footer is appended after the XML children, so it is always the last child.
        addView(footerView, params);  
        footerView.setVisibility(View.GONE);  
          
        int count = getChildCount();  
        // The header, at least one XML child and the footer make three; fewer children fails fast.
        if(count < 3)  
        {  
            throw new IllegalArgumentException(  
                    "this layout must contain 3 child views,and AdapterView or ScrollView must in the second position!");  
        }  
          
        // Stops before the last index to skip the footer.
        for(int i=0;i<count-1;++i)  
        {  
            View view = getChildAt(i);  
              
            if(view instanceof LinearLayout)  
            {  
                // An AdapterView is only found as the first child of a LinearLayout; that
                // container is hidden, and a later match replaces an earlier one.
                if(((LinearLayout) view).getChildAt(0) instanceof AdapterView<?>)  
                {  
                    adapterView = (AdapterView<?>) ((LinearLayout) view).getChildAt(0);  
                    adapterContainer = (LinearLayout)view;  
                    ((LinearLayout) view).setVisibility(View.GONE);  
                }  
            }  
            else if(view instanceof ScrollView)  
            {  
                scrollView = (ScrollView) view;  
            }  
        }  
          
        // At least one scrolling child is required, since the touch logic reads one of them.
        if(adapterView == null && scrollView == null)  
        {  
            throw new IllegalArgumentException("must contain a AdapterView or ScrollView in this layout!");  
        }  
    }  
    
	@Override
	public boolean performClick()
	{
		return super.performClick();
	}

	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event)
	{
		boolean intercept = false;
		switch (event.getAction())
		{
			case MotionEvent.ACTION_DOWN :
			{
				// 记录手指按下的位置
				touchStartY = (int) event.getRawY();
				break;
			}
			
			case MotionEvent.ACTION_MOVE :
			{
				int newY = (int) event.getRawY();
				int deltaY = newY - touchStartY;

				// 如果现在是在刷新状态，则不允许再去刷新
				if (headerState == REFRESHING || footerState == LOADING)
				{
					intercept = false;
				}
				else
				{
					if (adapterView != null)
					{
						//下拉时候的参数
						if (deltaY > 0)
						{
							// With no visible child the adapter shows nothing, so no pull is
							// started.
							View child = adapterView.getChildAt(0);
							if (child == null)
							{
								// 如果第一个都没有，说明没有数据
								intercept = false;
								// These breaks leave the switch and skip the ScrollView check
								// below.
								break;
							}
							else if (adapterView.getFirstVisiblePosition() == 0
									&& child.getTop() == 0)
							{
								intercept = true;
								pullDirection = PULL_DOWN;
								break;
							}
							else
							{
								int top = child.getTop();
								int padding = adapterView.getPaddingTop();
								// Allows an 8 px tolerance against the top padding, e.g. padding
								// 10 and top 15 give 5, which still counts as at the top.
								if (adapterView.getFirstVisiblePosition() == 0
										&& Math.abs(top - padding) <= 8)
								{
									intercept = true;
									pullDirection = PULL_DOWN;
									break;
								}
							}
						}
						//上拉的时候
						else if (deltaY < 0)
						{
							View child = adapterView.getChildAt(adapterView
									.getChildCount() - 1);
							if (child == null)
							{
								// 如果最后一个都没有，说明没有数据
								intercept = false;
								break;
							}
							// 最后一个子View的Bottom不大于父View的高度，且最后一项可见，说明已经滚到底部
							else if (child.getBottom() <= getHeight() && adapterView.getLastVisiblePosition() == adapterView.getCount() - 1)
							{
								intercept = true;
								pullDirection = PULL_UP;
								break;
							}
						}
					}

					// AdapterView未拦截时再检查ScrollView
					if (scrollView != null)
					{
						View child = scrollView.getChildAt(0);
						if (deltaY > 0 && scrollView.getScrollY() == 0)
						{
							intercept = true;
							pullDirection = PULL_DOWN;
						}
						else if (deltaY < 0)
						{
							int childHeight = child.getMeasuredHeight();
							int height = getHeight();
							// More content lies below when the child is taller than scrollY plus
							// the visible height, e.g. 2000 > 1200 + 800 is false, so the pull is
							// taken.
							if (childHeight > (scrollView.getScrollY() + height))
							{
								intercept = false;
							}
							else
							{
								intercept = true;
								pullDirection = PULL_UP;
							}
						}
					}
				}

				break;
			}
			
			case MotionEvent.ACTION_UP :
			{
				intercept = false;
				break;
			}
		}
		
		return intercept;
	}
	
	
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		switch (event.getAction())
		{
			case MotionEvent.ACTION_DOWN :
			{
				//按下位置已在onInterceptTouchEvent中记录
				break;
			}
			case MotionEvent.ACTION_MOVE :
			{
				int newY = (int) event.getRawY();
				// touchStartY is updated at the end of each move, so deltaY is the distance since
				// the previous event, not since the press.
				int deltaY = newY - touchStartY;
				if (pullDirection == PULL_DOWN)
				{
					Log.i("PullToRefreshView", " pull down!parent view move!");
					int paddingSum = moveByDelta(deltaY);
					// A margin of 0 or more means the header is fully shown, so releasing now will
					// refresh.
					if (paddingSum >= 0 && headerState != RELEASE_TO_REFRESH)
					{
						headerText.setText("释放刷新");
						headerArrow.clearAnimation();
						headerArrow.startAnimation(rotateUpAnimation);
						headerState = RELEASE_TO_REFRESH;
					}
					else if (paddingSum < 0 && paddingSum > -headerHeight)
					{
						// The reverse rotation plays only when coming back from the release state.
						if (headerState == RELEASE_TO_REFRESH)
						{
							headerArrow.clearAnimation();
							headerArrow.startAnimation(rotateDownAnimation);
						}
						headerText.setText("下拉刷新");
						headerState = PULL_TO_REFRESH;
					}
				}
				else if (pullDirection == PULL_UP)
				{
					Log.i("PullToRefreshView", "pull up!parent view move!");

					int paddingSum = moveByDelta(deltaY);

					footerView.setVisibility(View.VISIBLE);
					// The threshold is half of header plus footer height, e.g. 60 + 40 gives 50 px
					// of margin magnitude.
					if (Math.abs(paddingSum) >= (headerHeight + footerHeight)
							/ 2 && footerState != RELEASE_TO_LOAD)
					{
						footerText.setText("释放加载");
						footerArrow.clearAnimation();
						footerArrow.startAnimation(rotateUpAnimation);
						footerState = RELEASE_TO_LOAD;
					}
					// 还没到完全显示
					else if (Math.abs(paddingSum) < (headerHeight + footerHeight)
							/ 2)
					{
						footerArrow.clearAnimation();
						footerArrow.startAnimation(rotateUpAnimation);
						footerText.setText("加载更多");
						footerState = PULL_TO_LOAD;
						// Below the threshold the footer is hidden again.
						footerView.setVisibility(View.GONE);
					}
				}

				// Resets the reference point for the next incremental delta.
				touchStartY = newY;
				break;
			}
			case MotionEvent.ACTION_UP :
			case MotionEvent.ACTION_CANCEL :
			{
				LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) headerView
						.getLayoutParams();
				int paddingTop = layoutParams.topMargin;
				System.out.println(event.getAction() + " --- mPullState -- "
						+ pullDirection + " -- " + paddingTop);
				if (pullDirection == PULL_DOWN)
				{
					// The header is fully shown on release, so the refresh runs.
					if (paddingTop >= 0)
					{
						refreshData();
					}
					else
					{
						// paddingTop肯定是负值，所以不用处理上下限
						setHeaderMargin(-headerHeight);
					}
				}
				else if (pullDirection == PULL_UP)
				{
					// 这里是上拉
					if (Math.abs(paddingTop) >= headerHeight + footerHeight)
					{
						footerState = LOADING;// 进入正在加载的状态
						setHeaderMargin(-(headerHeight + footerHeight));
						footerView.setVisibility(View.VISIBLE);
						footerArrow.setVisibility(View.GONE);
						footerArrow.clearAnimation();
						footerArrow.setImageDrawable(null);
						footerProgress.setVisibility(View.VISIBLE);
						footerText.setText("正在获取新的服务消息...");

						if (footerListener != null)
						{
							HealthListLoadListener loadListener = (HealthListLoadListener)footerListener;
							// HealthListActivity appends the records newer than its last one
							getContext().sendBroadcast(new Intent("igs.android.healthsleep.Action_Refresh_NewData"));
						}

						// The loading state is reset within this same call, so the footer returns
						// to its idle look at once.
						footerView.setVisibility(View.GONE);
						setHeaderMargin(-headerHeight);
						// 其他都恢复初始样式
						footerView.setVisibility(View.GONE);
						footerArrow.setVisibility(View.VISIBLE);
						footerArrow.setImageResource(R.drawable.pull_up);
						footerText.setText("加载更多");
						footerProgress.setVisibility(View.GONE);

						// 表示未准备加载的初始状态
						footerState = PULL_TO_LOAD;
					}
					else
					{
						// 上拉距离不够，头部恢复隐藏
						setHeaderMargin(-headerHeight);
						footerView.setVisibility(View.GONE);
					}
				}

				break;
			}
		}

		// The return value comes from LinearLayout's default handling of the event.
		return super.onTouchEvent(event);
	}

	
	
	
	
	
    /**
     * Measures a view before it is attached so its height is known while the layout is being
     * built.
     */
    public final void measureView(View child)  
    {  
        ViewGroup.LayoutParams params = child.getLayoutParams();  
        // An inflated view added without a parent may have no params, so default sizes are used
        // for the measurement.
        if (params == null) {  
            params = new ViewGroup.LayoutParams(  
                    ViewGroup.LayoutParams.FILL_PARENT,  
                    ViewGroup.LayoutParams.WRAP_CONTENT);  
        }  
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0,  
                0 , params.width);  
        int lpHeight = params.height;  
        int childHeightSpec;  
        // A fixed positive height is measured exactly, and anything else is measured UNSPECIFIED
        // so the view reports its natural height.
        if (lpHeight > 0) {  
            childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight,  
                    MeasureSpec.EXACTLY);  
        } else {  
            childHeightSpec = MeasureSpec.makeMeasureSpec(0,  
                    MeasureSpec.UNSPECIFIED);  
        }  
        child.measure(childWidthSpec, childHeightSpec);  
    }  

}
