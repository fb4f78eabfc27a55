/*
 * Shared by the postpone button and by the cancel button of UpgradeNowListener's download dialog;
 * it flags the activity through markDismissed, then finishes it.
 */
package unnamed;

import android.content.DialogInterface;

import igs.android.healthsleep.AutoUpdateActivity;

/**
 * 【暂不升级】或【取消下载】：做标记（下载线程见到标记即停止）并关闭升级界面
 */
public class UpgradeLaterListener implements DialogInterface.OnClickListener {
	public final AutoUpdateActivity activity;

	public UpgradeLaterListener(AutoUpdateActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		AutoUpdateActivity.markDismissed(activity);
		activity.finish();
	}
}
