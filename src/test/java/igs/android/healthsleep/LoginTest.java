/*
 * Covers logging in through LoginActivity and the session rules requests follow. It checks what a
 * successful login stores (user, sensor, session key, password and auto-login flag) and how wrong
 * or empty fields are refused. It also checks how an expired session sends the user back to login,
 * and how a recreated activity restores the session from its saved bundle. A helper sends raw
 * HttpRequestTask calls to record which callback each reply state reaches.
 */
package igs.android.healthsleep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.EditText;

import com.google.gson.reflect.TypeToken;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import igs.android.bean.GenericBean;
import unnamed.AppConfig2;
import unnamed.HttpRequestTask;

/** Logging in, and the session and reply rules every request of the app rests on. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    @Rule
    public StandIn standIn = new StandIn();

    /**
     * Fills both fields and clicks login without waiting, so each caller waits for the outcome it
     * expects.
     */
    private static LoginActivity loginWith(String userId, String password) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.ET_UserName)).setText(userId);
        ((EditText) activity.findViewById(R.id.ET_Password)).setText(password);
        activity.findViewById(R.id.BT_Login).performClick();
        return activity;
    }

    @Test
    public void loginOpensMainWithTheBoundSensorAndRemembersTheAccount() {
        LoginActivity activity = loginWith("13800000001", "123456");
        StandIn.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent main = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The default of true makes the assert fail when the extra is missing, not only when it is
        // true.
        assertFalse(main.getBooleanExtra("Bool_NeedBindDevice", true));
        assertTrue(activity.isFinishing());
        assertEquals("13800000001", AppConfig2.loginUser.UserID);
        assertEquals("S0001", AppConfig2.settingSensorID);
        // The server's session map, keyed by the api key, ties the new key to this user.
        assertEquals("13800000001", standIn.server.sessions.get(AppConfig2.apiKey));
        assertEquals("123456", AppConfig2.preferences.getString("Password_IGS", ""));
        assertTrue(AppConfig2.preferences.getBoolean("Bool_AutoLogin_IGS", false));
    }

    @Test
    public void aUserWithNoSensorIsAskedToBindOne() {
        Intent main = StandIn.logIn("13800000002", "654321");
        // Here the default is false, so the extra must be present and true.
        assertTrue(main.getBooleanExtra("Bool_NeedBindDevice", false));
        assertEquals("", AppConfig2.settingSensorID);
    }

    @Test
    public void aWrongPasswordShowsTheServersMessage() {
        LoginActivity activity = loginWith("13800000001", "000000");
        StandIn.await(() -> StandIn.dialogMessage() != null);
        assertEquals("登录失败！用户名或密码错误！", StandIn.dialogMessage());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(AppConfig2.preferences.getBoolean("Bool_AutoLogin_IGS", false));
    }

    @Test
    public void anEmptyFieldIsRefusedWithoutARequest() {
        LoginActivity activity = loginWith("13800000001", "");
        // Checked without waiting: empty fields are refused before any request, so there is no
        // progress dialog and no session.
        assertEquals("用户名或密码不能为空！", StandIn.dialogMessage());
        assertNull(activity.progressDialog);
        assertTrue(standIn.server.sessions.isEmpty());
    }

    @Test
    public void backTwiceLeavesTheApp() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        TestHealthSleepApplication app = (TestHealthSleepApplication) RuntimeEnvironment.getApplication();
        assertFalse(app.exited);
        // The second press comes straight after the first, with no clock change, and exits the
        // app.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(app.exited);
    }

    @Test
    public void anExpiredLoginGoesBackToLoginWithoutLoggingInAgain() {
        StandIn.logIn("13800000001", "123456");
        // Clearing the server's sessions makes the current key unknown, as an expired login would.
        standIn.server.sessions.clear();
        UpdatePasswordActivity activity = Robolectric.buildActivity(UpdatePasswordActivity.class).setup().get();
        activity.oldPasswordView.setText("123456");
        activity.passwordView.setText("abcdef");
        activity.passwordConfirmView.setText("abcdef");
        activity.resetButton.performClick();
        // The login screen is started from the application context, so it is read from the
        // application's shadow.
        StandIn.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The default is true, so auto-login must have been written off.
        assertFalse(AppConfig2.preferences.getBoolean("Bool_AutoLogin_IGS", true));
        assertFalse(AppConfig2.loggedIn);
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        assertEquals("13800000001", again.userNameField.getText().toString());
        // The user ID is filled in, but with auto-login off no login starts by itself.
        assertNull(again.progressDialog);
    }

    @Test
    public void theSessionComesBackWhenAnActivityIsRecreated() {
        StandIn.logIn("13800000001", "123456");
        String key = AppConfig2.apiKey;
        Bundle state = new Bundle();
        Robolectric.buildActivity(AboutActivity.class).setup().saveInstanceState(state);
        Bundle listState = new Bundle();
        Robolectric.buildActivity(PasswordModelListActivity.class).setup().saveInstanceState(listState);

        // StandIn.restart runs between save and restore, so the checks show what setup(state)
        // brings back.
        StandIn.restart();
        Robolectric.buildActivity(AboutActivity.class).setup(state);
        assertEquals("13800000001", AppConfig2.loginUser.UserID);
        // The key is unchanged, so no new login took place.
        assertEquals(key, AppConfig2.apiKey);
        assertEquals("S0001", AppConfig2.settingSensorID);
        assertTrue(AppConfig2.loggedIn);

        StandIn.restart();
        Robolectric.buildActivity(PasswordModelListActivity.class).setup(listState);
        assertEquals("13800000001", AppConfig2.currentUserId);
        assertEquals(key, AppConfig2.apiKey);
    }

    /** Calls the stand-in through HttpRequestTask and records which callback ran. */
    private static List<String> request(String handler, String... params) {
        Map<String, String> map = new HashMap<>();
        // params alternate key and value; an odd count throws on params[i + 1].
        for (int i = 0; i < params.length; i += 2) {
            map.put(params[i], params[i + 1]);
        }
        List<String> calls = new ArrayList<>();
        // Untyped data is enough, since only which callback runs matters here.
        HttpRequestTask<Object> task = new HttpRequestTask<>(map, new TypeToken<GenericBean<Object>>() {}.getType(), false, null);
        task.execute(AppConfig2.serviceHelper.dcUrl + handler + ".ashx");
        task.callback = new HttpRequestTask.Callback<Object>() {
            public void onSuccess(Object data) { calls.add("success"); }
            public void onMessage(String message) { calls.add("message " + message); }
            public void onError(int code, Exception error) { calls.add("error " + code); }
            public void onStart() { }
            public void onCancel() { calls.add("cancel"); }
            public void onFinish() { calls.add("finish"); }
        };
        // Every reply path in this test ends with finish, so waiting for it waits for the whole
        // reply.
        StandIn.await(() -> calls.contains("finish"));
        return calls;
    }

    @Test
    public void eachReplyStateReachesItsCallback() {
        assertEquals("[success, finish]", request("LoginHandler", "Action", "Login", "UserID", "13800000001", "Password", "123456").toString());
        // A refusal from the server reaches onMessage with the server's text.
        assertEquals("[message 用户名或密码错误！, finish]", request("LoginHandler", "Action", "Login", "UserID", "13800000001", "Password", "1").toString());

        // Auto-login is set first, so the next request can show that an error 3 reply clears it.
        AppConfig2.preferences.edit().putBoolean("Bool_AutoLogin_IGS", true).apply();
        // A stale key gives error 3, which turns auto-login off and starts LoginActivity.
        assertEquals("[error 3, finish]", request("SensorHandler", "Action", "GetSensorByUserID", "key", "old", "UserID", "13800000001").toString());
        assertFalse(AppConfig2.preferences.getBoolean("Bool_AutoLogin_IGS", true));
        assertEquals(LoginActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

        // Errors 4 and 5 each show a toast of their own as well as reaching onError.
        assertEquals("[error 4, finish]", request("RestHandler", "Action", "SendCaptcha", "phone", "1380000abcd", "time", "1", "sign", "").toString());
        assertEquals("服务器暂无数据，请稍候尝试重新请求。", ShadowToast.getTextOfLatestToast());
        assertEquals("[error 5, finish]", request("LoginHandler", "Action", "NoSuchAction").toString());
        assertEquals("请求参数有误！", ShadowToast.getTextOfLatestToast());
    }
}
