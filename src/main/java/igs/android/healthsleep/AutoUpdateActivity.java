/*
 * Shows a non-cancellable upgrade prompt built from version data that the starting Intent passes
 * in a Bundle stored under the "Bundle" key. It keeps the update server, port, path, APK names and
 * uninstall flag in fields. Static accessors let listener and download classes read those fields
 * and share the progress dialog, the main-thread handler and a dismissed flag. The prompt's
 * buttons go to UpgradeNowListener and UpgradeLaterListener. startDownload runs the download on a
 * separate DownloadThread.
 */
package igs.android.healthsleep;

import unnamed.Logger;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

import igs.android.basic.BaseActivity;

import unnamed.UpgradeNowListener;
import unnamed.UpgradeLaterListener;
import unnamed.DownloadThread;

/**
 * 更新新应用版本的Activity。
 * 
 */
public class AutoUpdateActivity extends BaseActivity {
	/*以下是类内通用成员*/
	private ProgressDialog progressDialog;
	/**
	 * Created in onCreate on the main thread, so Runnables posted through getHandler run on the UI
	 * thread.
	 */
	private Handler handler;
	/**
	 * Becomes true only through markDismissed and is never reset to false.
	 */
	private boolean dismissed = false;
	/*以下是传递而来的成员变量*/
	private int oldVersionCode = -1;
	private String oldVersionName = "";
	private String updateApkName = "";
	private String saveApkName = "";
	private int newVersionCode = -1;
	private String newVersionName = "";
	private boolean needUninstall = false;
	private String updateServer = "";
	/**
	 * Stays 0 when the bundle has no UpdatePort entry.
	 */
	private int updatePort = 0;
	private String updatePath = "";
	
	// 静态访问方法。
	public static ProgressDialog getProgressDialog(AutoUpdateActivity instance) {
		return instance.progressDialog;
	}
	
	public static void setProgressDialog(AutoUpdateActivity instance, ProgressDialog progressDialog) {
		instance.progressDialog = progressDialog;
	}
	
	public static Handler getHandler(AutoUpdateActivity instance) {
		return instance.handler;
	}
	
	public static void markDismissed(AutoUpdateActivity instance) {
		instance.dismissed = true;
	}
	
	public static boolean isDismissed(AutoUpdateActivity instance) {
		return instance.dismissed;
	}
	
	public static String getUpdateApkName(AutoUpdateActivity instance) {
		return instance.updateApkName;
	}
	
	public static String getSaveApkName(AutoUpdateActivity instance) {
		return instance.saveApkName;
	}
	
	public static boolean isNeedUninstall(AutoUpdateActivity instance) {
		return instance.needUninstall;
	}
	
	public static String getUpdateServer(AutoUpdateActivity instance) {
		return instance.updateServer;
	}
	
	public static int getUpdatePort(AutoUpdateActivity instance) {
		return instance.updatePort;
	}
	
	public static String getUpdatePath(AutoUpdateActivity instance) {
		return instance.updatePath;
	}
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Logger.logObject(this + "====onCreate()");
		
		// Must come before any content is added to the window, because requestWindowFeature is
		// rejected after that point.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);  //去掉标题栏。
		this.setTheme(android.R.style.Theme_Dialog);  //这样可以使此Activity只占屏幕一部分。
		
		handler = new Handler();
		// 接收参数
		Intent intent = getIntent();
		// getBundleExtra returns null when there is no "Bundle" extra, so the starter must supply
		// it or the reads below fail.
		Bundle bundle = intent.getBundleExtra("Bundle");
		// The default of 0 replaces the -1 initial value when the key is absent; getString returns
		// null for missing names.
		oldVersionCode = bundle.getInt("VerCode_Old", 0);
		oldVersionName = bundle.getString("VerName_Old");
		updateApkName = bundle.getString("UpdateApkName");
		saveApkName = bundle.getString("SaveApkName");
		newVersionCode = bundle.getInt("VerCode", 0);
		newVersionName = bundle.getString("VerName");
		needUninstall = bundle.getBoolean("NeedUninstall", false);
		updateServer = bundle.getString("UpdateServer");
		updatePort = bundle.getInt("UpdatePort", 0);
		updatePath = bundle.getString("UpdatePath");
		// 显示更新Dialog。
		StringBuffer sb = new StringBuffer();
		sb.append("　当前版本：" + oldVersionName + "　版本号：" + oldVersionCode);
		sb.append("\n发现新版本：" + newVersionName + "　版本号：" + newVersionCode);
		sb.append("\n请升级程序。");
		// Not cancellable, so the activity waits until one of the two upgrade listeners is
		// triggered.
		new AlertDialog.Builder(AutoUpdateActivity.this)
				.setTitle(this.getResources().getString(R.string.app_name) + "软件升级")
				.setMessage(sb.toString())
				.setPositiveButton("现在升级", new UpgradeNowListener(AutoUpdateActivity.this))
				.setNegativeButton("暂不升级", new UpgradeLaterListener(AutoUpdateActivity.this))
				.setCancelable(false)
				.show();
	}


	@SuppressWarnings("static-access")
	public static void startDownload(AutoUpdateActivity instance, String savePath) {
		// Each call starts another thread, so two calls start two separate downloads.
		new DownloadThread(instance, savePath).start();
	}

	
}
