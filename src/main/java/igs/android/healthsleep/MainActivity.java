/*
 * Runs the app's main screen: a five-page ViewPager of shared fragment instances, plus a sliding
 * family-circle menu holding a member list and a message list. onCreate wires the views, listeners
 * and HomeKeyReceiver, picks the start page, and fills familyMembers from the per-user cache file
 * or, when that is empty, from requestFamilyCircles. The success path of that request re-parses
 * and caches the reply through refreshFamilyMembers. FamilyAdapter and MessageAdapter read the
 * shared familyMembers and messages lists by position, so a notify call must follow any change to
 * them. The static helpers send HttpRequestTask calls to FamilyCircleHandler.ashx or
 * MessageHandler.ashx and hand each reply to a callback class, while switchToUser shows a progress
 * dialog, calls applyUserSession and posts SwitchUserRunnable 500 ms later.
 */
package igs.android.healthsleep;

import unnamed.AppConfig2;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.gson.reflect.TypeToken;

import igs.android.basic.BaseFragmentActivity;
import igs.android.bean.GenericBean;
import igs.android.bean.data.GetFamilyCircles_DataBean;
import igs.android.bean.data.GetMessages_DataBean;
import igs.android.bean.data.UserBean;
import igs.android.service.BluetoothService;
import igs.android.tool.GsonTool;
import igs.android.view.CustomViewPager;
import igs.android.view.SlidingMenu;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.AppUtils;
import unnamed.BaseLazyFragment;
import unnamed.CacheFiles;
import unnamed.CommunityFragment;
import unnamed.DataCenterFragment;
import unnamed.DensityUtil;
import unnamed.DeleteMessageCallback;
import unnamed.DeviceFragment;
import unnamed.FamilyCircleCallback;
import unnamed.FamilyItemLongClickListener;
import unnamed.FragmentListAdapter;
import unnamed.GenericStringBeanType;
import unnamed.HealthServiceFragment;
import unnamed.HttpRequestTask;
import unnamed.Logger;
import unnamed.MainActivityTouchListener;
import unnamed.MainClickListener;
import unnamed.MainItemClickListener;
import unnamed.MainPageChangeListener;
import unnamed.MainRequestCallback;
import unnamed.MessageClickListener;
import unnamed.MessageListTypeToken;
import unnamed.NoOpItemLongClickListener;
import unnamed.SendMessageCallback;
import unnamed.SettingFragment;
import unnamed.SwitchUserRunnable;
import unnamed.ViewTransforms;

public class MainActivity extends BaseFragmentActivity
{
	/**
	 * Sliding menu that holds the family and message lists; its keepMenuVisible flag decides
	 * whether Back closes the menu or counts toward exiting.
	 */
	public SlidingMenu familyMenu;
	public TextView addMemberView;			// 添加成员
	public ListView familyListView;		// 家庭圈列表

	public TextView clearMessagesView;		// 清除消息
	public ListView messageListView;		// 消息列表
	
	public CustomViewPager contentPager;		// 主界面内容ViewPager
	public LinearLayout selectLayout1,
						selectLayout2,
						communityLayout,
						selectLayout3,
						selectLayout4;

	/**
	 * Time in milliseconds of the last Back press that showed the exit toast; a second press
	 * within 2000 ms of it sends the task to the back.
	 */
	public long lastBackPressTime = 0;
	/**
	 * Index of the page shown in contentPager; it stays -1 when onCreate returns early, and
	 * onPause, onResume and applyUserSession check for that before touching fragments.
	 */
	public int currentPage = -1;
	/**
	 * Rows for FamilyAdapter: when non-empty, the logged-in user at index 0 followed by each
	 * circle member in the order the server sent them.
	 */
	public ArrayList<UserBean> familyMembers = null;	// 家庭圈成员
	public ArrayList<GetMessages_DataBean> messages = null;
	public ArrayList<Fragment> fragments = null;
	/**
	 * Passed once to contentPager.setPagingEnabled in onCreate; changing the field later does not
	 * reach the pager unless it is passed again.
	 */
	public boolean pagingEnabled = false;
	/**
	 * Per-user cache folder, the UserID followed by File.separator, e.g. "42/" for UserID "42"; it
	 * is set in onCreate before any family refresh writes to it.
	 */
	public String userDirectory = "";
	/**
	 * Spinner dialog created by switchToUser and kept on the activity, so it outlives that static
	 * call.
	 */
	public ProgressDialog progressDialog = null;

	/**
	 * Registered in onCreate and unregistered in onDestroy; it is null when onCreate returned
	 * early and again after unregistering, so onDestroy never unregisters it twice.
	 */
	public HomeKeyReceiver homeKeyReceiver = null;	// 用于检测HOME等系统按键
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Without a logged-in user the layout is never set, and every view, list and receiver
		// field stays null; the lifecycle methods below guard against that state.
		if(AppConfig2.loginUser == null) return;

		setContentView(R.layout.main);

		familyMenu = (SlidingMenu) findViewById(R.id.SM_Family);
		addMemberView = (TextView) findViewById(R.id.TV_AddMember);
		familyListView = (ListView) findViewById(R.id.LV_FamilyMembers);

		clearMessagesView = (TextView) findViewById(R.id.TV_ClearMessages);
		messageListView = (ListView) findViewById(R.id.LV_Messages);

		contentPager = (CustomViewPager) findViewById(R.id.VP_Content);
		selectLayout1 = (LinearLayout) findViewById(R.id.LL_Select1);
		selectLayout2 = (LinearLayout) findViewById(R.id.LL_Select2);
		communityLayout = (LinearLayout) findViewById(R.id.LL_Community);
		selectLayout3 = (LinearLayout) findViewById(R.id.LL_Select3);
		selectLayout4 = (LinearLayout) findViewById(R.id.LL_Select4);

		// The adapters are attached before familyMembers and messages are created below; each
		// getCount returns 0 on a null list, so this order works.
		familyListView.setAdapter(new FamilyAdapter(getApplicationContext()));
		familyListView.setLongClickable(true);
		familyListView.setOnItemClickListener(new MainItemClickListener(this));
		familyListView.setOnItemLongClickListener(new FamilyItemLongClickListener(this));

		messageListView.setOnTouchListener(new MainActivityTouchListener(this));
		messageListView.setAdapter(new MessageAdapter(getApplicationContext()));
		messageListView.setLongClickable(true);
		messageListView.setOnItemClickListener(new MessageClickListener(this));
		messageListView.setOnItemLongClickListener(new NoOpItemLongClickListener(this));
		
		contentPager.setPagingEnabled(pagingEnabled);
		MainPageChangeListener pageChangeListener = new MainPageChangeListener(this);
		contentPager.addOnPageChangeListener(pageChangeListener);

		MainClickListener clickListener = new MainClickListener(this);
		addMemberView.setOnClickListener(clickListener);
		clearMessagesView.setOnClickListener(clickListener);
		selectLayout1.setOnClickListener(clickListener);
		selectLayout2.setOnClickListener(clickListener);
		communityLayout.setOnClickListener(clickListener);
		selectLayout3.setOnClickListener(clickListener);
		selectLayout4.setOnClickListener(clickListener);

		// Broadcasts for system dialogs closing (HOME, recents), notification taps and screen-off
		// all reach HomeKeyReceiver; screen-off matches neither of its branches and does nothing.
		homeKeyReceiver = new HomeKeyReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("android.intent.action.CLOSE_SYSTEM_DIALOGS");
		intentFilter.addAction("igs.android.healthsleep.Action_ClickNotification");
		intentFilter.addAction("android.intent.action.SCREEN_OFF");
		registerReceiver(homeKeyReceiver, intentFilter);

		familyMembers = new ArrayList<UserBean>();
		messages = new ArrayList<GetMessages_DataBean>();
		fragments = new ArrayList<Fragment>();

		// 各页面Fragment为单例
		if(HealthServiceFragment.instance == null)
		{
			HealthServiceFragment.instance = new HealthServiceFragment();
		}
		Fragment healthFragment = HealthServiceFragment.instance;
		if(DataCenterFragment.instance == null)
		{
			DataCenterFragment.instance = new DataCenterFragment();
		}
		Fragment dataCenterFragment = DataCenterFragment.instance;
		if(CommunityFragment.instance == null)
		{
			CommunityFragment.instance = new CommunityFragment();
		}
		Fragment communityFragment = CommunityFragment.instance;
		if(DeviceFragment.instance == null)
		{
			DeviceFragment.instance = new DeviceFragment();
		}
		Fragment deviceFragment = DeviceFragment.instance;
		if(SettingFragment.instance == null)
		{
			SettingFragment.instance = new SettingFragment();
		}
		Fragment settingFragment = SettingFragment.instance;
		
		// The page order is fixed here as 0 health, 1 data center, 2 community, 3 device, 4
		// settings; the bind-device branch relies on index 3, and the notification receiver relies
		// on index 0 for opening the menu.
		fragments.add(healthFragment);
		fragments.add(dataCenterFragment);
		fragments.add(communityFragment);
		fragments.add(deviceFragment);
		fragments.add(settingFragment);
		contentPager.setAdapter(new FragmentListAdapter(getSupportFragmentManager(), fragments));
		// With five pages, a limit of 4 keeps every page's fragment alive whichever page is
		// current.
		contentPager.setOffscreenPageLimit(4);

		Logger.logIf(MainActivity.this + "==AppConfig2.loginUser::" + AppConfig2.loginUser, true);

		// The bind-device flow lands on page 3 and skips the profile check. Either a fresh
		// registration (AppConfig2.firstUse) or the intent extra triggers it.
		boolean needBindDevice = getIntent().getBooleanExtra("Bool_NeedBindDevice", false);
		if(!AppConfig2.firstUse && !needBindDevice)
		{
			currentPage = 0;
			selectLayout1.setSelected(true);
			contentPager.setCurrentItem(currentPage, false);

			// The profile prompt fires when IsPerfect is 0 or any of UserOpen, NickName or Face is
			// null, with an empty Face also counting; PersonalInfoActivity opens on top without
			// blocking this screen.
			if(AppConfig2.loginUser.IsPerfect == 0
					|| AppConfig2.loginUser.UserOpen == null || AppConfig2.loginUser.NickName == null || AppConfig2.loginUser.Face == null
					|| "".equals(AppConfig2.loginUser.Face))
			{
				// 提示用户完善个人信息
				Toast.makeText(getApplicationContext(), "请完善您的个人信息，这有助于我们分析您的状态", Toast.LENGTH_LONG).show();
				Intent intent = new Intent(getApplicationContext(), PersonalInfoActivity.class);
				intent.putExtra("User", AppConfig2.loginUser);
				startActivity(intent);
			}
		}
		else
		{
			currentPage = 3;
			contentPager.setCurrentItem(3, false);
			Toast.makeText(getApplicationContext(), "请先绑定您的设备！", Toast.LENGTH_SHORT).show();
		}

		// 个人目录下放个人的缓存记录
		userDirectory = AppConfig2.loginUser.UserID + File.separator;
		// A non-empty cached reply is shown at once without rewriting the file; otherwise the list
		// is fetched, and the success callback both shows and caches it.
		String content = CacheFiles.readCacheFile(userDirectory, "GetFamilyCircles.xml");
		if(!"".equals(content))
		{
			refreshFamilyMembers(userDirectory, "GetFamilyCircles.xml", content, false);
		}
		else
		{
			requestFamilyCircles();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == RESULT_OK)	// -1 == RESULT_OK
		{
			// Only request code 444 together with RESULT_OK refetches the family circle; every
			// other result is ignored.
			if(requestCode == 444)
			{
				requestFamilyCircles();
			}
		}
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		if(homeKeyReceiver != null)
		{
			unregisterReceiver(homeKeyReceiver);
			homeKeyReceiver = null;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			// Back first closes an open family menu; the two-press exit applies only while the
			// menu is closed.
			if(familyMenu != null && familyMenu.keepMenuVisible)
			{
				familyMenu.closeMenu();// 有打开，则关闭
			}
			else if((System.currentTimeMillis() - lastBackPressTime) > 2000)// 无打开，则退出软件
			{
				// Example: a press at time t shows the toast and stores t; a press at t+1500 ms
				// falls within 2000 ms and moves the task to the back, while one at t+2500 ms
				// shows the toast again.
				Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
				lastBackPressTime = System.currentTimeMillis();
			}
			else
			{
				// The task is sent to the background rather than the activity being finished, so
				// the activity keeps its state.
				moveTaskToBack(true);
			}
			// Back always returns here without calling super, so the default Back handling is
			// never reached.
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onPause()
	{
		super.onPause();
		
		// The hint tells the current page's fragment it is hidden while the activity is paused;
		// isAdded skips a fragment the pager has not attached yet.
		if(currentPage >= 0 && fragments.get(currentPage).isAdded())
		{
			fragments.get(currentPage).setUserVisibleHint(false);
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// familyListView is null when onCreate returned early.
		if(familyListView != null)
		{
			((FamilyAdapter)familyListView.getAdapter()).notifyDataSetChanged();
		}
		// Mirrors onPause: the current page's fragment is told it is visible again.
		if(currentPage >= 0 && fragments.get(currentPage).isAdded())
		{
			fragments.get(currentPage).setUserVisibleHint(true);
		}
	}

	@Override
	public void onStart()
	{
		super.onStart();
		Logger.logIf("MainActivity====onStart()", true);
		
		// getDefaultAdapter returns null on a device without Bluetooth, and that case is stored as
		// false.
		BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		boolean isEnbabled;
		isEnbabled = (bluetoothAdapter == null ? false : bluetoothAdapter.isEnabled());
		AppConfig2.preferences.edit().putBoolean("Bool_BluetoothSwitch_IGS", isEnbabled).apply();
		
		// 打开蓝牙服务，确保整个应用只开一个服务
		Intent intent = null;
		// Checking BluetoothService.instance keeps this method from starting a second copy while
		// one exists.
		if(BluetoothService.instance == null)
		{
			intent = new Intent(getApplicationContext(), BluetoothService.class);
			startService(intent);
		}
	}

	@Override
	public void onStop()
	{
		super.onStop();
	}
	
	// 解析家庭圈成员数据并刷新列表，需要时写入缓存文件
	public final void refreshFamilyMembers(String userDirectory, String fileName, String content, boolean writeCacheFile)
	{
		GenericBean<List<GetFamilyCircles_DataBean>> genericBean;
		// content is the raw JSON reply; its data list holds one entry per circle member, each
		// carrying a Member user.
		genericBean = GsonTool.fromJson(content,
				new TypeToken<GenericBean<List<GetFamilyCircles_DataBean>>>(){}.getType());
		List<GetFamilyCircles_DataBean> list = genericBean.data;

		// Example: two entries give three rows, the login user then both members; an empty list
		// leaves familyMembers empty, with no row for the login user.
		familyMembers.clear();
		if(list.size() > 0)
		{
			familyMembers.add(AppConfig2.loginUser);
			for(int i = 0; i < list.size(); i++)
			{
				familyMembers.add(list.get(i).Member);
			}
		}
		((FamilyAdapter)familyListView.getAdapter()).notifyDataSetChanged();

		if(writeCacheFile)
		{
			// Only fresh server replies are written; the cached startup path passes false, so the
			// file is not rewritten with its own contents.
			CacheFiles.writeCacheFile(userDirectory, fileName, content, false);
		}
	}
	
	// 打开滑动菜单
	public void openSlidingMenu()
	{
		// keepMenuVisible is set so that onKeyDown closes the menu on Back instead of counting
		// toward exit.
		familyMenu.keepMenuVisible = true;
		familyMenu.menuOpen = true;
		familyMenu.menuView.setVisibility(View.VISIBLE);
		familyMenu.smoothScrollTo(0, 0);

		// With a non-zero menuOffset, lScale is 0, so menuPercent is 1.0, alphaPercent is 1.0, the
		// menu's translation is 0 and scalePercent is 0.8; the menu shows at full size and opacity
		// while the content shrinks to 80% around its left-middle pivot.
		float lScale = 0.0f / familyMenu.menuOffset;
		float menuPercent = 1.0f - 0.1f * lScale;
		float scalePercent = 0.19999999f * lScale + 0.8f;
		float alphaPercent = (1.0f - lScale) * 0.4f + 0.6f;
		ViewTransforms.setScaleX(familyMenu.menuView, menuPercent);
		ViewTransforms.setScaleY(familyMenu.menuView, menuPercent);
		ViewTransforms.setAlpha(familyMenu.menuView, alphaPercent);
		ViewTransforms.setTranslationX(familyMenu.menuView, familyMenu.menuOffset * lScale * 0.5f);

		ViewTransforms.setPivotX(familyMenu.contentView, 0);
		ViewTransforms.setPivotY(familyMenu.contentView, familyMenu.contentView.getHeight() / 2);
		ViewTransforms.setScaleX(familyMenu.contentView, scalePercent);
		ViewTransforms.setScaleY(familyMenu.contentView, scalePercent);

		((FamilyAdapter)familyListView.getAdapter()).notifyDataSetInvalidated();
		requestFamilyCircles();
		
		// 请求消息
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("Action", "GetMessages");
		paramMap.put("key", AppConfig2.apiKey);
		// The receiver is always the login user, even after a user switch; the task itself is
		// built with currentUserId.
		paramMap.put("ReceiverID", AppConfig2.loginUser.UserID);
		HttpRequestTask<List<GetMessages_DataBean>> task;
		task = new HttpRequestTask<List<GetMessages_DataBean>>(
				paramMap,
				new MessageListTypeToken(MainActivity.this).getType(),
				false,
				AppConfig2.currentUserId);
		task.execute(AppUtils.appendAndJoin(new StringBuilder(), AppConfig2.serviceHelper.dcUrl, "MessageHandler.ashx"));
		task.callback = new MainRequestCallback(MainActivity.this);
	}
	
	public final void requestFamilyCircles()
	{
		HashMap<String, String> paramMap = AppUtils.singleEntryMap("Action", "GetFamilyCircles");
		paramMap.put("key", AppConfig2.apiKey);
		// OwnerID is the login user's ID, so the circle listed stays the login user's own even
		// after switchToUser.
		paramMap.put("OwnerID", AppConfig2.loginUser.UserID);
		HttpRequestTask<List<GetFamilyCircles_DataBean>> task;
		task = new HttpRequestTask<List<GetFamilyCircles_DataBean>>(
				paramMap,
				new TypeToken<GenericBean<List<GetFamilyCircles_DataBean>>>(){}.getType(),
				false,
				AppConfig2.currentUserId);
		task.execute(AppUtils.appendAndJoin(new StringBuilder(), AppConfig2.serviceHelper.dcUrl, "FamilyCircleHandler.ashx"));
		task.callback = new HttpRequestTask.Callback()
		{
			@Override
			public void onStart()
			{
				
			}

			@Override
			public void onCancel()
			{

			}

			@Override
			public void onError(int errorCode, Exception error)
			{
				// Errors are only logged; familyMembers and the cache file keep their previous
				// contents.
				AppUtils.logError("请求家庭圈成员发生异常！错误代码：", errorCode, error);
			}

			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(Object result)
			{
				// The typed result goes unused: refreshFamilyMembers re-parses the callback's
				// jsonResult string, so the exact reply text can also be written to the cache.
				List<GetFamilyCircles_DataBean> list;
				list = (List<GetFamilyCircles_DataBean>) result;
				Logger.logAtLevel("请求家庭圈成员成功！", 3);

				refreshFamilyMembers(userDirectory, "GetFamilyCircles.xml", this.jsonResult, true);
			}
			
			@Override
			public void onMessage(String message)
			{
				// A failure message is only logged, and the list keeps its current rows.
				Logger.logAtLevel("请求家庭圈成员失败！" + message, 3);
			}
		};
	}
	
	/**
	 * Later requests pass AppConfig2.currentUserId, while owner and sender IDs still come from
	 * AppConfig2.loginUser. Every entry in fragments must be a BaseLazyFragment or the cast throws
	 * ClassCastException.
	 */
	public final void applyUserSession(UserBean user)
	{
		AppConfig2.currentUserId = user.UserID;
		AppConfig2.currentUser = user;
		// Every fragment's initialized flag is cleared, but only the current page's fragment is
		// sent setUserVisibleHint(true) here.
		for(int i = 0; i < fragments.size(); i++)
		{
			((BaseLazyFragment)fragments.get(i)).initialized = false;
		}
		if(currentPage >= 0 && fragments.get(currentPage).isAdded())
		{
			fragments.get(currentPage).setUserVisibleHint(true);
		}
	}
	
	public static void switchToUser(final MainActivity context, final UserBean user)
	{
		// The check compares against currentUserId rather than the login user, so tapping the
		// already active user only shows a toast; user.UserID must not be null.
		if(user.UserID.equals(AppConfig2.currentUserId))
		{
			Toast.makeText(context.getApplicationContext(), "已经切换到该用户了！", Toast.LENGTH_SHORT).show();
			return;
		}

		context.progressDialog = new ProgressDialog(context);
		context.progressDialog.setTitle("信息");
		context.progressDialog.setMessage(AppUtils.newBuilder("正在切换为用户【").append(user.NickName)
				.append("】，请稍候...").toString());
		context.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		context.progressDialog.setCanceledOnTouchOutside(false);
		// The dialog can be dismissed with Back but not by touching outside it.
		context.progressDialog.setCancelable(true);
		context.progressDialog.show();
		
		// The session changes at once; the runnable is posted 500 ms later to the Looper of the
		// calling thread, which new Handler() binds to.
		context.applyUserSession(user);
		new Handler().postDelayed(new SwitchUserRunnable(context, user), 500);
	}
	
	public static void deleteFamilyCircle(final MainActivity context, final UserBean member)
	{
		HashMap<String, String> paramMap = AppUtils.singleEntryMap("Action", "DeleteFamilyCircle");
		paramMap.put("key", AppConfig2.apiKey);
		// The deletion is keyed by the login user as owner and the member's UserID, and
		// FamilyCircleCallback receives that member along with the activity.
		paramMap.put("OwnerID", AppConfig2.loginUser.UserID);
		paramMap.put("MemberID", member.UserID);
		HttpRequestTask<GenericBean<String>> task;
		task = new HttpRequestTask<GenericBean<String>>(
				paramMap,
				new GenericStringBeanType(context).getType(),
				false,
				AppConfig2.currentUserId);
		task.execute(AppUtils.appendAndJoin(new StringBuilder(), AppConfig2.serviceHelper.dcUrl, "FamilyCircleHandler.ashx"));
		task.callback = new FamilyCircleCallback(context, member);
	}
	
	public static void sendMessage(final MainActivity context, final GetMessages_DataBean message, final int messageType)
	{
		HashMap<String, String> paramMap = AppUtils.singleEntryMap("Action", "AddMessage");
		paramMap.put("key", AppConfig2.apiKey);
		// messageType is sent as decimal text, e.g. 4 becomes "4"; Receiver is the SenderID of the
		// message being answered, so the reply goes back to whoever sent it.
		paramMap.put("MessageType", "" + messageType);
		paramMap.put("Sender", AppConfig2.loginUser.UserID);
		paramMap.put("Receiver", message.SenderID);
		HttpRequestTask task;
		task = new HttpRequestTask<>(
				paramMap,
				new GenericStringBeanType(context).getType(),
				false,
				AppConfig2.currentUserId);
		task.execute(AppUtils.appendAndJoin(new StringBuilder(), AppConfig2.serviceHelper.dcUrl, "MessageHandler.ashx"));
		task.callback = new SendMessageCallback(context, messageType, message);
	}

	public static void deleteMessage(final MainActivity context, final GetMessages_DataBean message)
	{
		HashMap<String, String> paramMap = AppUtils.singleEntryMap("Action", "DeleteMessage");
		paramMap.put("key", AppConfig2.apiKey);
		paramMap.put("MessageID", message.MessageID);
		HttpRequestTask<String> task;
		// Unlike the other requests, this one is built without passing AppConfig2.currentUserId.
		task = new HttpRequestTask<String>(
				paramMap,
				new GenericStringBeanType(context).getType());
		task.execute(AppUtils.appendAndJoin(new StringBuilder(), AppConfig2.serviceHelper.dcUrl, "MessageHandler.ashx"));
		task.callback = new DeleteMessageCallback(context, message);
	}

	/*
	** 用于检测HOME等系统按键
	*/
	public class HomeKeyReceiver extends BroadcastReceiver
	{
		/**
		 * Extra key and values matched against CLOSE_SYSTEM_DIALOGS broadcasts; a missing reason
		 * matches neither value.
		 */
		public String extraReasonKey = "reason";
		public String homeKeyValue = "homekey";
		public String recentAppsValue = "recentapps";

		@Override
		public void onReceive(Context context, Intent intent)
		{
			String action = intent.getAction();
			String reason, reasonValue;
			int index;
			if(action == null)
				return ;
			if(action.equals("android.intent.action.CLOSE_SYSTEM_DIALOGS"))
			{
				reason = intent.getStringExtra(extraReasonKey);
				reasonValue = reason;
				// The HOME key sends the whole task to the back; the recent-apps reason is matched
				// but has no action.
				if(homeKeyValue.equals(reasonValue))
				{
					moveTaskToBack(true);
				}
				else if(recentAppsValue.equals(reasonValue))
				{
					
				}
			}
			else if(action.equals("igs.android.healthsleep.Action_ClickNotification"))
			{
				// The extra picks the pager page and defaults to 0; the sliding menu opens only
				// when that page is 0 and Bool_OpenMenu is true.
				index = intent.getIntExtra("Index_MainFragment", 0);
				contentPager.setCurrentItem(index, false);
				if(index == 0)
				{
					if(intent.getBooleanExtra("Bool_OpenMenu", false))
					{
						openSlidingMenu();
					}
				}
			}
		}
	}

	public final class FamilyViewHolder
	{
		public ImageView photoView;
		public TextView nickNameView;
		public HorizontalScrollView operateScroll;
		public TextView infoView;
		public TextView deleteFamilyView;
	}

	/**
	 * getItem returns null and getItemId returns 0 for every row, so handlers have to read
	 * familyMembers by position.
	 */
	public class FamilyAdapter extends BaseAdapter
	{
		public LayoutInflater inflater;

		public FamilyAdapter(Context context)
		{
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount()
		{
			if(familyMembers == null) return 0;
			return familyMembers.size();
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
		public View getView(int position, View convertView, ViewGroup parent)
		{
			final FamilyViewHolder viewHolder;
			// A recycled row keeps its FamilyViewHolder in the view tag, so findViewById runs only
			// for newly inflated rows.
			if(convertView == null)
			{
				viewHolder = new FamilyViewHolder();
				convertView = inflater.inflate(R.layout.family_item, parent, false);

				viewHolder.photoView = (ImageView) convertView.findViewById(R.id.IV_Photo);
				viewHolder.nickNameView = (TextView) convertView.findViewById(R.id.TV_NickName);
				viewHolder.operateScroll = (HorizontalScrollView) convertView.findViewById(R.id.HSV_Operate);
				viewHolder.infoView = (TextView) convertView.findViewById(R.id.TV_UserInfo);
				viewHolder.deleteFamilyView = (TextView) convertView.findViewById(R.id.TV_DeleteFamilyRelation);

				convertView.setTag(viewHolder);
			}
			else
			{
				viewHolder = (FamilyViewHolder) convertView.getTag();
			}

			final UserBean member = familyMembers.get(position);
			Context context = getApplicationContext();
			// A null or empty Face falls back to the drawable "person1". Otherwise Face is looked
			// up as a drawable name in AppConfig2.packageName, and getIdentifier returns 0 when none
			// matches.
			if(member.Face == null || member.Face.equals(""))
			{
				// The drawable name is also stored as the photo view's tag.
				viewHolder.photoView.setTag("person1");
				viewHolder.photoView.setBackgroundResource(context.getResources().
						getIdentifier("person1", "drawable", AppConfig2.packageName));
			}
			else
			{
				viewHolder.photoView.setTag(member.Face);
				viewHolder.photoView.setBackgroundResource(context.getResources().
						getIdentifier(member.Face, "drawable", AppConfig2.packageName));
			}
			viewHolder.nickNameView.setText(member.NickName);
			// The delete link is hidden and the scroll reset on every bind, since a recycled row
			// may still show the delete state of a previous member.
			viewHolder.deleteFamilyView.setVisibility(View.INVISIBLE);
			viewHolder.operateScroll.smoothScrollTo(0, 0);
			
			// 头像、资料、解除关系的点击事件
			View.OnClickListener clickListener = new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					// A single listener per bind serves this row's views; it tells them apart by
					// comparing against this row's holder and acts on this row's captured member.
					if(view == viewHolder.photoView)
					{
						switchToUser(MainActivity.this, member);
					}
					else if(view == viewHolder.nickNameView)
					{
						switchToUser(MainActivity.this, member);
					}
					else if(view == viewHolder.infoView)
					{
						Intent intent;
						intent = new Intent(getApplicationContext(), PersonalInfoActivity.class);
						intent.putExtra("User", member);
						startActivity(intent);
					}
					else if(view == viewHolder.deleteFamilyView)
					{
						// Confirming sends DeleteFamilyCircle; cancelling hides the delete link
						// again and scrolls the row back.
						AlertDialog.Builder dialog;
						dialog = new AlertDialog.Builder(MainActivity.this).setTitle("警告")
								.setMessage(AppUtils.newBuilder("确定与【").append(member.NickName)
										.append("】解除家庭圈成员关系？").toString())
								.setPositiveButton("确 定", new DialogInterface.OnClickListener()
								{
									@Override
									public void onClick(DialogInterface dialog, int which)
									{
										deleteFamilyCircle(MainActivity.this, member);
									}
								})
								.setNegativeButton("取 消", new DialogInterface.OnClickListener()
								{
									@Override
									public void onClick(DialogInterface dialog, int which)
									{
										viewHolder.deleteFamilyView.setVisibility(View.INVISIBLE);
										viewHolder.operateScroll.smoothScrollTo(0, 0);
									}
								});
						dialog.show();
					}
				}
			};

			viewHolder.photoView.setOnClickListener(clickListener);
			viewHolder.infoView.setOnClickListener(clickListener);
			viewHolder.deleteFamilyView.setOnClickListener(clickListener);

			// HSV_Operate takes every touch on its row, so the row's content hands a tap and a long
			// press on to the list's own listeners.
			final View rowView = convertView;
			final ListView listView = (ListView) parent;
			View contentView = viewHolder.operateScroll.getChildAt(0);
			contentView.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					// Taps are forwarded with id 0, matching getItemId.
					listView.performItemClick(rowView, position, 0);
				}
			});
			contentView.setOnLongClickListener(new View.OnLongClickListener()
			{
				@Override
				public boolean onLongClick(View view)
				{
					// The long press goes straight to the long-click listener the list received in
					// onCreate, and that listener's return value decides whether the press is
					// consumed.
					return listView.getOnItemLongClickListener().onItemLongClick(listView, rowView, position, 0);
				}
			});

			return convertView;
		}
	}
	public final class MessageViewHolder
	{
		public TextView indexView;
		public TextView contentView;
		public TextView deleteView;
	}

	public class MessageAdapter extends BaseAdapter
	{
		public LayoutInflater inflater ;

		public MessageAdapter(Context context)
		{
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount()
		{
			if(messages == null)
				return 0;
			else
				return messages.size();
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
			
			final MessageViewHolder viewHolder;
			if(convertView == null)
			{
				viewHolder = new MessageViewHolder();
				convertView = inflater.inflate(R.layout.message_item, parent, false);
				

				viewHolder.indexView = (TextView) convertView.findViewById(R.id.TV_Index);
				viewHolder.contentView = (TextView) convertView.findViewById(R.id.TV_MessageContent);
				viewHolder.deleteView = (TextView) convertView.findViewById(R.id.TV_DeleteMessage);

				convertView.setTag(viewHolder);
			}
			else
			{
				viewHolder = (MessageViewHolder) convertView.getTag();
			}

			final GetMessages_DataBean bean = messages.get(position);
			
			// Rows are numbered from 1: position 0 shows "1、".
			viewHolder.indexView.setText((position + 1) + "、");
			// The row's delete link confirms first, then removes this row's message by its
			// MessageID through deleteMessage.
			viewHolder.deleteView.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					new AlertDialog.Builder(MainActivity.this)
							.setTitle("警告")
							.setMessage("确认清除此消息？")
							.setPositiveButton("清 除", new DialogInterface.OnClickListener()
							{
								@Override
								public void onClick(DialogInterface dialog, int which)
								{
									deleteMessage(MainActivity.this, bean);
								}
							})
							.setNegativeButton("取 消", new DialogInterface.OnClickListener()
							{
								@Override
								public void onClick(DialogInterface dialog, int which)
								{
								}
							})
							.show();
				}
			});
			
			String msg;
			// The text and click listener are reset first, so a recycled row from a type 1 message
			// keeps neither when it is bound to another type.
			viewHolder.contentView.setText("");
			viewHolder.contentView.setOnClickListener(null);
			switch(bean.MessageType)
			{
				// Type 1 rows open a dialog whose agree button replies with type 4 and whose
				// refuse button replies with type 7 through sendMessage; cancel sends nothing.
				case 1:	// 邀请加入家庭圈，点击后再同意、拒绝、取消
					msg = AppUtils.appendAndJoin(AppUtils.newBuilder("用户"), bean.SenderID, "邀请您加入他的家庭圈，是否同意？");
					viewHolder.contentView.setText(DensityUtil.formatText(msg));
					viewHolder.contentView.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							new AlertDialog.Builder(MainActivity.this)
							.setTitle("警告")
							.setMessage(AppUtils.newBuilder("用户").append(bean.SenderID)
									.append("邀请您加入他的家庭圈，是否同意？").toString())
							.setPositiveButton("同 意", new DialogInterface.OnClickListener()
							{
								@Override
								public void onClick(DialogInterface dialog, int which)
								{
									sendMessage(MainActivity.this, bean, 4);
								}
							})
							.setNeutralButton("拒 绝", new DialogInterface.OnClickListener()
							{
								@Override
								public void onClick(DialogInterface dialog, int which)
								{
									sendMessage(MainActivity.this, bean, 7);
								}
							})
							.setNegativeButton("取 消", new DialogInterface.OnClickListener()
							{
								@Override
								public void onClick(DialogInterface dialog, int which)
								{
									
								}
							})
							.show();
						}
					});
					break;
				case 4:	// 用户X同意加入您的家庭圈。
					msg = AppUtils.appendAndJoin(AppUtils.newBuilder("用户"), bean.SenderID, "同意加入您的家庭圈。");
					viewHolder.contentView.setText(DensityUtil.formatText(msg));
					break;
				case 7:	// 用户X拒绝加入您的家庭圈。
					msg = AppUtils.appendAndJoin(AppUtils.newBuilder("用户"), bean.SenderID, "拒绝加入您的家庭圈。");
					viewHolder.contentView.setText(DensityUtil.formatText(msg));
					break;
				// Types 2, 3, 5 and 6 leave the row blank and open an alert naming the type each
				// time the row is bound; any other type stays blank without an alert.
				case 2:
				case 3:
				case 5:
				case 6:
					new AlertDialog.Builder(MainActivity.this)
							.setTitle("警告")
							.setMessage(AppUtils.newBuilder("错误的消息类型：").append(bean.MessageType).toString())
							.setPositiveButton("确 定", new DialogInterface.OnClickListener()
							{
								@Override
								public void onClick(DialogInterface dialog, int which)
								{
								}
							})
							.show();
					break;
				default:
					break;
			}

			return convertView;
		}
		
		/**
		 * Every notify also shows the clear-all link when messages has entries and hides it when
		 * the list is empty or null.
		 */
		@Override
		public void notifyDataSetChanged()
		{
			super.notifyDataSetChanged();
			if(messages != null && messages.size() > 0)
			{
				clearMessagesView.setVisibility(View.VISIBLE);
			}
			else
			{
				clearMessagesView.setVisibility(View.INVISIBLE);
			}
		}
	}
}
