/*
 * Starts the upgrade download and shows a horizontal progress dialog whose only way out is its
 * cancel button, which is wired to UpgradeLaterListener.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.DialogInterface;

import igs.android.healthsleep.AutoUpdateActivity;

/**
 * 【现在升级】：显示下载进度框，并把升级包下载到数据目录
 */
public class UpgradeNowListener implements DialogInterface.OnClickListener {
	public final AutoUpdateActivity activity;

	public UpgradeNowListener(AutoUpdateActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		ProgressDialog progressDialog = new ProgressDialog(activity);
		progressDialog.setTitle("正在下载");
		progressDialog.setMessage("请稍候...");
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		// Not cancelable, so the back key cannot close the dialog while the download keeps
		// running.
		progressDialog.setCancelable(false);
		progressDialog.setButton(ProgressDialog.BUTTON_NEGATIVE, "取消下载", new UpgradeLaterListener(activity));
		progressDialog.show();
		// The dialog is stored on the activity before the download starts.
		AutoUpdateActivity.setProgressDialog(activity, progressDialog);
		// The package is saved to AppConfig2.dataPath joined with the activity's saved-APK name.
		AutoUpdateActivity.startDownload(activity, AppConfig2.dataPath + AutoUpdateActivity.getSaveApkName(activity));
	}
}
