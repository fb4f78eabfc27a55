package unnamed;

import android.app.DatePickerDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;

import igs.android.healthsleep.PersonalInfoActivity;

import java.util.Calendar;

/**
 * Touch listener for the birthday field. It opens a picker seeded from the field's yyyy-MM-dd
 * text, or today if the field is empty, and writes the chosen date back as yyyy-MM-dd.
 */
public class BirthdayTouchListener implements View.OnTouchListener {

    public final PersonalInfoActivity activity;

    public BirthdayTouchListener(PersonalInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            final Calendar date = Calendar.getInstance();
            String birthday = activity.birthdayInput.getText().toString();
            if (!birthday.equals("")) {
                date.setTime(DateUtil.parseDate(birthday, "yyyy-MM-dd"));
            }
            DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    date.set(year, monthOfYear, dayOfMonth);
                    activity.birthdayInput.setText(DateUtil.formatDateOnly(date.getTime()));
                }
            };
            new DatePickerDialog(activity, dateSetListener, date.get(Calendar.YEAR), date.get(Calendar.MONTH),
                    date.get(Calendar.DAY_OF_MONTH)).show();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            v.performClick();
        }
        // Every event is consumed, so the keyboard never opens for this field.
        return true;
    }
}
