/*
 * Turns a touch on an EditText into a date-picking dialog whose chosen date is checked before
 * being written back into the field. On ACTION_DOWN the dialog is seeded from the field's
 * yyyy-MM-dd text, or from DateUtil.startOfDay(new Date()) when the field is empty. The picked
 * date is rejected with a warning if it is at or after the next day, or more than a week back;
 * otherwise it is formatted into the field. ACTION_UP is forwarded to performClick, and every
 * event is reported as consumed.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;

import igs.android.healthsleep.BloodSugarReportActivity;

import java.util.Calendar;
import java.util.Date;

public class DatePickerTouchListener implements View.OnTouchListener {

    public final BloodSugarReportActivity activity;

    public DatePickerTouchListener(BloodSugarReportActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if(event.getAction() == MotionEvent.ACTION_DOWN){
            final Calendar date = DateUtil.startOfDay(new Date());
            String start = ((EditText)v).getText().toString();
            if (!start.equals("")){
                date.setTime(DateUtil.parseDate(start,"yyyy-MM-dd"));
            }
            DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear,
                                      int dayOfMonth) {
                    // Calendar months are zero-based, the same as DatePicker's monthOfYear, so the
                    // value passes through unchanged.
                    date.set(Calendar.YEAR, year);
                    date.set(Calendar.MONTH, monthOfYear);
                    date.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                    // now is one day after startOfDay's value; a picked date at or past that
                    // boundary gets the first warning.
                    Calendar now = DateUtil.startOfDay(new Date());
                    now.add(Calendar.DAY_OF_MONTH, 1);
                    if(date.getTimeInMillis() >= now.getTimeInMillis()){
                        // The empty OK handler only lets the button close the dialog; the return
                        // skips setText, so the field keeps its previous text.
                        AlertDialog dialog = new AlertDialog.Builder(activity)
                                .setTitle("警告")
                                .setMessage("数据采集时间应该小于当前日期。")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                }).show();
                        return;
                    }
                    // Moving back seven days from the upper bound puts the lower bound six days
                    // before startOfDay's value, so seven calendar days including today are
                    // accepted.
                    now.add(Calendar.DAY_OF_MONTH, -7);
                    if(date.getTimeInMillis() < now.getTimeInMillis()){
                        AlertDialog dialog = new AlertDialog.Builder(activity)
                                .setTitle("警告")
                                .setMessage("只能增加一周内的采集数据！")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                }).show();
                        return;
                    }
                    ((EditText)v).setText(DateUtil.formatDateOnly(date.getTime()));
                }
            };
            // The dialog opens on the seeded date; month stays zero-based, as DatePickerDialog
            // expects.
            int year = date.get(Calendar.YEAR);
            int month = date.get(Calendar.MONTH);
            int day = date.get(Calendar.DAY_OF_MONTH);
            DatePickerDialog datePickerDialog = new DatePickerDialog(
                    activity,dateSetListener,year,month,day);
            datePickerDialog.show();
        }
        else if (event.getAction() == MotionEvent.ACTION_UP) {
            // Returning true consumes the touch, so the view's own click handling never runs;
            // calling performClick here keeps click listeners and accessibility click events
            // working.
            v.performClick();
        }
        return true;
    }
}
