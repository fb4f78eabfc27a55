/*
 * Draws a square ring gauge with a thick grey full circle, an orange progress arc that always
 * starts at 12 o'clock, and labelText centred inside. Callers set maxSweep and run
 * ProgressAnimation, which grows sweepAngle toward it and requests redraws. onMeasure sizes
 * arcRect from the smaller measured side. When a press ends, setPressed restores the stroke widths
 * and the value text size.
 */
package igs.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class CircleBarT extends View{
    // 弧形绘制区域
    public RectF arcRect = new RectF();
    // 弧线宽度
    public float strokeWidth;
    //内外边距
    public float padding;
    // 外接圆的直径
    public float arcSize;
    // 背景弧线 画笔
    public Paint backgroundPaint;
    // 进度弧线 画笔
    public Paint progressPaint;

    // 百分比数字大小
    public int textSize;
    // 数值 画笔
    public Paint valuePaint;
    // 百分比弧线跨越的角度
    public float sweepAngle;
    // 最大百分比弧线跨越的角度
    public float maxSweep;

    public CircleBarT.ProgressAnimation animation;

    public float density;
    public Paint labelPaint;
    public String labelText="呼吸障碍";
    public Rect textBounds;
    public Paint accentPaint;
    public CircleBarT(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public CircleBarT(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }
    /**
     * Rounds to the nearest pixel; at density 2, 20 dp gives 40 px. It reads density, so initView
     * stores density before calling it.
     */
    public int dpToPx(float dp) {
        return (int) (dp * density + 0.5f);
    }

    public final void initView() {
        // 获取屏幕密度
        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        density = metrics.density;

        strokeWidth=dpToPx(20);
        padding=dpToPx(2);
        textSize=dpToPx(65);
        // 进度弧线颜色
        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setColor(0xFFF6B37F);
        progressPaint.setStyle(Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);

        // 背景弧线颜色
        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setColor(0xFFDCDCDC);
        backgroundPaint.setStyle(Style.STROKE);
        backgroundPaint.setStrokeWidth(strokeWidth);

        // 中间文字样式
        valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG| Paint.LINEAR_TEXT_FLAG);
        valuePaint.setColor(0xFF333333);
        valuePaint.setStyle(Style.STROKE);
        valuePaint.setTextAlign(Align.LEFT);
        valuePaint.setTextSize(textSize);
        // LinearGradient 线性渐变
        LinearGradient LG = new LinearGradient(0, 0, 20, 20, new int[]{Color.GREEN, Color.BLUE}, null, Shader.TileMode.REPEAT);
        valuePaint.setShader(LG);

        labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG| Paint.LINEAR_TEXT_FLAG);
        labelPaint.setColor(0xFF333333);
        labelPaint.setStyle(Style.FILL_AND_STROKE);
        labelPaint.setTextAlign(Align.LEFT);
        labelPaint.setTextSize(dpToPx(16));

        accentPaint = new Paint(Paint.ANTI_ALIAS_FLAG| Paint.LINEAR_TEXT_FLAG);
        accentPaint.setColor(0xFFF6B37F);
        accentPaint.setStyle(Style.FILL_AND_STROKE);
        accentPaint.setTextAlign(Align.LEFT);
        accentPaint.setTextSize(dpToPx(20));

        // Until callers raise maxSweep, the animation keeps the progress arc empty.
        maxSweep = 0;

        animation = new CircleBarT.ProgressAnimation();
        animation.setDuration(1000);
        textBounds=new Rect();
    }

    @Override
    public void onDraw(Canvas canvas) {

        // 绘制背景弧形
        canvas.drawArc(arcRect, -90, 360, false,backgroundPaint);
        // 绘制进度弧形
        canvas.drawArc(arcRect, -90, sweepAngle, false, progressPaint);

        labelPaint.getTextBounds(labelText, 0, labelText.length(), textBounds);
        // Subtracting half the measured width centres the left-aligned label; adding half its
        // bounds height puts the glyphs around the centre line.
        canvas.drawText(labelText, arcRect.centerX() - labelPaint.measureText(labelText) / 2, arcRect.centerY() + textBounds.height()/2, labelPaint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        // 取宽高较小值
        int finalWidth = Math.min(width, height);
        setMeasuredDimension(finalWidth, finalWidth);
        // 外接圆的大小
        arcSize = finalWidth - strokeWidth-padding;
        // Insets the rect by strokeWidth plus padding on each side, with arcSize as its right and
        // bottom edge: at density 2 and 300 px the rect runs from 44,44 to 256,256. The stroke
        // straddles the edge, so half of the 40 px stroke lies outside the rect.
        arcRect.set(
                strokeWidth+padding
                , strokeWidth+padding
                , arcSize
                , arcSize);
    }

    public class ProgressAnimation extends Animation {

        @Override
        public void applyTransformation(float interpolatedTime, Transformation t) {
            super.applyTransformation(interpolatedTime, t);
            // Scales the sweep linearly until the last frame, which sets maxSweep exactly; with
            // maxSweep 240, a time of 0.25 gives 60 degrees.
            if (interpolatedTime < 1.0f) {
                sweepAngle = (interpolatedTime * maxSweep);
            } else {
                sweepAngle = (maxSweep);
            }
            // Schedules a redraw so onDraw uses the new sweepAngle.
            CircleBarT.this.postInvalidate();
        }
    }


    @Override
    public void setPressed(boolean pressed) {
        // The widths and text size are reset to their initView values only on release, before the
        // redraw.
        if (!pressed) {
            progressPaint.setStrokeWidth(strokeWidth);
            backgroundPaint.setStrokeWidth(strokeWidth);
            valuePaint.setTextSize(textSize);
        }
        super.setPressed(pressed);
        invalidate();
    }
}
