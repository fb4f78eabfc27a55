/*
 * Plots a rolling trace of up to 2048 float samples over a cached grid, with max, mid and min
 * scale labels, peak circles and time labels. Callers feed samples through setData or appendData,
 * which keep the parallel values and points lists in step and map each sample to a screen point.
 * onDraw measures the view on its first pass, sets the horizontal step, renders the grid once into
 * backBitmap, then joins neighbouring points on every frame. The value 200 marks a sample as
 * invalid: lines are not drawn across it, and once the buffer is full appendData writes at the
 * invalid sample found by findGapIndex and follows new data with 48 invalid values. With autoScale
 * the vertical range follows the valid data.
 */
package igs.android.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppUtils;
import unnamed.DelayedFeedTask;
import unnamed.DateUtil;

public class CurveDynamicView extends View {
	/**
	 * Capacity of values and points; once it is reached, appendData overwrites in place instead of
	 * growing the lists.
	 */
	final static private int BUFFER_SIZE = 2048;
	final static private int SCALE_FACTOR = 4;
	/**
	 * Index of the middle horizontal grid line among the seven drawn, 0 to VALUE_BAR_COUNT.
	 */
	final static private int SCALE_VALUE_MID = 3;
	final static private int VALUE_BAR_COUNT = 6;
	final static private int X_COUNT = 16;
	/**
	 * Number of invalid samples written after a batch once the buffer fills; also the threshold
	 * below which a gap position lets appendData and setData rescale.
	 */
	final static private int INVALID_PAD_SIZE = 48;
	/**
	 * Sentinel for a missing sample, compared everywhere with a tolerance of 0.0001.
	 */
	final static private float SPO2_INVALID_VALUE = 200.0f;
	
	public float viewWidth = 300.0f;
	public float viewHeight = 150.0f;
	public float originX = 0.0f;
	
	public float paddingY = 0;
	public float stepX = 0;
	
	// 屏幕密度
	public float density = 0;
	
	public float textSize = 18.0f;
	public float labelTextSize = 15.0f;
	
    /**
     * When set, the first grid pass sizes stepX so these samples span the width and posts a
     * DelayedFeedTask with them.
     */
    public float[] pendingData = null;
    public int[] peakMarkers = null;
    /**
     * Indexed like values and holding seconds, multiplied by 1000 before formatting.
     */
    public long[] timestamps = null;
	
	/**
	 * values and points are index-aligned: points.get(i) is the screen position of values.get(i),
	 * and onDraw and recomputePointY rely on that.
	 */
	public ArrayList<Float> values = new ArrayList<Float>();
	
	public List<PointF> points = new ArrayList<PointF>();
	
	/** 真实显示的值 **/
	public float maxValue = 100.0f;
	public float midValue = 0.0f;
	public float minValue = -100.0f;
	public String maxLabel = "100";
	public String midLabel = "0";
	public String minLabel = "-100";
	
	public Bitmap backBitmap = null;
	public Paint textPaint = new Paint();
	public Paint labelPaint = new Paint();
	
	public Paint gridPaint   = new Paint();
	public Paint dashedPaint = new Paint();
	public PathEffect dashEffect           = null;
	public Paint linePaint   = new Paint();
	public Paint peakPaint   = new Paint();
	
	/**
	 * True until onDraw has measured the view and built the grid bitmap; the grid is not rebuilt
	 * unless this is set again.
	 */
	public boolean gridDirty = true;
	public boolean fixedSpacing = false;
	public boolean autoScale = false;
	public boolean initialLoad = true;
	
	public int loadProgress = -1;
	
	/** 绘制虚线用的路径 */
	public Path path = null;
		
	// 虚线参数。
	public int dashOn = 4;
	public int dashOff = 3;
	
	/** 绘制网格的画布 */
	public Canvas backCanvas = null;
	public int backgroundColor = Color.WHITE;
	
	public CurveDynamicView(Context context, AttributeSet attrs) {
		super(context, attrs);
		new Rect();
		
		// The dp defaults become pixels here; with density 2 the 18 dp text becomes 36 px and the
		// dash pattern 8 px on, 6 px off.
		density = context.getResources().getDisplayMetrics().density;
		textSize = dpToPx(textSize);
		labelTextSize = dpToPx(labelTextSize);
		
		// 根据dp设置虚线参数
		dashOn = dpToPx(dashOn);
		dashOff = dpToPx(dashOff);
		
		path = new Path();
		
		// 设置画虚线的画笔参数
		gridPaint.setColor(Color.GRAY);
		gridPaint.setStyle(Paint.Style.STROKE);
		gridPaint.setStrokeWidth(1);
		dashedPaint.setColor(Color.rgb(200, 200, 200));
		dashedPaint.setStyle(Paint.Style.STROKE);
		
		dashEffect = new DashPathEffect(new float[] { dashOn, dashOff, dashOn, dashOff }, 1);
	    dashedPaint.setPathEffect(dashEffect);
	    dashedPaint.setAntiAlias(true);
	    
		dashedPaint.setStrokeWidth(0.4f);
		
		// 设置文字画笔参数
		textPaint.setColor(Color.DKGRAY);
		textPaint.setTextSize(textSize);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		
		labelPaint.setColor(Color.DKGRAY);
		labelPaint.setTextSize(labelTextSize);
		labelPaint.setTextAlign(Paint.Align.LEFT);
	}
	
	/**
	 * 追加数据
	 * @param source
	 */
	public final void appendData(float[] source) {
		// What is actually written: either source itself or source followed by INVALID_PAD_SIZE
		// invalid values.
		float[] mSource;
		
		// -1 means the buffer is not full yet; otherwise the gap position where overwriting
		// starts, or 0 when no gap exists.
		int index = findGapIndex();
		if (index == -1) {
			if (values.size() >= BUFFER_SIZE) {
				mSource = source;
				index = 0;
			} else if(values.size() + source.length < BUFFER_SIZE) {
				index = 0;
				mSource = source;
			} else {
				// Not full yet, but this batch reaches capacity, so it is padded to leave a gap
				// once the buffer fills.
				mSource = new float[source.length + INVALID_PAD_SIZE];
				index = 0;
				
				System.arraycopy(source, 0, mSource, 0, source.length);
				for (int i = 0; i < INVALID_PAD_SIZE; i++) {
					mSource[source.length + i] = SPO2_INVALID_VALUE;
				}
			}
		} else {
			// Full: new data overwrites from the gap on, then a fresh 48-sample gap follows it.
			// Example: gap at 1000, 10 samples land at 1000 to 1009 and 1010 to 1057 become
			// invalid.
			if (values.size() >= BUFFER_SIZE) {
				mSource = new float[source.length + INVALID_PAD_SIZE];
				System.arraycopy(source, 0, mSource, 0, source.length);
				for (int i = 0; i < INVALID_PAD_SIZE; i++) {
					mSource[source.length + i] = SPO2_INVALID_VALUE;
				}
			} else {
				mSource = source;
			}
		}
		
		// Pixels per value unit; with height 150, no padding and range -100 to 100 this is 0.75.
		float scaleVertical = (viewHeight - paddingY - paddingY) / (maxValue - minValue);
		
		int mValuesIndex = index;
		for (int i = 0, maxIndex = mSource.length; i < maxIndex; i++) {
			// Checked per sample because the list may fill partway through a batch; from then on
			// writes wrap modulo BUFFER_SIZE starting at mValuesIndex.
			if (values.size() >= BUFFER_SIZE) {
				values.set(mValuesIndex, mSource[i]);
				points.set(mValuesIndex, 
						new PointF(points.get(mValuesIndex).x, AppUtils.scaleOffset(maxValue, mSource[i], scaleVertical, paddingY)));
				
				mValuesIndex++;
				mValuesIndex %= BUFFER_SIZE;
			} else {
				// Each new point sits stepX right of the previous one and the first starts at
				// originX; stepX is whatever onDraw last set, 0 before the first draw.
				if (values.size() > 0) {
					values.add(mSource[i]);
					
					points.add(
							new PointF(points.get(points.size() - 1).x + stepX, 
									AppUtils.scaleOffset(maxValue, mSource[i], scaleVertical, paddingY)));
				} else {
					values.add(mSource[i]);
					
					points.add(new PointF(originX, 
							AppUtils.scaleOffset(maxValue, mSource[i], scaleVertical, paddingY)));
					
					mValuesIndex++;
					mValuesIndex %= BUFFER_SIZE;
				}
			}
		}
		
		// 自动缩放时更新纵坐标范围
		if (autoScale && index < INVALID_PAD_SIZE) {
			// Rescaling is only tried while still filling (index -1) or when the gap sits in the
			// first 48 slots; y values are remapped only if the range changed.
			if (updateRange()) {
				recomputePointY();
			}
		}
	}
	
	/**
	 * 设置全部数据
	 * @param source
	 */
	public final void setData(float[] source) {
		// Both lists are rebuilt from scratch, so x positions restart at originX.
		points.clear();
		values.clear();
		
		float mScale = (viewHeight - paddingY - paddingY) / (maxValue - minValue);
		for (int i = 0; i < source.length; i++) {
			// NOTE: 必须要先添加
			values.add(source[i]);
			
			if (points.size() > 0) {
				points.add(
						new PointF(points.get(points.size() - 1).x + stepX, 
								AppUtils.scaleOffset(maxValue, source[i], mScale, paddingY)));
			} else {
				points.add(new PointF(originX, 
						AppUtils.scaleOffset(maxValue, source[i], mScale, paddingY)));
			}
		}
		
		// 自动缩放时更新纵坐标范围
		int index = findGapIndex();
		
		// initialLoad lets the first setData rescale regardless of gap position; later calls
		// follow the same gap rule as appendData.
		if (autoScale && (index < INVALID_PAD_SIZE || initialLoad)) {
			initialLoad = false;
			
			if (updateRange()) {
				recomputePointY();
			}
		}
	}
	
	/**
	 * 清空数据，并更新视图
	 */
	public void clearData() {
		values.clear();
		points.clear();
		
		// postInvalidate schedules a redraw and may be called off the UI thread.
		postInvalidate();
	}
	
	/**
	 * 从dp转换为px
	 * @param dp
	 * @return
	 */
	public final int dpToPx(float dp) {
		// Adding 0.5 before truncating rounds non-negative input to nearest: 15 dp at density 1.5
		// gives 22.5 + 0.5, so 23.
		return (int) (dp * density + 0.5f);
	}
	
	/**
	 * 查找无效值间隔的位置：数据未满时返回-1，找不到时返回0
	 */
	public final int findGapIndex() {
		int index = -1;
		
		if (values.size() < BUFFER_SIZE) {
			return index;
		}
		
		// If the first sample is valid, the gap is the first invalid sample after it.
		if (Math.abs(values.get(0) - SPO2_INVALID_VALUE) > 0.0001f) {
			boolean found = false;
			for (int i = 1; i < values.size(); i++) {
				if (Math.abs(values.get(i) - SPO2_INVALID_VALUE) <= 0.0001f) {
					found = true;
					index = i;
					break;
				}
			}
			if (!found) {
				index = 0;
			}
		} else {
			// If the buffer starts with invalid samples, that leading run is skipped and the gap
			// is the first invalid sample after a valid one. Example: 200, 200, 95, 96, 200 gives
			// 4.
			boolean spo2Mode = true;
			boolean found = false;
			for (int i = 1; i < values.size(); i++) {
				if (Math.abs(values.get(i) - SPO2_INVALID_VALUE) > 0.0001f) {
					spo2Mode = false;
				} else {
					if (!spo2Mode && Math.abs(values.get(i) - SPO2_INVALID_VALUE) <= 0.0001f) {
						index = i;
						found = true;
						break;
					}
				}
			}
			if (!found) {
				index = 0;
			}
		}
		
		return index;
	}
	
	/**
	 * Finds min and max over valid samples, widens the span by a quarter on each side and stores
	 * bounds and labels; returns true only when a bound changed.
	 */
	public final boolean updateRange() {
		boolean updated = false;
		// 重新设置边界值
		if (values.size() > 0) {
			// 找到第一个有效信号点
			float newMaxValue = 0;
			// Seeds max and min with the first valid sample so the sentinel cannot set the range;
			// with no valid sample both stay 0.
			for (int i = 0; i < values.size(); i++) {
				if (Math.abs(values.get(i) - SPO2_INVALID_VALUE) > 0.0001f) {
					newMaxValue = values.get(i);
					break;
				}
			}
			float newMinValue = newMaxValue;
			// 信号点循环对比，得到最大和最小值
			for (int i = 0, length = values.size(); i < length; i++) {
				float mValue = values.get(i);
				if (Math.abs(mValue - SPO2_INVALID_VALUE) > 0.0001f) {
					if (mValue > newMaxValue) {
						newMaxValue = mValue;
					} else if (mValue < newMinValue) {
						newMinValue = mValue;
					}
				}
			}
			// A flat signal would give a zero span and a division by zero when scaling, so the
			// span is forced to 1.
			if (newMaxValue == newMinValue) {
				newMaxValue = newMinValue + 1;
			}
			// Example: valid samples from 90 to 98 give span 8, margin 2, range 88 to 100 and
			// midpoint 94.
			float scaledValues = (newMaxValue - newMinValue) / SCALE_FACTOR;
			
			// 上下各留出四分之一范围的余量
			newMaxValue = newMaxValue + scaledValues;
			newMinValue = newMinValue - scaledValues;
			
			// 判断刻度是否有更新
			if (newMaxValue != maxValue || newMinValue != minValue) {
				maxValue = newMaxValue;
				minValue = newMinValue;
				// The midpoint is truncated to an integer, and each label is the integer part
				// followed by a space.
				midValue = (int)((newMaxValue + newMinValue) / 2);
				
				maxLabel = new StringBuilder().append((int)maxValue).append(" ").toString();
				midLabel = new StringBuilder().append((int)midValue).append(" ").toString();
				minLabel = new StringBuilder().append((int)minValue).append(" ").toString();
				
				updated = true;
			}
		}
		
		return updated;
	}
	
	public final void recomputePointY() {
		// Remaps every y to the current range: maxValue lands at paddingY and minValue at
		// viewHeight minus paddingY, while x is kept.
		float mScale = (viewHeight - paddingY - paddingY) / (maxValue - minValue);
		for (int i = 0; i < points.size(); i++) {
			PointF point = points.get(i);
			
			point.y = paddingY + (maxValue - values.get(i)) * mScale;
		}
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		// Width and height come from the layout only here, so points mapped before the first draw
		// used the 300 by 150 defaults.
		if (gridDirty) {
			// 获取视图区域的宽与高
			viewWidth = getWidth();
			viewHeight = getHeight();
			
			// 设置曲线边界点			
			originX = 0; // 始终从零开始
			paddingY = 0;
			
			// 计算相邻点之间的横向间隔
			if (fixedSpacing) {
				// Without pendingData the step fits BUFFER_SIZE samples across the width: 300 px
				// gives about 0.146 px.
				stepX = (viewWidth - originX) / BUFFER_SIZE;
			} else {
				if (pendingData == null) {
					stepX = (viewWidth - originX) / BUFFER_SIZE;
				} else {
					// n samples have n minus 1 intervals, so 301 samples on 300 px give a step of
					// 1 with the last at the right edge; a single sample gets the whole width.
					if (pendingData.length == 1) {
						stepX = (viewWidth - originX);
						
						loadProgress = 0;
						
						new Handler().postDelayed(new DelayedFeedTask(this, pendingData.length, pendingData), 1);
					} else {
						stepX = (viewWidth - originX) / (pendingData.length - 1);
						
						loadProgress = 0;
						
						new Handler().postDelayed(new DelayedFeedTask(this, pendingData.length, pendingData), 1);
					}
				}
			}
			
			// The bitmap is created only once, at the first measured size.
			if (backBitmap == null) {
				backBitmap = Bitmap.createBitmap((int)viewWidth, (int)viewHeight, Bitmap.Config.ARGB_8888);
			}
			
			backCanvas = new Canvas();
			backCanvas.setBitmap(backBitmap);
			if (backgroundColor != -1) {
				backCanvas.drawColor(backgroundColor);
			} else {
				backCanvas.drawColor(Color.WHITE);
			}
			
			float width = viewWidth - 1;
			float height = viewHeight - 1;
			float y;
			
			backCanvas.drawRect(0, 0, width, height, gridPaint);
			
			// Seven horizontal lines split the height into six bands; even lines are solid gray
			// and odd ones dashed, the middle one included.
			for (int i = 0; i <= VALUE_BAR_COUNT; i++) {
				y = height / VALUE_BAR_COUNT * i;
				
				if (i == SCALE_VALUE_MID) {
					path.moveTo(0, y);
					path.lineTo(width, y);
					backCanvas.drawPath(path, dashedPaint);
				} else {
					if (i % 2 == 0) {
						backCanvas.drawLine(0, y, width, y, gridPaint);
					} else {
						path.moveTo(0, y);
						path.lineTo(width, y);
						backCanvas.drawPath(path, dashedPaint);
					}
				}
			}
			
			// 添加竖线
			for (int i = 0; i <= X_COUNT; i++) {
				// Vertical lines at sixteenths of the width, alternating solid and dashed the same
				// way.
				y = width / X_COUNT * i;
				
				if (i % 2 == 0) {
					backCanvas.drawLine(y, 0, y, height, gridPaint);
				} else {
					path.moveTo(y, 0);
					path.lineTo(y, height);
					backCanvas.drawPath(path, dashedPaint);
				}
			}
			
			int index = X_COUNT - 1;
			for (int i = index; i >= 0; i--) {
				y = width / X_COUNT * i;
				
				if (i % 2 == 0) {
					backCanvas.drawLine(y, 0, y, height, gridPaint);
				} else {
					path.moveTo(y, 0);
					path.lineTo(y, height);
					backCanvas.drawPath(path, dashedPaint);
				}
			}
			
			gridDirty = false;
		}
		
		// The cached grid is copied on every frame, and labels and the trace go on top of it.
		if (backBitmap != null) {
			canvas.drawBitmap(backBitmap, 0, 0, gridPaint);
		}
		
		// 画最大值及刻度
		canvas.drawLine(originX, paddingY, viewWidth, paddingY, gridPaint);
		// Labels sit at the left edge, lowered by half the label size so the text centres on its
		// line.
		canvas.drawText(maxLabel, originX, labelTextSize / 2 + paddingY, labelPaint);
		
		// 画最小值及刻度网格线
		canvas.drawLine(originX, viewHeight - paddingY, viewWidth, viewHeight - paddingY, gridPaint);
		float originBottom = viewHeight - paddingY;
		canvas.drawText(new StringBuilder().append(minLabel).append("").toString(), originX, 
				originBottom + labelTextSize / 2, labelPaint);
		
		// 画中间刻度
		if ((midValue > minValue && midValue < maxValue) || 
				(midValue > maxValue && midValue < minValue)) {
			// midY holds the pixel-per-unit scale, not a coordinate; the mid label appears only
			// when midValue lies strictly between the bounds.
			float midY = ((viewHeight - paddingY - paddingY) / (maxValue - minValue));
			float offset = AppUtils.scaleOffset(maxValue, midValue, midY, paddingY);
			int valueY = (int) offset;
			String textValue = new StringBuilder().append(midLabel).append("").toString();
			canvas.drawText(textValue, originX, valueY + labelTextSize / 2, labelPaint);
		}
		
		if (points.size() > 0) {
			canvas.drawPoint(points.get(0).x, points.get(0).y, linePaint);
			
			peakPaint.setColor(Color.rgb(255, 0, 0));
			peakPaint.setAntiAlias(true);
			
			for (int i = 1; i < points.size(); i++) {
				// A segment is drawn only when both ends are valid, so each invalid sample breaks
				// the trace; a red circle of radius 5 marks a strict local maximum when
				// peakMarkers is set and the next sample is valid, so 95, 97, 96 marks 97.
				if (Math.abs(values.get(i - 1) - SPO2_INVALID_VALUE) > 0.0001f && 
						Math.abs(values.get(i) - SPO2_INVALID_VALUE) > 0.0001f) {
					// 先绘制波形线
					canvas.drawLine(points.get(i - 1).x, points.get(i - 1).y, 
							points.get(i).x, points.get(i).y, linePaint);
					// 只有有波峰值的时候才绘制提示圆圈
					if (peakMarkers == null) {
						// do nothing.
					} else if (i == values.size() - 1) {
						// do nothing.
					} else if (Math.abs(values.get(i + 1) - SPO2_INVALID_VALUE) <= 0.0001f) {
						// do nothing.
					} else if (!(values.get(i) > values.get(i - 1) && 
							values.get(i) > values.get(i + 1))) {
						// do nothing.
					} else {
						// 在波峰处绘制点
						canvas.drawCircle(points.get(i).x, points.get(i).y, 5.0f, peakPaint);
					}
				}
			}
		}
		
		if (timestamps != null) {
			int textSize = 12;
			textSize = dpToPx(textSize);
			Paint textPaint = new Paint();
			textPaint.setColor(Color.DKGRAY);
			textPaint.setTextSize(textSize);
			textPaint.setTextAlign(Paint.Align.RIGHT);
			textPaint.setStyle(Paint.Style.STROKE);
			
			for (int i = 0; i < timestamps.length; i++) {
				// One label per 512-sample block, at its middle: indexes 256, 768, 1280 and 1792,
				// skipped when that sample is invalid or not loaded yet.
				if (i % (BUFFER_SIZE / SCALE_FACTOR) == BUFFER_SIZE / SCALE_FACTOR / 2) {
					if (i < values.size() && Math.abs(values.get(i) - SPO2_INVALID_VALUE) > 0.0001f) {
						// x uses the full-buffer spacing rather than stepX, so labels line up with
						// samples only when stepX is the width over 2048.
						float scaleHorizontal = (viewWidth - originX) / BUFFER_SIZE;
						float valueX = originX + scaleHorizontal * i;
						
						canvas.drawText(DateUtil.convertTime(DateUtil.formatMillis(timestamps[i] * 1000), "yyyy-MM-dd HH:mm:ss", "HH:mm:ss"), valueX, viewHeight - paddingY, textPaint);
					}
				}
			}
		}
		
		return;
	}

}
