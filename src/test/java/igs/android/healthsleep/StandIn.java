package igs.android.healthsleep;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.function.BooleanSupplier;

import standin.StandInServer;
import unnamed.AppConfig2;

/** Starts the server stand-in on this machine and points the app's server settings at it. */
public class StandIn extends ExternalResource {
    public StandInServer server;

    @Override
    protected void before() throws Throwable {
        restart();
        server = new StandInServer().start();
        AppConfig2.serviceHelper.dcHost = "127.0.0.1";
        AppConfig2.serviceHelper.dcPort = server.port();
        AppConfig2.serviceHelper.dcHostAlias = "127.0.0.1";
        AppConfig2.serviceHelper.dcPortAlias = server.port();
        AppConfig2.serviceHelper.dcUrl = server.dcUrl();
    }

    @Override
    protected void after() {
        server.stop();
    }

    /**
     * Forgets the session the app keeps in memory, as a new process would: the tests share one
     * class loader, so the app's static state outlives a test.
     */
    public static void restart() {
        AppConfig2.loggedIn = false;
        AppConfig2.apiKey = "";
        AppConfig2.currentUser = null;
        AppConfig2.currentUserId = null;
        AppConfig2.loginUser = null;
        AppConfig2.password = null;
        AppConfig2.deviceSensor = null;
        AppConfig2.settingSensorID = "";
        AppConfig2.settingDeviceName = "";
        AppConfig2.settingDeviceMac = "";
        AppConfig2.settingSensorType = -1;
        // What a test sets, or the app sets and only a later screen clears: a new process starts
        // without it (firstUse would open the next test's main screen on the Device tab).
        AppConfig2.firstUse = false;
        AppConfig2.selectedIndex = -1;
        unnamed.HistoryFragment.viewMode = 1;
        // The main screen's pages are kept in static fields; a new process builds them afresh.
        unnamed.HealthServiceFragment.instance = null;
        unnamed.DataCenterFragment.instance = null;
        unnamed.CommunityFragment.instance = null;
        unnamed.DeviceFragment.instance = null;
        unnamed.SettingFragment.instance = null;
    }

    /** Logs in through LoginActivity's views, as a user does, and returns the intent it opened MainActivity with. */
    public static Intent logIn(String userId, String password) {
        // The account an earlier login remembered would log itself in as LoginActivity starts,
        // racing the typed one.
        AppConfig2.preferences.edit().putBoolean("Bool_AutoLogin_IGS", false).apply();
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Robolectric keeps one list of started activities for the whole app: what earlier
        // screens started (or start while this login runs) is not this login's MainActivity.
        shadowOf(activity).clearNextStartedActivities();
        ((EditText) activity.findViewById(R.id.ET_UserName)).setText(userId);
        ((EditText) activity.findViewById(R.id.ET_Password)).setText(password);
        activity.findViewById(R.id.BT_Login).performClick();
        Intent[] main = {null};
        await(() -> {
            for (Intent next; main[0] == null && (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
                if (next.getComponent().getClassName().equals(MainActivity.class.getName())) {
                    main[0] = next;
                }
            }
            return main[0] != null;
        });
        return main[0];
    }

    /** The message of the alert dialog showing last, leaving out progress dialogs; null when none shows. */
    public static String dialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog == null || dialog instanceof ProgressDialog || !dialog.isShowing()) {
            return null;
        }
        return String.valueOf(shadowOf(dialog).getMessage());
    }

    /** Clicks a button of the alert dialog showing last. */
    public static void clickDialog(int which) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, as the app's requests finish on other threads. */
    public static void await(BooleanSupplier condition) {
        // nanoTime is the machine's; Robolectric's clock may be moved by the app's SystemClock.sleep
        long end = System.nanoTime() + 10_000_000_000L;
        // Asked once a round and its answer kept: asked again after it held, a condition that
        // draws or idles (and a late answer that lands meanwhile) could report a false timeout.
        boolean met;
        while (!(met = condition.getAsBoolean()) && System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // a test's interrupt only ends this sleep
            }
        }
        assertTrue("timed out", met);
    }
}
