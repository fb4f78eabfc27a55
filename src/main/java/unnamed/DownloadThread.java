/*
 * Runs the upgrade download off the main thread, using AutoUpdateActivity's server, port, path and
 * file name to build an http URL. Each chunk read posts a progress update to the activity's
 * handler. Both the dismissal flag and the dialog are read through the activity's static
 * accessors. After the loop, one final runnable on that handler dismisses the dialog and starts
 * the installer (plus uninstall of the old package if the activity asks for it), or shows a
 * failure toast. It then finishes the activity. If the activity was dismissed, the loop stops and
 * the final runnable only closes the dialog.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import igs.android.healthsleep.AutoUpdateActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * 升级界面的下载线程：从升级服务器下载升级包到savePath，进度显示在升级界面的进度框中，
 * 下载完成后安装（需要时卸载旧应用）并关闭升级界面。升级界面做了取消标记时停止下载。
 */
public class DownloadThread extends Thread {
	public final AutoUpdateActivity activity;
	public final String savePath;

	public DownloadThread(AutoUpdateActivity activity, String savePath) {
		this.activity = activity;
		this.savePath = savePath;
	}

	@Override
	public void run() {
		String url = "http://" + AutoUpdateActivity.getUpdateServer(activity) + ":" + AutoUpdateActivity.getUpdatePort(activity)
				+ AutoUpdateActivity.getUpdatePath(activity) + AutoUpdateActivity.getUpdateApkName(activity);
		boolean downloaded = false;
		InputStream inputStream = null;
		FileOutputStream outputStream = null;
		try {
			URLConnection connection = new URL(url).openConnection();
			connection.connect();
			// The file size is read once and captured as final so the progress runnables can use
			// it.
			final int fileSize = connection.getContentLength();
			inputStream = connection.getInputStream();
			File file = new File(savePath);
			// Any earlier file at savePath is removed before writing starts.
			file.delete();
			outputStream = new FileOutputStream(file);
			byte[] buffer = new byte[4096];
			int totalSize = 0;
			int readSize;
			// Dismissal is checked before every read, so cancelling stops the download within one
			// 4 KB chunk and leaves a partial file.
			while (!AutoUpdateActivity.isDismissed(activity) && (readSize = inputStream.read(buffer)) != -1) {
				outputStream.write(buffer, 0, readSize);
				totalSize += readSize;
				// A final copy of the running total is needed for the anonymous runnable. A new
				// runnable is posted for every chunk read.
				final int progress = totalSize;
				AutoUpdateActivity.getHandler(activity).post(new Runnable() {
					@Override
					public void run() {
						ProgressDialog progressDialog = AutoUpdateActivity.getProgressDialog(activity);
						if (progressDialog != null) {
							progressDialog.setMax(fileSize);
							progressDialog.setProgress(progress);
						}
					}
				});
			}
			// The streams are closed here on success. The quiet closes in finally cover the
			// exception path.
			outputStream.close();
			inputStream.close();
			// A download that ends because of cancellation is not installed.
			downloaded = !AutoUpdateActivity.isDismissed(activity);
		} catch (IOException e) {
			Logger.logError("下载升级文件发生异常！url==" + url, e);
		} finally {
			AppUtils.closeQuietly(outputStream);
			AppUtils.closeQuietly(inputStream);
		}
		final boolean install = downloaded;
		AutoUpdateActivity.getHandler(activity).post(new Runnable() {
			@Override
			public void run() {
				ProgressDialog progressDialog = AutoUpdateActivity.getProgressDialog(activity);
				if (progressDialog != null) {
					progressDialog.dismiss();
					AutoUpdateActivity.setProgressDialog(activity, null);
				}
				// When cancelled, neither the installer nor the toast is shown, and finish is not
				// called here.
				if (AutoUpdateActivity.isDismissed(activity)) {
					return;
				}
				if (install) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					// FLAG_ACTIVITY_NEW_TASK is needed because the application context, not an
					// activity, starts the installer. The read-grant lets the installer open the
					// content URI.
					intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
					Uri apkUri = Build.VERSION.SDK_INT < 24 ? Uri.fromFile(new File(savePath))
							: FileProvider.getUriForFile(activity.getApplicationContext(), activity.getPackageName() + ".fileProvider", new File(savePath));
					intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
					activity.getApplicationContext().startActivity(intent);
					// The uninstall request is started right after the installer, so both screens
					// are queued.
					if (AutoUpdateActivity.isNeedUninstall(activity)) {
						Intent deleteApk = new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + activity.getPackageName()));
						deleteApk.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						activity.getApplicationContext().startActivity(deleteApk);
					}
				} else {
					Toast.makeText(activity.getApplicationContext(), "下载升级文件失败！请检查网络连接！", Toast.LENGTH_SHORT).show();
				}
				activity.finish();
			}
		});
	}
}
