/*
 * Sends a request off the main thread, then logs the user out locally once it finishes.
 * doInBackground posts the params to the URL given as the first argument, or cancels itself when
 * there is no network. onPostExecute needs a callback of type LogoutHandler.LogoutCallback. It
 * closes that handler's progress dialog and reports the outcome, and then, whatever the outcome,
 * it clears auto-login, resets the AppConfig2 login and device fields, stops BluetoothService,
 * opens LoginActivity and finishes the host activity. Cancelled tasks pass through onCancelled
 * into the same path, and the callback field must be set before the task completes.
 */
package unnamed;

import android.app.Activity;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.widget.Toast;

import igs.android.bean.GenericBean;
import igs.android.healthsleep.HealthSleepApplication;
import igs.android.healthsleep.LoginActivity;
import igs.android.service.BluetoothService;
import igs.android.tool.GsonTool;

import java.lang.reflect.Type;
import java.util.Map;

// 异步网络请求任务
public class LogoutRequestTask<T> extends AsyncTask<Object, Void, String> {
    public Map<String, String> params = null;

    public Type resultType = null;
    public boolean userChecked = false;
    public String userName = null;
    public String url = null;
    public Exception error = null;

    public GenericBean<T> response = null;
    public RequestCallback<T> callback = null;

    /**
     * The user id is taken when the task is built, so onPostExecute can drop a result that arrives
     * after the current user has changed.
     */
    public LogoutRequestTask(Map<String, String> params, Type resultType) {
        super();

        String userId = AppConfig2.currentUserId;

        this.params = params;
        this.resultType = resultType;

        userChecked = true;
        userName = userId;
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();

    }

    @Override
    public String doInBackground(Object... urls) {
        String result = null;
        try {
            // The first vararg must be the URL string; it is also kept in a field for the log
            // messages.
            url = (String) urls[0];
            if (!DensityUtil.isNetworkConnected(HealthSleepApplication.instance.getApplicationContext()))//判断网络是否打开，未打开则禁止查询
            {
                // Cancelling leaves result null. For a cancelled task AsyncTask calls onCancelled
                // instead of onPostExecute; onCancelled hands the result on to onPostExecute so
                // the logout handling still runs in this case.
                cancel(true);//取消网络请求
            }
            else
            {
                result = HttpClient.request(url, params);
            }
        } catch (Exception e) {
            Logger.logError(AppUtils.newBuilder("网络请求发生未知异常！url==").append(urls[0]).toString(), e);
            // The exception is kept for onPostExecute, and the result stays null.
            error = e;
        }
        return result;
    }

    @Override
    public void onProgressUpdate(Void... values) {
        super.onProgressUpdate(values);

    }

    @Override
    public void onPostExecute(String result) {
        super.onPostExecute(result);

        // With no callback nothing else happens, not even the local logout; only an error line is
        // logged.
        if (callback != null) {
            // The callback must really be a LogoutHandler.LogoutCallback; any other
            // RequestCallback subclass makes this cast throw ClassCastException.
            LogoutHandler.LogoutCallback logoutCallback = (LogoutHandler.LogoutCallback) callback;
            // 关闭框框
            ProgressDialog progressDialog = logoutCallback.handler.fragment.progressDialog;
            // The dialog is closed and its field cleared before any outcome is handled, so it
            // closes on every path.
            if (progressDialog != null) {
                progressDialog.cancel();
                logoutCallback.handler.fragment.progressDialog = null;
            }

            // True when doInBackground cancelled for lack of network; that run arrives here
            // through onCancelled with a null result.
            if (isCancelled()) {
                // 取消执行
                Logger.logMessage("操作已被取消！");
            } else {
                // A caught exception and a null body are both reported as a network failure.
                if (error!=null || result==null) {
                    Logger.logMessage(AppUtils.newBuilder("请求发生异常或请求超时！URL::").append(url).toString());
                    Toast.makeText(HealthSleepApplication.instance.getApplicationContext(), "亲，网络不给力！", Toast.LENGTH_SHORT).show();
                } else {
                    // Local failures are reported with their own codes: -2 for a missing result
                    // type, -4 for a changed user, -3 for a body that does not parse to the type.
                    if(resultType==null){
                        callback.handleOuterException(-2, new Exception(AppUtils.concat("参数返回结果的类型type为空！result::", result)));
                    }else{

                        // 判断用户是否已经切换
                        if(userChecked && userName != null && !userName.equals(AppConfig2.currentUserId)){
                            callback.handleOuterException(-4, new Exception(AppUtils.newBuilder("用户名已更换，返回结果已无意义！原用户::").append(userName).append("==现用户::").append(AppConfig2.currentUserId).toString()));
                        }else{
                            // The parsed response is kept in a field because the logout section
                            // below checks its state.
                            this.response = GsonTool.fromJson(result, resultType);
                            if (response == null) {
                                callback.handleOuterException(-3, new Exception(AppUtils.concat("返回结果与给定类型不匹配！result::", result)));
                            } else {
                                // States 1 and 2 are only logged as success; 3 means the login has
                                // expired, 4 a server error, 5 bad parameters, and any other value
                                // gets the generic message.
                                switch (response.state) {
                                    case 1:
                                        Logger.logIf("成功退出程序", true);
                                        break;
                                    case 4:    // 服务器处理发生未知异常
                                        callback.handleServerException(response.state, AppUtils.newBuilder("服务器处理\"").append(url).append("\"发生未知异常！==错误代码::").append(response.state).append("==错误信息::").append(response.message).toString());
                                        Toast.makeText(HealthSleepApplication.instance.getApplicationContext(), "服务器暂无数据，请稍候尝试重新请求。", Toast.LENGTH_SHORT).show();
                                        break;
                                    case 2:
                                        Logger.logIf("成功退出程序", true);
                                        break;
                                    case 5:    // 请求参数有误
                                        callback.handleServerException(response.state, AppUtils.newBuilder("请求\"").append(url).append("\"参数有误！==错误代码::").append(response.state).append("==错误信息::").append(response.message).toString());
                                        Toast.makeText(HealthSleepApplication.instance.getApplicationContext(), "请求参数有误！", Toast.LENGTH_SHORT).show();
                                        break;
                                    case 3:  // 登陆失效，需要重新登录
                                        callback.handleServerException(response.state, AppUtils.newBuilder("登陆失效，请重新登陆！==错误代码::").append(response.state).append("==错误信息::").append(response.message).toString());
                                        SharedPreferences preferences = AppConfig2.preferences;
                                        if (preferences != null) {
                                            // commit writes synchronously here; the same key is
                                            // written again with apply in the common logout below.
                                            preferences.edit().putBoolean("Bool_AutoLogin_IGS", false).commit();
                                        }
                                        AppConfig2.loggedIn = false;
                                        Toast.makeText(HealthSleepApplication.instance.getApplicationContext(), "登陆失效，需要重新登陆！", Toast.LENGTH_LONG).show();
                                        Intent intent = new Intent(HealthSleepApplication.instance.getApplicationContext(), LoginActivity.class);
                                        // NEW_TASK is needed because the activity is started from
                                        // the application context, not from an Activity.
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        HealthSleepApplication.instance.getApplicationContext().startActivity(intent);
                                        break;
                                    default:
                                        callback.handleServerException(response.state, AppUtils.newBuilder("服务器返回\"").append(url).append("\"结果状态代码有误==错误代码::").append(response.state).append("==错误信息::").append(response.message).toString());
                                        Toast.makeText(HealthSleepApplication.instance.getApplicationContext(), "服务器返回无数据。", Toast.LENGTH_SHORT).show();
                                        break;
                                }
                            }
                        }
                    }
                }
            }

            // 应用退出处理
            SharedPreferences preferences = AppConfig2.preferences;
            // Reached for every outcome, including cancellation and errors, whenever a callback is
            // set.
            if (preferences != null) {
                preferences.edit().putBoolean("Bool_AutoLogin_IGS", false).apply();
            }
            // The login and device fields are reset to empty: null for objects, "" for strings, -1
            // for sensor types and false for flags.
            AppConfig2.loggedIn = false;
            AppConfig2.currentUserId = null;
            AppConfig2.loginUser = null;
            AppConfig2.currentUser = null;
            AppConfig2.deviceBound = false;
            AppConfig2.deviceConnected = false;
            AppConfig2.deviceSensor = null;
            AppConfig2.settingDeviceName = "";
            AppConfig2.settingDeviceMac = "";
            AppConfig2.settingSensorID = "";
            AppConfig2.settingSensorType = -1;
            AppConfig2.connectDeviceMac = "";
            AppConfig2.connectDeviceName = "";
            AppConfig2.connectSensorType = -1;
            // The static instance is non-null only while the service runs; stopSelf ends it.
            Service bluetoothService = BluetoothService.instance;
            if (bluetoothService != null) {
                bluetoothService.stopSelf();
            }
            // The login screen is launched before the host is finished, unless the expired-login
            // case above already launched it. The fragment's context must be an Activity for the
            // cast that follows.
            if (response == null || response.state != 3) {
                // Example: a state-3 response already launched LoginActivity above, so only null
                // responses and other states start it here.
                logoutCallback.handler.fragment.startActivity(new Intent(logoutCallback.handler.fragment.context.getApplicationContext(), LoginActivity.class));
            }
            ((Activity) logoutCallback.handler.fragment.context).finish();
            // Only asks the runtime for a collection; it may be ignored.
            System.gc();
        } else {
            Logger.logError(AppUtils.newBuilder("监听为空，任务结束。请求的URL::").append(url).append("==result::").append(result).toString(), error);
        }
    }

    @Override
    public void onCancelled(String s) {
        // AsyncTask's default onCancelled(result) calls the no-arg onCancelled before the result
        // is passed on.
        super.onCancelled(s);
        // Runs the normal completion path; isCancelled is true, so only the cancel message is
        // logged before the logout steps.
        onPostExecute(s);

    }

    @Override
    public void onCancelled() {
        super.onCancelled();

    }

    // 回调
    public abstract static class RequestCallback<T> {
        // 处理服务器异常结果
        public void handleServerException(int state, String message) {
            // The default only logs; the toasts and the logout itself are done by the task, not by
            // the callback.
            Logger.logMessage("服务器处理发生异常！代码：" + state + "==信息：" + message);
        }

        // 处理本地异常结果
        public void handleOuterException(int state, Exception ex) {
            // Local failures are only logged by default, with the code and the exception.
            AppUtils.logError("本地处理发生异常！代码：", state, ex);
        }
    }
}
