/*
 * Drives the app's background paths under Robolectric: the push bind and notification clicks, the
 * receiver that starts services on system broadcasts, an uncaught exception on a worker thread,
 * and the timer that ends the app after a long time in the background. Each test gets its own
 * StandIn rule, and reads its server field to check what the app sent. Tests move the main looper
 * by hand with idle or idleFor, so queued broadcasts and delayed tasks run before the assertions.
 * Started activities and services are taken from the shadow application's queues, and each read
 * removes the entry it returns.
 */
package igs.android.healthsleep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import com.baidu.android.pushservice.PushManager;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import igs.android.receiver.CoreReceiver;
import igs.android.service.BluetoothService;
import igs.android.service.DataCenterService;
import unnamed.AppConfig2;
import unnamed.CacheFiles;

/** Push, the receivers that start the Bluetooth service, crash reports and the exit in the background. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {
    /**
     * Rule instance per test; its server field holds the collections, such as users and feedbacks,
     * that the assertions look up.
     */
    @Rule
    public StandIn standIn = new StandIn();
    /**
     * The running application, cast to the test subclass so its exited flag can tell whether the
     * app has ended itself.
     */
    private final TestHealthSleepApplication app = (TestHealthSleepApplication) RuntimeEnvironment.getApplication();

    /**
     * Runs every task already queued on the main looper without moving the clock, so a broadcast
     * that was just sent reaches its receiver before the next assertion.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Empties the shadow queue of started services and returns their class names in start order,
     * so a second call right after returns an empty list.
     */
    private List<String> startedServices() {
        List<String> started = new ArrayList<>();
        // getNextStartedService returns null once the queue is empty, which ends the loop.
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            started.add(intent.getComponent().getClassName());
        }
        return started;
    }

    /**
     * Sends the push library's notification-click action to this package only; the tests pass
     * null, an empty string and a JSON object as the custom content.
     */
    private void clickNotification(String customContent) {
        app.sendBroadcast(new Intent("com.baidu.android.pushservice.action.notification.CLICK")
                .setPackage(app.getPackageName()).putExtra("custom_content", customContent));
        idle();
    }

    /**
     * The bind result is stored as "android-" followed by digits, and a login must copy that same
     * value into the user's DeviceToken on the server.
     */
    @Test
    public void thePushChannelIsSentAsDeviceTokenAtLogin() {
        PushManager.startWork(app, 0, "local");
        idle();
        // The default is an empty string, so a missing value fails the pattern check below rather
        // than throwing.
        String token = AppConfig2.preferences.getString("UserID_Baidu_IGS", "");
        assertTrue(token, token.matches("android-\\d+"));
        StandIn.logIn("13800000001", "123456");
        assertEquals(token, standIn.server.find("users", "UserID", "13800000001").get("DeviceToken").getAsString());
    }

    @Test
    public void aNotificationOpensLoginOrTheMainScreenWithItsMenu() {
        // No one is logged in yet, so the click leads to the login screen.
        clickNotification(null);
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        MainActivity main = SettingsTest.mainOn("13800000001", "123456", R.id.LL_Select4);
        // Content with PushMessageType 1 brings the main screen back to pager page 0 with the
        // family menu open.
        clickNotification("{\"PushMessageType\":1}");
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, main.contentPager.getCurrentItem());
        assertTrue(main.familyMenu.menuOpen);
    }

    @Test
    public void pushRules() {
        // A bind that fails stores no channel.
        PushManager.resumeWork(app);
        // Idling lets the bind callback run before the stored channel is checked.
        idle();
        assertEquals("", AppConfig2.preferences.getString("UserID_Baidu_IGS", ""));
        // A message is only logged.
        app.sendBroadcast(new Intent("com.baidu.android.pushservice.action.MESSAGE").setPackage(app.getPackageName())
                .putExtra("message_string", "hello").putExtra("custom_content", "{\"mykey\":\"v\"}"));
        idle();
        // No activity may have been queued by the message broadcast.
        assertNull(shadowOf(app).getNextStartedActivity());
        // Logged in, a click without content opens the main screen with the menu closed.
        MainActivity main = SettingsTest.mainOn("13800000001", "123456", R.id.LL_Select4);
        // Empty content, unlike the type 1 content in the test above, leaves the family menu
        // closed.
        clickNotification("");
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, main.contentPager.getCurrentItem());
        assertFalse(main.familyMenu.menuOpen);
    }

    @Test
    public void coreReceiverStartsTheBluetoothServiceOnItsActions() {
        // Each of these eight actions must start BluetoothService and nothing else; because
        // startedServices empties the queue, each pass checks only its own broadcast.
        String[] actions = {Intent.ACTION_USER_PRESENT, Intent.ACTION_PACKAGE_RESTARTED, "android.net.wifi.STATE_CHANGE",
                "android.net.wifi.WIFI_STATE_CHANGED", "android.net.conn.CONNECTIVITY_CHANGE",
                "android.net.wifi.supplicant.CONNECTION_CHANGE", "android.net.wifi.supplicant.STATE_CHANGE",
                "igs.android.healthsleep.Action_RestartService"};
        for (String action : actions) {
            app.sendBroadcast(new Intent(action));
            idle();
            assertEquals(action, List.of(BluetoothService.class.getName()), startedServices());
        }
        // Boot starts DataCenterService as well, so the check uses contains rather than an exact
        // list.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
        List<String> started = startedServices();
        assertTrue(started.toString(), started.contains(BluetoothService.class.getName()));
        assertTrue(started.toString(), started.contains(DataCenterService.class.getName()));

        // Calling onReceive directly skips any manifest filter; an intent without an action and a
        // screen-on intent must start nothing.
        new CoreReceiver().onReceive(app, new Intent());
        new CoreReceiver().onReceive(app, new Intent(Intent.ACTION_SCREEN_ON));
        assertEquals(List.of(), startedServices());
    }

    @Test
    public void aCrashIsLoggedReportedAndEndsTheApp() throws Exception {
        StandIn.logIn("13800000001", "123456");
        Thread crash = new Thread(() -> {
            throw new IllegalStateException("测试崩溃");
        }, "CrashThread");
        crash.start();
        // The handler runs on the crashing thread, so the test waits until the app has exited and
        // exactly one feedback has been stored.
        StandIn.await(() -> app.exited && standIn.server.list("feedbacks").size() == 1);
        JsonObject report = standIn.server.list("feedbacks").get(0).getAsJsonObject();
        assertEquals("13800000001", report.get("UserID").getAsString());
        String text = report.get("FeedBackText").getAsString();
        // The report names the thread and carries the exception's class and message.
        assertTrue(text, text.contains("CrashThread出现未捕获异常！") && text.contains("IllegalStateException: 测试崩溃"));
        // The error log on disk holds the same text that was sent to the server.
        assertEquals(text, CacheFiles.readErrorLog());
        // Joining makes sure the crashed thread has ended before the next test starts.
        crash.join();
    }

    @Test
    public void theAppExitsAfterHalfAnHourInTheBackground() {
        // logIn returns the intent that MainActivity is built with; the login test above ignores
        // that return value.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                StandIn.logIn("13800000001", "123456")).setup();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // Back is pressed twice, and then the activity is paused and stopped; the background timer
        // is measured from that point.
        controller.get().onKeyDown(KeyEvent.KEYCODE_BACK, back);
        controller.get().onKeyDown(KeyEvent.KEYCODE_BACK, back);
        controller.pause().stop();
        // After 29 minutes the app must still be running, and one more minute, 30 in all, ends it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(29));
        assertFalse(app.exited);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertTrue(app.exited);
    }

    @Test
    public void comingBackInTimeKeepsTheAppRunning() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                StandIn.logIn("13800000001", "123456")).setup();
        // Unlike the test above, this sends the task to the back instead of pressing Back.
        controller.get().moveTaskToBack(true);
        controller.pause().stop();
        // The app comes back after 20 minutes and then idles 40 more, 60 in all; an exit still
        // pending from the first trip to the background would have fired at minute 30, so the
        // return must have cancelled it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(20));
        controller.restart().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(40));
        assertFalse(app.exited);
    }
}
