package igs.android.healthsleep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import unnamed.AppConfig2;

/** The launch from CheckUpdateActivity: the update check, the routing, the guide, About and the licence. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Rule
    public StandIn standIn = new StandIn();

    /** Starts the launcher as Android does and returns the screen it routes to. */
    private static String launch() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity start = Robolectric.buildActivity(CheckUpdateActivity.class, main).setup().get();
        // Peeking leaves the intent queued for getNextStartedActivity below; taking it here would
        // make that call return null.
        StandIn.await(() -> shadowOf(start).peekNextStartedActivity() != null);
        // The launcher finishes itself once it routes, so the back button cannot return to it.
        assertTrue(start.isFinishing());
        return shadowOf(start).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * A VerCode of 2 makes the check offer an update, as the tests below rely on; the download
     * fetches the file named by UpdateApkName.
     */
    private void offerVersion2() {
        standIn.server.files.put("HealthSleep.json", ("{\"AppName\":\"HealthSleep\",\"VerCode\":2,\"VerName\":\"2.0\","
                + "\"UpdateContent\":\"新的睡眠报告\",\"UpdateApkName\":\"HealthSleep_2.apk\",\"SaveApkName\":\"HealthSleep.apk\"}")
                .getBytes(StandardCharsets.UTF_8));
        standIn.server.files.put("HealthSleep_2.apk", "package 2.0".getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void aNewInstallShowsTheGuideThenLoginNextTime() {
        // The first launch records the installed version, as StartApp's second-start setup does
        // with saveVersionInfo, so the next launch skips the guide; with no account remembered it
        // lands on login.
        assertEquals(GuideActivity.class.getName(), launch());
        assertEquals(LoginActivity.class.getName(), launch());
    }

    @Test
    public void aRememberedAccountLogsInAtLaunch() {
        // Launching first records the version, so the guide does not take this launch.
        launch();
        // These are the keys LoginActivity uses to remember an account; with auto-login on, the
        // launcher logs this account in by itself.
        AppConfig2.preferences.edit().putString("UserName_IGS", "13800000002").putString("Password_IGS", "654321")
                .putBoolean("Bool_AutoLogin_IGS", true).apply();
        Intent main = new Intent(Intent.ACTION_MAIN);
        Activity start = Robolectric.buildActivity(CheckUpdateActivity.class, main).setup().get();
        StandIn.await(() -> shadowOf(start).peekNextStartedActivity() != null);
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("Bool_NeedBindDevice", false));
        assertEquals("13800000002", AppConfig2.loginUser.UserID);

        // The session is still in AppConfig2, so this launch goes straight to the main screen; one
        // session on the server shows that Login was not called again.
        assertEquals(MainActivity.class.getName(), launch());
        assertEquals("a live session is not logged in again", 1, standIn.server.sessions.size());

        // restart forgets the in-memory session as a new process would, while preferences keep the
        // account; the server rejects the changed password with code 2, so the launch falls back
        // to LoginActivity.
        StandIn.restart();
        AppConfig2.preferences.edit().putString("Password_IGS", "changed elsewhere").apply();
        assertEquals(LoginActivity.class.getName(), launch());
    }

    @Test
    public void upgradingNowDownloadsThePackageAndInstallsIt() throws Exception {
        offerVersion2();
        Robolectric.buildActivity(CheckUpdateActivity.class).setup();
        // dialogMessage skips progress dialogs, so the wait ends on the update dialog and not on
        // the check's progress.
        StandIn.await(() -> StandIn.dialogMessage() != null);
        // The message is built from VerName, VerCode and UpdateContent, joined by a full-width
        // space and line breaks.
        assertTrue(StandIn.dialogMessage(), StandIn.dialogMessage().contains("发现新版本：2.0　版本号：2\n更新内容：\n新的睡眠报告"));
        StandIn.clickDialog(DialogInterface.BUTTON_POSITIVE);

        File saved = new File(AppConfig2.dataPath + "HealthSleep.apk");
        // The installer is started from the application context, so the wait watches the
        // application's started activities and not the launcher's.
        StandIn.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertEquals("package 2.0", new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The package is handed over through the app's FileProvider authority as a content URI,
        // under the data path where SaveApkName was written.
        assertEquals("content://igs.android.healthsleep.fileProvider/data/HealthSleep.apk", install.getData().toString());
    }

    @Test
    public void upgradingLaterLeavesTheApp() {
        offerVersion2();
        Activity start = Robolectric.buildActivity(CheckUpdateActivity.class).setup().get();
        StandIn.await(() -> StandIn.dialogMessage() != null);
        StandIn.clickDialog(DialogInterface.BUTTON_NEGATIVE);
        // TestHealthSleepApplication records the exit instead of ending the JVM.
        assertTrue(((TestHealthSleepApplication) RuntimeEnvironment.getApplication()).exited);
        // Choosing to upgrade later leaves the app, so the launcher starts nothing.
        assertEquals(null, shadowOf(start).getNextStartedActivity());
    }

    @Test
    public void theGuidePagesLeadToLogin() {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        assertEquals(3, guide.pagerAdapter.getCount());
        // Clicking the third dot moves the pager to page index 2; that page's dot is then
        // disabled, and the dots of the other pages stay enabled.
        guide.dotViews[2].performClick();
        assertEquals(2, guide.viewPager.getCurrentItem());
        assertFalse(guide.dotViews[2].isEnabled());
        assertTrue(guide.dotViews[0].isEnabled());
        guide.enterButton.performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        assertTrue(guide.isFinishing());
    }

    /** Opens the licence from a screen's link and returns the WebActivity it starts. */
    private static WebActivity licenceFrom(Activity activity) {
        activity.findViewById(R.id.TV_UserLicense).performClick();
        Intent web = shadowOf(activity).getNextStartedActivity();
        // The page is built from the intent the link sent, so its title and URL come from that
        // intent.
        WebActivity page = Robolectric.buildActivity(WebActivity.class, web).setup().get();
        assertEquals(activity.getString(R.string.UserLicense), page.titleView.getText().toString());
        return page;
    }

    @Test
    public void aboutShowsTheVersionLogoAndLicence() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("V 1.0", about.tvVersionName.getText().toString());
        assertEquals(R.drawable.logo_about, shadowOf(about.ivLogo.getBackground()).getCreatedFromResId());
        WebActivity page = licenceFrom(about);
        // About opens UserLicense.html, while the login screen opens UserLicense_App.html.
        assertEquals("http://license.example/rms/UserLicense.html", shadowOf(page.webView).getLastLoadedUrl());
        // The back view finishes the page and leaves the screen below it.
        page.backView.performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void loginShowsTheAppLicence() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        WebActivity page = licenceFrom(login);
        assertEquals("http://licence.example/rms/UserLicense_App.html", shadowOf(page.webView).getLastLoadedUrl());
        assertEquals("用户许可协议", ((TextView) page.findViewById(R.id.TV_Title)).getText().toString());
    }
}
