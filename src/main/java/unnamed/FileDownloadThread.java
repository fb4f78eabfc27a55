/*
 * Runs a single pass over FileInfos. It reads every row flagged 1 into memory, ordered by
 * DownloadPriority and then ID, and downloads each to AppConfig2.dataPath plus its FilePath. Each
 * success sets the flag to 0 and stamps FileXGSJ. One refresh broadcast follows if anything was
 * downloaded. Rows that fail stay flagged 1, so a later thread picks them up again.
 */
package unnamed;

import android.content.Intent;
import android.database.Cursor;

import igs.android.healthsleep.HealthSleepApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * 文件下载线程：按下载优先级下载文件信息表中待下载（DownloadFlag=1）的文件到本地路径
 * （AppConfig2.dataPath + FilePath），下载后标记为已下载（DownloadFlag=0），
 * 有文件下载完成时发送Action_RefreshUI广播，使列表显示下载的图片。同一时间只有一个线程在下载。
 */
public class FileDownloadThread extends Thread {

	@Override
	public void run() {
		// Locking on the class makes concurrent threads run one after another rather than fetch
		// the same rows twice.
		synchronized (FileDownloadThread.class) {
			try {
				ArrayList<String[]> files = new ArrayList<String[]>();
				// All rows are collected and the cursor closed before any network work starts, so
				// the query does not stay open during downloads.
				Cursor c = DatabaseHelper.readableDb.rawQuery("select ID,FileURL,FilePath from FileInfos where DownloadFlag=? order by DownloadPriority desc,ID asc", new String[]{"1"});
				while (c.moveToNext()) {
					files.add(new String[]{c.getString(0), c.getString(1), AppConfig2.dataPath + c.getString(2)});
				}
				c.close();
				int downloaded = 0;
				for (String[] file : files) {
					if (download(file[1], file[2])) {
						DatabaseHelper.writableDb.execSQL("update FileInfos set DownloadFlag=0,FileXGSJ=? where ID=?", new Object[]{AppConfig2.currentDateTime(), file[0]});
						downloaded++;
					}
				}
				// A single broadcast covers the whole batch, and none is sent when nothing
				// succeeded.
				if (downloaded > 0) {
					HealthSleepApplication.instance.sendBroadcast(new Intent("igs.android.healthsleep.Action_RefreshUI"));
				}
			} catch (Exception e) {
				Logger.logError("下载文件信息表中的文件发生异常！", e);
			}
		}
	}

	private static boolean download(String url, String filePath) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			// Shares the 15-second connect and read timeout with HttpClient.
			connection.setConnectTimeout(HttpClient.TIMEOUT);
			connection.setReadTimeout(HttpClient.TIMEOUT);
			// getInputStream throws for HTTP error statuses, which are then reported as a failed
			// download.
			try (InputStream in = connection.getInputStream()) {
				File file = new File(filePath);
				// Missing parent directories are created before the output file is opened.
				file.getParentFile().mkdirs();
				try (FileOutputStream out = new FileOutputStream(file)) {
					byte[] buffer = new byte[4096];
					for (int n; (n = in.read(buffer)) != -1; ) {
						out.write(buffer, 0, n);
					}
				}
				return true;
			} finally {
				// The connection is released on both success and failure.
				connection.disconnect();
			}
		} catch (Exception e) {
			Logger.logError("下载文件发生异常！url==" + url, e);
			return false;
		}
	}
}
