/*
 * Turns a touch on a time field of the blood pressure report into a 24-hour time picker. Pressing
 * opens the dialog at the time already in the field, and the chosen time is written back into that
 * same field.
 */
package unnamed;

import android.app.TimePickerDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TimePicker;

import igs.android.healthsleep.BloodPressureReportActivity;

import java.util.Calendar;

public class BloodPressureTimeTouchListener implements View.OnTouchListener
{
	/**
	 * 所属activity对象
	 */
	public final BloodPressureReportActivity activity;
	
	/**
	 * 构造函数
	 * @param activity 所属activity
	 */
	public BloodPressureTimeTouchListener(BloodPressureReportActivity activity)
	{
		this.activity = activity;
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnTouchListener#onTouch(android.view.View, android.view.MotionEvent)
	 */
	@Override
	public boolean onTouch(final View view, MotionEvent event)
	{
		if(event.getAction() == MotionEvent.ACTION_DOWN)
		{
			final Calendar calendar = Calendar.getInstance();
			//选择已经存在的时间
			String old = ((EditText)view).getText().toString();
			// An empty field leaves the picker at the current time; text such as 07:30 is parsed
			// so that the dialog opens at hour 7, minute 30.
			if(!old.equals("")) calendar.setTime(DateUtil.parseDate(old, "HH:mm"));

			TimePickerDialog.OnTimeSetListener callback = new TimePickerDialog.OnTimeSetListener() 
			{
				@Override
				public void onTimeSet(TimePicker picker, int hourOfDay, int minute) 
				{
					calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
					calendar.set(Calendar.MINUTE, minute);
					((EditText)view).setText(DateUtil.formatTimeOnly(calendar.getTime()));
				}
			};
			// 选择时间
			new TimePickerDialog(this.activity, callback, calendar.get(Calendar.HOUR_OF_DAY), 
					   calendar.get(Calendar.MINUTE), true).show();
		}
		
		else if(event.getAction() == MotionEvent.ACTION_UP)
		{
			view.performClick();
		}
		
		// Consuming every event keeps the field's own touch handling from running, so its text
		// changes only through the picker.
		return true;
	}

}
