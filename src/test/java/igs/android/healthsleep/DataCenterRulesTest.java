/*
 * Checks the guard rules behind the data center screens: how far the date picker may move the day
 * pager, which Monday starts the week history, how a blood sugar typed in mmol/L reaches the
 * server, and which readings and dates the report forms refuse. It reuses ME, page and pick from
 * DataCenterTest. Its own pickDay and report helpers set dates and open the report activities.
 * Each refusal is read from the latest dialog's message through StandIn.
 */
package igs.android.healthsleep;

import static igs.android.healthsleep.DataCenterTest.ME;
import static igs.android.healthsleep.DataCenterTest.page;
import static igs.android.healthsleep.DataCenterTest.pick;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;

import igs.android.bean.data.BloodPressureReport_DataBean;
import igs.android.bean.data.BloodSugarReport_DataBean;
import unnamed.*;

/** The rules the data center's jobs rest on: the paging bounds, the week of a date, the blood sugar unit, the checked values. */
@RunWith(RobolectricTestRunner.class)
public class DataCenterRulesTest {
    /**
     * Rule instance per test; its server field holds the stored readings that are checked below.
     */
    @Rule
    public StandIn standIn = new StandIn();

    /** Picks a day in the picker the view opens; a view that opens it on touch is touched. */
    static void pickDay(View view, LocalDate day) {
        // The forms' date fields are EditTexts that open their picker on touch, so they get an
        // ACTION_DOWN at 0,0; any other view is clicked.
        if (view instanceof EditText) {
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        } else {
            view.performClick();
        }
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months start at 0, so December (getMonthValue 12) is passed as 11.
        picker.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the date-set callback and lets it open any dialog before the caller reads
        // it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void dayPagesStopAtTheRegisterDateAndToday() {
        // The pages run from the register date to today, so the last index is today.
        DataCenterFragment center = DataCenterTest.dataCenter(DataCenterTest.main(ME, "123456").get());
        int today = center.pagerAdapter.getCount() - 1;
        // The pager first moves to December 15; picking tomorrow from there brings the "not yet"
        // dialog, and its negative button takes the pager to today.
        pickDay(pick(center, 2026, 11, 15).dateText, LocalDate.now().plusDays(1));
        assertEquals("亲，您选择的日期还没有到呢。", StandIn.dialogMessage());
        StandIn.clickDialog(DialogInterface.BUTTON_NEGATIVE);
        StandIn.await(() -> center.viewPager.getCurrentItem() == today);

        // November 30 is before the register date of 2026-12-01, so after the dialog the pager
        // goes to page 0, the register day.
        pickDay(page(center).dateText, LocalDate.of(2026, 11, 30));
        assertEquals("亲，您选择的那个时间您还没有注册了。", StandIn.dialogMessage());
        StandIn.clickDialog(DialogInterface.BUTTON_NEGATIVE);
        StandIn.await(() -> center.viewPager.getCurrentItem() == 0 && page(center).visibleToUser);
        HealthReportFragment first = page(center);
        assertTrue(first.dateText.getText().toString().startsWith("2026-12-01"));
        // The first page has no earlier day, so its previous button is hidden while the next
        // button shows.
        assertEquals(View.INVISIBLE, first.prevButton.getVisibility());
        assertEquals(View.VISIBLE, first.nextButton.getVisibility());
    }

    @Test
    public void weeksStartOnTheMondayOfTheRegisterDate() {
        StandIn.logIn(ME, "123456");
        // Pairs of a register time and the week start it should give. 2026-12-06 is a Sunday, so
        // its week starts on Monday 2026-11-30, even at 21:00. 2026-12-07 is a Monday, so it
        // starts its own week.
        String[][] registered = {{"2026-12-06 21:00:00", "2026-11-30"}, {"2026-12-07 08:00:00", "2026-12-07"}};
        for (String[] date : registered) {
            // The register date is set on the current user before each history activity is built,
            // and the week start is read from that date.
            AppConfig2.currentUser.RegisiterDate = date[0];
            HistoryFragmentActivity history = Robolectric.buildActivity(HistoryFragmentActivity.class).setup().get();
            assertEquals(date[1], DateUtil.formatDateOnly(history.pagerAdapter.startDate.getTime()));
        }
    }

    /** Opens a blood pressure or sugar report of today with no readings. */
    static <T extends android.app.Activity> T report(Class<T> type) {
        // The report date is today in "yyyy-MM-dd EEEE" form, and the beans are empty, so the
        // activity opens with no readings.
        Intent intent = new Intent().putExtra("ReportDate", DateUtil.convertTime(AppConfig2.currentDate(), "yyyy-MM-dd", "yyyy-MM-dd EEEE"))
                .putExtra("BloodPressureData", new BloodPressureReport_DataBean())
                .putExtra("BloodSugarData", new BloodSugarReport_DataBean());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void bloodSugarInMmolPerLIsSentAsTyped() {
        StandIn.logIn(ME, "123456");
        BloodSugarReportActivity sugar = report(BloodSugarReportActivity.class);
        // The type and unit spinners are left at their defaults, and the value goes out exactly as
        // typed.
        sugar.dataValueInput.setText("5.6");
        sugar.addRecordButton.performClick();
        // The progress dialog being cleared marks the end of the add request.
        StandIn.await(() -> sugar.progressDialog == null);
        // The newest reading is the last entry of the server's bloodSugars list.
        JsonObject stored = standIn.server.list("bloodSugars").get(standIn.server.list("bloodSugars").size() - 1).getAsJsonObject();
        assertEquals(5.6f, stored.get("Value").getAsFloat(), 1e-6f);
        // With the default type selection the reading is sent with BloodSugarType 2.
        assertEquals(2, stored.get("BloodSugarType").getAsInt());
    }

    @Test
    public void emptyReadingsAndDaysOutsideTheLastWeekAreRefused() {
        StandIn.logIn(ME, "123456");
        BloodPressureReportActivity pressure = report(BloodPressureReportActivity.class);
        // Only the systolic value is filled in, so the add is refused before any request is made,
        // and progressDialog stays null.
        pressure.sysInput.setText("120");
        pressure.addRecordButton.performClick();
        assertEquals("高压和低压值均不能为空！", StandIn.dialogMessage());
        assertNull(pressure.progressDialog);
        BloodSugarReportActivity sugar = report(BloodSugarReportActivity.class);
        sugar.addRecordButton.performClick();
        assertEquals("血糖值不能为空！", StandIn.dialogMessage());
        assertNull(sugar.progressDialog);

        // Both forms' date fields follow the same rules.
        for (EditText date : new EditText[]{pressure.dataDateInput, sugar.dateInput}) {
            pickDay(date, LocalDate.now().plusDays(1));
            assertEquals("数据采集时间应该小于当前日期。", StandIn.dialogMessage());
            // Seven days back is refused and the field falls back to today, while six days back is
            // accepted, so a week means today and the six days before it.
            pickDay(date, LocalDate.now().minusDays(7));
            assertEquals("只能增加一周内的采集数据！", StandIn.dialogMessage());
            assertEquals(LocalDate.now().toString(), date.getText().toString());
            pickDay(date, LocalDate.now().minusDays(6));
            assertEquals(LocalDate.now().minusDays(6).toString(), date.getText().toString());
        }
    }
}
