/*
 * Backs the settings page: it inflates the settings layout in onCreateView, and loadData (which
 * needs that rootView) looks up the rows, attaches one shared click listener and fills in the
 * nickname and bound-device text from AppConfig. refreshData only rewrites those two texts, and
 * releaseView detaches the listeners and drops every view reference. The static getters and
 * setters take an instance so that outside listener classes can reach its views, context, view
 * pager and progress dialog. The static show*Dialog methods build AlertDialogs on the stored
 * context and wire their buttons to those listener objects. They therefore depend on loadData
 * having run.
 */
package igs.android.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import igs.android.basic.BaseFragment;
import igs.android.healthsleep.R;
import igs.android.view.CustomViewPager;

import unnamed.SettingClickListener;
import unnamed.UnbindConfirmListener;
import unnamed.UnbindCancelListener;
import unnamed.UnbindFailedListener;
import unnamed.ExitConfirmListener;
import unnamed.ExitCancelListener;
import unnamed.AppConfig;
import unnamed.AppLogger;

/**
 * "设置"Fragment
 * 
 */
public class Fragment_Setting extends BaseFragment {
	/**
	 * Found in the container passed to onCreateView, not in this fragment's own layout. It is null
	 * after releaseView.
	 */
	private CustomViewPager viewPager;
	/*以下是类内通用成员*/
	private Context context = null;
	/**
	 * Set in onCreateView; loadData looks up every control inside it, so it must not be null when
	 * loadData runs.
	 */
	private View rootView = null;
	/*以下是控件成员变量*/
	private LinearLayout personalInfoLayout = null;
	/**
	 * Shows AppConfig.userInfo.NickName and is rewritten on each refreshInfo call.
	 */
	private TextView nicknameText = null;
	private LinearLayout nearDoctorLayout = null;
	private LinearLayout feedbackLayout = null;
	private LinearLayout bindDeviceLayout = null;
	/**
	 * Holds the bound device's name, or an empty string when no device address is stored.
	 */
	private TextView bindDeviceText = null;
	private LinearLayout settingsLayout = null;
	private LinearLayout aboutLayout = null;
	private LinearLayout logoutLayout = null;
	/*以下是数据成员变量*/
	private ProgressDialog progressDialog = null;  // 进度条Dialog对象。
	/*实例*/
	private static Fragment_Setting instance = null;
	
	/*↓↓↓↓↓↓以下是供Listeners使用的getters方法↓↓↓↓↓↓*/
	
	/**
	 * 获得Context成员。
	 * @return Context成员context。
	 */
	public static Context getContextOf(Fragment_Setting instance) {
		// Returns null until loadData sets it from getActivity, and again once releaseView clears
		// it; the same holds for each view getter below.
		return instance.context;
	}
	
	/**
	 * 获得 “个人信息”项的LinearLayout布局成员。
	 * @return “个人信息”项的LinearLayout布局成员personalInfoLayout。
	 */
	public static LinearLayout getPersonalInfoLayout(Fragment_Setting instance) {
		return instance.personalInfoLayout;
	}
	
	/**
	 * 获得 “附近医生”项的LinearLayout布局成员。
	 * @return “附近医生”项的LinearLayout布局成员nearDoctorLayout。
	 */
	public static LinearLayout getNearDoctorLayout(Fragment_Setting instance) {
		return instance.nearDoctorLayout;
	}
	
	/**
	 * 获得 “意见反馈”项的LinearLayout布局成员。
	 * @return “意见反馈”项的LinearLayout布局成员feedbackLayout。
	 */
	public static LinearLayout getFeedbackLayout(Fragment_Setting instance) {
		return instance.feedbackLayout;
	}
	
	/**
	 * 获得 “绑定设备”项的LinearLayout布局成员。
	 * @return “绑定设备”项的LinearLayout布局成员bindDeviceLayout。
	 */
	public static LinearLayout getBindDeviceLayout(Fragment_Setting instance) {
		return instance.bindDeviceLayout;
	}
	
	/**
	 * 获得“绑定设备”项底下的TextView控件成员。
	 * @return “绑定设备”项底下的TextView控件成员bindDeviceText。
	 */
	public static TextView getBindDeviceText(Fragment_Setting instance) {
		return instance.bindDeviceText;
	}
	
	/**
	 * 获得 “设置”项的LinearLayout布局成员。
	 * @return “设置”项的LinearLayout布局成员settingsLayout。
	 */
	public static LinearLayout getSettingsLayout(Fragment_Setting instance) {
		return instance.settingsLayout;
	}
	
	/**
	 * 获得 “关于”项的LinearLayout布局成员。
	 * @return “关于”项的LinearLayout布局成员aboutLayout。
	 */
	public static LinearLayout getAboutLayout(Fragment_Setting instance) {
		return instance.aboutLayout;
	}
	
	/**
	 * 获得 “退出”项的LinearLayout布局成员。
	 * @return “退出”项的LinearLayout布局成员logoutLayout。
	 */
	public static LinearLayout getLogoutLayout(Fragment_Setting instance) {
		return instance.logoutLayout;
	}
	
	/**
	 * 获得 ViewPager成员。
	 * @return Fragment_Setting中的ViewPager对象。 
	 */
	public static CustomViewPager getViewPager(Fragment_Setting instance) {
		return instance.viewPager;
	}
	
	/*↓↓↓↓↓↓以下是供Listeners使用的setters方法↓↓↓↓↓↓*/
	/**
	 * 设置ProgressDialog进度条成员变量。
	 * @param instance ： Fragment_Setting的实例。
	 * @param newProgressDialog ： 待赋予的ProgressDialog实例对象。
	 */
	public static void setProgressDialog(Fragment_Setting instance, ProgressDialog newProgressDialog) {
		instance.progressDialog = newProgressDialog;
	}
	
	/**
	 * 获得ProgressDialog进度条成员变量。
	 * @param instance ： Fragment_Setting的实例。
	 * @return ProgressDialog进度条成员变量progressDialog。
	 */
	public static ProgressDialog getProgressDialog(Fragment_Setting instance) {
		// Written only through setProgressDialog. releaseView does not clear it, so it stays set
		// after the view is released.
		return instance.progressDialog;
	}
	
	
	/**
	 * Keeps one shared instance in a static field: the first call creates it and every later call
	 * returns that same object.
	 */
	public static Fragment_Setting lazyLoad() {
		if(instance == null) {
			instance = new Fragment_Setting();
		}
		return instance;
	}

	/**
	 * 如果系统要回收Fragment时，把数据存入这个Bundle，重新加载时恢复必要数据。<br>
	 * Fragment_Setting中无需保存的数据。
	 */
	@Override
	protected final void saveState(Bundle outState) {
	}

	/**
	 * 重新加载时从这个Bundle恢复必要数据。<br>
	 * Fragment_Setting中无需恢复的数据。
	 */
	@Override
	protected final void restoreState(Bundle savedInstanceState) {
	}

	
	/**
	 * 回调：创建Fragment时调用。
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		AppLogger.debug(this + "被加载！");
	}

	
	/* (non-Javadoc)
	 * @see android.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup viewPager,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, viewPager, savedInstanceState);
		
		AppLogger.log(this + "==savedInstanceState::" + savedInstanceState, 1);
		// The parameter named viewPager is the container, not the field. The lookup searches that
		// container for R.id.VP_Content, and the result is null if it has no such child.
		this.viewPager = (CustomViewPager) viewPager.findViewById(R.id.VP_Content);
		// Passing false uses the container only for layout parameters; the inflated view is not
		// added to it here but is returned for the fragment to host.
		rootView = inflater.inflate(R.layout.fragment_setting, viewPager, false);
		
		return rootView;
	}
	
	
	/**
	 * 用于刷新该Fragment要显示的内容。
	 */
	private void refreshInfo() {
		// 更新“个人信息”项。
		nicknameText.setText(AppConfig.userInfo.NickName);
		// 更新“绑定设备”项。
		if(AppConfig.boundDeviceAddress == null || AppConfig.boundDeviceAddress.equals("")) {
			// An address that is null or empty counts as unbound and clears the text. Any other
			// address, for example a non-empty MAC string, shows AppConfig.boundDeviceName instead
			// of the address.
			bindDeviceText.setText("");
		} else {
			bindDeviceText.setText(AppConfig.boundDeviceName);
		}
	}
	
	
	/**
	 * 显示“解除绑定对话框”(AlertDialog)。
	 * @param instance ： Fragment_Setting的instance。
	 * @param address ： 需要解绑的设备地址。
	 * @param name ： 需要解绑的设备名称。
	 */
	public static void showUnbindDialog(Fragment_Setting instance, String address, String name) {
		// Reads instance.context, which is set in loadData. The confirm listener is given the
		// address and name to act on, and the cancel listener gets only the instance.
		new AlertDialog.Builder(instance.context)
		        .setTitle("信息")
		        .setMessage("确认与设备【" + name + "】解除绑定？")
		        .setPositiveButton("确 定", new UnbindConfirmListener(instance, address, name))
		        .setNegativeButton("取　消", new UnbindCancelListener(instance))
		        .show();
	}
	
	
	/**
	 * 显示“解绑失败对话框”(AlertDialog)。
	 * @parm instance ： Fragment_Setting的instance。
	 * @param address ： 解绑失败的设备地址。
	 * @param name ： 解绑失败的设备名称。
	 */
	public static void showUnbindFailedDialog(Fragment_Setting instance, String address, String name) {
		// Puts the device name on the first line and the address inside the failure sentence on
		// the second; its single button hands control to UnbindFailedListener.
		new AlertDialog.Builder(instance.context)
		        .setTitle("警告")
		        .setMessage(name + "\n" + "设备" + address + "解绑失败！请重试。")
		        .setPositiveButton("确 定", new UnbindFailedListener(instance))
		        .show();
	}
	
	
	/**
	 * 显示退出程序的确认对话框。
	 * @param instance ： Fragment_Setting的instance。
	 */
	public static void showExitDialog(Fragment_Setting instance) {
		// setCancelable(false) stops the back key from dismissing the dialog, so the user must
		// choose exit or cancel and one of the two listeners always runs.
		new AlertDialog.Builder(instance.context)
				.setTitle("信息")
				.setMessage("确认退出程序？\n退出程序后将不能收到健康服务消息。")
				.setPositiveButton("退 出", new ExitConfirmListener(instance))
				.setNegativeButton("取 消", new ExitCancelListener(instance))
				.setCancelable(false)
				.show();
	}
	
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// Adds nothing beyond the superclass behaviour.
		super.setUserVisibleHint(isVisibleToUser);
	}

	/**
	 * 数据加载。
	 * @see igs.android.basic.BaseFragment#loadData()
	 */
	@Override
	protected final void loadData() {
		// Every dialog built by the static show methods uses this context.
		context = getActivity();
		//初始化各控件成员变量
		personalInfoLayout = (LinearLayout) rootView.findViewById(R.id.LL_PersonalInfo);
		nicknameText = (TextView) rootView.findViewById(R.id.TV_PersonalInfo);
		nearDoctorLayout = (LinearLayout) rootView.findViewById(R.id.LL_NearDoctor);
		feedbackLayout = (LinearLayout) rootView.findViewById(R.id.LL_Feedback);
		bindDeviceLayout = (LinearLayout) rootView.findViewById(R.id.LL_BindDevice);
		bindDeviceText = (TextView) rootView.findViewById(R.id.TV_BindDevice);
		settingsLayout = (LinearLayout) rootView.findViewById(R.id.LL_Settings);
		aboutLayout = (LinearLayout) rootView.findViewById(R.id.LL_About);
		logoutLayout = (LinearLayout) rootView.findViewById(R.id.LL_Logout);
		// 统一给各项加OnClickListener
		SettingClickListener listener = new SettingClickListener(this);
		personalInfoLayout.setOnClickListener(listener);
		nearDoctorLayout.setOnClickListener(listener);
		feedbackLayout.setOnClickListener(listener);
		bindDeviceLayout.setOnClickListener(listener);
		settingsLayout.setOnClickListener(listener);
		aboutLayout.setOnClickListener(listener);
		logoutLayout.setOnClickListener(listener);
		
		// 初始化TextView文本。
		refreshInfo();
	}

	/**
	 * 刷新数据。
	 * @see igs.android.basic.BaseFragment#refreshData()
	 */
	@Override
	protected final void refreshData() {
		// 刷新TextView文本。
		refreshInfo();
	}
	
	
	/**
	 * 在此做一些页面隐藏时的操作。<br>
	 */
	@Override
	protected final void onHide() {
		
	}

	/**
	 * 释放view里的对象。
	 * 如需做添加或取消OnClickListener、OnLongClickListener、OnTouchListener操作，
	 * 在加载与释放时进行。
	 */
	@Override
	protected final void releaseView() {
//		以下是释放Listeners。
		// 移除OnClickListener。
		personalInfoLayout.setOnClickListener(null);
		// Listeners are removed while the fields still point at the views, because the fields are
		// nulled just after.
		nearDoctorLayout.setOnClickListener(null);
		feedbackLayout.setOnClickListener(null);
		bindDeviceLayout.setOnClickListener(null);
		settingsLayout.setOnClickListener(null);
		aboutLayout.setOnClickListener(null);
		logoutLayout.setOnClickListener(null);
//		以下是释放UI元素。
		personalInfoLayout = null;
		// Once these are null, refreshData would hit null text views, so loadData must run again
		// on a fresh rootView before any refresh.
		nicknameText = null;
		nearDoctorLayout = null;
		feedbackLayout = null;
		bindDeviceLayout = null;
		bindDeviceText = null;
		settingsLayout = null;
		aboutLayout = null;
		logoutLayout = null;
//		以下是其它UI元素。
		context = null;
		viewPager = null;
		// After this, loadData can only work again once onCreateView has inflated a new rootView.
		rootView = null;
	}

	
	
}
