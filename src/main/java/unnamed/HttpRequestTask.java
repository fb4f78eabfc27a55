/*
 * Runs an HTTP request off the main thread and turns the JSON reply into a GenericBean, whose
 * state picks which Callback method runs. doInBackground reads the URL from its first argument and
 * sends the request only while the network is connected. onPostExecute is also reached through
 * onCancelled, and it calls onStart, exactly one outcome method, then onFinish. Negative error
 * codes come from this class; other codes are the server's state values. If no callback is set,
 * the result is only logged.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.widget.Toast;

import igs.android.bean.GenericBean;
import igs.android.healthsleep.HealthSleepApplication;
import igs.android.healthsleep.LoginActivity;
import igs.android.tool.GsonTool;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * 请求网络，通过JSON格式转换成相关的MODEL对象。<br/>
 * 返回结果：
 * <h1>{</h1>
 * <h1>"state" : 1,</h1>
 * <h1>"message" : "服务器返回成功！",</h1>
 * <h1>"data" : {……},</h1>
 * <h1>}</h1>
 */
public class HttpRequestTask<T> extends AsyncTask<Object, Void, String> {
    /**
     * When true, the reply is dropped with error -4 if the current user no longer matches
     * originalUserName when the reply arrives.
     */
    public boolean isCheckUser = false;
    public Map<String, String> params = null;
    /**
     * This is the type passed to GsonTool.fromJson. The parsed object is used as a GenericBean,
     * and its data is cast to T without a check.
     */
    public Type responseType = null;

    public String originalUserName = null;
    /**
     * Set from the first execute argument in doInBackground, so it stays null until the task runs;
     * it is used only in log and error text.
     */
    public String url = null;
    /**
     * Holds an exception caught during the request. The callback never receives it, because a
     * failed request just leaves the result null and is reported as error -1.
     */
    public Exception generalException = null;
    public Callback<T> callback = null;

    public abstract static class Callback<T> {
        /**
         * Raw reply string, stored before onStart so that every callback method can read it; it is
         * null when the request failed or was skipped.
         */
        public String jsonResult = null;

        /**
         * 解析成功返回数据时执行的方法，即用户名没有更换。<br>
         * 请注意在这里更新界面<br>
         * <h1>{</h1>
         * <h1>"state" : 1,</h1>
         * <h1>"message" : "服务器返回成功！",</h1>
         * <h1>"data" : {……},</h1>
         * <h1>}</h1>
         *
         * @param data 转换为对象的data信息。
         */
        public abstract void onSuccess(T data);

        /**
         * 解析成功返回操作信息时执行的方法。<br/>
         * 请注意在这里更新界面<br/>
         * <h1>{</h1>
         * <h1>"state" : 2,</h1>
         * <h1>"message" : "……",</h1>
         * <h1>}</h1>
         *
         * @param message 返回的信息{@link GenericBean GenericBean.message}的内容。
         */
        public abstract void onMessage(String message);

        /**
         * 解析失败返回异常时执行的方法。<br>
         * 请注意在这里更新界面<br>
         *
         * @param errorCode {@link GenericBean GenericBean.state}错误代码或是自定义的异常代码。
         * @param error     异常信息。
         */
        public abstract void onError(int errorCode, Exception error);

        /**
         * 处理请求结果前执行。<br/>
         * 之后不管成功或失败，都会执行onFinish（）。
         */
        public abstract void onStart();

        /**
         * 请求结束，做一些善后工作。
         */
        public void onFinish() {
        }

        /**
         * 请求被取消，做一些善后工作。<br/>
         */
        public abstract void onCancel();
    }

    public HttpRequestTask(Map<String, String> param, Type responseType) {
        // 如果没有指定用户，默认使用当前操作的用户。
        this(param, responseType, true, AppConfig2.currentUserId);
    }

    public HttpRequestTask(Map<String, String> param, Type responseType, boolean checkUser, String originalUser) {
        this.params = param;
        this.responseType = responseType;
        this.isCheckUser = checkUser;
        this.originalUserName = originalUser;
    }

    /**
     * 在后台请求网络，返回结果字符串。
     * 如果网络不可用或发生异常，返回{@code null}。
     */
    @Override
    public String doInBackground(Object... strings) {
        String result = null;

        try {
            url = (String) strings[0];

            Context context = HealthSleepApplication.instance.getApplicationContext();

            // With no connection, the request is skipped and the null result later becomes error
            // -1.
            if (DensityUtil.isNetworkConnected(context)) {
                result = HttpClient.request(url, params);
            }
        } catch (Exception e) {
            Logger.logError(AppUtils.newBuilder("网络请求发生未知异常！URL::").append(url).toString(), e);
            generalException = e;
        }

        return result;
    }

    @Override
    public void onCancelled(String result) {
        // Cancellation goes through the same handler, where isCancelled() routes it to onCancel
        // before any parsing.
        onPostExecute(result);
    }

    @Override
    public void onPostExecute(String result) {
        super.onPostExecute(result);

        if (callback != null) {
            T data = null;
            callback.jsonResult = result;
            callback.onStart();

            if (isCancelled()) {
                callback.onCancel();
            } else if (result != null && !"".equals(result)) {
                if (responseType == null) {
                    AppUtils.logDebug("参数返回结果的类型type为空！result::", result);
                    callback.onError(-2, new Exception(AppUtils.concat("参数返回结果的类型type为空！result::", result)));
                } else {
                    // The user check is skipped when checking is off or when no original user was
                    // given.
                    if (isCheckUser && originalUserName != null && !originalUserName.equals(AppConfig2.currentUserId)) {
                        // 用户已更换，返回已无意义。
                        Logger.logMessage(AppUtils.newBuilder("用户名已更换，返回结果已无意义！URL::").append(url)
                                .append("==原用户::").append(originalUserName)
                                .append("==现用户::").append(AppConfig2.currentUserId).toString());

                        callback.onError(-4, new Exception(AppUtils.newBuilder("用户名已更换，返回结果已无意义！原用户::")
                                .append(originalUserName).append("==现用户::").append(AppConfig2.currentUserId).toString()));
                    } else {
                        GenericBean generic = GsonTool.fromJson(result, responseType);
                        // A null parse result counts as a type mismatch and is reported as error
                        // -3.
                        if (generic == null) {
                            AppUtils.logDebug("返回结果与给定类型不匹配！result::", result);

                            callback.onError(-3, new Exception(AppUtils.concat("返回结果与给定类型不匹配！result::", result)));
                        } else {
                            switch (generic.state) {
                                case 1:
                                    // The cast is unchecked, so a mismatch between responseType
                                    // and T is not detected at this point.
                                    data = (T) generic.data;
                                    Logger.logAtLevel(AppUtils.newBuilder("服务器返回的data对象::").append(generic.data).toString(), 3);

                                    callback.onSuccess(data);
                                    break;
                                case 2:
                                    callback.onMessage(generic.message);
                                    break;
                                // State 3 reports the error, turns off auto-login in the shared
                                // preferences, marks the app as logged out, and opens the login
                                // screen.
                                case 3:
                                    Logger.logMessage(AppUtils.newBuilder("登陆失效，请重新登陆！==错误代码::")
                                            .append(generic.state).append("==错误信息::").append(generic.message).toString());

                                    callback.onError(generic.state, new Exception(AppUtils.newBuilder("登陆失效，请重新登陆！==错误代码::")
                                            .append(generic.state).append("==错误信息::").append(generic.message).toString()));

                                    // 取消自动登录。
                                    SharedPreferences preferences = AppConfig2.preferences;
                                    if (preferences != null) {
                                        preferences.edit().putBoolean("Bool_AutoLogin_IGS", false).apply();
                                    }
                                    AppConfig2.loggedIn = false;
                                    Context context = HealthSleepApplication.instance.getApplicationContext();

                                    Toast.makeText(context, "登陆失效，需要重新登陆！", Toast.LENGTH_LONG).show();

                                    // The activity is started from the application context, which
                                    // Android allows only with FLAG_ACTIVITY_NEW_TASK set.
                                    Intent intent = new Intent(context, LoginActivity.class);
                                    // 表示这个Activity更像是一个独立的应用。
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    context.startActivity(intent);
                                    break;
                                case 5:
                                    Logger.logMessage(AppUtils.newBuilder("请求\"").append(url)
                                            .append("\"参数有误！==错误代码::").append(generic.state)
                                            .append("==错误信息::").append(generic.message).toString());

                                    callback.onError(generic.state, new Exception(AppUtils.newBuilder("请求\"").append(url)
                                            .append("\"参数有误！==错误代码::").append(generic.state)
                                            .append("==错误信息::").append(generic.message).toString()));

                                    Toast.makeText(HealthSleepApplication.instance.getApplicationContext(), "请求参数有误！", Toast.LENGTH_SHORT).show();
                                    break;
                                case 4:
                                    Logger.logMessage(AppUtils.newBuilder("服务器处理\"").append(url)
                                            .append("\"发生未知异常！==错误代码::").append(generic.state)
                                            .append("==错误信息::").append(generic.message).toString());

                                    callback.onError(generic.state, new Exception(AppUtils.newBuilder("服务器处理\"").append(url)
                                            .append("\"发生未知异常！==错误代码::").append(generic.state)
                                            .append("==错误信息::").append(generic.message).toString()));

                                    Toast.makeText(HealthSleepApplication.instance.getApplicationContext(), "服务器暂无数据，请稍候尝试重新请求。", Toast.LENGTH_SHORT)
                                            .show();
                                    break;
                                // Any state other than 1 to 5 is reported with the raw state as
                                // the error code.
                                default:
                                    Logger.logMessage(AppUtils.newBuilder("服务器返回\"").append(url)
                                            .append("\"结果状态代码有误::").append(generic.state)
                                            .append("==错误信息::").append(generic.message).toString());

                                    callback.onError(generic.state, new Exception(AppUtils.newBuilder("服务器返回\"").append(url)
                                            .append("\"结果状态代码有误::").append(generic.state)
                                            .append("==错误信息::").append(generic.message).toString()));

                                    Toast.makeText(HealthSleepApplication.instance.getApplicationContext(), "服务器返回无数据。", Toast.LENGTH_SHORT)
                                            .show();
                                    break;
                            }
                        }
                    }
                }
            } else {
                // Reached for a null or empty reply, whether it came from no network, from a
                // caught exception, or from an empty response.
                Logger.logMessage(AppUtils.newBuilder("请求的地址无效或请求超时！URL::").append(url).toString());
                callback.onError(-1, new Exception(AppUtils.newBuilder("请求的地址无效或请求超时！URL::").append(url).toString()));
            }

            // Runs after every outcome, including cancellation and errors.
            callback.onFinish();
        } else {
            Logger.logError(AppUtils.newBuilder("监听为空，任务结束。请求的URL::").append(url)
                    .append("==result::").append(result).toString(), generalException);
        }
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    public void onProgressUpdate(Void... values) {
        super.onProgressUpdate(values);
    }
}
