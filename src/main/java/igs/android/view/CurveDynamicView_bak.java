/*
 * Plots a series of float samples as a line over a cached grid bitmap, with max, mid and min value
 * labels at the left edge. Data enters through pushData, which turns each sample into a screen
 * point through addPoint and keeps the raw value in values, index-aligned with points. In shift
 * mode, new samples join at the right edge and older points slide left; with autoScale, a push may
 * also rescale the range. Otherwise, the lists are rebuilt one sample per handler tick, and the
 * view is invalidated as they fill. onDraw sizes the step from the view width while dirty, may
 * push data at that point, renders the grid once into the bitmap, and draws the labels and curve
 * every frame.
 */
package igs.android.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppUtils;

/**
 * 动态曲线视图，可以绘制数组图形，也可以独立绘制曲线
 * 
 * 默认有一个坐标系。 以距离底部和左边座位为根据，默认为0,0
 */
public class CurveDynamicView_bak extends View {

	/**
	 * 宽度
	 */
	public float width = 300;
	/**
	 * Both width and height are replaced by the view's measured size the first time onDraw runs
	 * with dirty set.
	 */
	public float height = 150;

	/**
	 * 曲线图形在视图中位置的坐标
	 */
	public float marginLeft = 0;
	public float marginTop = 0;

	/**
	 * 间隔设置
	 */
	public float xStep = 1;

	/**
	 * Display density, read in the constructor and used by dpToPx to turn the dp sizes of text and
	 * dashes into pixels.
	 */
	public float density = 1;
	/**
	 * 文字大小
	 */
	public float titleTextSize = 18;
	public float labelTextSize = 15;

	/**
	 * Array plotted by onDraw while dirty and shiftMode is off; its length sets xStep.
	 */
	public float[] data;
	/**
	 * Raw sample values, index-aligned with points: every add and remove touches both lists, and
	 * rescaling recomputes points[i].y from values[i].
	 */
	public ArrayList<Float> values = new ArrayList<Float>();

	public List<PointF> points = new ArrayList<PointF>();

	/**
	 * Value range mapped to the vertical extent, maxValue to the top and minValue to the bottom;
	 * autoScale replaces both.
	 */
	public float maxValue = 100;
	public float midValue = 0;
	public float minValue = -100;

	/**
	 * Texts drawn at the top, middle and bottom; within this class only the autoScale branch
	 * rewrites them, so changing the range by hand leaves them as they are.
	 */
	public String maxLabel = "100";
	public String midLabel = "0";
	public String minLabel = "-100";

	/**
	 * 缓存的画布上下文，主要用于绘制grid坐标格，这样可以提高速度
	 */
	public Bitmap cacheBitmap = null;
	public Paint titlePaint = new Paint();
	public Paint labelPaint = new Paint();
	public Paint gridPaint = new Paint();

	public Paint dashPaint = new Paint();

	public Paint curvePaint = new Paint();

	/**
	 * 是否需要重新绘制网格缓存
	 */
	public boolean dirty = true;

	/**
	 * 是否实时
	 */
	public boolean shiftMode = false;

	/**
	 * When on, each shift-mode push recomputes maxValue and minValue from all retained values.
	 */
	public boolean autoScale = false;

	/**
	 * 默认是不动画的
	 */
	public int animIndex = -1;

	/**
	 * Incremented by each non-shift push; a pending animation runnable compares its captured value
	 * with this and stops once a newer push has begun.
	 */
	private int animGeneration = 0;

	public CurveDynamicView_bak(Context context, AttributeSet attrs) {
		super(context, attrs);
		new Rect();

		// 根据密度计算dp
		density = context.getResources().getDisplayMetrics().density;
		// Converted once here, so a later change to density does not resize text or dashes.
		titleTextSize = dpToPx(titleTextSize);
		labelTextSize = dpToPx(labelTextSize);
		dashOn = dpToPx(dashOn);
		dashOff = dpToPx(dashOff);
		gridPath = new Path();

		// 网格线
		gridPaint.setColor(Color.GRAY);
		gridPaint.setStyle(Paint.Style.STROKE);
		gridPaint.setStrokeWidth(1);

		// 虚线
		dashPaint.setColor(Color.rgb(200, 200, 200));
		dashPaint.setStyle(Paint.Style.STROKE);

		// 设置虚线
		DashPathEffect effects = new DashPathEffect(new float[] { dashOn, dashOff,
				dashOn, dashOff }, 1);
		// Dash lengths are already in pixels; the pattern repeats on, off, on, off with a phase of
		// 1.
		dashPaint.setPathEffect(effects);
		dashPaint.setAntiAlias(true);
		dashPaint.setStrokeWidth(0.4f);// 设置线宽

		// 标题文字
		titlePaint.setColor(Color.DKGRAY);
		titlePaint.setTextSize(titleTextSize);
		titlePaint.setTextAlign(Paint.Align.CENTER);
		titlePaint.setStyle(Paint.Style.FILL_AND_STROKE);

		// 刻度文字
		labelPaint.setColor(Color.DKGRAY);
		labelPaint.setTextSize(labelTextSize);
		labelPaint.setTextAlign(Paint.Align.RIGHT);

	}

	/**
	 * 推入数据
	 * 
	 * @param dataclone
	 */
	public void pushData(final float[] dataclone) {

		final int count = dataclone.length;
		// Shift mode: existing points move left by the width the new batch occupies, points that
		// would reach the left edge are dropped, then the batch is appended at the right.
		if (shiftMode) {
			// 所有点向左移动，移动距离为 count*xStep
			float offsetx = count * xStep;

			for (int i = 0; i < points.size(); i++) {

				// 小于左边线则去掉该放
				if (points.get(i).x - offsetx <= marginLeft) {
					// Removing from both lists and stepping i back keeps them aligned and makes
					// the loop revisit the element that slid into this slot.
					points.remove(i);
					values.remove(i);
					i--;
					continue;
				} else {
					points.get(i).x = points.get(i).x - offsetx;
				}

			}

			for (int i = 0; i < count; i++) {
				// Sample i gets right-offset count-1-i, so the last sample lands at the right
				// edge; for count 3 the offsets are 2, 1, 0.
				addPoint(count - 1 - i, dataclone[i]);
			}

			// 大于2048点，则减少点
			int beyond = 2048;
			// Drops the oldest points until at most 2048 remain, the same count onDraw divides the
			// width by for xStep in this mode.
			while (values.size() > beyond) {
				values.remove(0);
				points.remove(0);
			}

			if (autoScale && values.size() > 0) {

				float max = values.get(0);
				float min = values.get(0);
				// 计算显示数值的范围
				for (int i = 0; i < values.size(); i++) {

					float data = values.get(i);

					// Because max and min both start at the first value, an else-if suffices;
					// values 3, 7, 5 yield max 7 and min 3.
					if (data > max) {
						max = data;
					} else if (data < min) {
						min = data;
					}
				}

				// 最大值与最小值相同时扩展范围
				if (max == min) {
					// Keeps maxValue - minValue nonzero for the y scale below; values all equal to
					// 4 give max 5 and min 4.
					max = max + 1;
				}

				// 如果范围发生了变化
				if (!(max == maxValue && min == minValue)) {
					maxValue = max;
					minValue = min;
					// Truncated to an int: max 7 and min 3 give 5, while max 7 and min 2 give 4.5,
					// cut to 4.
					midValue = (int) ((maxValue + minValue) / 2);

					maxLabel = AppUtils.appendIntAndString(
							new StringBuilder(), (int) maxValue, " ");
					midLabel = AppUtils.appendIntAndString(
							new StringBuilder(), (int) midValue, " ");
					minLabel = AppUtils.appendIntAndString(
							new StringBuilder(), (int) minValue, " ");

					// 范围变了，所有点的位置都要变化，为了就是最大值代表顶端，最小值代表底端
					for (int i = 0; i < points.size(); i++) {

						PointF pt = points.get(i);
						// Linear map from value to y: with height 150, marginTop 0, max 100 and
						// min -100, a value of 0 gives (100 - 0) * 0.75 = 75, the vertical middle.
						pt.y = (this.maxValue - values.get(i))
								* ((height - marginTop - marginTop) / (maxValue - minValue))
								+ marginTop;

					}

				}

			}

		} else {
			// 绘制完一个点，再绘制另一个点
			points.clear();
			values.clear();
			// Non-shift mode: the lists were just cleared and the array is replayed one sample per
			// 1 ms handler tick; the captured generation lets a later push silence this chain.
			final int generation = ++animGeneration;
			this.animIndex = 0;
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {

					if (generation != animGeneration) {
						return;
					}

					// 当前小于总个数，数据还未绘制完毕
					if (animIndex < count) {
						// Uses the same right-offset scheme as shift mode, so the curve grows from
						// left to right.
						addPoint(count - 1 - animIndex, dataclone[animIndex]);

						if (count > 10) {
							// For more than 10 samples, the view is invalidated about ten times
							// over the run; with 25 samples count/10 is 2, so every second index
							// redraws. Here count/10 is at least 1, so the modulus never divides
							// by zero.
							if (animIndex % (count / 10) == 0) {
								postInvalidate();

							}
						} else {

							postInvalidate();

						}
						// 才次循环
						new Handler().postDelayed(this, 1);
						// Incremented after re-posting; the next tick runs later on the same
						// looper thread, so it sees the new index.
						animIndex++;
					} else {
						// 刷新一次
						postInvalidate();

					}

				}
			}, 1);

		}

	}

	/**
	 * Rounds to the nearest pixel: 15 dp at density 2 gives (int) 30.5 = 30.
	 */
	public final int dpToPx(float dp) {

		return (int) (dp * density + 0.5f);
	}

	/*
	 * i是相对右边的点偏移
	 */
	public final void addPoint(int i, float data) {
		// x是横坐标偏移，y代表图形当前值在实际视图中范围的点

		points.add(new PointF(width + marginLeft - marginLeft - i * xStep,
				AppUtils.scaleOffset(maxValue, data, (height - marginTop
						- marginTop)
						/ (maxValue - minValue), marginTop)));

		// Appended after the point so values and points grow in step; x works out to width - i *
		// xStep because the two marginLeft terms cancel.
		values.add(data);

	}

	/**
	 * Canvas wrapping cacheBitmap, recreated on each dirty pass.
	 */
	public Canvas cacheCanvas = null;

	public Path gridPath = null;

	/**
	 * 表格结点数
	 */
	public int columns = 12;
	/**
	 * rows and columns count major cells; onDraw splits each into four with dashed lines.
	 */
	public int rows = 4;
	public int backgroundColor = Color.WHITE;
	/**
	 * 虚线的大小
	 */
	public int dashOn = 2;
	public int dashOff = 2;

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// 绘制网格缓存、刻度线、刻度文字和曲线

		if (dirty) {
			// Sizes come from layout only while dirty; after that, width and height stay fixed
			// until dirty is set again.
			width = getWidth();
			height = getHeight();

			marginLeft = 0;

			marginTop = 0;

			if (shiftMode) {
				// The shift-mode step fits 2048 samples across the width, matching the trim limit
				// in pushData.
				this.xStep = (width - marginLeft) / 2048f;
			} else {

				// 根据数据绘制位置
				if (data == null) {
					this.xStep = (width - marginLeft) / 2048f;

				} else {
					if (data.length == 1) {
						// 一个数据估值1块宽度
						this.xStep = width - marginLeft;
						pushData(data);
					} else {
						// xStep must be set before pushData, which reads it when placing points; a
						// 5-element array in a 400 px view gives 400 / 4 = 100, placing samples at
						// 0, 100, ..., 400, and a single element gets the full width.
						this.xStep = (width - marginLeft) / (data.length - 1);
						pushData(data);
					}

				}
			}

			// 初始化一次画布

			if (cacheBitmap == null) {
				// The bitmap is created only once, with the first measured size.
				cacheBitmap = Bitmap.createBitmap((int) width, (int) height,
						Bitmap.Config.ARGB_8888);

			}

			cacheCanvas = new Canvas();
			cacheCanvas.setBitmap(cacheBitmap);

			Canvas gridCanvas = cacheCanvas;

			// 设置颜色
			if (backgroundColor != Color.WHITE) {
				gridCanvas.drawColor(backgroundColor);
			}

			// 画上框框
			float rightpos = width - 1;
			float bottompos = height - 1;
			gridCanvas.drawRect(0, 0, rightpos, bottompos, gridPaint);

			for (int i = 0; i <= rows * 4; i++) {

				// The rows * 4 subdivisions with rows 4 and bottompos 160 put lines every 10 px,
				// solid at every fourth index.
				float posa = bottompos / rows / 4 * i;

				// Index 8 is not drawn, so with rows 4 the middle line (8 of 16) stays empty.
				if (i != 8) {

					if (i % 4 == 0) {
						gridCanvas.drawLine(0, posa, rightpos, posa, gridPaint);
					} else {
						gridPath.moveTo(0, posa);
						gridPath.lineTo(rightpos, posa);
						gridCanvas.drawPath(gridPath, dashPaint);
					}
				}
			}

			for (int i = 0; i <= columns * 4; i++) {
				// Same subdivision horizontally: columns * 4 steps across rightpos, solid at every
				// fourth.
				float posa = rightpos / columns / 4 * i;
				if (i % 4 == 0) {
					gridCanvas.drawLine(posa, 0, posa, bottompos, gridPaint);
				} else {
					gridPath.moveTo(posa, 0);
					gridPath.lineTo(posa, bottompos);
					gridCanvas.drawPath(gridPath, dashPaint);
				}
			}

			// Cleared so sizing, the data push and grid painting happen only once until dirty is
			// set again.
			dirty = false;
		}

		// 绘制网格
		if (cacheBitmap != null) {
			canvas.drawBitmap(cacheBitmap, 0f, 0f, gridPaint);

		}
		// 画上两个线条

		canvas.drawLine(marginLeft, marginTop, width, marginTop, gridPaint);

		// 画上文字
		canvas.drawText(maxLabel, marginLeft, marginTop + labelTextSize / 2,
				labelPaint);
		canvas.drawLine(marginLeft, height - marginTop, width, height
				- marginTop, gridPaint);

		canvas.drawText(AppUtils.appendAndJoin(new StringBuilder(), minLabel,
				""), marginLeft, height - marginTop + labelTextSize / 2,
				labelPaint);

		// The mid label appears only when midValue lies strictly between the bounds, in either
		// order, so it never coincides with the max or min label.
		if ((midValue > minValue && midValue < maxValue)
				|| (midValue > maxValue && midValue < minValue)) {
			// 画中间刻度点
			int yoffset = (int) AppUtils.scaleOffset(maxValue, midValue,
					(height - marginTop - marginTop) / (maxValue - minValue),
					marginTop);
			canvas.drawText(AppUtils.appendAndJoin(new StringBuilder(),
					midLabel, ""), marginLeft, yoffset + labelTextSize / 2,
					labelPaint);

		}

		// 绘制点
		if (points.size() > 0) {
			// The first point is drawn alone so a single sample is visible; each later point is
			// joined to its predecessor.
			canvas.drawPoint(points.get(0).x, points.get(0).y, curvePaint);
			for (int i = 1; i < points.size(); i++) {
				canvas.drawLine(points.get(i - 1).x, points.get(i - 1).y,
						points.get(i).x, points.get(i).y, curvePaint);
			}
		}

	}

}
