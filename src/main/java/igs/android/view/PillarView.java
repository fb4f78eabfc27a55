package igs.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.util.AttributeSet;
import android.view.View;

import java.util.Locale;

/**
 * One vertical bar of a sleep stage. Its height is value / maxValue of the space between the
 * percentage on top and the label below, so the largest of several bars sharing maxValue fills it.
 */
public class PillarView extends View {
	public float maxValue = 1;
	public String label = "";
	public float value = 0;

	public Paint barPaint = new Paint();
	public Paint textPaint = new Paint();
	public float density = 1;
	public float textSize = 12;

	public PillarView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PillarView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		density = context.getResources().getDisplayMetrics().density;
		textSize = dpToPx(textSize);

		barPaint.setStyle(Style.FILL);
		barPaint.setAntiAlias(true);

		textPaint.setColor(Color.DKGRAY);
		textPaint.setTextSize(textSize);
		textPaint.setTextAlign(Align.CENTER);
		textPaint.setAntiAlias(true);
	}

	public final int dpToPx(float dp) {
		return (int) (dp * density + 0.5f);
	}

	/**
	 * @param maxValue 满柱对应的值
	 * @param label    柱下方的名称
	 * @param value    比例值（0~1），柱上方显示为百分比
	 * @param color    柱的颜色
	 */
	public void setData(float maxValue, String label, float value, int color) {
		this.maxValue = maxValue;
		this.label = label;
		this.value = value;
		barPaint.setColor(color);
		invalidate();
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float width = getWidth();
		float height = getHeight();

		float labelY = height - textSize * 0.5f;
		float barBottom = height - textSize * 2;
		float barAreaTop = textSize * 2;
		float ratio = maxValue > 0 ? value / maxValue : 0;
		ratio = ratio < 0 ? 0 : ratio > 1 ? 1 : ratio;
		float barTop = barBottom - (barBottom - barAreaTop) * ratio;

		canvas.drawRect(width / 4, barTop, width * 3 / 4, barBottom, barPaint);
		canvas.drawText(String.format(Locale.getDefault(), "%.0f%%", value * 100), width / 2, barTop - textSize * 0.5f, textPaint);
		if (label != null)
			canvas.drawText(label, width / 2, labelY, textPaint);
	}
}
