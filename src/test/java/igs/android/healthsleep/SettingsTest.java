/*
 * Drives the Settings tab, the screens its rows open and the community tab under Robolectric, with
 * the StandIn rule's server behind every request. Screens are built after StandIn.logIn or reached
 * through mainOn, which opens MainActivity and clicks a tab; started activities are read back from
 * the application's shadow rather than built. Submitting screens wait on the server, so tests use
 * StandIn.await before checking toasts, dialogs and the server's lists. Some tests point
 * serviceHelper URLs at the local server or at an unreachable port to set up a case.
 */
package igs.android.healthsleep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;

import com.baidu.android.pushservice.PushManager;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.nio.file.Files;

import unnamed.AppConfig2;
import unnamed.CacheFiles;
import unnamed.CommunityFragment;
import unnamed.SettingFragment;

/** The Settings tab and the screens it opens, and the community tab. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    @Rule
    public StandIn standIn = new StandIn();
    private final Application app = RuntimeEnvironment.getApplication();

    /** Logs in and opens the main screen on the given tab. */
    static MainActivity mainOn(String user, String password, int tab) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, StandIn.logIn(user, password)).setup().get();
        main.findViewById(tab).performClick();
        // Idling the main looper lets the clicked tab's page be shown before the caller reads its
        // instance.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    private String opened(View row) {
        row.performClick();
        // Takes the next start queued on the application, so each row must start exactly one
        // screen or later calls read a stale intent.
        return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void eachSettingsRowOpensItsScreen() {
        mainOn("13800000001", "123456", R.id.LL_Select4);
        SettingFragment tab = SettingFragment.instance;
        assertEquals("张三", tab.nicknameText.getText().toString());
        // User 13800000001 has a bound device, so the bind row shows its name and a click asks to
        // confirm unbinding instead of opening a screen.
        assertEquals("床垫_1号设备", tab.bindDeviceText.getText().toString());
        assertEquals(PersonalInfoActivity.class.getName(), opened(tab.personalInfoLayout));
        assertEquals(NearDoctorActivity.class.getName(), opened(tab.nearDoctorLayout));
        assertEquals(FeedbackActivity.class.getName(), opened(tab.feedbackLayout));
        assertEquals(SettingActivity.class.getName(), opened(tab.settingsLayout));
        assertEquals(AboutActivity.class.getName(), opened(tab.aboutLayout));
        tab.bindDeviceLayout.performClick();
        assertEquals("确认与设备【床垫_1号设备】解除绑定？", StandIn.dialogMessage());
    }

    @Test
    public void withoutADeviceTheBindRowSendsTheUserToTheDeviceTab() {
        MainActivity main = mainOn("13800000002", "654321", R.id.LL_Select4);
        SettingFragment tab = SettingFragment.instance;
        // User 13800000002 has no device: the row reads 无, a click only shows a toast and moves
        // the pager to page 3, the device tab, and no dialog appears.
        assertEquals("无", tab.bindDeviceText.getText().toString());
        tab.bindDeviceLayout.performClick();
        assertEquals("请连接设备后进行绑定。", ShadowToast.getTextOfLatestToast());
        assertEquals(3, main.contentPager.getCurrentItem());
        assertNull(StandIn.dialogMessage());
    }

    @Test
    public void communityLogsIntoTheForumAndShowsIt() {
        String forum = "http://127.0.0.1:" + standIn.server.port() + "/bbs/forum.php?mobile=2";
        AppConfig2.serviceHelper.forumUrl = forum;
        // Both forum URLs point at the local server so the page can load from it.
        AppConfig2.serviceHelper.loginUrl = "http://127.0.0.1:" + standIn.server.port() + "/bbs/member.php?mod=logging";
        // a password with & and # reaches the forum whole
        standIn.server.find("users", "UserID", "13800000001").addProperty("Password", "12&34#56");
        mainOn("13800000001", "12&34#56", R.id.LL_Community);
        CommunityFragment page = CommunityFragment.instance;
        WebView web = page.webView;
        ShadowWebView shadow = shadowOf(web);
        // The first load is the login URL with username and password appended; & and # are
        // percent-encoded as %26 and %23, so 12&34#56 arrives as one value instead of splitting
        // the query or starting a fragment.
        assertEquals(AppConfig2.serviceHelper.loginUrl + "&username=13800000001&password=12%2634%2356", shadow.getLastLoadedUrl());
        assertEquals(AppConfig2.serviceHelper.communityName, page.titleView.getText().toString());
        // Once the login page finishes, the client loads the forum itself.
        shadow.getWebViewClient().onPageFinished(web, shadow.getLastLoadedUrl());
        assertEquals(forum, shadow.getLastLoadedUrl());
    }

    @Test
    public void communityNavigation() {
        // forumUrl keeps its configured value; the assertions compare against whatever it holds.
        String forum = AppConfig2.serviceHelper.forumUrl;
        mainOn("13800000001", "123456", R.id.LL_Community);
        CommunityFragment page = CommunityFragment.instance;
        WebView web = page.webView;
        ShadowWebView shadow = shadowOf(web);
        // With no history the page at 100% hides back and shows the forum.
        shadow.getWebChromeClient().onProgressChanged(web, 100);
        assertEquals(View.GONE, page.backButton.getVisibility());
        assertEquals(forum, shadow.getLastLoadedUrl());
        // Links open in the same view; the forum is loaded after the first page only.
        shadow.getWebViewClient().onPageFinished(web, forum);
        shadow.getWebViewClient().shouldOverrideUrlLoading(web, forum + "&tid=7");
        shadow.getWebViewClient().onPageFinished(web, forum + "&tid=7");
        assertEquals(forum + "&tid=7", shadow.getLastLoadedUrl());
        // Two history entries make going back possible, so the next 100% progress shows the back
        // button; a click calls goBack once and the title reloads the forum.
        shadow.pushEntryToHistory(forum);
        shadow.pushEntryToHistory(forum + "&tid=7");
        shadow.getWebChromeClient().onProgressChanged(web, 100);
        assertEquals(View.VISIBLE, page.backButton.getVisibility());
        page.backButton.performClick();
        assertEquals(1, shadow.getGoBackInvocations());
        page.titleView.performClick();
        assertEquals(forum, shadow.getLastLoadedUrl());
        // A page's new window is a WebView of its own, handed back to the page.
        WebView.WebViewTransport transport = web.new WebViewTransport();
        // The transport rides in the message's obj, where onCreateWindow reads it; returning true
        // tells the page its new window was made.
        Message message = Message.obtain(new Handler(Looper.getMainLooper()), 0, transport);
        assertTrue(shadow.getWebChromeClient().onCreateWindow(web, false, true, message));
        assertEquals(shadow.getWebChromeClient(), shadowOf(transport.getWebView()).getWebChromeClient());
    }

    @Test
    public void aNearbyDoctorIsReported() {
        StandIn.logIn("13800000001", "123456");
        NearDoctorActivity screen = Robolectric.buildActivity(NearDoctorActivity.class).setup().get();
        // The note is filed under the logged-in user, 13800000001, though the activity is built
        // without an intent.
        screen.doctorInput.setText("人民医院 王医生 周三坐诊");
        screen.submitButton.performClick();
        StandIn.await(screen::isFinishing);
        assertEquals("附近的医生信息提交成功！", ShadowToast.getTextOfLatestToast());
        // Index 0 is the only note this test sends.
        JsonObject note = standIn.server.list("nearDoctors").get(0).getAsJsonObject();
        assertEquals("13800000001", note.get("UserID").getAsString());
        assertEquals("人民医院 王医生 周三坐诊", note.get("NearDoctorInfoText").getAsString());
    }

    @Test
    public void feedbackIsSent() {
        StandIn.logIn("13800000001", "123456");
        FeedbackActivity screen = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        screen.feedbackInput.setText("希望增加午睡报告");
        screen.submitButton.performClick();
        StandIn.await(screen::isFinishing);
        assertEquals("意见建议提交成功！", ShadowToast.getTextOfLatestToast());
        JsonObject feedback = standIn.server.list("feedbacks").get(0).getAsJsonObject();
        assertEquals("13800000001", feedback.get("UserID").getAsString());
        assertEquals("希望增加午睡报告", feedback.get("FeedBackText").getAsString());
    }

    @Test
    public void anEmptyTextIsNotSent() {
        StandIn.logIn("13800000001", "123456");
        NearDoctorActivity doctor = Robolectric.buildActivity(NearDoctorActivity.class).setup().get();
        // An empty text shows 不需提交。 and finishes at once, with no progress dialog and no request.
        doctor.submitButton.performClick();
        assertEquals("不需提交。", ShadowToast.getTextOfLatestToast());
        assertTrue(doctor.isFinishing());
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        feedback.submitButton.performClick();
        assertTrue(feedback.isFinishing());
        StandIn.await(() -> true);
        // Neither server list gains an entry, so neither screen sent anything.
        assertEquals(0, standIn.server.list("nearDoctors").size() + standIn.server.list("feedbacks").size());
        assertNull(doctor.progressDialog);
        assertNull(feedback.progressDialog);
    }

    @Test
    public void aFailedSendKeepsTheTextForAnotherTry() {
        StandIn.logIn("13800000001", "123456");
        // Port 1 on the loopback address normally refuses connections, so the request fails and
        // the timeout dialog appears.
        AppConfig2.serviceHelper.dcUrl = "http://127.0.0.1:1/dc/";
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        feedback.feedbackInput.setText("无法连接");
        feedback.submitButton.performClick();
        StandIn.await(() -> StandIn.dialogMessage() != null);
        assertEquals("提交意见建议超时！\n请尝试重新提交！", StandIn.dialogMessage());
        // The screen stays open with its text, so the user can submit again.
        assertFalse(feedback.isFinishing());
        assertEquals("无法连接", feedback.feedbackInput.getText().toString());

        AppConfig2.serviceHelper.dcUrl = standIn.server.dcUrl();
        // With the server's sessions cleared the next request fails for its session: the screen
        // shows its own timeout text and the app also starts LoginActivity.
        standIn.server.sessions.clear();
        NearDoctorActivity doctor = Robolectric.buildActivity(NearDoctorActivity.class).setup().get();
        doctor.doctorInput.setText("社区医院");
        doctor.submitButton.performClick();
        StandIn.await(() -> "新增附近的医生信息超时！\n请尝试重新保存！".equals(StandIn.dialogMessage()));
        assertFalse(doctor.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void helpAndPushSwitches() {
        StandIn.logIn("13800000001", "123456");
        // Starting Baidu push stores a push token under UserID_Baidu_IGS; it is kept to compare
        // once push is turned back on.
        PushManager.startWork(app, 0, "local");
        shadowOf(Looper.getMainLooper()).idle();
        String token = AppConfig2.preferences.getString("UserID_Baidu_IGS", "");
        SettingActivity screen = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Both switches are on by default.
        assertTrue(screen.showHelpSwitch.isChecked());
        assertTrue(screen.receivePushSwitch.isChecked());
        // Each row click flips its switch and writes the preference; turning push off stops push
        // and clears baiduUserId, and turning it on again restores the saved token.
        screen.showHelpLayout.performClick();
        assertFalse(AppConfig2.preferences.getBoolean("Bool_ShowHelp_IGS", true));
        screen.receivePushLayout.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(AppConfig2.preferences.getBoolean("Bool_ReceivePush_IGS", true));
        assertFalse(PushManager.isPushEnabled(app));
        assertEquals("", AppConfig2.baiduUserId);
        screen.receivePushLayout.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(PushManager.isPushEnabled(app));
        assertEquals(token, AppConfig2.baiduUserId);
        // The screen shows the stored choices when it opens again.
        SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertFalse(again.showHelpSwitch.isChecked());
        assertTrue(again.receivePushSwitch.isChecked());
        // The back view finishes the screen.
        again.backView.performClick();
        assertTrue(again.isFinishing());
    }

    @Test
    public void clearingTheCacheEmptiesTheUsersFolder() throws Exception {
        StandIn.logIn("13800000001", "123456");
        File cached = new File(CacheFiles.cacheDir + "13800000001", "GetFamilyCircles.xml");
        cached.getParentFile().mkdirs();
        // 300 × 1024 = 307200 bytes; divided by 1024 twice that is 0.293, shown with two decimals
        // as 0.29 MB.
        Files.write(cached.toPath(), new byte[300 * 1024]);
        SettingActivity screen = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals("清除缓存【0.29 MB】", screen.clearCacheText.getText().toString());
        screen.clearCacheLayout.performClick();
        assertEquals("确认清除缓存？", StandIn.dialogMessage());
        // The positive button starts the clear, which holds a progress dialog until it is done and
        // sets it back to null.
        StandIn.clickDialog(DialogInterface.BUTTON_POSITIVE);
        StandIn.await(() -> screen.progressDialog == null);
        assertEquals("成功清除缓存！", ShadowToast.getTextOfLatestToast());
        // The cached file is gone and the size is read again as 0.00 MB.
        assertFalse(cached.exists());
        assertEquals("清除缓存【0.00 MB】", screen.clearCacheText.getText().toString());
    }
}
