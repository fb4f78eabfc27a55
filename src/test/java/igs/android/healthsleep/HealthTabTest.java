/*
 * Checks the health tab and the screens it opens, most tests starting from a login through
 * LoginActivity. It covers today's status circle and texts and their reuse from the cache once the
 * server stops, and the no-sensor case. It also covers a family member being viewed, the news-type
 * list with unread counts and downloaded images, and paging the news list by pull gestures. The
 * last tests cover the inquiry form and the live remote monitor. Tests wait on StandIn.await for
 * replies, then assert on fields of MainActivity, HealthServiceFragment.instance and activities
 * built from captured intents.
 */
package igs.android.healthsleep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import igs.android.bean.data.HealthService_DataBean;
import standin.RealtimeServer;
import unnamed.AppConfig2;
import unnamed.CommunityFragment;
import unnamed.DataCenterFragment;
import unnamed.DensityUtil;
import unnamed.DeviceFragment;
import unnamed.FileInfoDao;
import unnamed.HealthServiceFragment;
import unnamed.SettingFragment;

/** The health tab's jobs, from a login on, against the server and realtime stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class HealthTabTest {
    @Rule
    public StandIn standIn = new StandIn();

    /**
     * Set by logIn, so a test must log in before it reads them.
     */
    private MainActivity main;
    private HealthServiceFragment health;


    /** Logs in through LoginActivity and opens the main screen it starts, on the health tab. */
    private void logIn(String user, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.ET_UserName)).setText(user);
        ((EditText) login.findViewById(R.id.ET_Password)).setText(password);
        login.findViewById(R.id.BT_Login).performClick();
        // peek leaves the intent queued, so the next line can still take it.
        StandIn.await(() -> shadowOf(login).peekNextStartedActivity() != null);
        main = Robolectric.buildActivity(MainActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        health = HealthServiceFragment.instance;
    }

    private JsonObject push(String id) {
        // Finds the server's newsPushes row whose NewsPushID is id, so a test can see what the app
        // changed on it.
        return standIn.server.find("newsPushes", "NewsPushID", id);
    }

    @Test
    public void todaysStateAndScoreOfTheLongestSleep() {
        logIn("13800000001", "123456");
        StandIn.await(() -> "85".equals(health.healthCircle.targetValue));
        assertEquals(View.VISIBLE, health.healthCircle.getVisibility());
        StandIn.await(() -> "健康状态：良好".equals(health.healthStatusText.getText().toString()));
        assertEquals("昨晚睡眠充足，请继续保持规律作息。", health.healthMessageText.getText().toString());

        // The day's replies are cached: with the server gone, the page shows them again.
        standIn.server.stop();
        // Both values are blanked, so the asserts below pass only if the tab switch writes them
        // again.
        health.healthStatusText.setText("");
        health.healthCircle.targetValue = "";
        // Leaving for another tab and coming back reloads the health page, which now takes the
        // values from the cache; the asserts run without waiting, so this happens during the
        // clicks.
        main.findViewById(R.id.LL_Select2).performClick();
        main.findViewById(R.id.LL_Select1).performClick();
        assertEquals("健康状态：良好", health.healthStatusText.getText().toString());
        assertEquals("85", health.healthCircle.targetValue);
    }

    @Test
    public void aMemberWithoutSensorIsAskedToBindOne() {
        logIn("13800000002", "654321");
        main.findViewById(R.id.LL_Select1).performClick();
        StandIn.await(() -> "未绑定设备！".equals(health.healthStatusText.getText().toString()));
        assertEquals("请先绑定设备！", health.healthMessageText.getText().toString());
        // With no device bound, the circle is hidden altogether.
        StandIn.await(() -> health.healthCircle.getVisibility() == View.GONE);
    }


    @Test
    public void theMemberBeingViewedHasTheirStateAndNoMonitorWithoutSensor() {
        // Only ONE's side of the relation is seeded, and that is enough for ONE to list TWO;
        // Authorization is a number here, not a string as in FamilyTest.
        standIn.server.list("familyCircles").add(JsonParser.parseString(
                "{\"OwnerID\": \"13800000001\", \"MemberID\": \"13800000002\", \"Authorization\": 1}"));
        logIn("13800000001", "123456");
        // Waits for both the family list and ONE's own status, so the switch below does not race
        // the first load.
        StandIn.await(() -> main.familyMembers.size() == 2 && "健康状态：良好".equals(health.healthStatusText.getText().toString()));
        // With a null view, performItemClick switches to the member at position 1 without needing
        // a laid-out row.
        main.familyListView.performItemClick(null, 1, 0);
        StandIn.await(() -> "当天没有数据。".equals(health.healthStatusText.getText().toString()));
        assertEquals("李四", health.nicknameView.getText().toString());
        // For a member without a sensor, the status area shows an alert instead of opening the
        // remote monitor.
        health.healthStatusLayout.performClick();
        StandIn.await(() -> "当前用户未绑定传感器，不能查看远程监护！".equals(
                String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
    }

    @Test
    public void newsTypesWithUnreadCountsOpenTheirNewsList() {
        logIn("13800000001", "123456");
        ListView types = health.listView;
        StandIn.await(() -> types.getAdapter().getCount() == 2 && "昨晚睡眠报告".equals(health.healthItems.get(0).comment));
        // getView with no convertView builds a fresh row from the adapter's current data rather
        // than reading one on screen.
        View row = types.getAdapter().getView(0, null, types);
        assertEquals("健康档案", ((TextView) row.findViewById(R.id.TV_HealthType)).getText().toString());
        assertEquals("1", ((TextView) row.findViewById(R.id.DTV_NotRead)).getText().toString());
        // A type with no unread pushes hides its badge entirely, as row 1 does.
        assertEquals(View.GONE, types.getAdapter().getView(1, null, types).findViewById(R.id.DTV_NotRead).getVisibility());
        // The image URL is registered under the type ID followed by the Extra_HealthType suffix.
        assertEquals("http://127.0.0.1:" + standIn.server.port() + "/app/newstype/5.png", FileInfoDao.getFileUrl("5Extra_HealthType"));
        // The registered images are downloaded to their local files and the rows show them.
        StandIn.await(() -> new File(health.healthItems.get(0).beginTime).length() > 0);
        // A row built after the download shows the image as a bitmap.
        assertTrue(((ImageView) types.getAdapter().getView(0, null, types).findViewById(R.id.IV_HealthType)).getDrawable() instanceof BitmapDrawable);

        types.performItemClick(row, 0, 0);
        // Opening a type marks its unread push as read on the server.
        StandIn.await(() -> push("P502").get("IsRead").getAsInt() == 1);
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(5, opened.getIntExtra("HealthTypeKey", -1));

        HealthListActivity list = Robolectric.buildActivity(HealthListActivity.class, opened).setup().get();
        StandIn.await(() -> list.healthList.size() == 1);
        assertEquals(View.VISIBLE, list.refreshView.adapterContainer.getVisibility());
        ListView news = list.getListView();
        View item = news.getAdapter().getView(0, null, news);
        assertEquals("昨晚睡眠报告", ((TextView) item.findViewById(R.id.TV_HealthTitle)).getText().toString());
        assertEquals("心率数据", ((TextView) item.findViewById(R.id.TV_HealthTitle1)).getText().toString());
        assertEquals("呼吸分析", ((TextView) item.findViewById(R.id.TV_HealthTitle2)).getText().toString());
        // In the news list, each item's endTime holds the local path of its image.
        StandIn.await(() -> new File(list.healthList.get(0).endTime).length() > 0);
        assertTrue(((ImageView) news.getAdapter().getView(0, null, news).findViewById(R.id.IV_HealthItem)).getDrawable() instanceof BitmapDrawable);
        // LL_HealthItem1 opens its news page by putting the page address in the URL extra of the
        // activity it starts.
        item.findViewById(R.id.LL_HealthItem1).performClick();
        assertEquals("http://127.0.0.1:" + standIn.server.port() + "/app/news/N503.htm",
                shadowOf(list).getNextStartedActivity().getStringExtra("URL"));
    }


    /** A push the server sent earlier, as the health tab stores it. */
    private static void stored(String id, String time) {
        // Fills only the fields the news list reads; ServiceID and ServiceTitle are derived from
        // id, so each push can be told apart in the list.
        HealthService_DataBean push = new HealthService_DataBean();
        push.NewsPushID = id;
        push.NewsTypeID = 5;
        push.PushTime = time;
        push.ServiceID = "N" + id;
        push.ServiceTitle = "资讯" + id;
        // Saved straight to local storage for ONE, the user the paging test sets as current.
        DensityUtil.saveNewsPush(push, "13800000001", 0);
    }

    private static void drag(View view, int fromY, int toY) {
        // Every event shares time t and only the positions change.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            // Ten equal steps, with the product taken before the division so integer rounding does
            // not zero it; for example, 400 to 0 gives y = 360, 320 and so on down to 0.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, fromY + (toY - fromY) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, toY, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pullingDownLoadsOlderNewsAndPullingUpNewer() {
        // No login happens here; the list reads the pushes that stored() saved for this user.
        AppConfig2.currentUserId = "13800000001";
        stored("P2", "2020-01-02 08:00:00");
        HealthListActivity list = Robolectric.buildActivity(HealthListActivity.class,
                new Intent().putExtra("HealthTypeKey", 5).putExtra("HealthTypeName", "健康档案")).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.healthList.size());

        stored("P3", "2020-01-03 08:00:00");
        // Moving the finger up, from y 400 to 0, loads pushes newer than the last one and appends
        // them.
        drag(list.refreshView, 400, 0);
        assertEquals(2, list.healthList.size());
        assertEquals("资讯P3", list.healthList.get(1).comment);

        stored("P1", "2020-01-01 08:00:00");
        // Moving it down loads older pushes and puts them at the front.
        drag(list.refreshView, 0, 400);
        assertEquals(3, list.healthList.size());
        assertEquals("资讯P1", list.healthList.get(0).comment);
        drag(list.refreshView, 0, 400);
        assertEquals(3, list.healthList.size());
        // With nothing older left the count stays at three and a toast says so; its text sits in a
        // custom view and is read from TV_TextToast.
        assertEquals("健康档案消息已加载完毕！",
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.TV_TextToast)).getText().toString());
    }

    @Test
    public void aQuestionIsSentAndAnEmptyOneRefused() {
        logIn("13800000001", "123456");
        HealthListActivity list = Robolectric.buildActivity(HealthListActivity.class,
                new Intent().putExtra("HealthTypeKey", 9).putExtra("HealthTypeName", "私人医生")).setup().get();
        list.inquireButton.performClick();
        Intent ask = shadowOf(list).getNextStartedActivity();
        assertEquals(InquireActivity.class.getName(), ask.getComponent().getClassName());

        // The same intent builds two separate InquireActivity instances.
        InquireActivity empty = Robolectric.buildActivity(InquireActivity.class, ask).setup().get();
        empty.submitButton.performClick();
        // An empty question is not sent: the toast and the finish happen at once, so no wait is
        // needed.
        assertEquals("不需提交。", ShadowToast.getTextOfLatestToast());
        assertTrue(empty.isFinishing());

        InquireActivity inquire = Robolectric.buildActivity(InquireActivity.class, ask).setup().get();
        inquire.inquireInput.setText("晚上总是醒来怎么办？");
        inquire.submitButton.performClick();
        StandIn.await(inquire::isFinishing);
        assertEquals("咨询信息提交成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(1, standIn.server.list("feedbacks").size());
        JsonObject sent = standIn.server.list("feedbacks").get(0).getAsJsonObject();
        assertEquals("13800000001", sent.get("UserID").getAsString());
        assertEquals("晚上总是醒来怎么办？", sent.get("FeedBackText").getAsString());
    }

    @Test
    public void remoteMonitorShowsTheBedLiveAndClosesOnLeaving() throws Exception {
        RealtimeServer rms = new RealtimeServer().start(standIn.server);
        // try/finally stops the realtime server even when an assert fails.
        try {
            logIn("13800000001", "123456");
            health.healthStatusLayout.performClick();
            StandIn.await(() -> shadowOf(main).peekNextStartedActivity() != null);
            Intent opened = shadowOf(main).getNextStartedActivity();
            assertEquals("S0001", opened.getStringExtra("SensorID"));
            ActivityController<RemoteMonitorActivity> controller = Robolectric.buildActivity(RemoteMonitorActivity.class, opened).setup();
            RemoteMonitorActivity monitor = controller.get();
            // Status and rates arrive over the realtime connection, and the curves fill later, so
            // each gets its own wait.
            StandIn.await(() -> "静卧".equals(monitor.lastStatusView.getText().toString()));
            assertEquals("64", monitor.heartRateView.getText().toString());
            assertEquals("16", monitor.breathRateView.getText().toString());
            StandIn.await(() -> "22:15:30".equals(monitor.goToBedTimeView.getText().toString()));
            StandIn.await(() -> monitor.heartCurveView.values.size() > 0 && monitor.breathCurveView.values.size() > 0);
            // Index 20 of the heart curve is a float, so it is compared within 0.01.
            assertEquals(198.2f, monitor.heartCurveView.values.get(20), 0.01f);
            assertEquals(1, rms.connections());

            // Taking the activity through pause, stop and destroy must close its connection, which
            // shows as the count falling back to 0.
            controller.pause().stop().destroy();
            StandIn.await(() -> rms.connections() == 0);
        } finally {
            rms.stop();
        }
    }
}
