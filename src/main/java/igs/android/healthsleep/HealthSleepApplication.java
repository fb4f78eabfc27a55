/*
 * Application entry that runs once in every process of the app but does real setup only in the
 * main process, whose name equals the package name. There it chains a crash handler, resets the
 * soft-referenced activity registry, picks a data directory, chooses the organization's config
 * object and copies its values, plus saved preferences, into the static AppConfig2, then opens
 * logging, the cache directory and the SQLite database, upgrading it when its version differs. The
 * push process and any other process only log a line. addActivity and removeActivity keep the
 * registry that exitApp uses to clear connection state, finish every live activity and end the
 * process.
 */
package igs.android.healthsleep;

import unnamed.AppConfig2;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.util.Log;

import igs.android.basic.BaseApplication;
import igs.android.service.BluetoothService;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.AppConfig;
import unnamed.CacheFiles;
import unnamed.CrashHandler;
import unnamed.DatabaseHelper;
import unnamed.HealthDatabaseHelper;
import unnamed.Logger;
import unnamed.PartnerBrandConfig;
import unnamed.ServerConfig;

public class HealthSleepApplication extends BaseApplication
{
	/**
	 * Set only in the main process, so getInstance returns null in the other processes.
	 */
	public static HealthSleepApplication instance;

	public String packageName = null; // 包名
	public String dataPath = null; // 程序数据存放的主路径（最后有"/"或"\"）
	/**
	 * Soft references keep the registry from holding activities in memory; any entry's get() may
	 * return null once an activity has been collected.
	 */
	public ArrayList<SoftReference<Activity>> activities = null; // 软引用Activities集合
	
	public static HealthSleepApplication getInstance()
	{
		return instance;
	}
	
	@Override
	public void onCreate()
	{
		super.onCreate();
		
		//进程判断
        packageName = getPackageName();
		// Stays empty when no running process matches this pid, which sends startup to the
		// unknown-process branch.
		String processName = "";
		ActivityManager manager = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
		List <ActivityManager.RunningAppProcessInfo> runingApps = manager.getRunningAppProcesses();
		if (runingApps != null)
		{
            Iterator<ActivityManager.RunningAppProcessInfo> it = runingApps.iterator();
            while(it.hasNext())
            {
                ActivityManager.RunningAppProcessInfo procInfo = it.next();
                if(procInfo.pid == android.os.Process.myPid())
                {
                    processName = procInfo.processName;
                    break;
                }
            }
        }
        
		if (processName.equals(packageName))  //主进程入口
		{
			Log.e("devlog", "healthsleep进程输出"+this);
			
			//未捕获的异常 
			if (CrashHandler.instance == null)
			{
				CrashHandler.instance = new CrashHandler();
			}
			CrashHandler crashHandler = CrashHandler.instance;
			crashHandler.context = this;
			crashHandler.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(crashHandler);
			
			instance = HealthSleepApplication.this;
			if (activities == null)
			{
				activities = new ArrayList<SoftReference<Activity>>();
			}
			else
			{
				activities.clear();
			}
			
			// getExternalFilesDir returns null when external storage is unavailable; the fallback
			// builds a folder named after the app label under the storage root.
			File file = getExternalFilesDir(null);// 返回应用程序在外部存储器中的files文件夹路径
			if (file != null)
			{
				// dataPath always ends with a separator, so later code appends names directly, as
				// in the database path below.
				dataPath = file.getPath() + File.separator;
			}
			else
			{
				// 外部存储器根目录下以应用名命名的文件夹
				dataPath = Environment.getExternalStorageDirectory().getPath()
						+ File.separator + getApplicationInfo().loadLabel(getPackageManager()).toString()
						+ File.separator;
			}
			
			// Organization 2 selects ServerConfig, 3 selects PartnerBrandConfig; 1 and every other
			// value select AppConfig.
			switch(AppConfig2.organization)
			{
				case 1:
					AppConfig2.serviceHelper = new AppConfig();
					break;
				
				case 2:
					AppConfig2.serviceHelper = new ServerConfig();
					break;
					
				case 3:
					AppConfig2.serviceHelper = new PartnerBrandConfig();
					break;
					
				default:
					AppConfig2.serviceHelper = new AppConfig();
					// An unknown organization falls back to AppConfig. The new Exception only
					// supplies a stack trace for the log.
					Logger.logError("配置机构不存在，默认睡睡康！Organization==" + AppConfig2.organization, new Exception());
					break;
			}
			
			// Must run after the switch, because appName also names the database file below.
			AppConfig2.appName = AppConfig2.serviceHelper.appName;
			
			AppConfig2.dataPath = dataPath;
			AppConfig2.packageName = packageName;
			AppConfig2.preferences = getSharedPreferences("SharedPreference_" + AppConfig2.packageName, Context.MODE_PRIVATE);
			AppConfig2.firstDevice = AppConfig2.preferences.getBoolean("Bool_First_Device",true);//获取第一次连接APP的标志位
			AppConfig2.firstDataCenter = AppConfig2.preferences.getBoolean("Bool_First_DataCenter", true);//获取第一次进入数据中心首页的标志位
			AppConfig2.preferences.getBoolean("Bool_First_DeviceSetting", true);//获取第一次进入设备设置界面的标志位
			
			//初始化日志模块
			Logger.openLogFile();
			
			//初始化缓存目录
			CacheFiles.initCacheDir();

			// For an appName "X" the file is dataPath + "databases/X.db"; 30 is the schema version
			// compared with the file's stored version.
			HealthDatabaseHelper databaseHelper = new HealthDatabaseHelper(this, AppConfig2.dataPath + "databases" + File.separator + AppConfig2.appName + ".db", 30);
			AppConfig2.databaseHelper = databaseHelper;

			// 打开或创建数据库，版本不一致时创建表并升级
			SQLiteDatabase database = null;
			boolean opened = false;
			try
			{
				// Three ways to open: no file name gives an in-memory database, a directory under
				// /data/data/ goes through the context, and any other directory is created first
				// and opened by full path.
				if (databaseHelper.fileName == null)
				{
					database = SQLiteDatabase.create(null);
				}
				else if (databaseHelper.directory.startsWith(File.separator + "data" + File.separator + "data" + File.separator))
				{
					database = databaseHelper.context.openOrCreateDatabase(databaseHelper.fileName, Context.MODE_PRIVATE, databaseHelper.factory);
				}
				else
				{
					File databaseDir = new File(databaseHelper.directory);
					if (!databaseDir.exists())
					{
						databaseDir.mkdirs();
					}
					database = SQLiteDatabase.openOrCreateDatabase(databaseHelper.directory + databaseHelper.fileName, databaseHelper.factory);
				}
				Logger.logIf("数据库的真实存放的完整路径为：" + databaseHelper.directory + databaseHelper.fileName, true);
				databaseHelper.closeDatabases();
				DatabaseHelper.writableDb = database;
				// Earlier handles are closed first; a separate read-only handle is opened on the same file.
				DatabaseHelper.readableDb = SQLiteDatabase.openDatabase(databaseHelper.directory + databaseHelper.fileName, databaseHelper.factory, SQLiteDatabase.OPEN_READONLY);
				// A newly created file reports version 0.
				databaseHelper.state = database.getVersion();
				// On a version mismatch, upgrade steps run only for an existing database, since a
				// new file reports version 0. onCreate runs in both cases. Everything happens
				// in one transaction, so a failing step rolls back and leaves the old version.
				if (databaseHelper.state != databaseHelper.version)
				{
					database.beginTransaction();
					try
					{
						if (databaseHelper.state > 0)
						{
							databaseHelper.onUpgrade(database, databaseHelper.state, databaseHelper.version);
						}
						databaseHelper.onCreate(database);
						database.setVersion(databaseHelper.version);
						database.setTransactionSuccessful();
					}
					finally
					{
						database.endTransaction();
					}
				}
				// Reached only when every step succeeded; any exception leaves it false and the
				// finally block closes all handles.
				opened = true;
			}
			catch (Exception e)
			{
				Logger.logError("创建或升级数据库发生未知异常！", e);
			}
			finally
			{
				// 打开失败时关闭数据库
				if (!opened)
				{
					databaseHelper.closeDatabases();
				}
				if (!opened && database != null && database.isOpen())
				{
					database.close();
				}
			}
			// onOpen runs only on a database that opened and upgraded without error.
			if (opened)
			{
				databaseHelper.onOpen(database);
			}
	        
	        Logger.logIf("HealthSleepApplication__onCreate", true);
		}
		else if (processName.equals(packageName + ":pushservice_baidu"))  // 百度推送
		{
			Log.e("devlog", ":pushservice_baidu进程输出" + this);
		}
		else  //其他未知进程
		{
			Log.e("devlog", "HealthSleepApplication未知进程输出" + this + "====onCreate====" + processName);
		}
	}
	
	@Override
    public void onLowMemory()
	{
        super.onLowMemory();
    }
	
	@Override
    public void onTerminate()
	{
        super.onTerminate();
		
        Logger.logIf("程序运行在onTerminate，将要自动退出。onTerminate", true);
		
        exitApp();
    }

	/**
	 * 将Activity加入集合（已存在时先移除）
	 */
	public synchronized void addActivity(Activity activity)
	{
		// Removing first keeps each activity at most once, compared by identity.
		removeActivity(activity);
		activities.add(new SoftReference<Activity>(activity));
	}
	
	/**
	 * 从集合中移除Activity
	 */
	public synchronized void removeActivity(Activity activity)
	{
		// Stops at the first match; entries whose activity was collected never match and stay in
		// the list.
		for (int i = 0, size = activities.size(); i < size; i++)
		{
			Activity activity2 = activities.get(i).get();
			if (activity2 == activity)
			{
				activities.remove(i);
				break;
			}
		}
	}
	
	/**
	 * 强制结束所有的Activity集合
	 */
	public void exitApp()
	{
		// Connection and login state in AppConfig2 is reset before the activities are finished.
		Logger.logMessage("正在强制结束程序...");
		AppConfig2.loggedIn = false;
		AppConfig2.deviceSensor = null;
		AppConfig2.settingDeviceMac = "";
		AppConfig2.settingSensorID = "";
		AppConfig2.settingDeviceName = "";
		AppConfig2.settingSensorType = -1;
		AppConfig2.connectDeviceMac = "";
		AppConfig2.connectDeviceName = "";
		AppConfig2.connectSensorType = -1;
		
		for (int i = 0, size = activities.size(); i < size; i++)
		{
			// Entries whose activity has been collected are skipped.
			if (activities.get(i).get() != null)
			{
				activities.get(i).get().finish();
			}
		}

		System.gc();
        // Ends the process at once, so nothing after exitApp runs.
        System.exit(0);
    }

    /**
     * 启动设备蓝牙传感器服务
     */
    public void startBluetoothService()
    {
        // Uses the application context, so the service start is not tied to any activity.
        getApplicationContext().startService(new Intent(getApplicationContext(), BluetoothService.class));
    }
	
	@Override
	public void onTrimMemory(int level)
	{
		super.onTrimMemory(level);
	}
}
