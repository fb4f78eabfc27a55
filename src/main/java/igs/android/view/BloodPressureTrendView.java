/*
 * Draws a blood-pressure trend chart: a fixed 40–160 value range, four horizontal reference lines,
 * and the systolic and diastolic series as dots joined by lines, with value and date labels.
 * setData stores the records and reference values and flags a new layout. The next onDraw measures
 * the view, derives the margins and horizontal step, and starts animatePoints. animatePoints adds
 * one point pair per record every millisecond through a Handler and asks for redraws as it goes,
 * so the series grows across frames. refreshChart restarts the animation only after a draw has
 * fully finished, because needsRedraw is false while onDraw runs.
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
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import igs.android.bean.data.record.BloodPressureReport_Data_RecordBean;
import igs.android.healthsleep.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppUtils;
import unnamed.DateUtil;

public class BloodPressureTrendView extends View {
    // 布局属性
    //context上下文，用来获取程序主要数据和对资源的访问
    public Context context = null;

    //背景图
    public Bitmap background = null;

    //大标题
    public Paint titlePaint = new Paint();

    //文字的值
    public Paint valuePaint = new Paint();

    public Paint pointPaintCyan = new Paint();
    public Paint pointPaintGray = new Paint();

    //轴
    public Paint axisPaint = new Paint();
    //收缩压和舒张压的画笔
    public Paint sysPaint = new Paint();
    public Paint diaPaint = new Paint();
    //X轴上的日期
    public Paint dateTextPaint = new Paint();
    //网格线
    public Paint gridPaint = new Paint();
    //网格线路径
    public Path gridPath = null;

    //布局只计算一次
    public boolean needsLayout = true;
    //控件宽高
    public float viewWidth = 300.0F, viewHeight = 150.0F;
    //左边距和上边距
    public float leftMargin = 0.0F, topMargin = 0.0F;
    //x轴步长
    public float xStep = 1.0F;

    //血压记录
    public List<BloodPressureReport_Data_RecordBean> records = null;
    //每个记录点的数值
    public List<Float> sysValues = new ArrayList<Float>(), diaValues = new ArrayList<Float>();
    //每个记录点的坐标
    public List<PointF> sysPoints = new ArrayList<PointF>(), diaPoints = new ArrayList<PointF>();
    //框图的最大值
    public float maxValue = 160.0F;
    //参考线的值
    public float sysReading = 139.0F;
    /**
     * sysReading and diaReading come from setData's poSystolic and poDiastolic, and the two
     * reference fields below come from systolic and diastolic. All four become horizontal lines,
     * but only three of them get a text label.
     */
    public float diaReading = 90.0F;
    public float sysReference = 89.0F;
    public float diaReference = 60.0F;
    //框图的最小值
    public float minValue = 40.0F;
    //刻度文字
    public String maxLabel = "160";
    public String sysLabel = "139";
    public String diaLabelHigh = "90", diaLabelLow = "60";

    /**
     * Display density used by dpToPx. It stays 1 until the constructor reads the display metrics.
     */
    public float density = 1.0F;

    // 标题的字号和左侧的标注字号, 文字的原始大小
    public float titleTextSize = 18.0F, labelTextSize = 15.0F, smallTextSize = 12.0F;
    /**
     * Scratch rectangle reused to measure maxLabel's width when the margin is recomputed.
     */
    public Rect textBounds = new Rect();

    public BloodPressureTrendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        // 读取属性
        Resources r = context.getResources();
        DisplayMetrics dm = r.getDisplayMetrics();
        density = dm.density;

        // 默认字号（实际像素）和虚线间隔
        titleTextSize = dpToPx(titleTextSize);
        labelTextSize = dpToPx(labelTextSize);
        smallTextSize = dpToPx(smallTextSize);
        // dashOn and dashOff are declared further down, but field initializers run before the
        // constructor body, so both hold 2 here. At density 3 each becomes 6 px.
        dashOn = dpToPx(dashOn);
        dashOff = dpToPx(dashOff);

        //坐标轴
        axisPaint.setColor(Color.DKGRAY);
        axisPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        axisPaint.setTextSize(labelTextSize);
        // Right alignment makes each Y label end at the x passed to drawText, so labels drawn at
        // leftMargin end on the Y axis.
        axisPaint.setTextAlign(Paint.Align.RIGHT);

        //顶部的标题
        titlePaint.setColor(Color.DKGRAY);
        titlePaint.setTextSize(titleTextSize);
        titlePaint.setTextAlign(Paint.Align.CENTER);
        titlePaint.setStyle(Paint.Style.FILL_AND_STROKE);

        //X轴上的时间标注
        dateTextPaint.setColor(Color.DKGRAY);
        dateTextPaint.setTextSize(smallTextSize);
        dateTextPaint.setTextAlign(Paint.Align.RIGHT);
        dateTextPaint.setStyle(Paint.Style.STROKE);

        //网格线
        gridPaint.setColor(Color.GRAY);
        gridPaint.setStyle(Paint.Style.STROKE);
        // The dash pattern repeats the on and off lengths twice and uses a phase of 1.
        DashPathEffect dashPathEffect = new DashPathEffect(new float[]{dashOn, dashOff, dashOn, dashOff}, 1);
        gridPaint.setPathEffect(dashPathEffect);
        gridPaint.setAntiAlias(true);
        gridPaint.setStrokeWidth(0.4f);
        gridPath = new Path();

        //数值（记录数据的值）
        valuePaint.setColor(Color.DKGRAY);
        valuePaint.setTextSize(labelTextSize);
        valuePaint.setTextAlign(Paint.Align.CENTER);

        pointPaintCyan.setColor(Color.CYAN);
        pointPaintGray.setColor(Color.LTGRAY);
    }

    //设置标题、数据和参考线
    public void setData(String title, List<BloodPressureReport_Data_RecordBean> pData, float poSystolic, float poDiastolic,
                        float systolic, float diastolic) {
        // 标题
        this.title = title;
        //背景图
        background = BitmapFactory.decodeResource(context.getResources(), R.drawable.canvas);
        //最大值设置为默认160
        maxValue = 160.0F;
        //参考线的值
        sysReading = poSystolic;
        diaReading = poDiastolic;
        sysReference = systolic;
        diaReference = diastolic;
        minValue = 40.0f;
        //刻度文字
        maxLabel = "160";
        // "%.0f" rounds to a whole number, so 139.6 gives "140".
        sysLabel = String.format("%.0f", poSystolic);
        diaLabelHigh = String.format("%.0f", poDiastolic);
        String.format("%.0f", systolic);
        diaLabelLow = String.format("%.0f", diastolic);

        sysPaint.setColor(Color.rgb(252, 76, 122));
        sysPaint.setStrokeWidth(2f);
        sysPaint.setAntiAlias(true);
        diaPaint.setColor(Color.BLUE);
        diaPaint.setStrokeWidth(2f);
        diaPaint.setAntiAlias(true);
        //列表数组赋值
        records = pData;
        //数据变化后重新计算布局并重新出点
        needsLayout = true;
        // Clearing drops the previous points, so the requested frame draws only the axes. Because
        // needsLayout is true, that frame also rescales the background, recomputes the margins and
        // restarts the animation.
        sysValues.clear();
        diaValues.clear();
        sysPoints.clear();
        diaPoints.clear();
        // postInvalidate may be called from any thread; the redraw happens later on the UI thread.
        BloodPressureTrendView.this.postInvalidate();
    }

    public int animIndex = -1;

    /**
     * 动画延迟的出点
     */
    public void animatePoints(final List<BloodPressureReport_Data_RecordBean> records) {
        final int count = records.size();
        animIndex = 0;
        final int changeViewCount = 10;//动画刷新频率
        // With 25 records the step is 25/10+1 = 3, so redraws are requested at indices 0, 3, 6 and
        // so on. Fewer than 10 records give a step of 1, which means a redraw for every point.
        final int changeViewStep = count / changeViewCount + 1;
        // The Handler is bound to the calling thread's Looper, which onDraw provides as the UI
        // thread.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (animIndex < count) {
                    BloodPressureReport_Data_RecordBean bean = records.get(animIndex);
                    // leftMargin and xStep are read when the runnable runs, after onDraw has
                    // finished widening leftMargin, so point 0 sits on the Y axis.
                    float originX = leftMargin + animIndex * xStep;
                    // 生成点坐标
                    float diffY = viewHeight - topMargin - topMargin;
                    float systolicY = AppUtils.scaleOffset(maxValue, bean.SYS, diffY / (maxValue - minValue), topMargin);
                    float diastolicY = AppUtils.scaleOffset(maxValue, bean.DIA, diffY / (maxValue - minValue), topMargin);
                    sysPoints.add(new PointF(originX, systolicY));
                    diaPoints.add(new PointF(originX, diastolicY));
                    sysValues.add(bean.SYS);
                    diaValues.add(bean.DIA);
                    // 通知重绘
                    if (animIndex % changeViewStep == 0) {
                        BloodPressureTrendView.this.postInvalidate();
                    }
                    // The runnable reposts itself before incrementing, and the increment finishes
                    // before the next run, so each index is used once.
                    handler.postDelayed(this, 1);
                    animIndex++;
                } else {
                    // This final redraw shows the last points even when the last index was not a
                    // redraw step.
                    BloodPressureTrendView.this.postInvalidate();
                }
            }
        }, 1);
    }

    /**
     * 坐标转换
     */
    public final int dpToPx(float dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 15 dp at density 1.5 is 22.5 +
        // 0.5, which gives 23 px.
        return (int) (dp * density + 0.5f);
    }

    public void refreshChart() {
        // needsRedraw is true only between the end of one onDraw and the start of the next, so a
        // call before the first frame, or during one, does nothing.
        if (needsRedraw) {
            diaValues.clear();
            sysValues.clear();
            diaPoints.clear();
            sysPoints.clear();
            BloodPressureTrendView.this.postInvalidate();
            animatePoints(records);
        }
    }

    public boolean needsRedraw = false;
    public String title = "";
    public int dashOn = 2, dashOff = 2, pointRadius = 4;

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        //绘制中，暂不允许刷新
        needsRedraw = false;
        //布局只在第一次绘制时计算
        if (needsLayout) {
            // 获取组件的当前高度和宽度
            viewWidth = getWidth();
            //设置控件高度
            viewHeight = getHeight();
            // 根据组件的高度重设背景图大小(canvas.drawBitmap()可以自动进行位图大小缩放）
            if (background != null) {
                // Scaling happens once per layout and replaces the field, so later frames draw the
                // pre-scaled bitmap at 0,0.
                background = Bitmap.createScaledBitmap(background, (int) viewWidth, (int) viewHeight, false);
            }

            // 左边距为宽度的1/9
            leftMargin = viewWidth / 9.0F;
            // 上边距为高度的1/5
            topMargin = viewHeight / 5.0F;
            //以上计算根据宽度和高度按比例设置空间

            // 计算 x缩放值 = ( 组件宽度 - 左边框 ) / 显示的数据个数
            if (records == null)
                xStep = (viewWidth - leftMargin) / 1024.0F;
            else if (records.size() == 1) {
                // A single record takes the whole width as its step, but its index is 0, so the
                // point still sits at leftMargin.
                xStep = viewWidth - leftMargin;
                animatePoints(records);
            } else {
                //一个框里有 （需要显示的记录条数-1）个间隔
                xStep = (viewWidth - leftMargin) / (records.size() - 1);
                animatePoints(records);
            }
            //根据textBounds计算左起边距
            axisPaint.getTextBounds(maxLabel, 0, maxLabel.length(), textBounds);
            // The margin is widened to fit "160" at labelTextSize. xStep was already computed from
            // the proportional margin, so it is not recalculated.
            if (leftMargin < textBounds.width())
                //+0.5作为边距差
                leftMargin = textBounds.width() + 0.5f;

            //布局只计算一次
            needsLayout = false;
        }

        // 开始背景
        if (background != null)
            canvas.drawBitmap(background, 0, 0, axisPaint);
        else
            canvas.drawColor(Color.rgb(0xe5, 0xe5, 0xe5));

        // 中央标题
        canvas.drawText(title, viewWidth / 2.0F, titleTextSize, titlePaint);

        // Y轴
        canvas.drawLine(leftMargin, 0.0F, leftMargin, viewHeight, axisPaint);

        // Y轴字
        // 计算 y缩放值 = 中间区域高度 / (max - min)
        float diffY = viewHeight - topMargin - topMargin;
        // Each reference line uses the same pixels-per-unit scale as the points and runs from the
        // axis to the right edge. Its label baseline is shifted half a label height down so the
        // text sits near the line.
        int y = (int) AppUtils.scaleOffset(maxValue, sysReading, diffY / (maxValue - minValue), topMargin);
        canvas.drawLine(leftMargin, y, viewWidth, y, axisPaint);
        canvas.drawText(sysLabel, leftMargin, y + labelTextSize / 2.0F, axisPaint);

        diffY = viewHeight - topMargin - topMargin;
        y = (int) AppUtils.scaleOffset(maxValue, diaReading, diffY / (maxValue - minValue), topMargin);
        canvas.drawLine(leftMargin, y, viewWidth, y, axisPaint);
        canvas.drawText(diaLabelHigh + "", leftMargin, y + labelTextSize / 2.0F, axisPaint);
        diffY = viewHeight - topMargin - topMargin;
        // The sysReference line is drawn without a text label.
        y = (int) AppUtils.scaleOffset(maxValue, sysReference, diffY / (maxValue - minValue), topMargin);
        canvas.drawLine(leftMargin, y, viewWidth, y, axisPaint);
        diffY = viewHeight - topMargin - topMargin;
        y = (int) AppUtils.scaleOffset(maxValue, diaReference, diffY / (maxValue - minValue), topMargin);
        canvas.drawLine(leftMargin, y, viewWidth, y, axisPaint);
        canvas.drawText(diaLabelLow + "", leftMargin, y + labelTextSize / 2.0F, axisPaint);

        // 画Points
        int count = sysPoints.size();
        if (count > 0) {
            // 首点
            int xStep = 1 + count / 5;
            dateTextPaint.setTextAlign(Paint.Align.LEFT);
            // The first date is left-aligned at the axis, with its baseline two small-text heights
            // below the plot's bottom edge. DataTime is reformatted from the full timestamp
            // pattern to month-day hour:minute.
            canvas.drawText(DateUtil.convertTime(records.get(0).DataTime, "yyyy-MM-dd HH:mm:ss", "MM-dd HH:mm"),
                    leftMargin, viewHeight - topMargin + 2 * smallTextSize, dateTextPaint);
            canvas.drawCircle(sysPoints.get(0).x, sysPoints.get(0).y, pointRadius, sysPaint);
            canvas.drawCircle(diaPoints.get(0).x, diaPoints.get(0).y, pointRadius, diaPaint);

            valuePaint.setTextAlign(Paint.Align.LEFT);
            // The systolic value sits on the point's baseline, so it appears above the dot, and
            // the diastolic value is one label height lower, so it appears below. The leading
            // space keeps both clear of the dot.
            canvas.drawText(" " + sysValues.get(0).intValue(), sysPoints.get(0).x, sysPoints.get(0).y, valuePaint);
            canvas.drawText(" " + diaValues.get(0).intValue(), diaPoints.get(0).x, diaPoints.get(0).y + labelTextSize, valuePaint);
            valuePaint.setTextAlign(Paint.Align.CENTER);

            for (int x = 1; x < count; x++) {
                // The last date is right-aligned so it does not run past the right edge.
                if (x == count - 1) {
                    dateTextPaint.setTextAlign(Paint.Align.RIGHT);
                    canvas.drawText(DateUtil.convertTime(records.get(x).DataTime, "yyyy-MM-dd HH:mm:ss", "MM-dd HH:mm"),
                            sysPoints.get(x).x, viewHeight - topMargin + 2 * smallTextSize, dateTextPaint);
                }
                else if (x == count / 2 && count >= 5) {
                    dateTextPaint.setTextAlign(Paint.Align.CENTER);
                    canvas.drawText(DateUtil.convertTime(records.get(x).DataTime, "yyyy-MM-dd HH:mm:ss", "MM-dd HH:mm"),
                            sysPoints.get(x).x, viewHeight - topMargin + 2 * smallTextSize, dateTextPaint);
                    //画虚线（只保留当前中点的一条）
                    gridPath.reset();
                    gridPath.moveTo(sysPoints.get(x).x, (topMargin));
                    gridPath.lineTo(sysPoints.get(x).x, viewHeight - topMargin);
                    canvas.drawPath(gridPath, gridPaint);
                }
                // Each segment joins the previous point to this one, and the dot is then drawn
                // over the segment's end.
                canvas.drawLine(sysPoints.get(x - 1).x, sysPoints.get(x - 1).y, sysPoints.get(x).x, sysPoints.get(x).y, sysPaint);
                canvas.drawLine(diaPoints.get(x - 1).x, diaPoints.get(x - 1).y, diaPoints.get(x).x, diaPoints.get(x).y, diaPaint);
                canvas.drawCircle(sysPoints.get(x).x, sysPoints.get(x).y, pointRadius, sysPaint);
                canvas.drawCircle(diaPoints.get(x).x, diaPoints.get(x).y, pointRadius, diaPaint);
                if (x % xStep == 0 || x == count - 1) {
                    if (x == count - 1)
                        valuePaint.setTextAlign(Paint.Align.RIGHT);
                    canvas.drawText(sysValues.get(x).intValue() + "", sysPoints.get(x).x, sysPoints.get(x).y, valuePaint);
                    canvas.drawText(diaValues.get(x).intValue() + "", diaPoints.get(x).x, diaPoints.get(x).y + labelTextSize, valuePaint);
                }
            }
        }

        // Set only at the very end, so refreshChart can act only after a complete frame.
        needsRedraw = true;
    }
}
