/*
 * Downloads a file from a URL to a local path in a background task while a horizontal progress
 * dialog shows the bytes received. On success it opens the package installer for that file and
 * finishes the activity. doInBackground returns null on success or a user-facing error string, and
 * onPostExecute branches on that value. Progress travels as {totalBytes, downloadedBytes} pairs
 * from publishProgress to onProgressUpdate. The progressDialog field is created in onPreExecute
 * and cleared on completion or cancellation. Failure and cancellation dialogs treat the listener
 * as a NamedValueEntry and offer retry or abandon, and with no listener onPostExecute only logs.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * 后台下载任务
 */

public class DownloadTask extends BaseAsyncTask {
    /**
     * Must be an Activity when installAfterDownload is set, because a successful download ends by
     * casting it to Activity and finishing it.
     */
    public Context context = null;

    public String url = null;

    /**
     * Destination path; it is deleted and recreated on every run, and the same path is handed to
     * the installer.
     */
    public String filePath = null;

    public boolean installAfterDownload = false;

    /**
     * When set, a successful install step is followed by the uninstall screen for this app's own
     * package.
     */
    public boolean deleteOldApp = false;

    /**
     * Adds a cancel button to the progress dialog; without it the dialog offers no way to stop the
     * download.
     */
    public boolean cancellable = false;

    public ProgressDialog progressDialog = null;

    /**
     * Nothing happens on completion unless this is set, and it is cast to NamedValueEntry whenever
     * an error or cancellation dialog is shown.
     */
    public DownloadListener listener = null;

    @SuppressWarnings({"unchecked", "unused"})
    @Override
    public Object doInBackground(Object[] params) {
        // Stays null unless something fails; null is the success signal that onPostExecute reads.
        String errorMessage = null;
        InputStream inputStream = null;
        FileOutputStream fileOutputStream = null;
        try {
            // 使用URL来打开连接
            URL realUrl = new URL(url);
            URLConnection connection = realUrl.openConnection();

            // 开始连接服务器
            connection.connect();
            inputStream = connection.getInputStream();

            if (inputStream != null) {
                // 服务器连接成功
                int fileSize = connection.getContentLength();
                // getContentLength gives -1 when the server sends no length. The size is needed as
                // the progress maximum, so the task returns before the file is touched.
                if (fileSize <= 0) {
                    // 文件无法获知大小的异常
                    errorMessage = "无法获知文件大小";
                    return errorMessage;
                }

                // Sends the total with zero received, so the dialog has its maximum before the
                // first chunk arrives, e.g. {2500000, 0}.
                publishProgress(new Integer[]{fileSize, 0});

                // 打开文件输出流
                File oFile = new File(filePath);
                // Removes any earlier file at filePath so the new download starts from an empty
                // file.
                oFile.delete();
                oFile.createNewFile();
                fileOutputStream = new FileOutputStream(oFile);

                // 开始下载文件数据
                int totalDownloadedSize = 0;
                byte[] buffer = new byte[4096];
                // Cancellation is checked before each 4 KB read, and a cancelled download keeps
                // the bytes already written in the file.
                while (!this.isCancelled()) {
                    int downloadedSize = inputStream.read(buffer);
                    // read returns -1 at end of stream.
                    if (downloadedSize == -1)
                        break;

                    fileOutputStream.write(buffer, 0, downloadedSize);
                    totalDownloadedSize += downloadedSize;

                    // Each chunk reports the running total; after three full reads this is
                    // {2500000, 12288}.
                    publishProgress(new Integer[]{fileSize, totalDownloadedSize});
                }

                // 关闭输出流和输入流
                fileOutputStream.flush();
                fileOutputStream.close();
                inputStream.close();
            } else {
                // 输入流为空
                errorMessage = "下载文件的输入流为空！请检查网络连接！";
                Logger.logMessage(errorMessage);
            }
        } catch (IOException ex) {
            // A message containing "connect failed" is reported as a network failure, and any
            // other IOException gets the generic error text.
            if (ex.getMessage() != null && ex.getMessage().contains("connect failed")) {
                errorMessage = "下载文件失败！请检查网络连接！";
            } else {
                errorMessage = "下载文件发生未知异常！";
            }
            Logger.logError(
                    errorMessage,
                    ex
            );
        } finally {
            // Runs on every path, including the early return for an unknown size, so the streams
            // are released even when the explicit closes above are skipped.
            AppUtils.closeQuietly(fileOutputStream);
            AppUtils.closeQuietly(inputStream);
        }
        return errorMessage;
    }

    /**
     * 下载过程被手动取消了
     */
    @Override
    public void onCancelled() {
        super.onCancelled();
        // Dismisses the progress dialog and drops the reference so later callbacks skip it.
        if (progressDialog != null) {
            progressDialog.cancel();
            progressDialog = null;
        }

        // 记录操作
        Logger.logMessage("下载文件被用户取消。");

        // 提示下载已被取消
        if (this.listener != null) {
            // The retry-or-abandon dialog is built on the listener owner's context, not on this
            // task's context.
            NamedValueEntry updateListener = (NamedValueEntry) this.listener;
            new AlertDialog.Builder(updateListener.owner.context)
                    .setTitle("信息")
                    .setMessage("下载更新文件已被取消！")
                    .setPositiveButton("重新下载", new ConfirmActionListener(updateListener))
                    .setNegativeButton("取消升级", new UpdateDialogClickListener(updateListener))
                    .setCancelable(false)
                    .show();
        }
    }

    @Override
    public void onPostExecute(Object arg) {
        // A null argument means the download succeeded.
        String errorMessage = (String) arg;

        super.onPostExecute(errorMessage);

        if (progressDialog != null) {
            progressDialog.cancel();
            progressDialog = null;
        }

        if (this.listener != null) {
            if (errorMessage == null) {
                // 下载成功
                if (installAfterDownload) {
                    if (Build.VERSION.SDK_INT < 24) {
                        // 6.0或以下的安卓系统中打开安装新的App
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setDataAndType(
                                Uri.fromFile(new File(filePath)),
                                "application/vnd.android.package-archive"
                        );
                        context.getApplicationContext().startActivity(
                                intent
                        );
                    } else {
                        // 7.0以上的安卓系统中打开安装新的App
                        String authority = context.getApplicationContext().getPackageName() + ".fileProvider";
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        // The read grant lets the installer open the content URI, and NEW_TASK is
                        // required because the activity is started from the application context.
                        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
                        Uri contentUri = FileProvider.getUriForFile(
                                context.getApplicationContext(),
                                authority,
                                new File(filePath)
                        );
                        intent.setDataAndType(
                                contentUri,
                                "application/vnd.android.package-archive"
                        );
                        context.getApplicationContext().startActivity(
                                intent
                        );
                    }

                    // 删除旧（当前）的App
                    if (deleteOldApp) {
                        // Builds a URI of the form package:<this app's package name> so that
                        // ACTION_DELETE asks to uninstall the running app.
                        Uri packageUri = Uri.parse(
                                AppUtils.newBuilder("package:").append(context.getPackageName()).toString()
                        );
                        Intent deleteApk = new Intent(Intent.ACTION_DELETE, packageUri);
                        deleteApk.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.getApplicationContext().startActivity(deleteApk);
                    }

                    // 结束应用程序
                    ((Activity) context).finish();
                }
            } else {
                // 下载文件发生错误
                NamedValueEntry updateListener = (NamedValueEntry) this.listener;
                // Any non-null result lands here, including the unknown-size message, and the user
                // can retry or abandon.
                new AlertDialog.Builder(updateListener.owner.context)
                        .setTitle("警告")
                        .setMessage(errorMessage)
                        .setPositiveButton("重新下载", new ConfirmActionListener(updateListener))
                        .setNegativeButton("取消升级", new UpdateDialogClickListener(updateListener))
                        .setCancelable(false)
                        .show();
            }
        } else {
            Logger.logMessage("无结束事件监听");
        }
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();

        progressDialog = new ProgressDialog(context);
        progressDialog.setTitle("正在下载");
        progressDialog.setMessage("请稍候...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // The dialog ignores back presses and outside taps, so the optional button below is the
        // only way to close it before the task ends.
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        if (cancellable) {
            progressDialog.setButton(
                    ProgressDialog.BUTTON_POSITIVE,
                    "取消下载",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Requests cancellation; the read loop sees isCancelled and stops
                            // before its next read.
                            DownloadTask.this.cancel(true);
                        }
                    }
            );
        }
        progressDialog.show();
    }

    @Override
    public void onProgressUpdate(Object[] values) {
        // Values are the {totalBytes, downloadedBytes} pair from doInBackground.
        Integer[] progressArgs = (Integer[]) values;

        super.onProgressUpdate(progressArgs);

        if (progressDialog != null) {
            // The size is shown in whole KB by integer division, e.g. 2500000 / 1024 = 2441.
            progressDialog.setMessage(
                    AppUtils.newBuilder("请稍候...\n（文件大小共计：").append(progressArgs[0] / 1024).append("KB）").toString()
            );
            // Max and progress are both raw byte counts, so the bar fills in proportion to the
            // bytes received.
            progressDialog.setMax(progressArgs[0]);
            progressDialog.setProgress(progressArgs[1]);
        }
    }

    public DownloadTask(Context context, String url,
                        String filePath, boolean deleteOldApp) {
        super();
        this.context = context;
        this.url = url;
        this.filePath = filePath;
        // This constructor always turns on install-after-download and the cancel button; listener
        // stays null until it is assigned.
        this.installAfterDownload = true;
        this.deleteOldApp = deleteOldApp;
        this.cancellable = true;
    }

    /**
     * 下载事件监听器
     */
    public static abstract class DownloadListener {
    }
}
