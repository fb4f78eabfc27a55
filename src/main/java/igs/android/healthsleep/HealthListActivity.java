/*
 * Shows a pull-to-refresh list of SleepRecord entries for one health type, taken from the
 * launching intent (type 4 when the extra is missing). onCreate wires the views and listeners,
 * registers HealthReceiver for three broadcast actions and starts the first refresh; from then on
 * broadcasts drive the list. History results are inserted at the head of healthList, the new-data
 * action appends freshly queried records at the tail, and the UI action only redraws.
 * HealthAdapter reads healthList directly, so every change to that list must be followed by
 * notifyDataSetChanged or a reset adapter. Tapping a part of a row opens WebActivity with a URL
 * held in one of the record's fields.
 */
package igs.android.healthsleep;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.view.Gravity;

import igs.android.basic.BaseListActivity;
import igs.android.view.PullToRefreshView;

import java.io.File;
import java.util.ArrayList;

import unnamed.AppConfig2;
import unnamed.AppUtils;
import unnamed.HealthDataClient;
import unnamed.HealthListClickListener;
import unnamed.HealthListRefreshListener;
import unnamed.HealthListLoadListener;
import unnamed.SleepRecord;
import unnamed.DateUtil;
import unnamed.ToastUtil;

// 健康消息列表
public class HealthListActivity extends BaseListActivity
{
	public TextView backView; // 返回按钮
	public TextView titleView; // 标题
	public PullToRefreshView refreshView; // 刷新列表
	public TextView emptyView; // 空列表
	public Button inquireButton;  // 询问按钮

	/**
	 * Registered in onCreate and unregistered in onDestroy; nulling it afterwards stops a repeated
	 * onDestroy from unregistering twice.
	 */
	public HealthReceiver receiver = null; // 接收器
	/**
	 * Backing list for HealthAdapter: history is prepended and newer records are appended, and the
	 * last entry's location field is the start point for the next new-data query.
	 */
	public ArrayList<SleepRecord> healthList = null; // 健康列表
	/**
	 * Stays -1 until onCreate reads the HealthTypeKey extra; it is then passed to every new-data
	 * query.
	 */
	public int healthType = -1; // 健康类型
	public String healthTypeName = ""; // 健康类型名称

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.healthlist);

		backView = (TextView) findViewById(R.id.TV_Back); //返回
		titleView = (TextView) findViewById(R.id.TV_Title); //标题

		refreshView = (PullToRefreshView) findViewById(R.id.PTRV_Refresh); //刷新列表
		emptyView = (TextView) findViewById(android.R.id.empty); // 空列表
		inquireButton = (Button) findViewById(R.id.BT_Inquire); //询问

		HealthListClickListener healthClickListener = new HealthListClickListener(HealthListActivity.this);
		backView.setOnClickListener(healthClickListener);
		emptyView.setOnClickListener(healthClickListener);
		inquireButton.setOnClickListener(healthClickListener);

		//设置下拉刷新和加载更多的监听器
        refreshView.headerListener = new HealthListRefreshListener(HealthListActivity.this);
        refreshView.footerListener = new HealthListLoadListener(HealthListActivity.this);

		// 广播接收器
		receiver = new HealthReceiver();
		IntentFilter filter = new IntentFilter();
		// These literals must match the action strings sent by the broadcasters and the ones
		// compared in HealthReceiver.onReceive.
		filter.addAction("igs.android.healthsleep.Action_Refresh_HistoryData");
		filter.addAction("igs.android.healthsleep.Action_Refresh_NewData");
		filter.addAction("igs.android.healthsleep.Action_RefreshUI");
		// The three-argument overload with RECEIVER_NOT_EXPORTED exists only from API 33; with it,
		// broadcasts from other apps are not delivered to this receiver. Older versions fall back
		// to the two-argument call.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
		{
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		}
		else
		{
			registerReceiver(receiver, filter);
		}

		healthType = getIntent().getIntExtra("HealthTypeKey", 4);
		healthTypeName = getIntent().getStringExtra("HealthTypeName");
		titleView.setText(healthTypeName);
        // For a type name "睡眠", the empty view reads "暂无睡眠消息。（点击刷新）"; it shares the click
        // listener, so tapping it can trigger a reload.
        emptyView.setText(AppUtils.newBuilder("暂无").append(healthTypeName).append("消息。（点击刷新）").toString());

		// The list must exist before the adapter is set, because getCount reads its size as soon
		// as the ListView asks.
		healthList = new ArrayList<>();
        setListAdapter(new HealthAdapter(HealthListActivity.this));
        // Starts the initial pull-to-refresh; healthList stays empty until one of the broadcasts
        // handled below adds records.
        refreshView.refreshData();
	}

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        if (receiver != null)
		{
			unregisterReceiver(receiver);
			receiver = null;
		}
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id)
    {
        super.onListItemClick(l, v, position, id);
    }

    @Override
	public void onResume()
	{
		super.onResume();

	}

	// 广播接收器
 	public class HealthReceiver extends BroadcastReceiver
 	{
 		@Override
 		public void onReceive(Context context, Intent intent)
 		{
 			if (intent != null)
 			{
 				String action = intent.getAction();
 				if (action.equals("igs.android.healthsleep.Action_Refresh_HistoryData"))
				{
					// ResultOK of 1 marks a successful history load; any other value skips the
					// list update and only shows a toast.
					int resultOk = intent.getIntExtra("ResultOK", 0);
					if (resultOk == 1)
					{
						// Records are read only when TopDays is positive; a successful result with
						// zero TopDays changes nothing but still resets the header below.
						int topDays = intent.getIntExtra("TopDays", 0);
						if (topDays > 0)
						{
						    //加载历史消息
							ArrayList<SleepRecord> historyHealthList = (ArrayList<SleepRecord>) intent.getSerializableExtra("HistoryHealthList");
                            //更新本地列表数据
                            healthList.addAll(0, historyHealthList); // 在头部添加历史数据
                            getListView().setAdapter(getListAdapter());
                            getListView().setSelection(historyHealthList.size() - 1);
						}
					}
					else
					{
						// A failure with records already shown is treated as the end of history;
						// with an empty list the broadcaster's Message text is shown instead.
						if (healthList.size() > 0)
							ToastUtil.showToast(getApplicationContext(),  healthTypeName + "消息已加载完毕！", 1000, Gravity.BOTTOM);
						else
							ToastUtil.showToast(getApplicationContext(),  intent.getStringExtra("Message"), 1000, Gravity.BOTTOM);
					}
					//刷新完成，恢复下拉刷新头部
					View headerContentLayout = refreshView.adapterContainer;
					if (headerContentLayout != null)
					{
						headerContentLayout.setVisibility(View.VISIBLE);
					}
					// A negative margin equal to the header height moves the header fully out of
					// view above the list.
					refreshView.setHeaderMargin(-refreshView.headerHeight);
					refreshView.headerArrow.setVisibility(View.VISIBLE);
					refreshView.headerArrow.setImageResource(R.drawable.pull_down);
					refreshView.headerText.setText("下拉刷新");
					refreshView.headerProgress.setVisibility(View.GONE);
					refreshView.headerState = 2;
				}
				else if (action.equals("igs.android.healthsleep.Action_Refresh_NewData"))
				{
 					// New data is queried here synchronously on the receiver's thread and appended
 					// to the tail.
 					refreshNewData(HealthListActivity.this);
				}
				else if (action.equals("igs.android.healthsleep.Action_RefreshUI"))
				{
					((HealthAdapter)getListAdapter()).notifyDataSetChanged();
				}
 			}
 		}
 	}

    // 刷新新的消息记录
    public static void refreshNewData(HealthListActivity activity)
	{
		// 查询比当前最后一条更新的记录并追加到列表尾部
		String startTime = activity.healthList.size() > 0 ? activity.healthList.get(activity.healthList.size() - 1).location : "";
		activity.healthList.addAll(HealthDataClient.queryRecords(AppConfig2.currentUserId, 5, activity.healthType,
				activity.healthTypeName, startTime, false, true));
		((HealthAdapter) activity.getListAdapter()).notifyDataSetChanged();
	}

    //打开网页
	public static void openWebPage(HealthListActivity activity, String webPageUrl)
	{
		// The target page receives the URL and the type name, which it can use as a title.
		Intent webPageIntent = new Intent(activity.getApplicationContext(), WebActivity.class);
		webPageIntent.putExtra("URL", webPageUrl);
		webPageIntent.putExtra("HealthTypeName", activity.healthTypeName);
		activity.startActivity(webPageIntent);
	}

	//健康列表适配器
	public class HealthAdapter extends BaseAdapter
	{
		public LayoutInflater inflater;

		public HealthAdapter(Context context)
		{
			inflater = LayoutInflater.from(context);
		}

		@Override
        public int getCount()
        {
            // The row count follows healthList, so the list must change only on the UI thread,
            // followed by a notify.
            return healthList.size();
        }

        @Override
        public Object getItem(int position)
        {
            return null;
        }

        @Override
        public long getItemId(int position)
        {
            return 0;
        }

		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
		    final SleepRecord healthRecord;
			ViewHolder holder = null;
			// Child views are looked up once per inflated row and cached in a ViewHolder on the
			// tag; recycled rows reuse that holder.
			if (convertView == null)
			{
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.health_item, parent, false);
				holder.createTimeView = (TextView) convertView.findViewById(R.id.TV_CreateTime); // 创建时间
				holder.allLayout = (LinearLayout) convertView.findViewById(R.id.LL_All); //全部布局
				holder.healthItemLayout = (RelativeLayout) convertView.findViewById(R.id.RL_HealthItem); //健康项布局
				holder.healthItemImage = (ImageView) convertView.findViewById(R.id.IV_HealthItem); // 健康项图像
				holder.healthTitleView = (TextView) convertView.findViewById(R.id.TV_HealthTitle); // 健康标题
				holder.divider1 = convertView.findViewById(R.id.View_HealthItem1); //健康分割线1
				holder.healthItem1Layout = (LinearLayout) convertView.findViewById(R.id.LL_HealthItem1); //健康项1布局
				holder.healthTitle1View = (TextView) convertView.findViewById(R.id.TV_HealthTitle1); // 健康1标题
				holder.healthItem1Image = (ImageView) convertView.findViewById(R.id.IV_HealthItem1); // 健康1项图像
				holder.divider2 = convertView.findViewById(R.id.View_HealthItem2); // 健康分割线2
				holder.healthItem2Layout = (LinearLayout) convertView.findViewById(R.id.LL_HealthItem2); //健康项2布局
				holder.healthTitle2View = (TextView) convertView.findViewById(R.id.TV_HealthTitle2); // 健康2标题
				holder.healthItem2Image = (ImageView) convertView.findViewById(R.id.IV_HealthItem2); // 健康2项图像
				holder.onlyServiceLayout = (LinearLayout) convertView.findViewById(R.id.LL_OnlyService); //仅报告项布局
				holder.serviceImage = (ImageView) convertView.findViewById(R.id.IV_ServiceItem); // 健康记录主图像
				holder.serviceTitleView = (TextView) convertView.findViewById(R.id.TV_ServiceTitle); // 健康记录主标题

                // The scale type is set once when the row is created, since recycled rows keep it.
                holder.healthItemImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                holder.healthItem1Image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                holder.healthItem2Image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                holder.serviceImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                convertView.setTag(holder);
            }
            else
            {
                holder = (ViewHolder) convertView.getTag();
            }

            healthRecord = healthList.get(position);

			// The location field doubles as the timestamp shown on the row and as the start point
			// of new-data queries.
			holder.createTimeView.setText(DateUtil.formatRelativeDateTime(healthRecord.location));
			holder.healthTitleView.setText(healthRecord.comment);
			holder.serviceTitleView.setText(healthRecord.comment);

			// endTime holds an image file path; only an existing, non-empty file is decoded.
			// Otherwise the bitmap is cleared so a recycled row does not keep the previous
			// record's picture.
			File file = new File(healthRecord.endTime);
			if (file.exists() && file.length() > 0)
			{
				holder.healthItemImage.setImageBitmap(BitmapFactory.decodeFile(healthRecord.endTime));
				holder.serviceImage.setImageBitmap(BitmapFactory.decodeFile(healthRecord.endTime));
			}
			else
			{
				holder.healthItemImage.setImageBitmap(null);
				holder.serviceImage.setImageBitmap(null);
			}

			// An empty or null duration means the record has only a main entry: the full layout is
			// hidden and the single-service layout is shown. Otherwise duration is the first
			// sub-item's title and deepSleep its image path, with health_data as the background
			// when that file is missing.
			if (healthRecord.duration == null || healthRecord.duration.equals(""))
	        {
				holder.divider1.setVisibility(View.GONE);
	        	holder.healthItem1Layout.setVisibility(View.GONE);
	        	holder.allLayout.setVisibility(View.GONE);
	        	holder.onlyServiceLayout.setVisibility(View.VISIBLE);
	        }
	        else
	        {
	        	holder.divider1.setVisibility(View.VISIBLE);
	        	holder.healthItem1Layout.setVisibility(View.VISIBLE);
	        	holder.healthTitle1View.setText(healthRecord.duration);
	        	file = new File(healthRecord.deepSleep);
	        	if (file.exists() && file.length() > 0)
	        	{
	        		holder.healthItem1Image.setImageBitmap(BitmapFactory.decodeFile(healthRecord.deepSleep));
	        	}
	        	else
	        	{
	        		holder.healthItem1Image.setImageBitmap(null);
	        		holder.healthItem1Image.setBackgroundResource(R.drawable.health_data);
	        	}
	        	holder.allLayout.setVisibility(View.VISIBLE);
	        	holder.onlyServiceLayout.setVisibility(View.GONE);
	        }

	        // The second sub-item appears only when lightSleep is set: lightSleep is its title and
	        // awakeCount its image path, with health_analyze as the fallback background.
	        if (healthRecord.lightSleep == null || healthRecord.lightSleep.equals(""))
	        {
	        	holder.divider2.setVisibility(View.GONE);
	        	holder.healthItem2Layout.setVisibility(View.GONE);
	        }
	        else
	        {
	        	holder.divider2.setVisibility(View.VISIBLE);
	        	holder.healthItem2Layout.setVisibility(View.VISIBLE);
	        	holder.healthTitle2View.setText(healthRecord.lightSleep);
	        	file = new File(healthRecord.awakeCount);
	        	if (file.exists() && file.length() > 0)
	        	{
	        		holder.healthItem2Image.setImageBitmap(BitmapFactory.decodeFile(healthRecord.awakeCount));
	        	}
	        	else
	        	{
	        		holder.healthItem2Image.setImageBitmap(null);
	        		holder.healthItem2Image.setBackgroundResource(R.drawable.health_analyze);
	        	}
	        }

			// Listeners are replaced on every getView because rows are recycled; each looks up the
			// record by position when clicked. The main item and the single-service layout open
			// score, the first sub-item remark, the second device.
			holder.healthItemLayout.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					openWebPage(HealthListActivity.this, healthList.get(position).score);
				}
			});

			holder.healthItem1Layout.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					openWebPage(HealthListActivity.this, healthList.get(position).remark);
				}
			});

	        holder.healthItem2Layout.setOnClickListener(new View.OnClickListener()
	        {
				@Override
				public void onClick(View v)
				{
					openWebPage(HealthListActivity.this, healthList.get(position).device);
				}
			});

	        holder.onlyServiceLayout.setOnClickListener(new View.OnClickListener()
	        {
				@Override
				public void onClick(View v)
				{
					openWebPage(HealthListActivity.this, healthList.get(position).score);
				}
			});

			return convertView;
		}
    }

	/**
	 * Caches the child views of one inflated health_item row so getView avoids repeated
	 * findViewById calls.
	 */
	public final class ViewHolder
	{
		public TextView createTimeView;
		public LinearLayout allLayout;
		public RelativeLayout healthItemLayout;
		public ImageView healthItemImage;
		public TextView healthTitleView;
		public View divider1;
		public LinearLayout healthItem1Layout;
		public TextView healthTitle1View;
		public ImageView healthItem1Image;
		public View divider2;
		public LinearLayout healthItem2Layout;
		public TextView healthTitle2View;
		public ImageView healthItem2Image;
		public LinearLayout onlyServiceLayout;
		public ImageView serviceImage;
		public TextView serviceTitleView;
	}
}
