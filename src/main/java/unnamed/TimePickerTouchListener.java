/*
 * Turns a time EditText into a picker: each touch-down opens a 24-hour TimePickerDialog seeded
 * from the field's HH:mm:ss text, or from the current time when the field is empty. The chosen
 * hour and minute are written back through DateUtil.formatTimeOnly.
 */
package unnamed;

import android.app.TimePickerDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TimePicker;

import igs.android.healthsleep.BloodSugarReportActivity;

import java.util.Calendar;

public class TimePickerTouchListener implements View.OnTouchListener {
	
	public final BloodSugarReportActivity activity;
	
	public TimePickerTouchListener(BloodSugarReportActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		
		if (event.getAction() == MotionEvent.ACTION_DOWN){
			
			final Calendar calendar = Calendar.getInstance();
			
			final EditText editText = (EditText) view;
			
			final String timeString = editText.getText().toString();
			
			if (!timeString.equals("")) {
				calendar.setTime(DateUtil.parseDate(timeString, "HH:mm:ss"));
			}
			
			TimePickerDialog.OnTimeSetListener listener = new TimePickerDialog.OnTimeSetListener() {
				
				@Override
				public void onTimeSet(TimePicker picker, int hourOfDay, int minute) {
					// Seconds stay as parsed from the old text, or as the current seconds for an
					// empty field.
					calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
					calendar.set(Calendar.MINUTE, minute);
					editText.setText(DateUtil.formatTimeOnly(calendar.getTime()));
				}
			};
			
			TimePickerDialog dialog = new TimePickerDialog(this.activity, listener, 
					calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
			
			dialog.show();
			
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
		    view.performClick();
		}
		
		// Consuming every event keeps the EditText's own touch handling, such as placing the
		// cursor, from running.
		return true;
	}
	
}
