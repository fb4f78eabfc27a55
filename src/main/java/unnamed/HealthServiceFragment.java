/*
 * Builds the health service page: a score circle from the day's longest sleep report, health
 * status texts, and a list of health information items. initViews finds the views, attaches the
 * listeners, registers a refresh receiver and creates the adapter. loadData uses those fields to
 * fill the header from the current user, shows any cached health state and basic reports at once,
 * requests fresh copies, and loads the item list. applyHealthState and applyBasicReports turn JSON
 * into the texts and the circle and can cache it. releaseViews reverses initViews.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;

import igs.android.bean.GenericBean;
import igs.android.bean.data.BasicReports_DataBean;
import igs.android.bean.data.HealthState_DataBean;
import igs.android.healthsleep.R;
import igs.android.tool.GsonTool;
import igs.android.view.CircleBar;
import igs.android.view.CustomViewPager;
import igs.android.view.DragTextView;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class HealthServiceFragment extends BaseLazyFragment {
	
	public static HealthServiceFragment instance;
	
	public Context context = null;
	public View rootView = null;
	public TextView backView = null;
	public TextView titleView = null;
	public TextView menuView = null;
	public ImageView avatarView;
	public CircleBar healthCircle;
	public TextView nicknameView;
	public LinearLayout healthStatusLayout;
	public TextView healthStatusText;
	public TextView healthMessageText;
	public ScrollView scrollView;
	public ListView listView;
	public String userDataDir;
	
	/**
	 * Rows in display order. This is null before loadData and after releaseViews.
	 */
	public ArrayList<SleepRecord> healthItems = null;
	public HealthItemAdapter adapter = null;
	public CustomViewPager contentPager;
	
	public RefreshReceiver receiver = null;
	
	
	/**
	 * Makes the list rebuild every row when the refresh action is broadcast. It is registered in
	 * initViews and unregistered in releaseViews.
	 */
	public class RefreshReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("igs.android.healthsleep.Action_RefreshUI")) {
				HealthServiceFragment.this.adapter.notifyDataSetInvalidated();
			}
		}
	}
	
	
	/**
	 * Holds a row's child views in the row's tag, so recycled rows skip findViewById.
	 */
	public final class HealthItemViewHolder {
		public ImageView iconView;
		public DragTextView unreadBadge;
		public TextView timeView;
		public TextView typeView;
		public TextView itemView;
		public ImageView dataStatusView;
	}
	
	
	public class HealthItemAdapter extends BaseAdapter {
		
		public LayoutInflater inflater;
		
		public HealthItemAdapter(Context context) {
			super();
			this.inflater = LayoutInflater.from(context);
		}

		@Override		
		public int getCount() {
			// Reports zero rows while healthItems is null, so the list stays empty before loading
			// and after teardown.
			return healthItems == null ? 0 : healthItems.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HealthItemViewHolder holder = null;
			int res = convertView == null ? 0 : 1;
			
			// A null convertView means a fresh row must be inflated and given a holder. Otherwise
			// the recycled row's holder is reused.
			if (res == 0) {
				holder = new HealthItemViewHolder();
				convertView = this.inflater.inflate(
						R.layout.healthservice_item, parent, false);

				holder.iconView = (ImageView)convertView.findViewById(R.id.IV_HealthType);
				holder.unreadBadge = (DragTextView)convertView.findViewById(R.id.DTV_NotRead);
				holder.timeView = (TextView)convertView.findViewById(R.id.TV_CreateTime);
				holder.typeView = (TextView)convertView.findViewById(R.id.TV_HealthType);
				holder.itemView = (TextView)convertView.findViewById(R.id.TV_HealthItem);
				holder.dataStatusView = (ImageView)convertView.findViewById(R.id.IV_Data);
				
				convertView.setTag(holder);
			} else {
				holder = (HealthItemViewHolder)convertView.getTag();
			}
			
			SleepRecord item = HealthServiceFragment.this.healthItems.get(position);
			
			// beginTime is read here as an image file path. An existing, non-empty file becomes
			// the icon; otherwise the icon background is chosen by kind.
			String filepath = item.beginTime;
			// The bitmap is cleared first so a recycled row does not keep the previous item's
			// image.
			holder.iconView.setImageBitmap(null);
			if (filepath != null && !filepath.equals("")) {
				File file = new File(filepath);
				if (file.exists() && file.length() > 0) {
					// The background is reset to 0 so no type icon left by a recycled row shows
					// behind the decoded bitmap.
					holder.iconView.setBackgroundResource(0);
					holder.iconView.setImageBitmap(BitmapFactory.decodeFile(filepath));
				} else {
					// Kinds 4, 5 and any unlisted kind share the keephealth icon; 9 and 10 each
					// get their own.
					switch (item.kind) {
					case 4:
						holder.iconView.setBackgroundResource(R.drawable.keephealth);
						break;

					case 5:
						holder.iconView.setBackgroundResource(R.drawable.keephealth);
						break;

					case 9:
						holder.iconView.setBackgroundResource(R.drawable.privatedoctor);
						break;

					case 10:
						holder.iconView.setBackgroundResource(R.drawable.medicine);
						break;

					default:
						holder.iconView.setBackgroundResource(R.drawable.keephealth);
						break;
					}
				}
			} else {
				// With no path, userId is used directly as a drawable resource id, and -1 means no
				// background.
				if (item.userId == -1) {
					holder.iconView.setBackgroundResource(0);
				} else {
					holder.iconView.setBackgroundResource(item.userId);
				}
			}
			
			// The badge count is capped for display: 150 shows "99", 7 shows "7", and zero or a
			// negative count hides the badge.
			if (item.quality > 99) {
				holder.unreadBadge.setVisibility(View.VISIBLE);
				holder.unreadBadge.setText("99");
			} else if (item.quality > 0) {
				holder.unreadBadge.setVisibility(View.VISIBLE);
				holder.unreadBadge.setText(item.quality + "");
			} else {
				holder.unreadBadge.setVisibility(View.GONE);
			}
			
			// location is passed to DateUtil.formatRelativeDate to produce the time text.
			String time = DateUtil.formatRelativeDate(item.location);
			holder.timeView.setText(time);
			holder.typeView.setText(item.label);
			holder.itemView.setText(item.comment);
			// A timeZone that is null, empty or the literal text "null" marks the row's data as
			// abnormal.
			if (item.timeZone == null || "".equals(item.timeZone) || "null".equals(item.timeZone)) {
				holder.dataStatusView.setBackgroundResource(R.drawable.data_abnormal);
			} else {
				holder.dataStatusView.setBackgroundResource(R.drawable.data_normal);
			}
			
			return convertView;
		}

		/**
		 * The list sits inside a ScrollView, so after every data change its height is recalculated
		 * from its children and the page scrolls back to the top. listView and scrollView must
		 * both be set when this runs.
		 */
		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
			DensityUtil.setListViewHeightBasedOnChildren(listView);
			scrollView.smoothScrollTo(0, 0);
		}
		
	}
	
	
	/**
	 * 解析基础报告数据。
	 */
	public final void applyBasicReports(String string, String cachefile, String json, boolean iscache) {
		
		
		// Parsing and drawing happen only while the page is visible to the user; the caching step
		// at the end runs either way.
		if (visibleToUser) {
			
			GenericBean<List<BasicReports_DataBean>> decog = GsonTool.fromJson(json,
					new TypeToken<GenericBean<List<BasicReports_DataBean>>>() {}.getType());
			
			List<BasicReports_DataBean> list = decog.data;
			if (list != null && list.size() != 0) {
				healthCircle.setVisibility(View.VISIBLE);

				// 取时长最长的一段报告
				int maxIndex = -1, maxValue = -1;
				for (int i = 0, len = list.size(); i < len; i++) {
					BasicReports_DataBean item = list.get(i);
					if (DateUtil.diffSeconds(item.EndTime, item.StartTime) > maxValue) {
						maxValue = DateUtil.diffSeconds(item.EndTime, item.StartTime);
						maxIndex = i;
					}
				}

				int grade = 0;
				String startTime = "";
				// maxIndex stays -1 only if every duration is negative. In that case the grade is
				// 0 and the start time stays empty.
				if (maxIndex != -1) {
					BasicReports_DataBean item = list.get(maxIndex);
					grade = (int) item.Grade;
					startTime = item.StartTime;
				}

				// 兼容睡眠数据为空的情况
				if ("".equals(startTime)) {
					// Falls back to 22:00 on the current date so the circle still has a start time
					// to show.
					startTime = AppConfig2.currentDate() + " 22:00:00";
				}

				healthCircle.setTimeFromString(startTime);
				healthCircle.showDetails = false;
				healthCircle.targetValue = grade + "";
				// The grade is treated as a percentage of a full circle: a grade of 75 gives 75 /
				// 100 × 360 = 270 degrees of sweep.
				healthCircle.maxSweep = grade / 100F * 360F;
				healthCircle.startAnimation(healthCircle.animation);
			} else {
				healthCircle.setVisibility(View.GONE);
			}
		}
		
		// With iscache true the raw JSON is saved under the given directory and file name. Cached
		// loads pass false, so a file is never rewritten with its own content.
		if (iscache) {
			CacheFiles.writeCacheFile(string, cachefile, json, false);
		}
		
	}
	
	
	/**
	 * 解析健康状态数据。
	 */
	public final void applyHealthState(String string, String cachefile, String json, boolean iscache) {
		
		GenericBean<HealthState_DataBean> decog = GsonTool.fromJson(json,
				new TypeToken<GenericBean<HealthState_DataBean>>() {}.getType());
		
		HealthState_DataBean msg = decog.data;
		
		// When the logged-in user is viewing their own data and no sensor ID is set, both texts
		// ask for a device to be bound instead of showing the report.
		if (AppConfig2.currentUserId.equals(AppConfig2.loginUser.UserID)
				&& AppConfig2.settingSensorID.equals("")) {
			healthStatusText.setText("未绑定设备！");
		} else {
			// A Conclusion that is null, empty or the text "null" is treated as no data for the
			// day; Proposal below follows the same rule.
			if (msg.Conclusion == null || "".equals(msg.Conclusion) || "null".equals(msg.Conclusion)) {
				healthStatusText.setText("当天没有数据。");
			} else {
				healthStatusText.setText(new StringBuilder("健康状态：").append(msg.Conclusion).toString());
			}
		}

		if (AppConfig2.currentUserId.equals(AppConfig2.loginUser.UserID)
				&& AppConfig2.settingSensorID.equals("")) {
			healthMessageText.setText("请先绑定设备！");
		} else {
			if (msg.Proposal == null || "".equals(msg.Proposal) || "null".equals(msg.Proposal)) {
				healthMessageText.setText("您可能没有使用设备或设备数据报告暂未生成，请保持设备开启，保证网络正常。");
			} else {
				healthMessageText.setText(msg.Proposal);
			}
		}
		
		if (iscache) {
			CacheFiles.writeCacheFile(string, cachefile, json, false);
		}
		
	}
	
	
	/**
	 * Used when the stored list is empty, so the page always has two entries to show.
	 */
	public final void addDefaultItems() {
		this.healthItems.add(new SleepRecord(5, "健康档案", R.drawable.keephealth));
		this.healthItems.add(new SleepRecord(4, "益康养生", R.drawable.keephealth));
	}
	
	
	@Override
	public void setUserVisibleHint(boolean isvisible) {
		super.setUserVisibleHint(isvisible);
	}


	@Override
	public void onHideUi() {
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		Logger.logAtLevel(this + "==" + "savedInstanceState::" + savedInstanceState, 1);
		
		// The ViewPager is looked up in the container the fragment is placed in, not in this
		// fragment's own layout.
		contentPager = (CustomViewPager) container.findViewById(R.id.VP_Content);
		// attachToRoot is false because the fragment framework adds the returned view to the
		// container itself.
		this.rootView = inflater.inflate(R.layout.fragment_healthservice, container, false);
		return this.rootView;
	}


	@Override
	public void loadData() {
		
		// Builds a cache directory per user and per day, the user ID and current date separated by
		// the file separator. Both report cache files live there.
		this.userDataDir = AppConfig2.currentUserId
				+ File.separator + AppConfig2.currentDate() + File.separator;
		
		this.menuView.setVisibility(View.VISIBLE);
		this.titleView.setText(AppConfig2.currentUser.NickName);
		
		// The title icon is 30dp square. setCompoundDrawables uses the drawable's own bounds, so
		// each drawable gets setBounds before it is attached.
		int px = DensityUtil.dip2px(this.context.getApplicationContext(), 30f);
		Resources resources = this.context.getApplicationContext().getResources();
		// The user's Face string is a drawable resource name resolved with getIdentifier; a null
		// or empty Face falls back to "person1".
		if (AppConfig2.currentUser.Face == null || AppConfig2.currentUser.Face.equals("")) {
			Drawable drawable = resources.getDrawable(
					resources.getIdentifier("person1", "drawable", AppConfig2.packageName));
			drawable.setBounds(0, 0, px, px);
			this.titleView.setCompoundDrawables(drawable, null, null, null);
		} else {
			Drawable drawable = resources.getDrawable(
					resources.getIdentifier(AppConfig2.currentUser.Face, "drawable", AppConfig2.packageName));
			drawable.setBounds(0, 0, px, px);
			this.titleView.setCompoundDrawables(drawable, null, null, null);
		}

		
		this.nicknameView.setText(AppConfig2.currentUser.NickName);
		
		if (AppConfig2.currentUser.Face == null || AppConfig2.currentUser.Face.equals("")) {
			this.avatarView.setImageResource(
					this.context.getApplicationContext().getResources().getIdentifier(
							"person1", "drawable", AppConfig2.packageName));
		} else {
			this.avatarView.setImageResource(
					this.context.getApplicationContext().getResources().getIdentifier(
							AppConfig2.currentUser.Face, "drawable", AppConfig2.packageName));
		}
		
		// 健康状态获取
		{
			String cachefile = "GetHealthState.xml";
			// Cached JSON, if present, is shown straight away. The request below then runs on its
			// own thread pool, and its callback receives the fresh result.
			String readcn = CacheFiles.readCacheFile(this.userDataDir, cachefile);
			if (!"".equals(readcn)) {
				this.applyHealthState(this.userDataDir, cachefile, readcn, false);
			}
			
			String url = AppConfig2.serviceHelper.dcUrl + "ReportHandler.ashx";
			
			Map<String, String> parameters = AppUtils.singleEntryMap("Action", "GetHealthState");
			parameters.put("key", AppConfig2.apiKey);
			parameters.put("UserID", AppConfig2.currentUserId);
			parameters.put("Date", AppConfig2.currentDate());

			Type type = new TypeToken<GenericBean<HealthState_DataBean>>() {}.getType();
			HttpRequestTask task = new HttpRequestTask(parameters, type);
			task.executeOnExecutor(Executors.newCachedThreadPool(), new String[]{url});
			task.callback = new HealthStateCallback(this);
		}
		
		// 基础报告获取
		{
			String cachefile = "GetBasicReports.xml";
			String json = CacheFiles.readCacheFile(this.userDataDir, cachefile);
			if (!"".equals(json)) {
				this.applyBasicReports(this.userDataDir, cachefile, json, false);
			}
			
			String url = AppConfig2.serviceHelper.dcUrl + "ReportHandler.ashx";

			Map<String, String> parameters = new HashMap<String, String>();
			parameters.put("Action", "GetBasicReports");
			parameters.put("key", AppConfig2.apiKey);
			parameters.put("UserID", AppConfig2.currentUserId);
			parameters.put("Date", AppConfig2.currentDate());

			Type type = new TypeToken<GenericBean<List<BasicReports_DataBean>>>() {}.getType();
			HttpRequestTask task = new HttpRequestTask(parameters, type);
			task.executeOnExecutor(Executors.newCachedThreadPool(), new String[]{url});
			task.callback = new BasicReportCallback(this);
		}
		
		// 健康资讯列表
		this.healthItems = DensityUtil.loadHealthItems(AppConfig2.currentUserId);
		if (this.healthItems.size() == 0) {
			this.addDefaultItems();
		}
		
		// The adapter is created in initViews, so loadData must run after it.
		this.adapter.notifyDataSetChanged();
		
		
		// GetNewsTypesByUserID
		{
			// Requests the user's news types; HealthTypeCallback receives the result.
			String url = AppConfig2.serviceHelper.dcUrl + "NewsTypeHandler.ashx";
			Map<String, String> parameters = new HashMap<String, String>();
			parameters.put("Action", "GetNewsTypesByUserID");
			parameters.put("key", AppConfig2.apiKey);
			parameters.put("UserID", AppConfig2.currentUserId);

			Type type = new NewsTypeListToken(this).getType();
			HttpRequestTask task = new HttpRequestTask(parameters, type);
			task.executeOnExecutor(Executors.newCachedThreadPool(), new String[]{url});
			task.callback = new HealthTypeCallback(this);
		}
		
	}
	
	
	/**
	 * Shows a dialog with a single confirm button, handled by MessageDialogClickListener. The
	 * fragment's context must still be set.
	 */
	public static void showInfoDialog(HealthServiceFragment fragment, String message) {
		new AlertDialog.Builder(fragment.context).setTitle("信息").setMessage(message)
				.setPositiveButton("确定", new MessageDialogClickListener(fragment)).show();
	}
	
	
	/**
	 * Sends the kind of every item as NewsTypeIDs to the news-push service, and
	 * HealthNewsHomeCallback handles the reply. healthItems must not be null.
	 */
	public static void requestNewsPushes(HealthServiceFragment fragment) {
			
		String reuseTypeIDs = "";
		for (int i = 0; i < fragment.healthItems.size(); i++) {
			reuseTypeIDs = AppUtils.appendIntAndString(AppUtils.newBuilder(reuseTypeIDs),
					fragment.healthItems.get(i).kind, ",");
		}
		// Drops the last character of the joined IDs. The step is skipped when the string is
		// empty, so substring never gets a negative end index.
		if (!reuseTypeIDs.equals("")) {
			reuseTypeIDs = reuseTypeIDs.substring(0, reuseTypeIDs.length() - 1);
		}
		
		// 获取健康资讯推荐。
		String url = AppConfig2.serviceHelper.dcUrl + "NewsPushHandler.ashx";
		
		Map<String, String> parameters = AppUtils.singleEntryMap("Action", "GetNewsPushHomes");
		parameters.put("key", AppConfig2.apiKey);
		parameters.put("UserID", AppConfig2.currentUserId);
		parameters.put("NewsTypeIDs", reuseTypeIDs);

		Type type = new NewsHomeListType(fragment).getType();
		HttpRequestTask task = new HttpRequestTask(parameters, type);
		task.executeOnExecutor(Executors.newCachedThreadPool(), new String[]{url});
		task.callback = new HealthNewsHomeCallback(fragment);
	}
	

	@Override
	public void initViews() {
		// context is the hosting activity; the receiver registration and adapter creation below
		// depend on it.
		this.context = this.getActivity();
		
		
		this.backView = (TextView) this.rootView.findViewById(R.id.TV_Back);
		this.titleView = (TextView) this.rootView.findViewById(R.id.TV_Title);
		this.menuView = (TextView) this.rootView.findViewById(R.id.TV_Menu);
		this.avatarView = (ImageView) this.rootView.findViewById(R.id.IV_Photo);
		this.healthCircle = (CircleBar) this.rootView.findViewById(R.id.CB_HealthStatus);
		this.nicknameView = (TextView) this.rootView.findViewById(R.id.TV_NickName);
		this.healthStatusLayout = (LinearLayout) this.rootView.findViewById(R.id.LL_HealthStatus);
		this.healthStatusText = (TextView) this.rootView.findViewById(R.id.TV_HealthStatus);
		this.healthMessageText = (TextView) this.rootView.findViewById(R.id.TV_HealthMessage);
		this.scrollView = (ScrollView) this.rootView.findViewById(R.id.SV_HealthServiceList);
		this.listView = (ListView) this.rootView.findViewById(android.R.id.list);
		
		View.OnClickListener clickListener = new MainActivityClickListener(this);
		
		this.backView.setOnClickListener(clickListener);
		this.menuView.setOnClickListener(clickListener);
		this.avatarView.setOnClickListener(clickListener);
		this.healthStatusLayout.setOnClickListener(clickListener);
		this.listView.setOnItemClickListener(new NewsItemClickListener(this));
		
		// The receiver is registered on the application context, so releaseViews must unregister
		// it on that same context.
		this.receiver = new RefreshReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("igs.android.healthsleep.Action_RefreshUI");
		this.context.getApplicationContext().registerReceiver(this.receiver, intentFilter);
		
		this.adapter = new HealthItemAdapter(this.context.getApplicationContext());
		this.listView.setAdapter(adapter);
	}

	@Override
	public void releaseViews() {
		
		this.backView.setOnClickListener(null);
		this.menuView.setOnClickListener(null);
		this.avatarView.setOnClickListener(null);
		this.healthStatusLayout.setOnClickListener(null);
		this.listView.setOnItemClickListener(null);

		// healthItems is cleared before the refresh so the adapter reports zero rows. The refresh
		// runs while listView is still set, because the adapter's notifyDataSetChanged resizes it.
		this.healthItems = null;
		this.adapter.notifyDataSetChanged();
		this.listView.setAdapter(null);
		this.adapter = null;
		
		this.backView = null;
		this.menuView = null;
		this.avatarView = null;
		this.nicknameView = null;
		this.healthStatusLayout = null;
		this.healthStatusText = null;
		this.healthMessageText = null;
		this.listView = null;
		
		// Unregistering is skipped when registration never happened or the context is already
		// gone.
		if (this.receiver != null && this.context != null) {
			this.context.getApplicationContext().unregisterReceiver(this.receiver);
		}
		this.receiver = null;
		this.context = null;
		this.rootView = null;
	}
	
	
}
