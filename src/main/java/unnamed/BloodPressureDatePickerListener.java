/*
 * Turns touches on a blood-pressure date field into a date picker. On press, a calendar is seeded
 * from the field's yyyy-MM-dd text, or from today when the field is empty, and a DatePickerDialog
 * opens on that date. On selection the date is written back only if it falls in the last seven
 * days up to today; otherwise a warning dialog is shown. A release is forwarded to performClick,
 * and every touch is consumed.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;

import igs.android.healthsleep.BloodPressureReportActivity;

import java.util.Calendar;
import java.util.Date;

/**
 * 血压表格日期 OnTouch 监听器
 */
public class BloodPressureDatePickerListener implements View.OnTouchListener {
    /**
     * Used as the context for the picker and for both warning dialogs.
     */
    public final BloodPressureReportActivity activity;

    public BloodPressureDatePickerListener(BloodPressureReportActivity activity) {
        this.activity = activity;
    }

    // 点击选择日期
    @Override
    public boolean onTouch(final View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Final because the anonymous date listener below captures it and changes the same
            // calendar. A non-empty field moves it to the shown date, so the picker reopens on the
            // current value.
            final Calendar selected = DateUtil.startOfDay(new Date());
            String s = ((EditText) view).getText().toString();
            if (!s.equals(""))
                selected.setTime(DateUtil.parseDate(s, "yyyy-MM-dd"));

            DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                    selected.set(Calendar.YEAR, year);
                    selected.set(Calendar.MONTH, month);
                    selected.set(Calendar.DAY_OF_MONTH, day);
                    Calendar today = DateUtil.startOfDay(new Date());
                    // The upper bound is the start of tomorrow, and any date at or after it is
                    // refused as future. For example, on the 10th the bound becomes the 11th: the
                    // 11th is refused and the 10th passes.
                    today.add(Calendar.DATE, 1);
                    if (selected.getTimeInMillis() >= today.getTimeInMillis())
                        new AlertDialog.Builder(activity).setTitle("警告")
                                .setMessage("数据采集时间应该小于当前日期。")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                    }
                                }).show();
                    else {
                        // Stepping back seven days from tomorrow gives the lower bound. On the
                        // 10th the bound is the 4th, so the 4th through the 10th are accepted,
                        // seven days in all.
                        today.add(Calendar.DATE, -7);
                        if (selected.getTimeInMillis() < today.getTimeInMillis())
                            new AlertDialog.Builder(activity).setTitle("警告")
                                    .setMessage("只能增加一周内的采集数据！")
                                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                        }
                                    }).show();
                        else
                            ((EditText) view).setText(DateUtil.formatDateOnly(selected.getTime()));
                    }
                }
            };
            DatePickerDialog pickerDialog = new DatePickerDialog(activity, listener, selected.get(Calendar.YEAR), selected.get(Calendar.MONTH), selected.get(Calendar.DAY_OF_MONTH));
            pickerDialog.show();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // Because every touch is consumed, the click is raised by hand on release so click
            // listeners and accessibility still see it.
            view.performClick();
        }
        // Returning true stops the EditText's own onTouchEvent from running for any touch.
        return true;
    }
}
