/*
 * Draws a square ring gauge: a grey full circle, a gradient progress arc whose start angle comes
 * from a time of day, a centred number and, when showDetails is set, a title above and a status
 * word below. Callers set the public fields maxSweep and targetValue (and timeAngle through
 * setTimeFromString), then run ProgressAnimation, whose frames grow sweepAngle and currentValue
 * and request redraws. onMeasure fixes arcRect and clears sweepShader, so the next onDraw rebuilds
 * the gradient around the new centre.
 */
package igs.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import java.util.Calendar;

import unnamed.AppUtils;
import unnamed.DateUtil;

public class CircleBar extends View{
    public RectF arcRect=new RectF();
    public int currentValue;
    public String targetValue;
    // 外接圆的直径
    public float arcSize;
    // 背景 画笔
    public Paint backgroundPaint;
    // 进度弧线 画笔
    public Paint progressPaint;
    // 数值 画笔
    public Paint valuePaint;
    // 标题 画笔
    public Paint titlePaint;
    // 状态文本 画笔
    public Paint statusPaint;
    // 百分比弧线跨越的角度
    public float sweepAngle;
    // 时间标间距跨越的角度
    public float timeAngle;
    // 最大百分比弧线跨越的角度
    public float maxSweep;
    // 百分比数字大小
    public int textSize;

    public boolean showDetails=true;

    // 渐变色着色器
    public Shader sweepShader=null;
    public Rect textBounds;
    public String titleText="健康状态";
    public String statusText="良好";
    public ProgressAnimation animation;
    public float density;
    public float strokeWidth;
    public float padding;
    public CircleBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public CircleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }
    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating; with density 2.75, 6 dp gives
     * 16.5 + 0.5 = 17 px. It reads density, so it returns 0 until initView has stored it.
     */
    public int dpToPx(float dp) {
        return (int) (dp * density + 0.5f);
    }
    public final void initView() {
        // 获取屏幕密度
        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        // Must come before the dpToPx calls below, which all read density.
        density = metrics.density;
        strokeWidth=dpToPx(6);
        padding=dpToPx(2);
        textSize=dpToPx(65);
        // 进度弧线设置
        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setColor(0xFF007AFF);
        progressPaint.setStyle(Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);

        // 背景弧线设置
        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setColor(0xFFEEEFEF);
        backgroundPaint.setStyle(Style.STROKE);
        backgroundPaint.setStrokeWidth(strokeWidth);

        // 百分比数字设置
        valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG| Paint.LINEAR_TEXT_FLAG);
        valuePaint.setColor(Color.rgb(0x23,0xBF,0x88));
        valuePaint.setStyle(Style.FILL_AND_STROKE);
        valuePaint.setTextAlign(Align.LEFT);
        valuePaint.setTextSize(textSize);

        // 标题文字设置
        titlePaint = new Paint(Paint.ANTI_ALIAS_FLAG| Paint.LINEAR_TEXT_FLAG);
        titlePaint.setColor(0xFF333333);
        titlePaint.setStyle(Style.FILL_AND_STROKE);
        titlePaint.setTextAlign(Align.LEFT);
        titlePaint.setTextSize(dpToPx(20));

        // 状态文字设置
        statusPaint = new Paint(Paint.ANTI_ALIAS_FLAG| Paint.LINEAR_TEXT_FLAG);
        statusPaint.setColor(0xFF333333);
        statusPaint.setStyle(Style.FILL_AND_STROKE);
        statusPaint.setTextAlign(Align.LEFT);
        statusPaint.setTextSize(dpToPx(20));

        targetValue = "0";

        // With maxSweep 0 and targetValue "0", running the animation before callers set them draws
        // no arc and shows 0.
        maxSweep = 0;

        animation = new ProgressAnimation();
        animation.setDuration(1000);
        textBounds=new Rect();
    }
    /**
     * Maps a time to an angle on a 12-hour dial: seconds since midnight divided by 43200, times
     * 360, wrapped by % 360. For 15:00:00 that is 54000 / 43200 = 1.25, or 450 degrees, wrapped to
     * 90, so onDraw starts the arc at 90 - 90 = 0, the 3 o'clock position.
     */
    public void setTimeFromString(String value){
        Calendar calendar= DateUtil.parseCalendar(value, "yyyy-MM-dd HH:mm:ss", "HH:mm:ss");
        int secondDay= (calendar.get(Calendar.HOUR_OF_DAY)*60*60)+(calendar.get(Calendar.MINUTE)*60)+calendar.get(Calendar.SECOND);
        timeAngle=360*((secondDay*1f)/(12*60*60))%360;
    }
    @Override
    public void onDraw(Canvas canvas) {

        // 绘制背景弧形
        canvas.drawArc(arcRect, -90, 360, false,backgroundPaint);
        // Created on the first draw after each measure, because arcRect only has its size after
        // onMeasure.
        // The gradient's centre is the centre of arcRect.
        if(sweepShader==null){
            sweepShader = new SweepGradient(arcRect.centerX(), arcRect.centerY(), Color.rgb(0x21, 0x97,0xF2),
                    Color.rgb(0x28, 0xC1,0x86));
        }
        // Set before the progress arc is drawn, so the gradient shows from the first onDraw.
        progressPaint.setShader(sweepShader);
        // 绘制进度弧形
        canvas.drawArc(arcRect, timeAngle-90, sweepAngle, false, progressPaint);

        // 绘制主文本内容
        String valueText=AppUtils.appendIntAndString(new StringBuilder(), currentValue, "");
        // 两位及以上数字时逐字重建文本
        if(currentValue>=10) {
            String format="";
            for(int i=0; i<valueText.length(); i++){
                format= AppUtils.newBuilder(format).append(valueText.charAt(i)).toString();
            }
            valueText=format;
        }
        // Both branches set colour and size on every draw because valuePaint is shared and the
        // other branch changes them.
        if(showDetails){
            valuePaint.setColor(Color.rgb(0x23,0xBF,0x88));
            valuePaint.setTextSize(textSize);
        }else{
            valuePaint.setColor(Color.WHITE);
            valuePaint.setTextSize(dpToPx(55)+0);
        }
        // The text is left-aligned, so subtracting half the measured width centres it; adding half
        // the bounds height to centerY puts the glyphs around the centre line.
        valuePaint.getTextBounds(valueText, 0, valueText.length(), textBounds);
        canvas.drawText(valueText, arcRect.centerX()-valuePaint.measureText(valueText)/2, arcRect.centerY()+textBounds.height()/2, valuePaint);
        if(showDetails) {

            // textBounds is reused, so each getTextBounds call overwrites the previous measurement
            // before its own drawText.
            titlePaint.getTextBounds(titleText, 0, titleText.length(), textBounds);
            canvas.drawText(titleText, arcRect.centerX() - titlePaint.measureText(titleText) / 2, arcRect.centerY() - textBounds.height() * 2, titlePaint);
            //计算状态文字
            if(currentValue>75){
                statusText="良好";
            }else if(currentValue>60){
                statusText="一般";
            }else{
                statusText="较差";
            }
            statusPaint.getTextBounds(statusText, 0, statusText.length(), textBounds);
            canvas.drawText(statusText, arcRect.centerX() - statusPaint.measureText(statusText) / 2, arcRect.centerY() + textBounds.height() * 3, statusPaint);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        // 这里实现的效果，无论什么模式，取宽高较小值
        int finalWidth = Math.min(width, height);
        setMeasuredDimension(finalWidth, finalWidth);
        // 外接圆的大小
        arcSize = finalWidth - strokeWidth - padding;
        // arcSize is the right and bottom edge, not a width, so the rect is inset by strokeWidth
        // plus padding on every side. At density 2 (stroke 12, padding 4) and 300 px, the rect
        // runs from 16,16 to 284,284 with its centre at 150. This leaves room for the half of the
        // stroke that is drawn outside the edge.
        arcRect.set(strokeWidth+padding, strokeWidth+padding, arcSize, arcSize);
        // Makes onDraw rebuild the gradient around the new centre.
        sweepShader=null;
    }

    public class ProgressAnimation extends Animation {

        @Override
        public void applyTransformation(float interpolatedTime, Transformation t) {
            super.applyTransformation(interpolatedTime, t);
            // Before the end, both values scale linearly with the interpolated time; with maxSweep
            // 270 and targetValue "80", time 0.5 gives sweepAngle 135 and currentValue 40.
            if (interpolatedTime < 1.0f) {
                sweepAngle = (interpolatedTime * maxSweep);
                currentValue=(int) (interpolatedTime * Float.parseFloat(targetValue));
            } else {
                sweepAngle = (maxSweep);
                currentValue=Integer.parseInt(targetValue);
            }
            // Schedules a redraw so onDraw picks up the new sweepAngle and currentValue.
            CircleBar.this.postInvalidate();
        }
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        invalidate();
    }
}
