/*
 * Walks through the data center after a login against the StandIn server: the day pager from the
 * register date to today and each day's report list, a family member's pages, a user with no
 * device, the detailed reports opened from a day, the weekly history, and the blood pressure and
 * sugar forms. Static helpers open the main screen, switch to the data center tab, find the
 * pager's shown fragment, pick dates, and lay out and draw charts; DataCenterRulesTest reuses
 * several of them. Activities the app asks to start are not launched: the test takes their intent
 * from the shadow queue and builds the activity itself.
 */
package igs.android.healthsleep;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;

import igs.android.bean.data.record.BloodPressureReport_Data_RecordBean;
import unnamed.*;

/** The data center's jobs, from a login on: the day pages, the reports, the week history, blood pressure and sugar. */
@RunWith(RobolectricTestRunner.class)
public class DataCenterTest {
    /**
     * Account logged in by most tests here and in DataCenterRulesTest.
     */
    static final String ME = "13800000001";

    @Rule
    public StandIn standIn = new StandIn();


    /**
     * Logs in and sets up MainActivity with the intent the login returns. The controller is
     * returned so tests can pause and resume the screen, which reloads the blood pressure and
     * sugar data.
     */
    static ActivityController<MainActivity> main(String user, String password) {
        return Robolectric.buildActivity(MainActivity.class, StandIn.logIn(user, password)).setup();
    }

    /**
     * Clicks the second tab and reads the fragment from its static instance field. It then waits
     * until the current day page exists and is visible.
     */
    static DataCenterFragment dataCenter(MainActivity main) {
        main.findViewById(R.id.LL_Select2).performClick();
        DataCenterFragment center = DataCenterFragment.instance;
        StandIn.await(() -> page(center) != null && page(center).visibleToUser);
        return center;
    }

    /**
     * The tag follows FragmentPagerAdapter's "android:switcher:<pager id>:<position>" form, so
     * this returns null until the adapter has created the fragment for the current item.
     */
    static HealthReportFragment page(DataCenterFragment center) {
        return (HealthReportFragment) center.getChildFragmentManager().findFragmentByTag(
                "android:switcher:" + R.id.VP_Content + ":" + center.viewPager.getCurrentItem());
    }

    /** Picks a day (month from 0) in the shown page's date picker and returns the page of that day once it shows. */
    static HealthReportFragment pick(DataCenterFragment center, int year, int month, int day) {
        // Kept so the wait below can tell when a different page has become current.
        HealthReportFragment shown = page(center);
        shown.dateText.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits until a page other than the one shown before is current and visible; picking the
        // date already shown would never satisfy this.
        StandIn.await(() -> page(center) != shown && page(center).visibleToUser);
        return page(center);
    }

    /**
     * Turns a group and child into a flat list position and clicks it. It returns the activity
     * intent the click queued, or null if none was queued.
     */
    static Intent open(MainActivity main, HealthReportFragment day, int group, int child) {
        day.reportList.performItemClick(null, day.reportList.getFlatListPosition(
                ExpandableListView.getPackedPositionForChild(group, child)), 0);
        return shadowOf(main).getNextStartedActivity();
    }

    /**
     * The index of each entry listed under the group, in list order.
     */
    static int[] entries(HealthReportFragment day, int group) {
        return day.childItems.get(group).stream().mapToInt(entry -> entry.index).toArray();
    }

    /** Lays the chart out, draws it, lets its animation run and draws it again. */
    static void draw(View chart) {
        // An exact 900 by 500 size gives the chart real bounds; the bitmap below has the same
        // size.
        chart.measure(View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY));
        chart.layout(0, 0, 900, 500);
        Canvas canvas = new Canvas(Bitmap.createBitmap(900, 500, Bitmap.Config.ARGB_8888));
        chart.draw(canvas);
        // Two seconds of looper time lets the animation run, so the second draw paints its final
        // state.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        chart.draw(canvas);
    }

    /**
     * Linear search of the server's day reports by user and date; returns null when no report
     * matches.
     */
    JsonObject dayReport(String user, String date) {
        for (JsonElement day : standIn.server.list("dayReports")) {
            JsonObject d = day.getAsJsonObject();
            if (d.get("UserID").getAsString().equals(user) && d.get("Date").getAsString().equals(date)) {
                return d;
            }
        }
        return null;
    }

    @Test
    public void dayPagesFromTheRegisterDateToTodayWithTheirReports() {
        DataCenterFragment center = dataCenter(main(ME, "123456").get());
        // Pages run from the register day, 2026-12-01, to today, so there are days+1 pages and
        // today's index is days.
        long days = ChronoUnit.DAYS.between(LocalDate.of(2026, 12, 1), LocalDate.now());
        assertEquals(days + 1, center.pagerAdapter.getCount());
        assertEquals(days, center.viewPager.getCurrentItem());
        assertTrue(page(center).dateText.getText().toString().startsWith(LocalDate.now().toString()));
        assertEquals(View.INVISIBLE, page(center).nextButton.getVisibility());

        // Month 11 is December; the server has no sleep data for December 12.
        HealthReportFragment empty = pick(center, 2026, 11, 12);
        StandIn.await(() -> empty.noDataText.getText().toString().equals("　　亲，这一天没有睡眠数据。（点击刷新）"));
        assertEquals(View.GONE, empty.healthCircle.getVisibility());

        HealthReportFragment day = pick(center, 2026, 11, 15);
        // The day report and the environment report load separately, so the test waits for both
        // flags.
        StandIn.await(() -> day.traditionalLoaded && day.environmentLoaded);
        assertEquals(85, day.healthGrade);
        assertEquals(View.VISIBLE, day.healthCircle.getVisibility());
        assertEquals(0.3f, day.deepPillar.value, 1e-6f);
        assertEquals(0.4f, day.lightPillar.maxValue, 1e-6f);
        // Group 0 lists entries 0, 1, 2 and 4, and group 1 lists entries 0 to 2.
        assertArrayEquals(new int[]{0, 1, 2, 4}, entries(day, 0));
        assertArrayEquals(new int[]{0, 1, 2}, entries(day, 1));
        draw(day.deepPillar);
        // After a click on group 1's header, that group is not expanded.
        day.reportList.performItemClick(null, day.reportList.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(1)), 0);
        assertFalse(day.reportList.isGroupExpanded(1));

        // The previous day, December 14, has a single report group and a grade of 80.
        day.prevButton.performClick();
        StandIn.await(() -> page(center) != day && page(center).visibleToUser);
        HealthReportFragment before = page(center);
        StandIn.await(() -> before.groupItems.size() == 1);
        assertEquals(80, before.healthGrade);
        before.nextButton.performClick();
        StandIn.await(() -> page(center) == day && day.visibleToUser);

        // A past day once loaded is read from its cached files, no longer from the server.
        String dir = ME + "/2026-12-15/";
        // After the first load, the day's cached config stores Bool_RequestHealthReport as false,
        // and its environment report has been written to the cache.
        assertTrue(CacheFiles.readCacheFile(dir, "ConfigBean.ini").contains("\"Bool_RequestHealthReport\":false"));
        assertNotEquals("", CacheFiles.readCacheFile(dir, "GetHouseholdEnvironmentReport.xml"));
        // The list is changed while the server object is locked.
        synchronized (standIn.server) {
            standIn.server.list("dayReports").remove(dayReport(ME, "2026-12-15"));
        }
        MainScreenTest.freshPages();
        // A new main screen still shows December 15's grade of 85, even though the server no
        // longer has that report.
        HealthReportFragment cached = pick(dataCenter(main(ME, "123456").get()), 2026, 11, 15);
        assertEquals(85, cached.healthGrade);
        assertTrue(cached.traditionalLoaded);
        // Clicking the health circle asks the server again, and the server now has no report for
        // that day, so the no-data text appears.
        cached.healthCircle.performClick();
        StandIn.await(() -> cached.noDataText.getText().toString().contains("这一天没有睡眠数据"));
    }

    @Test
    public void dayPagesOfTheMemberBeingViewed() {
        // Links member 13800000002 to ME with Authorization 1, so ME's family list holds two
        // people.
        standIn.server.list("familyCircles").add(JsonParser.parseString(
                "{\"OwnerID\": \"13800000001\", \"MemberID\": \"13800000002\", \"Authorization\": 1}"));
        MainActivity main = main(ME, "123456").get();
        StandIn.await(() -> main.familyMembers.size() == 2);
        DataCenterFragment center = dataCenter(main);
        HealthReportFragment mine = page(center);
        // Position 1 is the added member; the pager is rebuilt with that member's pages.
        main.familyListView.performItemClick(null, 1, 0);
        StandIn.await(() -> page(center) != null && page(center) != mine && page(center).visibleToUser);
        assertEquals("李四", center.titleView.getText().toString());
        HealthReportFragment day = pick(center, 2026, 11, 15);
        StandIn.await(() -> day.groupItems.size() == 1);
        assertEquals(70, day.healthGrade);
    }

    @Test
    public void withNoDeviceBoundTheDayPageOpensTheDevicePage() {
        // This account has no device bound.
        MainActivity main = main("13800000002", "654321").get();
        DataCenterFragment center = dataCenter(main);
        // Opening the data center leaves the main pager on page 1, and tapping the no-data text
        // moves it to page 3.
        assertEquals(1, main.contentPager.getCurrentItem());
        HealthReportFragment today = page(center);
        StandIn.await(() -> today.noDataText.getText().toString().equals("　　亲，未绑定设备，因此没有数据。（点击绑定设备）"));
        today.noDataText.performClick();
        assertEquals(3, main.contentPager.getCurrentItem());
    }

    @Test
    public void detailedReportsOpenFromTheDaysList() {
        MainActivity main = main(ME, "123456").get();
        DataCenterFragment center = dataCenter(main);
        HealthReportFragment day = pick(center, 2026, 11, 15);
        StandIn.await(() -> day.traditionalLoaded && day.environmentLoaded);
        // The report time shows the date text followed by the night's sleep window.
        String shown = day.dateText.getText() + "(23:10-06:50)";
        ReportData report = day.groupItems.get(0);

        SleepReportActivity sleep = Robolectric.buildActivity(SleepReportActivity.class, open(main, day, 0, 0)).setup().get();
        assertEquals(shown, sleep.reportTimeView.getText().toString());
        assertEquals("23:30", sleep.asleepTimeView.getText().toString());
        assertArrayEquals(report.medicineSleepQualityReport.SleepQualityIndex, sleep.sleepQualityCurve.values, 0);
        // The expected interval is 7 h 05 min in seconds, 25500, divided by 16; integer division
        // gives 1593.
        assertEquals((7 * 3600 + 5 * 60) / 16, sleep.sleepQualityCurve.pointInterval);
        draw(sleep.sleepQualityCurve);

        HeartReportActivity heart = Robolectric.buildActivity(HeartReportActivity.class, open(main, day, 0, 1)).setup().get();
        assertEquals("心率变异性正常。", heart.conclusionView.getText().toString());
        // The label keeps its trailing space.
        assertEquals("63 ", heart.heartCurveView.maxLabel);
        draw(heart.heartCurveView);

        BreathReportActivity breath = Robolectric.buildActivity(BreathReportActivity.class, open(main, day, 0, 2)).setup().get();
        assertEquals("1.5%", breath.percentView.getText().toString());
        assertArrayEquals(report.osahsReport.OSAHSIndex, breath.curveView.values, 0);
        draw(breath.curveView);

        TraditionalReportActivity traditional = Robolectric.buildActivity(TraditionalReportActivity.class, open(main, day, 0, 3)).setup().get();
        assertEquals("2点~4点", traditional.heartExceptionView.getText().toString());
        assertTrue(traditional.analyseView.getText().toString().contains("肺经活跃"));

        // Nothing in the list opens the environment report; it shows one it is given.
        Intent given = new Intent(main, EnvironmentReportActivity.class).putExtra("HealthReportInfo", report).putExtra("ReportDate", "2026-12-15");
        EnvironmentReportActivity environment = Robolectric.buildActivity(EnvironmentReportActivity.class, given).setup().get();
        assertEquals("室内温湿度适宜。", environment.conclusionView.getText().toString());
        assertArrayEquals(report.environmentReport.Humidities, environment.humidityCurve.values, 0);
        draw(environment.temperatureCurve);

        // A day whose traditional report has not come yet asks for it again instead of opening it.
        HealthReportFragment earlier = pick(center, 2026, 11, 10);
        StandIn.await(() -> earlier.environmentLoaded);
        // The queue is cleared, so the null checks below see only what these clicks start.
        shadowOf(main).clearNextStartedActivities();
        // Entry 3 is the traditional report; with none loaded, the click opens nothing and shows a
        // toast.
        assertNull(open(main, earlier, 0, 3));
        assertEquals("中医子午流注报告暂未下载下来，请稍候...", ShadowToast.getTextOfLatestToast());
        synchronized (standIn.server) {
            // December 14's traditional report is copied into December 10's day report on the
            // server.
            dayReport(ME, "2026-12-10").add("TraditionalReport", dayReport(ME, "2026-12-14").get("TraditionalReport"));
        }
        // This click still opens nothing, but it asks for the report again; once it has loaded,
        // the third click opens the activity.
        assertNull(open(main, earlier, 0, 3));
        StandIn.await(() -> earlier.traditionalLoaded);
        traditional = Robolectric.buildActivity(TraditionalReportActivity.class, open(main, earlier, 0, 3)).setup().get();
        assertEquals("无异常", traditional.heartExceptionView.getText().toString());
    }

    @Test
    public void weeklyHistoryFromTheRegisterWeek() {
        MainActivity main = main(ME, "123456").get();
        dataCenter(main).menuView.performClick();
        HistoryFragmentActivity history = Robolectric.buildActivity(HistoryFragmentActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // Week pages start at Monday 2026-11-30, the week of the register date, so there are
        // weeks+1 pages and the current week's index is weeks.
        long weeks = ChronoUnit.DAYS.between(LocalDate.of(2026, 11, 30), LocalDate.now()) / 7;
        assertEquals(weeks + 1, history.pagerAdapter.getCount());
        assertEquals(weeks, history.contentPager.getCurrentItem());
        HistoryFragment week = week(history);
        // Steps back until index 2. Index 0 is the week of November 30 and index 1 is December 7,
        // so index 2 is the week of December 14.
        for (long i = weeks; i > 2; i--) {
            week.prevContainer.performClick();
            week = week(history);
        }
        HistoryFragment shown = week;
        assertEquals("2026-12-14 至 2026-12-20", shown.dateSpaceText.getText().toString());
        StandIn.await(() -> shown.curveView.readingCount != null && shown.pillarView.dayData != null);
        // Index 0 is Monday, December 14 (grade 80), and index 1 is December 15 (grade 85), the
        // same grades the day pages show.
        assertEquals(80f, shown.curveView.readingCount[0], 0);
        assertEquals(85f, shown.curveView.readingCount[1], 0);
        FloatPoint night = shown.pillarView.dayData[0].records.get(0);
        assertEquals(-1.5f, night.x, 1e-6f);
        assertEquals(6.5f, night.y, 1e-6f);
        assertEquals(2, shown.pillarView.dayData[1].records.size());
        // The week's two requests are made twice as the page shows; a late answer redraws the chart.
        StandIn.await(() -> {
            draw(shown.curveView);
            return shown.curveView.points.size() >= 2;
        });
        // Point i sits at marginX plus i times weekWidth.
        assertEquals(shown.curveView.marginX, shown.curveView.points.get(0).x, 1e-3f);
        assertEquals(shown.curveView.marginX + shown.curveView.weekWidth, shown.curveView.points.get(1).x, 1e-3f);
        // The right tab switches to the pillar chart.
        shown.rightTab.performClick();
        assertEquals(View.VISIBLE, shown.pillarView.getVisibility());
        draw(shown.pillarView);

        shown.prevContainer.performClick();
        HistoryFragment previous = week(history);
        assertEquals("2026-12-07 至 2026-12-13", previous.dateSpaceText.getText().toString());
        StandIn.await(() -> previous.curveView.readingCount != null);
        // Index 3 is Thursday, December 10, in the week of December 7.
        assertEquals(72f, previous.curveView.readingCount[3], 0);
        previous.nextContainer.performClick();
        // Going forward again returns the same fragment instance, not a new one.
        assertSame(shown, week(history));
    }

    /**
     * Uses the same pager tag form as page and waits until the week's fragment is visible; a
     * missing fragment makes the wait throw.
     */
    static HistoryFragment week(HistoryFragmentActivity history) {
        HistoryFragment week = (HistoryFragment) history.getSupportFragmentManager().findFragmentByTag(
                "android:switcher:" + R.id.VP_Content + ":" + history.contentPager.getCurrentItem());
        StandIn.await(() -> week.visibleToUser);
        return week;
    }

    @Test
    public void bloodPressureListedChartedAndAdded() {
        // A reading from ten days ago: it falls within the month chart but outside the week chart,
        // as the assertions below check.
        JsonObject old = new JsonObject();
        old.addProperty("UserID", ME);
        old.addProperty("DataTime", LocalDate.now().minusDays(10) + " 08:00:00");
        old.addProperty("SYS", 142);
        old.addProperty("DIA", 91);
        old.addProperty("PUL", 0);
        standIn.server.list("bloodPressures").add(old);
        ActivityController<MainActivity> controller = main(ME, "123456");
        MainActivity main = controller.get();
        DataCenterFragment center = dataCenter(main);
        // The first visit shows the data center's help; the readings load on coming back.
        assertEquals(HelpImageActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Pausing and resuming the main screen makes the data center load the readings.
        controller.pause().resume();
        StandIn.await(() -> center.bloodPressureReport != null);
        center.bloodPressureButton.performClick();
        BloodPressureReportActivity pressure = Robolectric.buildActivity(BloodPressureReportActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        assertTrue(pressure.records.stream().anyMatch(r -> r.SYS == 142));
        assertTrue(pressure.monthTrendView.records.stream().anyMatch(r -> r.SYS == 142));
        assertFalse(pressure.weekTrendView.records.stream().anyMatch(r -> r.SYS == 142));
        // The systolic range ends at 142, so the old reading is the highest systolic value.
        assertTrue(pressure.sysRangeView.getText().toString().endsWith("~142"));
        draw(pressure.monthTrendView);
        // The month chart draws one systolic point for each record.
        assertEquals(pressure.monthTrendView.records.size(), pressure.monthTrendView.sysPoints.size());

        pressure.sysInput.setText("128");
        pressure.diaInput.setText("84");
        pressure.addRecordButton.performClick();
        StandIn.await(() -> "增加血压记录成功！".equals(ShadowToast.getTextOfLatestToast()));
        // A successful add clears the systolic field.
        assertEquals("", pressure.sysInput.getText().toString());
        // The reports are reloaded so the new reading appears in the data center.
        controller.pause().resume();
        StandIn.await(() -> center.bloodPressureReport.BloodPressures.stream().anyMatch(r -> r.SYS == 128));
        center.bloodPressureButton.performClick();
        pressure = Robolectric.buildActivity(BloodPressureReportActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // The new record is the last one in the list.
        int added = pressure.records.size() - 1;
        BloodPressureReport_Data_RecordBean last = pressure.records.get(added);
        assertEquals(84f, last.DIA, 0);
        assertTrue(last.DataTime.startsWith(LocalDate.now().toString()));
        // The row is built straight from the list adapter, so it can be checked without a layout
        // pass.
        View row = pressure.recordListView.getAdapter().getView(added, null, pressure.recordListView);
        assertEquals("128", ((TextView) row.findViewById(R.id.TV_SYS)).getText().toString());
    }

    @Test
    public void bloodSugarAddedInMgPerDlShowsInMmolPerL() {
        ActivityController<MainActivity> controller = main(ME, "123456");
        MainActivity main = controller.get();
        DataCenterFragment center = dataCenter(main);
        controller.pause().resume();
        StandIn.await(() -> center.bloodSugarReport != null);
        center.bloodSugarButton.performClick();
        BloodSugarReportActivity sugar = Robolectric.buildActivity(BloodSugarReportActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        int before = sugar.records.size();
        // Type index 1 is shown as 餐后血糖 below, and unit index 1 is the mg/dL unit.
        sugar.dataTypeSpinner.setSelection(1);
        sugar.dataUnitSpinner.setSelection(1);
        // a value that is no number is refused, and the form stays for another try
        sugar.dataValueInput.setText(".");
        sugar.addRecordButton.performClick();
        assertEquals("血糖值格式不正确！", StandIn.dialogMessage());
        StandIn.clickDialog(DialogInterface.BUTTON_POSITIVE);
        sugar.dataValueInput.setText("126");
        sugar.addRecordButton.performClick();
        StandIn.await(() -> "增加血糖记录成功！".equals(ShadowToast.getTextOfLatestToast()));
        controller.pause().resume();
        StandIn.await(() -> center.bloodSugarReport.BloodSugars.size() == before + 1);
        center.bloodSugarButton.performClick();
        sugar = Robolectric.buildActivity(BloodSugarReportActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        View row = sugar.recordListView.getAdapter().getView(before, null, sugar.recordListView);
        // 126 mg/dL is shown as 7.0 mmol/L, which matches dividing by 18.
        assertEquals("7.0", ((TextView) row.findViewById(R.id.TV_Value)).getText().toString());
        assertEquals("餐后血糖", ((TextView) row.findViewById(R.id.TV_BloodSugarType)).getText().toString());
        draw(sugar.weekTrendView);
        // The week chart draws one point for each record.
        assertEquals(sugar.weekTrendView.records.size(), sugar.weekTrendView.points.size());
    }
}
