/*
 * Draws a weekly timetable: a grid of hour rows and weekday columns, with coloured bars for time
 * ranges taken from dayData. Margins are fixed on the first draw after needsLayout is set, from
 * the view's size. Each draw paints the grid and labels, then returns early if dayData is null;
 * otherwise every record of day d becomes one bar centred on grid column d+1. A record's x and y
 * give the bar's top and bottom, each scaled with startHour and the height of one hour row.
 */
package igs.android.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import java.util.Calendar;

import unnamed.AppUtils;
import unnamed.DateUtil;
import unnamed.RecordListHolder;

public class WeekPillarView extends View {
	public float viewWidth = 300;
	public float viewHeight = 150;

	public float marginX = 0;

	public float marginY = 0;

	public float density = 1;

	public float hourTextSize = 18;
	public float labelTextSize = 15;
	public float weekdayTextSize = 12;
	public float hourLabelTextSize = 10;

	public float barHalfWidth = 10;

	/**
	 * Must hold non-null entries and at most seven days, since day d reads barColors[d + 1] and
	 * barColors has eight entries.
	 */
	public RecordListHolder[] dayData = null;

	public Paint gridPaint = new Paint();
	public Paint barPaint = new Paint();
	public Paint weekdayPaint = new Paint();
	public Paint hourPaint = new Paint();
	public Paint markerPaint = new Paint();

	public boolean needsLayout = true;

	public int hourRows = 25, dayCount = 9, spacing = 5, startHour = 0, hoursPerDay = 24;
	public final int[] barColors = { 0, Color.rgb(105, 240, 174), Color.rgb(0, 122, 255),
			Color.rgb(250, 213, 62), Color.rgb(255, 171, 145), Color.rgb(206, 147, 216),
			Color.rgb(178, 255, 89), Color.rgb(128, 216, 255) };

	public WeekPillarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		new Rect();

		density = context.getResources().getDisplayMetrics().density;
		hourTextSize = dpToPx(hourTextSize);
		labelTextSize = dpToPx(labelTextSize);
		weekdayTextSize = dpToPx(weekdayTextSize);
		hourLabelTextSize = dpToPx(hourLabelTextSize);
		barHalfWidth = dpToPx(barHalfWidth);
		spacing = dpToPx(spacing);

		gridPaint.setColor(Color.DKGRAY);
		gridPaint.setStyle(Style.STROKE);

		weekdayPaint.setColor(Color.DKGRAY);
		weekdayPaint.setTextAlign(Align.CENTER);
		weekdayPaint.setTextSize(weekdayTextSize);
		weekdayPaint.setStyle(Style.FILL_AND_STROKE);

		hourPaint.setColor(Color.DKGRAY);
		hourPaint.setTextSize(hourLabelTextSize);
		hourPaint.setTextAlign(Align.RIGHT);
		hourPaint.setStyle(Style.FILL_AND_STROKE);

		markerPaint.setColor(Color.rgb(255, 0, 0));
		markerPaint.setStyle(Style.FILL);
		markerPaint.setAntiAlias(true);

	}

	public final int dpToPx(float value) {
		return (int) (value * density + 0.5f);
	}

	@SuppressLint("DrawAllocation")
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (needsLayout) {
			viewWidth = getWidth();
			viewHeight = getHeight();

			marginX = viewWidth / 9;
			marginY = viewHeight / 7;

			needsLayout = false;

		}

		canvas.drawColor(Color.rgb(229, 229, 229));

		// Using width - 1 and height - 1 keeps the right and bottom lines on the last drawable
		// pixel.
		float widthm1 = viewWidth - 1;
		float heightm1 = viewHeight - 1;

		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.HOUR_OF_DAY, startHour);
		cal.set(Calendar.MINUTE, 0);
		for (int hour = 0; hour < hourRows; ++hour) {
			// Example: height 701 gives heightm1 700 and marginY 100, so each of the 24 intervals
			// is 25 px and row 1 sits at y 125.
			float linePosY = (heightm1 - marginY) / (hourRows - 1) * hour + marginY;
			canvas.drawLine(marginX, linePosY, widthm1, linePosY, gridPaint);

			// Only odd rows below the last are labelled; the calendar starts at startHour:00 and
			// gains one hour per row, so row 1 reads startHour + 1.
			if (hour % 2 == 1 && hour < hourRows - 1) {
				String timestr = DateUtil.formatDate(cal.getTime(), "HH:mm ");

				canvas.drawText(timestr, marginX, linePosY + hourLabelTextSize * 0.5f,
						hourPaint);
			}
			cal.add(Calendar.HOUR_OF_DAY, 1);
		}

		for (int day = 0; day < dayCount; day++) {
			// Column 0 is the left axis and column dayCount - 1 the right edge; only 1 to 7 get
			// weekday names.
			float linePosX = (widthm1 - marginX) / (dayCount - 1) * day + marginX;
			canvas.drawLine(linePosX, marginY, linePosX, heightm1, gridPaint);

			if (day >= 1 && day <= 7) {
				String wk;
				switch (day) {
				case 1: {
					wk = "周一";
					break;
				}
				case 2: {
					wk = "周二";
					break;
				}
				case 3: {
					wk = "周三";
					break;
				}
				case 4: {
					wk = "周四";
					break;
				}
				case 5: {
					wk = "周五";
					break;
				}
				case 6: {
					wk = "周六";
					break;
				}
				case 7: {
					wk = "周日";
					break;
				}
				default: {
					wk = "周一";
					break;
				}
				}

				canvas.drawText(wk, linePosX, marginY - weekdayTextSize, weekdayPaint);
			}

		}

		if (dayData == null)
			return;
		widthm1 = viewWidth - 1;
		heightm1 = viewHeight - 1;

		for (int day = 0; day < dayData.length; day++) {
			if (dayData[day].records != null) {
				int entryCount = dayData[day].records.size();

				// The bar is centred on the weekday line for day + 1, extending barHalfWidth to
				// each side.
				float linePosX = (widthm1 - marginX) / (dayCount - 1) * (day + 1) + marginX;
				linePosX -= barHalfWidth;
				float right = (widthm1 - marginX) / (dayCount - 1) * (day + 1) + marginX;
				right += barHalfWidth;

				barPaint.setColor(barColors[day + 1]);

				for (int entry = 0; entry < entryCount; ++entry) {
					// Both ends use the same row height and startHour as the hour grid above, so
					// bars line up with the hour lines.
					float top = AppUtils.scaleOffset(dayData[day].records.get(entry).x, startHour,
							(heightm1 - marginY) / (hourRows - 1), marginY);
					float bottom = AppUtils.scaleOffset(dayData[day].records.get(entry).y, startHour,
							(heightm1 - marginY) / (hourRows - 1), marginY);

					canvas.drawRect(linePosX, top, right, bottom, barPaint);

				}

			}
		}

	}

}
