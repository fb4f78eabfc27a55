/*
 * Draws a line chart of blood sugar readings over a scaled background bitmap, with horizontal
 * reference lines for four threshold values and dates along the bottom. setData stores the records
 * and thresholds, clears the plotted lists and sets needsLayout. The next onDraw reads the view
 * size, computes the margins and x step, and starts animatePoints. animatePoints adds one plotted
 * point per run on a Handler and invalidates now and then, so the line grows from left to right as
 * each onDraw draws whatever points exist so far. refreshChart replays that animation with the
 * current records, but only after a draw has finished.
 */
package igs.android.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import igs.android.bean.data.record.BloodSugarReport_Data_RecordBean;
import igs.android.healthsleep.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppUtils;
import unnamed.DateUtil;

/**
 * 血糖趋势图表视图
 */
public class BloodSugarTrendView extends View {

    public Context context = null;
    public float viewWidth = 300;//控件的宽度
    public float viewHeight = 150;//控件的高度
    public float leftMargin = 0;//控件的左边
    public float topMargin = 0;//控件的顶边
    /**
     * Horizontal pixel distance between consecutive records; onDraw's layout pass sets it from the
     * width and record count.
     */
    public float xStep = 1;//x轴步长
    public float density = 1;//当前设备密度
    public float titleTextSize = 18f;//标题文字大小
    public float labelTextSize = 15f;//标签文字大小
    public float dateTextSize = 12f;//日期文字大小
    /**
     * Reused by onDraw to measure the width of maxLabel.
     */
    public Rect textBounds = new Rect();
    public List<BloodSugarReport_Data_RecordBean> records = null;//记录数据
    public List<Float> values = new ArrayList<Float>();//血糖值数据
    public List<String> mealLabels = new ArrayList<String>();//餐前、餐后标签
    /**
     * points, values and mealLabels grow together in animatePoints, so one index refers to the
     * same record in all three and in records; onDraw relies on this when it reads them side by
     * side.
     */
    public List<PointF> points = new ArrayList<PointF>();//坐标集合

    public float maxValue = 12f;//血糖最大值
    public float highValue = 11.1f;//血糖较高值
    public float targetValue = 7.8f;//血糖目标值
    public float normalHighValue = 6.1f;//血糖正常高值
    public float lowValue = 3.9f;//血糖偏低值
    public float minValue = 3f;//血糖最小值

    public String maxLabel = "12";//最高血糖标签
    public String highLabel = "11.1";//血糖较高值标签
    public String targetLabel = "7.8";//血糖目标值标签 
    public String normalHighLabel = "6.1";//血糖正常高值标签
    public String lowLabel = "3.9";//血糖偏低值标签 
    public Bitmap background = null;//背景
    public Paint titlePaint = new Paint();//标题画笔
    public Paint valuePaint = new Paint();//血糖值数字画笔
    public Paint accentPaint = new Paint();
    public Paint axisPaint = new Paint();
    public Paint labelPaint = new Paint();//标签画笔
    public Paint linePaint = new Paint();//图表线画笔
    public Paint dateLabelPaint = new Paint();//日期标签画笔
    public Paint gridPaint = new Paint();//网格画笔
    public Path gridPath = null;//网格线路径
    /**
     * While true, the next onDraw rereads the view size, rescales the background and restarts the
     * point animation; setData sets it and the layout pass clears it.
     */
    public boolean needsLayout = true;//是否需要布局

    /**
     * Index of the next record to plot; -1 until an animation has started.
     */
    public int animIndex = -1;//动画索引
    public String title = "";
    public int dashOn = 2;//虚线片段长度
    public int dashOff = 2;//虚线片段空白长度
    public int pointRadius = 4;//描点半径
    /**
     * False while onDraw runs and true once it returns; refreshChart refuses to replay until this
     * is true.
     */
    public boolean drawn = false;//是否已完成绘制图表

    public BloodSugarTrendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        density = dm.density;
        titleTextSize = dpToPx(titleTextSize);
        labelTextSize = dpToPx(labelTextSize);
        dateTextSize = dpToPx(dateTextSize);
        // The dash lengths are rounded to whole pixels before the DashPathEffect below is built
        // from them.
        dashOn = dpToPx(dashOn);
        dashOff = dpToPx(dashOff);

        labelPaint.setColor(Color.DKGRAY);
        labelPaint.setStyle(Style.FILL_AND_STROKE);
        labelPaint.setTextSize(labelTextSize);
        labelPaint.setTextAlign(Align.RIGHT);

        titlePaint.setColor(Color.DKGRAY);
        titlePaint.setTextSize(titleTextSize);
        titlePaint.setTextAlign(Align.CENTER);
        titlePaint.setStyle(Style.FILL_AND_STROKE);

        dateLabelPaint.setColor(Color.DKGRAY);
        dateLabelPaint.setTextSize(dateTextSize);
        dateLabelPaint.setTextAlign(Align.RIGHT);
        dateLabelPaint.setStyle(Style.STROKE);

        gridPaint.setColor(Color.GRAY);
        gridPaint.setStyle(Style.STROKE);
        DashPathEffect dashPathEffect = new DashPathEffect(new float[] { dashOn, dashOff, dashOn, dashOff }, 1);
        gridPaint.setPathEffect(dashPathEffect);
        gridPaint.setAntiAlias(true);
        gridPaint.setStrokeWidth(0.4f);
        gridPath = new Path();

        valuePaint.setColor(Color.DKGRAY);
        valuePaint.setTextSize(labelTextSize);
        valuePaint.setTextAlign(Align.CENTER);

        accentPaint.setColor(Color.CYAN);

        axisPaint.setColor(Color.LTGRAY);
    }

    /**
     * dp转像素
     * @param dpValue dp像素
     * @return 像素值
     */
    public final int dpToPx(float dpValue) {
        // Adding 0.5 before truncation rounds positive results to the nearest pixel, e.g. 15dp at
        // density 1.5 gives 22.5 + 0.5 = 23.
        return (int) (dpValue * density + 0.5f);
    }

    /** 启动动画线程*/
    public void animatePoints(final List<BloodSugarReport_Data_RecordBean> records) {
        // The size is captured once, so the list must not shrink while the animation is still
        // running.
        final int listSize = records.size();
        animIndex = 0;
        // Redraw interval in points, e.g. 25 records give 25 / 10 + 1 = 3, a redraw every third
        // point; fewer than 10 records give 1, a redraw for every point.
        final int deltaAnim = listSize / 10 + 1;//动画刷新步长
        // Execute the animation
        Handler handler = new Handler();
        // The first run comes after onDraw's layout pass has returned, so points are placed using
        // the leftMargin already widened for the label width.
        handler.postDelayed(new Runnable() {
            public void run() {
                if (animIndex < listSize) {
                    BloodSugarReport_Data_RecordBean record = records.get(animIndex);
                    float px = leftMargin + animIndex * xStep;
                    // The third argument is pixels per unit of blood sugar: the height between the
                    // top and bottom margins divided by maxValue - minValue, e.g. height 450 gives
                    // topMargin 90 and (450 - 180) / 9 = 30 px per unit.
                    float py = AppUtils.scaleOffset(maxValue, record.Value, ((viewHeight - topMargin - topMargin) / (maxValue - minValue)), topMargin);
                    points.add(new PointF(px, py));
                    values.add(record.Value);
                    // A BloodSugarType of 2 is labelled as before a meal; every other type falls
                    // to the after-meal label.
                    if (record.BloodSugarType == 2) {
                        //餐前
                        mealLabels.add("餐前");
                    } else {
                        //餐后
                        mealLabels.add("餐后");
                    }
                    if (animIndex % deltaAnim == 0) {
                        postInvalidate();// Force a re-draw
                    }

                    // Return to this runnable as long as there are points to be animated
                    new Handler().postDelayed(this, 1);
                    animIndex++;
                } else {
                    // Otherwise we are finished, stop calling this runnable
                    postInvalidate();// Force a re-draw
                }
            }
        }, 1);
    }

    /**
     * 设置图表数据
     * @param title 标题
     * @param records 记录列表
     * @param highValue 血糖较高值
     * @param targetValue 血糖目标值
     * @param normalHighValue 血糖正常高值
     * @param lowValue 血糖偏低值
     */
    public void setData(String title, List<BloodSugarReport_Data_RecordBean> records, float highValue, float targetValue, float normalHighValue, float lowValue) {
        this.title = title;
        Resources resources = context.getResources();
        // The resource is decoded afresh on each call because onDraw replaces the bitmap with a
        // copy scaled to the view.
        this.background = BitmapFactory.decodeResource(resources, R.drawable.canvas);
        // The vertical range is fixed at 3 to 12 whatever thresholds are passed; only the four
        // threshold lines and their one-decimal labels follow the arguments.
        this.maxValue = 12f;
        this.highValue = highValue;
        this.targetValue = targetValue;
        this.normalHighValue = normalHighValue;
        this.lowValue = lowValue;
        this.minValue = 3f;
        this.maxLabel = "12";
        this.highLabel = String.format("%.1f", highValue);
        this.targetLabel = String.format("%.1f", this.targetValue);
        this.normalHighLabel = String.format("%.1f", this.normalHighValue);
        this.lowLabel = String.format("%.1f", this.lowValue);
        linePaint.setColor(Color.RED);
        linePaint.setStrokeWidth(2f);
        linePaint.setAntiAlias(true);

        // Points are not built here. They come from the animation started in onDraw's layout pass,
        // which new data runs again, as in BloodPressureTrendView.
        this.records = records;
        // Clearing the lists and flagging a layout makes the next draw start an empty chart and
        // rebuild every point through the animation.
        needsLayout = true;
        mealLabels.clear();
        values.clear();
        points.clear();
        postInvalidate();
    }

    /**
     * 刷新图表
     */
    public void refreshChart() {
        // Replays the animation with the records already set, without a new layout pass; the clear
        // and redraw first show an empty chart.
        if (drawn) {
            mealLabels.clear();
            values.clear();
            points.clear();
            postInvalidate();
            animatePoints(records);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawn = false;
        if (needsLayout) {
            viewWidth = getWidth();
            viewHeight = getHeight();

            // 更新缩放背景图
            if (background != null) {
                // Scales whatever bitmap is currently held to the full view size.
                background = Bitmap.createScaledBitmap(background, (int) viewWidth, (int) viewHeight, false);
            }

            // Margins are proportional to the view, e.g. 900 x 450 gives leftMargin 100 and
            // topMargin 90.
            leftMargin = viewWidth / 9f;
            topMargin = viewHeight / 5f;

            if (records == null) {
                // With no records there is nothing to animate, so only a small placeholder step is
                // set.
                xStep = (viewWidth - leftMargin) / 1024f;
            } else if (records.size() == 1) {
                // A single record still sits at index 0, so its point lands on leftMargin whatever
                // the step.
                xStep = viewWidth - leftMargin;
                animatePoints(records);
            } else {
                // Spreads the points across the width, e.g. width 900, leftMargin 100 and 5
                // records give a 200 px step, putting the last point at 100 + 4 * 200 = 900, the
                // right edge.
                xStep = (viewWidth - leftMargin) / (records.size() - 1);
                animatePoints(records);
            }

            // If the widest threshold label would not fit in the margin, the margin is widened to
            // its width plus half a pixel.
            labelPaint.getTextBounds(maxLabel, 0, maxLabel.length(), textBounds);
            if (leftMargin < textBounds.width())
                leftMargin = textBounds.width() + .5f;

            needsLayout = false;
        }

        if (background != null) {
            canvas.drawBitmap(background, 0, 0, labelPaint);
        } else {
            canvas.drawColor(Color.rgb(229, 229, 229));
        }

        // The title baseline sits one title text height below the top, centred horizontally.
        canvas.drawText(title, viewWidth / 2, titleTextSize, titlePaint);

        // 图表左边线
        canvas.drawLine(leftMargin, 0, leftMargin, viewHeight, labelPaint);

        //高值
        int high = (int) AppUtils.scaleOffset(maxValue, highValue, (viewHeight - topMargin - topMargin) / (maxValue - minValue), topMargin);
        // Each threshold is a full-width horizontal line from the left axis, with its label
        // right-aligned to end at the axis and lowered by half the label size so it sits around
        // the line.
        canvas.drawLine(leftMargin, high, viewWidth, high, labelPaint);
        canvas.drawText(highLabel, leftMargin, high + labelTextSize / 2, labelPaint);

        //目标值
        int target = (int) AppUtils.scaleOffset(maxValue, targetValue, (viewHeight - topMargin - topMargin) / (maxValue - minValue), topMargin);
        canvas.drawLine(leftMargin, target, viewWidth, target, labelPaint);
        canvas.drawText(targetLabel + "", leftMargin, target + labelTextSize / 2, labelPaint);
        //正常高值
        int normal = (int) AppUtils.scaleOffset(maxValue, normalHighValue, (viewHeight - topMargin - topMargin) / (maxValue - minValue), topMargin);
        canvas.drawLine(leftMargin, normal, viewWidth, normal, labelPaint);
        canvas.drawText(normalHighLabel + "", leftMargin, normal + labelTextSize / 2, labelPaint);
        //偏低值
        int low = (int) AppUtils.scaleOffset(maxValue, lowValue, (viewHeight - topMargin - topMargin) / (maxValue - minValue), topMargin);
        canvas.drawLine(leftMargin, low, viewWidth, low, labelPaint);
        canvas.drawText(lowLabel + "", leftMargin, low + labelTextSize / 2, labelPaint);

        // Counts only the points plotted so far, which while animating is fewer than
        // records.size().
        int size = points.size();

        if (size > 0) {
            // Value labels go on every nth point plus the last, e.g. 12 points give 12 / 5 + 1 =
            // 3, labelling points 3, 6, 9 and 11.
            final int daltaLabel = (size / 5 + 1);//标签数据点刷新步长
            dateLabelPaint.setTextAlign(Align.LEFT);
            // Record times are converted from "yyyy-MM-dd HH:mm:ss" to "MM-dd HH:mm" before
            // drawing.
            String timeVal = DateUtil.convertTime(records.get(0).DataTime, "yyyy-MM-dd HH:mm:ss", "MM-dd HH:mm");
            // Dates sit two date text heights below the bottom of the plot area.
            canvas.drawText(timeVal, leftMargin, viewHeight - topMargin + dateTextSize * 2, dateLabelPaint);//第一个数据日期靠左对齐
            canvas.drawCircle(points.get(0).x, points.get(0).y, pointRadius, linePaint);
            // The first point's value and meal label are left-aligned with a leading space so the
            // text begins beside the dot.
            valuePaint.setTextAlign(Align.LEFT);
            canvas.drawText(" " + String.format("%.1f", values.get(0)), points.get(0).x, points.get(0).y, valuePaint);
            canvas.drawText(" " + mealLabels.get(0), points.get(0).x, points.get(0).y + labelTextSize, valuePaint);
            valuePaint.setTextAlign(Align.CENTER);
            for (int i = 1; i < size; i++) {
                // The latest plotted point gets a right-aligned date; during the animation this
                // date moves along with the growing line.
                if (i == size - 1) {
                    dateLabelPaint.setTextAlign(Align.RIGHT);
                    timeVal = DateUtil.convertTime(records.get(i).DataTime, "yyyy-MM-dd HH:mm:ss", "MM-dd HH:mm");
                    canvas.drawText(timeVal, points.get(i).x, viewHeight - topMargin + dateTextSize * 2, dateLabelPaint);//最后一个数据日期靠右对齐
                } else if ((i == size / 2) && (size >= 5)) {
                    dateLabelPaint.setTextAlign(Align.CENTER);
                    timeVal = DateUtil.convertTime(records.get(i).DataTime, "yyyy-MM-dd HH:mm:ss", "MM-dd HH:mm");
                    canvas.drawText(timeVal, points.get(i).x, viewHeight - topMargin + dateTextSize * 2, dateLabelPaint);//中间数据日期居中对齐
                    gridPath.reset();
                    gridPath.moveTo(points.get(i).x, topMargin);
                    gridPath.lineTo(points.get(i).x, viewHeight - topMargin);
                    canvas.drawPath(gridPath, gridPaint);
                }
                // Each segment joins the previous point to this one, and a dot is then drawn on
                // top.
                canvas.drawLine(points.get(i - 1).x, points.get(i - 1).y, points.get(i).x, points.get(i).y, linePaint);
                canvas.drawCircle(points.get(i).x, points.get(i).y, pointRadius, linePaint);
                if ((i % daltaLabel == 0) || i == size - 1) {
                    if (i == size - 1) {
                        // The last value is right-aligned so it stays inside the right edge; the
                        // alignment is set back to left and then centred for the next draw.
                        valuePaint.setTextAlign(Align.RIGHT);
                    }
                    canvas.drawText(String.format("%.1f", values.get(i)), points.get(i).x, points.get(i).y, valuePaint);
                    canvas.drawText(mealLabels.get(i) + "", points.get(i).x, points.get(i).y + labelTextSize, valuePaint);
                }
            }
        }

        // Marks the chart as drawn so refreshChart may replay it.
        drawn = true;
    }
}
