/*
 * A start screen that first checks for an app update, then decides where the user goes next. When
 * the update checker reports through onMessage, checkVersionAndRoute logs display and memory
 * figures and sets the push service from a stored preference. It then compares the installed
 * version code with the newest one saved in the database. A changed version is saved and opens the
 * guide screen. A matching version reuses the current session, logs in with stored credentials, or
 * opens the login screen. Login and sensor lookup are asynchronous HTTP requests whose callbacks
 * fill shared static fields in AppConfig2. Each route finishes this activity.
 */
package igs.android.healthsleep;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.util.DisplayMetrics;

import com.baidu.android.pushservice.PushManager;
import com.google.gson.reflect.TypeToken;

import igs.android.bean.GenericBean;
import igs.android.bean.data.DeviceSensor_DataBean;
import igs.android.bean.data.Login_DataBean;
import igs.android.bean.data.device.GetSensor_Data_DeviceBean;

import java.util.HashMap;

import unnamed.AppConfig2;
import unnamed.AppUtils;
import unnamed.DatabaseHelper;
import unnamed.DensityUtil;
import unnamed.HttpRequestTask;
import unnamed.Logger;
import unnamed.UpdateChecker;

public class CheckUpdateActivity extends Activity {
	/**
	 * 输出屏幕信息，设置推送，比较版本后进行路由
	 */
	public static void checkVersionAndRoute(CheckUpdateActivity activity) {
		// Declared outside the inner try so the finally block can close it even when the query
		// throws.
		Cursor cursor = null;
		DisplayMetrics metrics = new DisplayMetrics();
		// The metrics only feed the log lines below and do not affect routing.
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int widthPixels = metrics.widthPixels;
		int heightPixels = metrics.heightPixels;
		float xdpi = metrics.xdpi;
		float ydpi = metrics.ydpi;
		float densityDpi = metrics.densityDpi;
		float density = metrics.density;
		Logger.logIf("xdpi::" + xdpi + "====ydpi::" + ydpi + "====densityDpi::" + densityDpi + "====density::" + density, true);
		Logger.logIf("px高*宽::" + heightPixels + "*" + widthPixels, true);
		// Converts pixels to dp by dividing by density; for example, 1080 px wide at density 3.0
		// logs as 360 dp.
		Logger.logIf("dp高*宽::" + heightPixels / density + "*" + widthPixels / density, true);
		ActivityManager activityManager = (ActivityManager) activity.getApplicationContext().getSystemService("activity");
		Logger.logIf(AppUtils.newBuilder("程序最大内存::").append(activityManager.getMemoryClass()).append("MB")
				.toString(), true);
		// 推送设置
		if (AppConfig2.preferences.getBoolean("Bool_ReceivePush_IGS", true)) {
			// This branch runs when the push preference is true or has never been stored, because
			// the default is true.
			Context applicationContext = activity.getApplicationContext();
			// apiKey ends up null in every failure case: a null context, no application info, no
			// meta-data, or a NameNotFoundException.
			String apiKey;
			if (applicationContext != null) {
				try {
					ApplicationInfo applicationInfo = applicationContext.getPackageManager()
							.getApplicationInfo(applicationContext.getPackageName(), PackageManager.GET_META_DATA);
					Bundle metaData;
					if (applicationInfo != null) {
						metaData = applicationInfo.metaData;
					} else {
						metaData = null;
					}
					if (metaData != null) {
						apiKey = metaData.getString("api_key");
					} else {
						apiKey = null;
					}
				} catch (PackageManager.NameNotFoundException e) {
					apiKey = null;
				}
			} else {
				apiKey = null;
			}
			// When push reports disabled, it is resumed without the key; startWork with the
			// manifest key is called only when push already reports enabled.
			if (!PushManager.isPushEnabled(activity.getApplicationContext())) {
				PushManager.resumeWork(activity.getApplicationContext());
			} else {
				PushManager.startWork(activity, 0, apiKey);
			}
		} else {
			// Turning the preference off stops push work on every start.
			PushManager.stopWork(activity.getApplicationContext());
		}
		try {
			// A NameNotFoundException here skips to the outer catch, which sends the user to
			// login.
			int versionCode = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
			// Stays 0 when the table is empty or the query fails, so those cases take the
			// version-changed branch unless the installed code is also 0.
			int savedVersionCode = 0;
			try {
				// Ordering by ID descending picks the most recently saved version row.
				cursor = DatabaseHelper.query("select VersionCode from VersionInfos order by ID desc limit 1");
				if (cursor.moveToNext()) {
					savedVersionCode = cursor.getInt(cursor.getColumnIndex("VersionCode"));
				}
			} catch (Exception e) {
				Logger.logError("获取最新的版本名称发生异常！", e);
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			// Equal codes mean this is not the first start after an install or upgrade.
			if (versionCode == savedVersionCode) {
				String userId = AppConfig2.preferences.getString("UserName_IGS", "");
				String password = AppConfig2.preferences.getString("Password_IGS", "");
				boolean autoLogin = AppConfig2.preferences.getBoolean("Bool_AutoLogin_IGS", false);
				// The in-memory session is reused only if the logged-in flag is set, a user is
				// present, and that user's ID equals the stored user name.
				if (AppConfig2.loggedIn && AppConfig2.loginUser != null && userId.equals(AppConfig2.loginUser.UserID)) {
					Logger.logIf("已经登录成功！", true);
					activity.loadDeviceSensor();
				} else if (autoLogin) {
					activity.loginWithCredentials(userId, password);
				} else {
					activity.navigateTo(LoginActivity.class);
				}
			} else {
				//新安装或版本变化，保存VersionInfo信息，并进入引导界面
				DensityUtil.saveVersionInfo(versionCode,
						activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName);
				// The version is saved before navigating, so the next start with the same build
				// takes the matching branch.
				activity.navigateTo(GuideActivity.class);
			}
		} catch (PackageManager.NameNotFoundException e) {
			Logger.logError("获取app的版本信息发生异常！进入登录界面。", e);
			activity.navigateTo(LoginActivity.class);
		}
	}

	/**
	 * 跳转到指定窗口
	 */
	public static void redirectTo(CheckUpdateActivity context, Class<?> loginActivityClass) {
		// Used from the request callbacks to leave this screen for the given activity.
		context.navigateTo(loginActivityClass);
	}
	/**
	 * 跳转至主窗口
	 */
	public static void openMainActivity(CheckUpdateActivity context, boolean isBind) {
		Intent mainIntent = new Intent(context.getApplicationContext(), MainActivity.class);
		// True tells the main screen that no device is bound yet.
		mainIntent.putExtra("Bool_NeedBindDevice", isBind);
		context.startActivity(mainIntent);
		context.overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
		context.finish();
	}
	/**
	 * 登录成功后再加载连接信息
	 */
	public static void loadSensorAfterLogin(CheckUpdateActivity context) {
		context.loadDeviceSensor();
	}
	/**
	 * 登录方法
	 */
	public final void loginWithCredentials(final String userId, final String password) {
		// Stored push user ID sent as DeviceToken; it is an empty string if none was saved.
		String baiduUserId=AppConfig2.preferences.getString("UserID_Baidu_IGS", "");
		HashMap params = new HashMap<>();
		params.put("Action", "Login");
		params.put("UserID", userId);
		params.put("Password", password);
		params.put("DeviceToken", baiduUserId);
		// 创建异步
		HttpRequestTask loginTask = new HttpRequestTask<>
				(params, (new TypeToken<GenericBean<Login_DataBean>>() {}).getType());
		// The endpoint is the service base dcUrl with LoginHandler.ashx appended.
		loginTask.execute(new String[]{AppUtils.appendAndJoin(new StringBuilder(), AppConfig2.serviceHelper.dcUrl, "LoginHandler.ashx")});
		// Every outcome except a non-null success clears loggedIn and falls back to the login
		// screen.
		loginTask.callback=new HttpRequestTask.Callback() {
			@Override
			public void onStart() {

			}

			@Override
			public void onCancel() {
				Logger.logMessage("登录被取消，打开登录界面！");
				AppConfig2.loggedIn = false;
				redirectTo(CheckUpdateActivity.this, LoginActivity.class);
			}

			@Override
			public void onError(int code, Exception exception) {
				AppUtils.logError("登录超时！请检查网络设置！错误代码：", code, exception);
				AppConfig2.loggedIn = false;
				redirectTo(CheckUpdateActivity.this,LoginActivity.class);
			}

			@Override
			public void onSuccess(Object responseDate) {
				// The cast matches the Login_DataBean type given in the TypeToken above.
				Login_DataBean loginData = (Login_DataBean) responseDate;
				Logger.logIf("登录成功！", true);
				if (loginData != null) {
					// Fills the shared session fields that loadDeviceSensor and later screens
					// read, including the key and user ID.
					AppConfig2.loggedIn = true;
					AppConfig2.apiKey= loginData.key;
					AppConfig2.currentUser = loginData.User;
					AppConfig2.currentUserId = loginData.User.UserID;
					AppConfig2.loginUser = loginData.User;
					AppConfig2.password = password;
					// 缓存数据
					AppConfig2.preferences.edit().putString("UserName_IGS",userId).putString("Password_IGS", password).putBoolean("Bool_AutoLogin_IGS", true).apply();
					// The sensor request starts only after the key and user are in place, because
					// it reads both.
					CheckUpdateActivity.loadSensorAfterLogin(CheckUpdateActivity.this);// 登陆成功后加载连接
				} else {
					Logger.logMessage("服务器返回的登录data对象为空！");
					AppConfig2.loggedIn = false;
					redirectTo(CheckUpdateActivity.this,LoginActivity.class);
				}
			}

			@Override
			public void onMessage(String message) {
				AppUtils.logDebug("登录失败！", message);
				AppConfig2.loggedIn = false;
				redirectTo(CheckUpdateActivity.this,LoginActivity.class);
			}
		};
	}

	/**
	 * 获取设备连接信息
	 */
	public final void loadDeviceSensor() {
		// Needs AppConfig2.apiKey and loginUser already set, either by a successful login or by an
		// existing session.
		HashMap params = AppUtils.singleEntryMap("Action", "GetSensorByUserID");
		params.put("key", AppConfig2.apiKey);
		params.put("UserID", AppConfig2.loginUser.UserID);
		// 创建异步
		HttpRequestTask sensorTask = new HttpRequestTask<>
				(params, (new TypeToken<GenericBean<DeviceSensor_DataBean>>() {}.getType()));
		// The same service base is used with SensorHandler.ashx as the endpoint.
		sensorTask.execute(new String[]{AppUtils.appendAndJoin(new StringBuilder(), AppConfig2.serviceHelper.dcUrl,"SensorHandler.ashx")});
		sensorTask.callback=new HttpRequestTask.Callback() {
			@Override
			public void onStart() {

			}

			@Override
			public void onCancel() {
				Logger.logMessage("获取用户设备绑定信息被取消，直接进入登录界面。");
				redirectTo(CheckUpdateActivity.this,LoginActivity.class);
			}

			@Override
			public void onError(int code, Exception exception) {
				AppUtils.logError("获取用户设备绑定信息超时！默认未绑定！错误代码：", code, exception);
				redirectTo(CheckUpdateActivity.this,LoginActivity.class);
			}

			@Override
			public void onSuccess(Object responseData) {
				DeviceSensor_DataBean deviceSensor_data = (DeviceSensor_DataBean) responseData;
				Logger.logObject("获取用户设备绑定信息成功！");
				if (deviceSensor_data != null){
					// The setting values are copied into the connect values below, so both
					// describe the same bound device.
					AppConfig2.settingSensorID = deviceSensor_data.SensorID;
					AppConfig2.deviceSensor = deviceSensor_data;
					GetSensor_Data_DeviceBean device_bean=deviceSensor_data.Device;
					// Reads Device without a null check, unlike the outer data object.
					AppConfig2.settingDeviceMac=device_bean.DeviceMAC;
					AppConfig2.settingDeviceName= AppConfig2.formatDeviceName(device_bean.DeviceNick, deviceSensor_data.SensorNumber);
					// Device type 1 maps to sensor type 0; any other type uses the sensor number.
					// For example, SensorNumber 2 on type 3 gives 2.
					if(deviceSensor_data.Device.DeviceType==1){
						AppConfig2.settingSensorType=0;
					}else {
						AppConfig2.settingSensorType=deviceSensor_data.SensorNumber;
					}
					AppConfig2.connectDeviceMac = AppConfig2.settingDeviceMac;
					AppConfig2.connectDeviceName =AppConfig2.settingDeviceName;
					AppConfig2.connectSensorType =AppConfig2.settingSensorType;
					CheckUpdateActivity.openMainActivity(CheckUpdateActivity.this, false); // 直接进入主界面
				} else {
					// Null data means no bound device: the fields are cleared, both sensor types
					// become -1, and the main screen opens with the bind flag set.
					AppConfig2.settingSensorID="";
					AppConfig2.deviceSensor=null;
					AppConfig2.settingDeviceMac="";
					AppConfig2.settingDeviceName="";
					AppConfig2.connectDeviceMac = "";
					AppConfig2.connectDeviceName ="";
					AppConfig2.settingSensorType =-1;
					AppConfig2.connectSensorType =-1;
					CheckUpdateActivity.openMainActivity(CheckUpdateActivity.this, true); // 未绑定设备，需要绑定
				}
			}

			@Override
			public void onMessage(String message) {
				AppUtils.logDebug("获取用户设备绑定信息失败！默认未绑定！", message);
				// A failed lookup goes to login, not to the main screen.
				redirectTo(CheckUpdateActivity.this,LoginActivity.class);
			}
		};
	}

	/**
	 * 打开新的Activity
	 */
	public final void navigateTo(Class<?> cls) {
		Intent loginIntent = new Intent();
		loginIntent.setClass(getApplicationContext(), cls);
		startActivity(loginIntent);
		// Uses the same fade transition as openMainActivity.
		overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
		// Finishing removes this screen from the back stack, so Back does not return to it.
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The logo layout stays visible while the update check and the requests run.
		setContentView(R.layout.logopage);
		//自动版本检测更新
		String url="http://"+AppConfig2.serviceHelper.dcHost+":"+AppConfig2.serviceHelper.dcPort
				+AppConfig2.serviceHelper.appPath+ AppConfig2.serviceHelper.jsonFileName;
		UpdateChecker updateChecker=new UpdateChecker(this,url,true);
		updateChecker.execute(new Void[0]);
		// Results come through CheckUpdateHandler.
		updateChecker.callback=new CheckUpdateHandler();
	}

	/**
	 * 版本检测的回调：无需更新时进行路由
	 */
	public class CheckUpdateHandler extends UpdateChecker.UpdateCallback {
			@Override
			public void onStart() {

			}

			@Override
			public void onCancel() {

			}

			@Override
			public void onSuccess(Object responseDate) {

			}

			/**
			 * Only onMessage moves routing forward; the other callbacks are empty, so in those
			 * cases the logo screen stays open.
			 */
			@Override
			public void onMessage(String message) {
				checkVersionAndRoute(CheckUpdateActivity.this);
			}

			@Override
			public void onError(int code, Exception exception) {

			}
	}
}
