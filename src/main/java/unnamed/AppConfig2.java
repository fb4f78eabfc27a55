/*
 * Holds app-wide mutable state in public static fields that other classes read and write directly:
 * the login session, device and sensor choices, app paths and preferences, and shared helpers. It
 * also formats the current moment as a date, time or date-time. No field here is set up by this
 * class beyond its start value, so fields that start null, such as preferences, must be assigned
 * elsewhere before code uses them.
 */
package unnamed;

import android.content.SharedPreferences;

import igs.android.bean.data.DeviceSensor_DataBean;
import igs.android.bean.data.UserBean;

import java.io.File;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AppConfig2 implements Serializable {

	/**
	 * The platform file separator is appended, so a file name can follow directly.
	 */
	public static final String healthImageDir = AppUtils
			.newBuilder("HealthTypeImage").append(File.separator).toString();
	public static final String healthServiceDir = AppUtils
			.newBuilder("HealthService").append(File.separator).toString();

	/**
	 * All three formats take the device default locale once, when the class loads; the
	 * current-time methods below reuse these shared instances.
	 */
	public static final SimpleDateFormat dateFormat = new SimpleDateFormat(
			"yyyy-MM-dd", Locale.getDefault());;
	public static final SimpleDateFormat timeFormat = new SimpleDateFormat(
			"HH:mm:ss", Locale.getDefault());;
	public static final SimpleDateFormat dateTimeFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss", Locale.getDefault());;
	
	public static AppConfig serviceHelper = null;

	public static DeviceSensor_DataBean deviceSensor;

	public static boolean initialized = true;
	public static boolean loggedIn = false;
	/**
	 * Starts as an empty string rather than null, unlike the user fields below, which stay null
	 * until assigned.
	 */
	public static String apiKey = "";
	public static UserBean currentUser = null;
	public static String currentUserId = null;
	public static UserBean loginUser = null;
	public static String password = null;

	public static String baiduUserId = "";

	public static String appName = null;
	public static String packageName = null;
	public static String dataPath = null;
	/**
	 * Stays null until assigned elsewhere; ShowHelpCheckListener calls edit() on it without a null
	 * check.
	 */
	public static SharedPreferences preferences = null;

	public static boolean firstUse = false;
	public static boolean firstDevice = false;
	public static boolean firstDataCenter = false;

	/**
	 * 是否强制看完帮助图片：为true时帮助界面的返回键不直接关闭界面
	 */
	public static boolean IS_FORCE_HELP = false;
	public static boolean deviceBound = false;
	public static boolean deviceConnected = false;

	public static String connectDeviceMac = "";
	public static String connectDeviceName = "";

	public static int connectSensorType = -1;
	public static String settingDeviceMac = "";
	public static String settingDeviceName = "";
	public static String settingSensorID = "";
	public static int settingSensorType = -1;

	/**
	 * Starts at -1, which is outside any valid index.
	 */
	public static int selectedIndex = -1;
	
	public static int organization = 1;
	
	public static HealthDatabaseHelper databaseHelper = null;

	/**
	 * For example, formatDeviceName("Bed", 2) returns "Bed_2号设备".
	 */
	public static String formatDeviceName(String paramString, int paramInt) {
		return paramString + "_" + paramInt + "号设备";
	}

	/**
	 * Each call formats a new Date, so two calls can differ; the HH pattern gives 24-hour time
	 * such as "14:05:09".
	 */
	public static String currentTime() {
		return timeFormat.format(new Date());
	}

	public static String currentDateTime() {
		return dateTimeFormat.format(new Date());
	}

	public static String currentDate() {
		return dateFormat.format(new Date());
	}

}
