/*
 * Drives the account screens end to end under Robolectric with the StandIn rule. Each test builds
 * each activity from the intent the previous screen started, types into fields and clicks. It then
 * polls with StandIn.await until the expected state appears. Outcomes are checked through dialog
 * and toast text, started intents, AppConfig2 state, stored preferences, and the records and
 * sessions held by standIn.server.
 */
package igs.android.healthsleep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.google.gson.JsonObject;

import unnamed.AppConfig2;
import unnamed.SettingFragment;

/** Register, a forgotten password, changing the password and logging out. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    @Rule
    public StandIn standIn = new StandIn();

    /** The code the stand-in issued for a phone; no SMS is sent. */
    private String codeFor(String phone) {
        // The captcha record appears only after the request completes, so the lookup waits for it
        // before reading the "captcha" field.
        StandIn.await(() -> standIn.server.find("captchas", "phone", phone) != null);
        return standIn.server.find("captchas", "phone", phone).get("captcha").getAsString();
    }

    @Test
    public void registeringOpensMainLoggedIn() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.registerView.performClick();
        RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        activity.userNameEdit.setText("13900000003");
        activity.securityCodeButton.performClick();
        String code = codeFor("13900000003");
        // The code button is expected to disable once the captcha reply is handled, so waiting
        // here keeps the form from being filled before that reply.
        StandIn.await(() -> !activity.securityCodeButton.isEnabled());
        activity.securityCodeEdit.setText(code);
        activity.passwordEdit.setText("secret9");
        activity.passwordConfirmEdit.setText("secret9");
        activity.licenseCheckBox.setChecked(true);
        // The register button should enable only once every field is filled and the license box is
        // ticked.
        assertTrue(activity.registerButton.isEnabled());
        activity.registerButton.performClick();
        StandIn.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("13900000003", AppConfig2.loginUser.UserID);
        // The session map is keyed by the api key the client received, and the value is the user
        // it belongs to.
        assertEquals("13900000003", standIn.server.sessions.get(AppConfig2.apiKey));

        StandIn.restart();
        // Logging in again after StandIn.restart() shows that the new account outlasts the running
        // client.
        assertEquals(MainActivity.class.getName(), StandIn.logIn("13900000003", "secret9").getComponent().getClassName());
    }

    @Test
    public void aRegisteredOrMalformedPhoneGetsNoCode() {
        RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        activity.userNameEdit.setText("13800000001");
        activity.securityCodeButton.performClick();
        // 13800000001 is an existing account, so the username check echoes the number and no
        // captcha is issued.
        StandIn.await(() -> StandIn.dialogMessage() != null);
        assertEquals("获取验证码失败！用户名已存在！", StandIn.dialogMessage());
        assertNull(standIn.server.find("captchas", "phone", "13800000001"));
        // eleven characters that do not end in four digits are no phone number
        activity.userNameEdit.setText("1390000000#");
        activity.securityCodeButton.performClick();
        StandIn.await(() -> "请输入合法的手机号...".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aForgottenPasswordIsResetAndTheNewOneLogsIn() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.forgetPasswordView.performClick();
        ForgetPasswordActivity forget = Robolectric.buildActivity(ForgetPasswordActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        forget.userNameInput.setText("13800000001");
        forget.securityCodeButton.performClick();
        String code = codeFor("13800000001");
        StandIn.await(() -> !forget.securityCodeButton.isEnabled());
        forget.securityCodeInput.setText(code);
        forget.nextButton.performClick();
        StandIn.await(() -> shadowOf(forget).peekNextStartedActivity() != null);

        ResetPasswordActivity reset = Robolectric.buildActivity(ResetPasswordActivity.class,
                shadowOf(forget).getNextStartedActivity()).setup().get();
        // The reset screen receives the username from the forgot-password screen.
        assertEquals("13800000001", reset.userNameEdit.getText().toString());
        reset.passwordEdit.setText("fresh77");
        reset.confirmEdit.setText("fresh77");
        reset.resetButton.performClick();
        StandIn.await(() -> StandIn.dialogMessage() != null);
        assertEquals("用户名13800000001的密码已重置为fresh77。", StandIn.dialogMessage());
        StandIn.clickDialog(DialogInterface.BUTTON_POSITIVE);
        Intent next = shadowOf(reset).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The default of true means this passes only if the flag was stored explicitly as false.
        assertFalse(AppConfig2.preferences.getBoolean("Bool_AutoLogin_IGS", true));

        LoginActivity again = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        // The login screen opened after a reset is prefilled with the new password, so clicking
        // login alone is enough.
        assertEquals("fresh77", again.passwordField.getText().toString());
        again.loginButton.performClick();
        StandIn.await(() -> shadowOf(again).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aWrongCodeIsRefused() {
        ForgetPasswordActivity forget = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
        forget.userNameInput.setText("13800000001");
        forget.securityCodeButton.performClick();
        String code = codeFor("13800000001");
        StandIn.await(() -> !forget.securityCodeButton.isEnabled());
        // Picks a six-digit code that is guaranteed to differ from the issued one.
        forget.securityCodeInput.setText(code.equals("111111") ? "222222" : "111111");
        forget.nextButton.performClick();
        StandIn.await(() -> StandIn.dialogMessage() != null);
        // The expected text is ValidateCaptchaCallback's failure prefix followed by the server's
        // own message.
        assertEquals("验证码验证失败！请重新尝试！验证码错误！", StandIn.dialogMessage());
        assertNull(shadowOf(forget).getNextStartedActivity());
    }

    @Test
    public void changingThePasswordFromSettingsMakesItTheOneThatWorks() {
        StandIn.logIn("13800000001", "123456");
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.updatePasswordLayout.performClick();
        UpdatePasswordActivity activity = Robolectric.buildActivity(UpdatePasswordActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        // The seeded password is 123456, so 654321 must be refused before the correct one is
        // tried.
        activity.oldPasswordView.setText("654321");
        activity.passwordView.setText("newpass1");
        activity.passwordConfirmView.setText("newpass1");
        activity.resetButton.performClick();
        StandIn.await(() -> StandIn.dialogMessage() != null);
        assertEquals("密码修改失败！原密码错误！", StandIn.dialogMessage());
        StandIn.clickDialog(DialogInterface.BUTTON_POSITIVE);

        activity.oldPasswordView.setText("123456");
        activity.resetButton.performClick();
        StandIn.await(() -> StandIn.dialogMessage() != null);
        assertEquals("用户名13800000001的密码已修改为newpass1。", StandIn.dialogMessage());
        StandIn.clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
        // A successful change also updates the saved password used for the next login.
        assertEquals("newpass1", AppConfig2.preferences.getString("Password_IGS", ""));

        StandIn.restart();
        assertEquals(MainActivity.class.getName(), StandIn.logIn("13800000001", "newpass1").getComponent().getClassName());
    }

    @Test
    public void passwordsThatDifferAreRefusedOnEachScreen() {
        StandIn.logIn("13800000001", "123456");
        UpdatePasswordActivity update = Robolectric.buildActivity(UpdatePasswordActivity.class).setup().get();
        update.oldPasswordView.setText("123456");
        update.passwordView.setText("newpass1");
        update.passwordConfirmView.setText("newpass2");
        update.resetButton.performClick();
        // Each screen rejects a mismatch locally: the message appears and progressDialog stays
        // null.
        assertEquals("确认新密码与新密码不一致！", StandIn.dialogMessage());
        assertNull(update.progressDialog);

        Intent withName = new Intent().putExtra("UserName", "13800000001");
        ResetPasswordActivity reset = Robolectric.buildActivity(ResetPasswordActivity.class, withName).setup().get();
        reset.passwordEdit.setText("fresh77");
        reset.confirmEdit.setText("fresh78");
        reset.resetButton.performClick();
        assertEquals("确认新密码与新密码不一致！", StandIn.dialogMessage());
        assertNull(reset.progressDialog);

        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // phoneNumber is set directly so the register form can be submitted without going through
        // the captcha flow.
        register.phoneNumber = "13900000004";
        register.userNameEdit.setText("13900000004");
        register.securityCodeEdit.setText("123456");
        register.passwordEdit.setText("secret9");
        register.passwordConfirmEdit.setText("secret8");
        register.registerButton.performClick();
        // The register screen reports a mismatch with a toast, unlike the two password screens,
        // which use a dialog.
        assertEquals("确认密码与密码不一致！", ShadowToast.getTextOfLatestToast());
        assertNull(register.progressDialog);
        // The seeded user still has its original password, so none of the refused submissions
        // changed it.
        assertEquals("123456", standIn.server.find("users", "UserID", "13800000001").get("Password").getAsString());
    }

    @Test
    public void logoutFromTheSettingsTabEndsTheSession() {
        Intent main = StandIn.logIn("13800000001", "123456");
        // The key is captured before logout so the check below looks for the session that existed
        // while logged in.
        String key = AppConfig2.apiKey;
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        // LL_Select4 switches to the settings tab, and LL_Logout can be clicked only once that tab
        // is shown.
        activity.findViewById(R.id.LL_Select4).performClick();
        StandIn.await(() -> activity.findViewById(R.id.LL_Logout) != null && activity.findViewById(R.id.LL_Logout).isShown());
        activity.findViewById(R.id.LL_Logout).performClick();
        assertEquals("确认退出程序？\n退出程序后将不能收到健康服务消息。", StandIn.dialogMessage());
        StandIn.clickDialog(DialogInterface.BUTTON_POSITIVE);
        StandIn.await(() -> activity.isFinishing());
        assertFalse(standIn.server.sessions.containsKey(key));
        assertNull(AppConfig2.loginUser);
        assertFalse(AppConfig2.preferences.getBoolean("Bool_AutoLogin_IGS", true));
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Earlier intents started by MainActivity are skipped until the LoginActivity intent is
        // found.
        while (next != null && !next.getComponent().getClassName().equals(LoginActivity.class.getName())) {
            next = shadowOf(activity).getNextStartedActivity();
        }
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void logoutWithoutNetworkStillEndsTheSession() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, StandIn.logIn("13800000001", "123456")).setup().get();
        activity.findViewById(R.id.LL_Select4).performClick();
        StandIn.await(() -> activity.findViewById(R.id.LL_Logout) != null && activity.findViewById(R.id.LL_Logout).isShown());
        // Removing the active network makes the logout request unable to reach the server.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        activity.findViewById(R.id.LL_Logout).performClick();
        StandIn.clickDialog(DialogInterface.BUTTON_POSITIVE);
        StandIn.await(() -> activity.isFinishing());
        // Even without a network, the settings tab's progress dialog is cleared and the local
        // session ends.
        assertNull(SettingFragment.instance.progressDialog);
        assertNull(AppConfig2.loginUser);
        // Without a network, LoginActivity must be the very next started intent.
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
