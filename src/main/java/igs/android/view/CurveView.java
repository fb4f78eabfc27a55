/*
 * Draws a fixed line chart of values on a grey or bitmap background. It frames a plot area inside
 * the view, draws five horizontal levels with their labels, and adds hour ticks along the bottom
 * when a valid time range is set. It then plots the points, either placed by time or spread
 * evenly. The public fields hold all the inputs, and each draw reads them directly, so callers set
 * the fields and then invalidate.
 */
package igs.android.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import java.util.Calendar;

import unnamed.AppUtils;
import unnamed.DateUtil;

/**
 * Static report curve. values[i] is drawn pointInterval * i seconds after startTime, scaled so that
 * maxValue sits on the top line and minValue on the bottom line. Each label is drawn at the left of
 * its level; upperLabel and lowerLabel sit halfway between max/mid and mid/min.
 */
public class CurveView extends View {
	public Context context;

	public String title = "";
	public Bitmap backgroundBitmap = null;
	public Paint curvePaint = new Paint();
	public Paint gridPaint = new Paint();
	public Paint textPaint = new Paint();
	public Paint fillPaint = new Paint();

	public float[] values = null;
	public float maxValue = 100;
	public float midValue = 0;
	public float minValue = -100;
	public String maxLabel = "";
	public String upperLabel = "";
	public String midLabel = "";
	public String lowerLabel = "";
	public String minLabel = "";

	public Calendar startTime = null;
	public Calendar endTime = null;
	// 每个数据点之间的秒数
	public int pointInterval = 0;

	public boolean gridVisible = true;
	public boolean pointsVisible = true;
	public boolean showCurve = true;
	public boolean fillCurve = false;

	public float density = 1;
	public float textSize = 12;
	public float pointRadius = 3;

	public CurveView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CurveView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		// The density is read before the two sizes below are converted, so textSize and
		// pointRadius hold pixels from here on.
		density = context.getResources().getDisplayMetrics().density;
		textSize = dpToPx(textSize);
		pointRadius = dpToPx(pointRadius);

		curvePaint.setColor(Color.BLUE);
		curvePaint.setStyle(Style.STROKE);

		gridPaint.setColor(Color.DKGRAY);
		gridPaint.setStyle(Style.STROKE);

		textPaint.setColor(Color.DKGRAY);
		textPaint.setTextSize(textSize);
		textPaint.setAntiAlias(true);

		fillPaint.setStyle(Style.FILL);
		fillPaint.setAntiAlias(true);
	}

	public final int dpToPx(float value) {
		// The conversion rounds to the nearest pixel; for example, 3 dp at density 1.5 gives 4.5 +
		// 0.5 = 5 px.
		return (int) (value * density + 0.5f);
	}

	/**
	 * Number of data points; 0 while values is null.
	 */
	public int pointCount() {
		return values == null ? 0 : values.length;
	}

	/**
	 * Switches between the caller's display mode and the opposite one: grid lines and point
	 * markers are shown or hidden together.
	 */
	public void switchMode() {
		gridVisible = !gridVisible;
		pointsVisible = !pointsVisible;
		invalidate();
	}

	@SuppressLint("DrawAllocation")
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth();
		int height = getHeight();
		if (width <= 0 || height <= 0)
			return;

		if (backgroundBitmap != null) {
			// The scaled copy replaces the field, so later draws at the same size skip the
			// rescale.
			if (backgroundBitmap.getWidth() != width || backgroundBitmap.getHeight() != height)
				backgroundBitmap = Bitmap.createScaledBitmap(backgroundBitmap, width, height, false);
			canvas.drawBitmap(backgroundBitmap, 0, 0, null);
		} else {
			canvas.drawColor(Color.rgb(229, 229, 229));
		}

		float left = width / 9f;
		float right = width - textSize;
		float top = height / 5f;
		float bottom = height - height / 5f;
		// With a 500 px tall view the plot runs from top 100 to bottom 400, and the default range
		// of 200 gives 1.5 px per unit.
		float scale = (bottom - top) / (maxValue - minValue);

		// 标题
		textPaint.setTextAlign(Align.CENTER);
		canvas.drawText(title, width / 2f, top - textSize, textPaint);

		// 纵坐标：上下边线始终绘制，其余刻度线仅在显示网格时绘制
		textPaint.setTextAlign(Align.RIGHT);
		// With the default range the five levels are 100, 50, 0, -50 and -100; the second and
		// fourth are midpoints.
		float[] levels = { maxValue, (maxValue + midValue) / 2, midValue, (midValue + minValue) / 2, minValue };
		String[] labels = { maxLabel, upperLabel, midLabel, lowerLabel, minLabel };
		for (int i = 0; i < levels.length; i++) {
			float y = AppUtils.scaleOffset(maxValue, levels[i], scale, top);
			// The first and last levels frame the plot, so they are drawn even when the grid is
			// hidden.
			if (i == 0 || i == levels.length - 1 || gridVisible)
				canvas.drawLine(left, y, right, y, gridPaint);
			if (labels[i] != null && !"".equals(labels[i]))
				canvas.drawText(labels[i], left, y + textSize * 0.5f, textPaint);
		}

		int count = pointCount();
		// Time placement needs both ends, a positive interval and an end after the start;
		// otherwise points are spread evenly.
		boolean timed = startTime != null && endTime != null && pointInterval > 0
				&& endTime.getTimeInMillis() > startTime.getTimeInMillis();
		long startMillis = timed ? startTime.getTimeInMillis() : 0;
		float span = timed ? endTime.getTimeInMillis() - startMillis : 0;

		// 横坐标：起止时间之间的整点
		if (timed) {
			textPaint.setTextAlign(Align.CENTER);
			// The clone keeps startTime unchanged while rounding down to the hour; a start of
			// 08:20 becomes 08:00, which is earlier, so the first tick lands at 09:00.
			Calendar hour = (Calendar) startTime.clone();
			hour.set(Calendar.MINUTE, 0);
			hour.set(Calendar.SECOND, 0);
			hour.set(Calendar.MILLISECOND, 0);
			if (hour.getTimeInMillis() < startMillis)
				hour.add(Calendar.HOUR_OF_DAY, 1);
			while (!hour.after(endTime)) {
				// A tick halfway through the span lands halfway between left and right.
				float x = left + (hour.getTimeInMillis() - startMillis) / span * (right - left);
				if (gridVisible)
					canvas.drawLine(x, top, x, bottom, gridPaint);
				canvas.drawText(DateUtil.formatDate(hour.getTime(), "HH:mm"), x, bottom + textSize * 1.5f, textPaint);
				hour.add(Calendar.HOUR_OF_DAY, 1);
			}
		}

		// The axes and labels are drawn even when there is no data.
		if (count == 0)
			return;

		// 每个点的位置：有起止时间时按时间排布，否则均匀分布
		float[] xs = new float[count];
		float[] ys = new float[count];
		Path path = new Path();
		for (int i = 0; i < count; i++) {
			if (timed)
				xs[i] = left + i * pointInterval * 1000f / span * (right - left);
			else
				xs[i] = count == 1 ? left : left + i * (right - left) / (count - 1);
			ys[i] = AppUtils.scaleOffset(maxValue, values[i], scale, top);
			if (i == 0)
				path.moveTo(xs[i], ys[i]);
			else
				path.lineTo(xs[i], ys[i]);
		}

		// Values outside minValue..maxValue (e.g. zero heart rates) are cut off at the chart edges.
		canvas.save();
		// The clip reaches pointRadius beyond top, right and bottom so circles on those edges are
		// not cut in half.
		canvas.clipRect(left, top - pointRadius, right + pointRadius, bottom + pointRadius);
		if (fillCurve) {
			// The path is copied so that closing the fill area does not add a closing segment to
			// the stroked curve.
			Path area = new Path(path);
			area.lineTo(xs[count - 1], bottom);
			area.lineTo(xs[0], bottom);
			area.close();
			fillPaint.setColor(curvePaint.getColor());
			// Alpha is set after setColor because setColor replaces the alpha as well; 64 of 255
			// gives about a quarter of the opacity.
			fillPaint.setAlpha(64);
			canvas.drawPath(area, fillPaint);
		}

		if (showCurve)
			canvas.drawPath(path, curvePaint);

		if (pointsVisible) {
			// Resetting the color restores full opacity after the fill step left the paint at
			// alpha 64.
			fillPaint.setColor(curvePaint.getColor());
			for (int i = 0; i < count; i++)
				canvas.drawCircle(xs[i], ys[i], pointRadius, fillPaint);
		}
		canvas.restore();
	}
}
