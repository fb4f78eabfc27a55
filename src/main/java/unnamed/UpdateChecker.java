/*
 * Checks for a newer build of this app. doInBackground downloads a JSON descriptor, confirms it
 * names this app, copies its fields into the public members and compares its version code with the
 * installed package's. It returns whether the server version is newer. onPostExecute then reads
 * those same members to build the update message and shows a non-cancelable dialog, with or
 * without a defer button depending on optional. When there is no update, it reports through
 * callback instead. The members are shared between the two steps, so doInBackground must finish
 * before onPostExecute reads them. startUpdate starts the actual download.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import igs.android.bean.UpdateBean;
import igs.android.healthsleep.CheckUpdateActivity;
import igs.android.healthsleep.HealthSleepApplication;
import igs.android.healthsleep.R;
import igs.android.tool.GsonTool;

/** 此类负责从服务端获取升级信息 */
public class UpdateChecker extends BaseAsyncTask {
    /**
     * 调用本类的执行体
     */
    public Context context = null;
    /**
     * 服务器上升级配置文件的URL
     */
    public String mURL = null;
    /**
     * 为true时升级提示提供【暂不升级】选项
     */
    public boolean optional = false;
    /**
     * 升级包的基础URL,即与配置文件在同一个目录
     */
    public String base_url = null;

    /**
     * 服务器上的升级文件名（UpdateApkName）
     */
    public String mUpdateFileName = null;

    /**
     * 保存在本机上的文件名（SaveApkName）
     */
    public String mSaveFileName = null;

    /**
     * 服务器上的版本号（VerCode）
     */
    public int serverVersionCode = -1;

    public String serverVersionName = null;

    /**
     * 当前应用的版本号
     */
    public int currentVerCode = -1;

    public String currentVerName = null;
    /**
     * 服务端的调试模式标志，为true时关闭AppConfig.initialized与日志输出。
     */
    public boolean mDebugModel = false;
    /**
     * 指是否需要在安装前卸载原应用程序。
     */
    public boolean needUninstall = false;
    /**
     * 升级提示信息
     */
    public String mInfo = null;

    /**
     * 初始化含URL参数的构造器
     *
     */
    public UpdateChecker(Context context, String url, boolean needNDX) {
        super();
        this.context = context;
        this.mURL = url;
        optional = needNDX;
    }

    public abstract static class UpdateCallback extends HttpRequestTask.Callback<Object> {
    }
    
    /**
     * Stays null unless assigned after construction. It receives onCancel when the task is
     * cancelled and onMessage(null) when no update is offered.
     */
    public UpdateChecker.UpdateCallback callback = null;

    /**
     * 启动下载任务。
     */
    public static void startUpdate(UpdateChecker checker, String xUrl, String xFileName, boolean autoRun) {
        // autoRun is passed unchanged to both the download task and its listener.
        DownloadTask downloadTask = new DownloadTask(checker.context, xUrl, xFileName, autoRun);
        downloadTask.execute(new Void[0]);
        downloadTask.listener = new NamedValueEntry(checker, xUrl, xFileName, autoRun);
    }

    @Override
    public Object doInBackground(Object[] params) {
        boolean bLatestVersion = false;
        try {
            // The base keeps everything up to and including the last slash, so a/b/ver.json gives
            // a/b/. With no slash, lastIndexOf returns -1 and the base is empty. A null mURL
            // throws, is caught below, and is treated as a failed check.
            base_url = mURL.substring(0, mURL.lastIndexOf("/") + 1);
            // 下载验证配置文件
            String verjson = HttpClient.get(mURL, null);
            // A null or empty response is turned into an exception, so the generic catch resets
            // all fields.
            if (verjson == null || verjson.equals(""))
                throw new Exception("解析升级的配置文件为空！");
            // 解析配置文件
            UpdateBean verBean = GsonTool.fromJson(verjson, UpdateBean.class);
            // AppName must equal AppConfig2.appName exactly. A failed parse or a mismatch is
            // reported with the raw JSON in the message.
            if (verBean == null || !AppConfig2.appName.equals(verBean.AppName)) {
                throw new Exception("转换发生异常或应用程序名称不符！AppConfig2.appName::" + AppConfig2.appName
                        + "==verjson::" + verjson);
            } else {// 成功转换
                mUpdateFileName = verBean.UpdateApkName;
                mSaveFileName = verBean.SaveApkName;
                serverVersionCode = verBean.VerCode;
                serverVersionName = verBean.VerName;
                mDebugModel = verBean.Bool_DebugModel;
                needUninstall = verBean.Bool_NeedUninstall;
                mInfo = verBean.UpdateContent;

                PackageInfo packageInfo = new PackageInfo();
                packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                // CurrentVersionCode
                currentVerCode = packageInfo.versionCode;
                currentVerName = packageInfo.versionName;
                Logger.logIf("当前应用版本是：" + packageInfo.versionName + "RELEASE====" + packageInfo.versionCode
                        + "服务器版本号：" + serverVersionCode, true);
                // Only a strictly larger server code counts as an update. With the installed code
                // at 12, a server code of 13 returns true, while 12 or lower returns false.
                if (serverVersionCode > packageInfo.versionCode) {
                    Logger.logIf("发现新版本更新！版本号是：" + serverVersionCode, true);
                    bLatestVersion = true;
                } else {
                    Logger.logObject("此版本已是最新版本，无需更新！");
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // The descriptor fields already copied stay in place, currentVerCode keeps -1, and the
            // result is false.
            Logger.logError("得到得到PackageInfo发生异常！", e);
        } catch (Exception e) {
            Logger.logError("解析升级的配置文件出现异常！__mURL::" + mURL, e);
            // Any other failure resets the descriptor and version fields to empty strings, -1 and
            // false, so no values from a partial parse remain.
            mUpdateFileName = "";
            mSaveFileName = "";
            serverVersionCode = -1;
            serverVersionName = "";
            currentVerCode = -1;
            currentVerName = "";
            mDebugModel = false;
            needUninstall = false;
            mInfo = "";
        } finally {
            // Runs after success or failure alike. Only when AppConfig2.initialized is already
            // true does the server debug flag matter: true turns both initialized and logcat
            // output off. After a failed check mDebugModel is false, so both stay on.
            if (AppConfig2.initialized) {
                AppConfig2.initialized = !mDebugModel;
                Logger.logToLogcat = !mDebugModel;
            }
        }
        return bLatestVersion;
    }

    @Override
    public void onCancelled() {
        super.onCancelled();
        Logger.logMessage("自动更新被用户取消。");
        if (callback!=null){
            callback.onCancel();
        }
    }

    @Override
    public void onPostExecute(Object result) {
        // doInBackground always returns a non-null Boolean, so the unboxing in the following if
        // cannot throw.
        Boolean hasUpdate = (Boolean) result;
        super.onPostExecute(hasUpdate);
        // For example, installed 1.0 code 12 and server 1.1 code 13 give a message listing the
        // current version and code, then the new version and code.
        if (hasUpdate) {
            // 弹出更新提示
            StringBuilder versionInfo=AppUtils.newBuilder("　当前版本：").append(currentVerName).append
                    ("　版本号：").append(currentVerCode).append("\n发现新版本：").append(serverVersionName).append
                    ("　版本号：").append(serverVersionCode);
            // The update notes section appears only when the descriptor supplied non-null content.
            if (mInfo!=null) {
                versionInfo.append("\n更新内容：\n");
                versionInfo.append(mInfo);
            }
            versionInfo.append( "\n\n请升级程序。");
            // When optional is true, the dialog offers both upgrade-now and defer buttons and is
            // titled with the application label. Otherwise it has a single upgrade button and is
            // titled with the app_name string. setCancelable(false) means neither dialog closes on
            // back press or an outside tap.
            if (optional) {
                new AlertDialog.Builder(context)
                        .setTitle(context.getApplicationInfo().loadLabel(context.getPackageManager())+
                                "软件升级")
                        .setMessage(versionInfo.toString())
                        .setPositiveButton("现在升级", new ConfirmClickListener(UpdateChecker.this))
                        .setNegativeButton("暂不升级", new UpdateConfirmListener(UpdateChecker.this))
                        .setCancelable(false).show();
            } else {
                new AlertDialog.Builder(context)
                        .setTitle(context.getResources().getString(R.string.app_name) + "软件升级")
                        .setMessage(versionInfo.toString())
                        .setPositiveButton("升级程序", new ActionDialogClickListener(UpdateChecker.this))
                        .setCancelable(false).show();
            }
        } else {
             // This branch covers both an up-to-date install and a failed check.
             if (callback!=null){
                callback.onMessage(null);
            }
        }
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    public void onProgressUpdate(Object[] values) {
        super.onProgressUpdate(values);
    }
}
