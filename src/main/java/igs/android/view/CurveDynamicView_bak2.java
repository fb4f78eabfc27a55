/*
 * Plots float samples as a line over a cached grid bitmap, with max, mid and min labels, and can
 * highlight chosen samples with red circles. pushData turns samples into screen points through
 * addPoint, which keeps values index-aligned with points and, when markers is set, copies flagged
 * samples into markerPoints. In shift mode, new samples join at the right and existing curve and
 * marker points slide left; with autoScale, the padded range is recomputed and every point,
 * markers included, is re-projected. Otherwise, samples are added one per handler tick. onDraw
 * sizes the step while dirty, may push data at that point, paints the grid once into the bitmap,
 * and draws labels, curve and markers every frame.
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
public class CurveDynamicView_bak2 extends View {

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
	 * Display density, read in the constructor and used by dpToPx to turn dp sizes into pixels.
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
	 * Per-sample flags parallel to the pushed array; addPoint reads markers[index] for each
	 * sample, so the array must be at least as long as any array passed to pushData, and entries
	 * equal to 1 become marker points.
	 */
	public int[] markers = null;

	/**
	 * Raw values, index-aligned with points; rescaling and valueIndexOf rely on that alignment.
	 */
	public ArrayList<Float> values = new ArrayList<Float>();

	/**
	 * 点
	 */
	public List<PointF> points = new ArrayList<PointF>();

	/**
	 * 标记应该有更少的点 ,1表示是记录点，0表示是没有记录
	 */
	public List<PointF> markerPoints = new ArrayList<PointF>();

	/**
	 * Value range mapped to the vertical extent, maxValue to the top and minValue to the bottom;
	 * autoScale replaces both.
	 */
	public float maxValue = 100;
	public float midValue = 0;
	public float minValue = -100;

	/**
	 * Within this class, only the autoScale branch rewrites these label texts.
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
	 * Its colour and anti-aliasing are set in onDraw just before the markers are drawn.
	 */
	public Paint markerPaint = new Paint();

	/**
	 * 是否需要重新绘制网格缓存
	 */
	public boolean dirty = true;

	/**
	 * 是否实时，如果是实时那么新增数据在最右边，老数据向左移动
	 */
	public boolean shiftMode = false;

	/**
	 * 是否需要自动缩放
	 */
	public boolean autoScale = false;

	/**
	 * 默认是不动画的
	 */
	public int animIndex = -1;

	public CurveDynamicView_bak2(Context context, AttributeSet attrs) {
		super(context, attrs);
		new Rect();

		// 根据密度计算dp
		density = context.getResources().getDisplayMetrics().density;
		titleTextSize = dpToPx(titleTextSize);
		labelTextSize = dpToPx(labelTextSize);
		// Converted once here, so dash lengths are in pixels from this point on.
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
		// The pattern repeats on, off, on, off with a phase of 1.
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
		// Left-aligned, so each label starts at marginLeft and extends right into the plot.
		labelPaint.setTextAlign(Paint.Align.LEFT);

	}

	/**
	 * 推入数据
	 * 
	 * @param dataclone
	 */
	public void pushData(final float[] dataclone) {

		final int count = dataclone.length;
		if (shiftMode) {
			// 大于768点，则减少点

			int beyond = 768;
			// Trimming to 768 happens before the shift and append, so right after a push the lists
			// can hold up to 768 plus the batch size; markerPoints is not trimmed here, only by
			// the left-edge test below.
			while (values.size() > beyond) {
				values.remove(0);
				points.remove(0);
			}

			// 所有点向左移动，对应向左移动一个点，就是（count）*xStep
			float offsetx = count * xStep;

			for (int i = 0; i < points.size(); i++) {

				// 小于左边线则去掉该放
				if (points.get(i).x - offsetx <= marginLeft) {
					// Removing from both lists and stepping i back keeps them aligned and revisits
					// the element that slid into this slot.
					points.remove(i);
					values.remove(i);
					i--;
					continue;
				} else {
					points.get(i).x = points.get(i).x - offsetx;
				}

			}

			// Marker points shift by the same offset and drop at the same edge, so each keeps the
			// x of its curve point.
			for (int i = 0; i < markerPoints.size(); i++) {

				// 小于左边线则去掉该放
				if (markerPoints.get(i).x - offsetx <= marginLeft) {
					markerPoints.remove(i);
					i--;
					continue;
				} else {
					markerPoints.get(i).x = markerPoints.get(i).x - offsetx;
				}

			}

			for (int i = 0; i < count; i++) {
				// Passing i as the data index lets addPoint look up markers[i] for this sample;
				// offsets count-1-i put the last sample at the right edge.
				addPoint(count - 1 - i, dataclone[i], i);
			}

			if (autoScale && values.size() > 0) {

				float max = values.get(0);
				float min = values.get(0);
				// 计算显示数值的范围
				for (int i = 0; i < values.size(); i++) {

					float data = values.get(i);

					// Because max and min both start at the first value, an else-if suffices.
					if (data > max) {
						max = data;
					} else if (data < min) {
						min = data;
					}
				}

				// 最大值与最小值相同时扩展范围
				if (max == min) {
					// Keeps the span nonzero so the padding and y scale below are defined.
					max = max + 1;
				}

				// 在范围上下各增加10%
				float padding = (max - min) * 0.1f;
				// Pads the range by 10% of its span on each side: values 0 to 10 give max 11 and
				// min -1, so the extremes sit inside the frame.
				max = max + padding;
				min = min - padding;

				// 如果范围发生了变化
				if (!(max == maxValue && min == minValue)) {
					maxValue = max;
					minValue = min;
					// Truncated to an int; max 11 and min -1 give 5.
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
						// With height 150, marginTop 0, max 11 and min -1, a value of 5 gives (11
						// - 5) * 12.5 = 75, the vertical middle.
						pt.y = (this.maxValue - values.get(i))
								* ((height - marginTop - marginTop) / (maxValue - minValue))
								+ marginTop;

					}

					// 标记点
					if (markers != null) {
						// For marker point i, find the i-th entry equal to 1 in markers. The
						// search resumes after the previous hit. With markers {0,1,0,1}, marker 0
						// finds index 1 and marker 1 finds index 3. The value is read from the
						// curve point at the same x.
						int mkIndex = -1;

						int mkCount = -1;
						// 因为markerpoint是根据marker列表的1来计算的
						for (int i = 0; i < markerPoints.size(); i++) {

							// 找到第i个值为1的索引
							for (int j = mkIndex + 1; j < markers.length; j++) {

								if (markers[j] == 1) {
									mkCount = mkCount + 1;

									if (mkCount == i) {
										mkIndex = j;
										break;
									}

								}
							}

							// A marker with no matching flag keeps its current y.
							if (mkIndex == -1) {
								continue;
							}

							PointF pt = markerPoints.get(i);
							// The curve value is found by exact x equality with a curve point,
							// which the shared shift offset keeps equal; with no match, the marker
							// keeps its old y.
							int valueIndex = valueIndexOf(pt);
							if (valueIndex == -1) {
								continue;
							}
							pt.y = (this.maxValue - values.get(valueIndex))
									* ((height - marginTop - marginTop) / (maxValue - minValue))
									+ marginTop;
						}
					}

				}

			}

		} else {
			// 绘制完一个点，再绘制另一个点
			this.animIndex = 0;
			// Non-shift mode does not clear points, values or markerPoints, so each push appends
			// its run of points to those already held.
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {

					// 当前小于总个数，数据还未绘制完毕
					if (animIndex < count) {
						addPoint(count - 1 - animIndex, dataclone[animIndex],
								animIndex);

						if (count > 10) {
							// For more than 10 samples the view is invalidated about ten times;
							// with 25 samples count/10 is 2, so every second index redraws, and
							// the divisor is at least 1.
							if (animIndex % (count / 10) == 0) {
								postInvalidate();

							}
						} else {

							postInvalidate();

						}
						// 才次循环
						new Handler().postDelayed(this, 1);
						// Incremented after re-posting; the next tick runs later on the same
						// looper thread and sees the new index.
						animIndex++;
					} else {
						// 刷新一次
						postInvalidate();

					}

				}
			}, 1);

		}

	}

	public final int dpToPx(float dp) {

		// Rounds to the nearest pixel: 15 dp at density 2 gives (int) 30.5 = 30.
		return (int) (dp * density + 0.5f);
	}

	/**
	 * Scans from the newest point backwards and returns the first index whose x equals marker.x
	 * exactly, or -1 if none does.
	 */
	private int valueIndexOf(PointF marker) {
		for (int k = points.size() - 1; k >= 0; k--) {
			if (points.get(k).x == marker.x) {
				return k;
			}
		}
		return -1;
	}

	/*
	 * i是相对右边的点偏移，index是数据在数组中的索引
	 */
	public final void addPoint(int i, float data, int index) {
		// x是横坐标偏移，y代表图形当前值在实际视图中范围的点

		points.add(new PointF(width + marginLeft - marginLeft - i * xStep,
				AppUtils.scaleOffset(maxValue, data, (height - marginTop
						- marginTop)
						/ (maxValue - minValue), marginTop)));

		// 如果有marker列表，则添加到该通道
		if (markers != null) {
			// index is the sample's position in the pushed array, not in points; the marker copies
			// the curve point's coordinates.
			if (markers[index] == 1) {
				markerPoints.add(new PointF(width + marginLeft - marginLeft - i
						* xStep, AppUtils.scaleOffset(maxValue, data,
						(height - marginTop - marginTop) / (maxValue - minValue),
						marginTop)));

			}

		}

		// Appended last so values stays aligned with points; x works out to width - i * xStep
		// because the marginLeft terms cancel.
		values.add(data);

	}

	public Canvas cacheCanvas = null;

	public Path gridPath = null;

	/**
	 * 表格结点数
	 */
	public int columns = 12;
	/**
	 * rows and columns count major cells; onDraw splits each into two with a dashed line.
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
		// 绘制网格缓存、刻度线、刻度文字、曲线和标记点

		if (dirty) {
			// Sizes come from layout only while dirty and stay fixed afterwards.
			width = getWidth();
			height = getHeight();

			marginLeft = 0;

			marginTop = 0;

			if (shiftMode) {
				// The shift-mode step fits 768 samples across the width, matching the trim limit
				// in pushData.
				this.xStep = (width - marginLeft) / 768f;
			} else {

				// 根据数据绘制位置
				if (data == null) {
					this.xStep = (width - marginLeft) / 768f;

				} else {
					if (data.length == 1) {
						// 一个数据估值1块宽度
						this.xStep = width - marginLeft;
						pushData(data);
					} else {
						// xStep must be set before pushData reads it; a 5-element array in a 400
						// px view gives a step of 100, and a single element gets the full width.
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
			} else {
				// Every dirty pass fills the bitmap, white or backgroundColor, covering the
				// previous grid before it is redrawn.
				gridCanvas.drawColor(Color.WHITE);

			}

			// 画上框框
			float rightpos = width - 1;
			float bottompos = height - 1;
			gridCanvas.drawRect(0, 0, rightpos, bottompos, gridPaint);

			for (int i = 0; i <= rows * 2; i++) {

				// The rows * 2 half-steps with rows 4 and bottompos 160 put lines every 20 px,
				// solid at even indices and dashed at odd ones.
				float posa = bottompos / rows / 2 * i;

				// Index 4 is dashed although it is even, so with rows 4 the middle line (4 of 8)
				// is drawn dashed.
				if (i == 4) {
					gridPath.moveTo(0, posa);
					gridPath.lineTo(rightpos, posa);
					gridCanvas.drawPath(gridPath, dashPaint);
					continue;
				}

				if (i % 2 == 0) {
					gridCanvas.drawLine(0, posa, rightpos, posa, gridPaint);
				} else {
					gridPath.moveTo(0, posa);
					gridPath.lineTo(rightpos, posa);
					gridCanvas.drawPath(gridPath, dashPaint);
				}

			}

			for (int i = 0; i <= columns * 2; i++) {
				// Same halving horizontally: columns * 2 steps across rightpos, solid at even
				// indices.
				float posa = rightpos / columns / 2 * i;
				if (i % 2 == 0) {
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
		// order.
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

			// 绘制标记点
			if (markers != null) {
				// Markers are drawn only when at least one curve point exists; each is a red
				// circle of radius 5 px at the marker's position.
				markerPaint.setColor(Color.rgb(255, 0, 0));
				markerPaint.setAntiAlias(true); // 设置画笔的锯齿效果

				for (int i = 0; i < markerPoints.size(); i++) {
					canvas.drawCircle(markerPoints.get(i).x, markerPoints
							.get(i).y, 5, markerPaint);
				}

			}

		}

	}

}
