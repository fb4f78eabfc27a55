/*
 * Presents a checkbox as a sliding switch built from resource bitmaps, scaled to the size read
 * from the layout attributes. onDraw composites them on a layer: the bottom strip is drawn with
 * SRC_IN over a mask so only the masked area shows, then the frame and thumb go on top. thumbX
 * runs from onX (0, checked) to offX (view width minus height, unchecked), and thumbDelta shifts
 * the bottom strip in step with the thumb. Touches drag the thumb, turn short still presses into
 * clicks, and otherwise animate to the nearer end. SlideAnimator advances animPos each frame and,
 * at an end, posts a SetCheckedRunnable.
 */
package igs.android.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import igs.android.healthsleep.R;

import unnamed.AnimationUtil;
import unnamed.Logger;
import unnamed.SetCheckedRunnable;

public class CheckSwitchButton extends CheckBox {

    /**
     * Own checked state, read back through the overridden isChecked.
     */
    public boolean checked;

    public float _density = 0f;

    public int vwidth = 0; //view width
    public int vheight = 0; //view height

    public ViewParent _parent;

    /**
     * While true, setChecked changes state and redraws without calling the listener.
     */
    public boolean notifying;
    /**
     * Animation speed in pixels per second; SlideAnimator applies it over 16 ms frames, e.g.
     * density 2 gives 700 px/s, about 11.2 px per frame.
     */
    public float step;
    public float animPos;
    public boolean animating;

    public Paint _paint;

    public int alpha = 255;

    public CompoundButton.OnCheckedChangeListener changeListener;

    public PorterDuffXfermode xferMode;

    public float onX;
    public float offX;
    public float knobOffset;
    public float topOffset;
    public float bottomOffsetX;
    public float thumbDelta;// left offset(按钮左移的偏移量[0~offX])
    public float thumbX;

    public Bitmap thumbBitmap;// Checkbox按钮

    /**
     * Set during a drag when the thumb is past the midpoint, toward offX.
     */
    public boolean pastHalf;
    public float animVelocity;
    public RectF clipRect;// 绘制图层矩形
    public float grabOffset;
    public Bitmap pressedBitmap;// Pressed Btn Bitmap
    public Bitmap unpressedBitmap;// UNPressed Btn Bitmap
    public Bitmap frameBitmap;// Frame Bitmap
    public Bitmap bottomBitmap;// Bottom Bitmap
    public Bitmap maskBitmap;// Mask Bitmap
    public float bottomX;
    public float downX;
    public float downY;
    public int pressTimeout;
    public ClickRunnable clickTask;
    public int touchSlop;

    /**
     * Moves the thumb straight to the end for the given state and redraws, without notifying the
     * listener.
     */
    public void moveThumb(boolean check) {
        if (checked != check) {
            checked = check;
            // Move thumb(按钮左移) [0~offX]
            thumbX = checked ? onX : offX;
            thumbDelta = thumbX - onX;
            // Repaint
            invalidate();
        }
    }

    public final void animateToggle(boolean check) {
        animating = true;
        // Checking slides toward onX at 0, so the velocity is negative; unchecking slides toward
        // offX.
        animVelocity = check ? -step : step;
        animPos = thumbX;
        // The first frame runs at once on the calling thread; later frames are scheduled by the
        // animator itself.
        new SlideAnimator().run();
    }

    public CheckSwitchButton(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.checkboxStyle);
    }

    public CheckSwitchButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // 取出密度
        _density = getResources().getDisplayMetrics().density;

        //从layout xml属性中取出宽高
        String strWidth = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "layout_width");
        String strHeight = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "layout_height");
        try {
            if (strWidth.endsWith("dip")) {
                int w = (int) Float.parseFloat(strWidth.substring(0, strWidth.indexOf("dip")));
                vwidth = (int) (w * _density);
            } else {
                vwidth = (int) Float.parseFloat(strWidth.substring(0, strWidth.length() - "px".length()));
            }
            if (strHeight.endsWith("dip")) {
                int h = (int) Float.parseFloat(strHeight.substring(0, strHeight.indexOf("dip")));
                vheight = (int) (h * _density);
            } else {
                vheight = (int) Float.parseFloat(strHeight.substring(0, strHeight.length() - "px".length()));
            }
        } catch (NumberFormatException e) {
            Logger.logError("xml配置文件有误！", e);
        }
        //绘图画笔
        _paint = new Paint();
        _paint.setColor(Color.WHITE);

        Resources resources = context.getResources();

        int pt = ViewConfiguration.getPressedStateDuration();
        // A touch shorter than the pressed-state duration plus the tap timeout can count as a
        // click.
        pressTimeout = pt + ViewConfiguration.getTapTimeout();
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        //取出res/drawable下的图片
        bottomBitmap = BitmapFactory.decodeResource(resources, R.drawable.checkswitch_bottom);
        pressedBitmap = BitmapFactory.decodeResource(resources, R.drawable.checkswitch_btn_pressed);
        unpressedBitmap = BitmapFactory.decodeResource(resources, R.drawable.checkswitch_btn_unpressed);
        frameBitmap = BitmapFactory.decodeResource(resources, R.drawable.checkswitch_frame);
        maskBitmap = BitmapFactory.decodeResource(resources, R.drawable.checkswitch_mask);
        //缩放至合适尺寸
        bottomBitmap = Bitmap.createScaledBitmap(bottomBitmap, vwidth * 2 - vheight, vheight, false);//底图宽度：两倍视图宽度减去视图高度
        pressedBitmap = Bitmap.createScaledBitmap(pressedBitmap, vheight, vheight, false);
        unpressedBitmap = Bitmap.createScaledBitmap(unpressedBitmap, vheight, vheight, false);
        // Frame and mask are 2dp smaller than the view in each direction.
        frameBitmap = Bitmap.createScaledBitmap(frameBitmap, (int) (vwidth - 2 * _density), (int) (vheight - 2 * _density), false);
        maskBitmap = Bitmap.createScaledBitmap(maskBitmap, (int) (vwidth - 2 * _density), (int) (vheight - 2 * _density), false);

        //Initialize Bitmap
        thumbBitmap = unpressedBitmap;

        //Initialize Pos
        onX = 0;//on时按钮x位置
        offX = (vwidth - vheight);//off时按钮x位置
        // The thumb starts at onX when the layout set checked, else at offX.
        thumbX = checked ? 0 : offX;//按钮x位置
        // Centres the strip on the thumb, e.g. a 180 px strip gives -90 + 30 = -60, which is
        // -offX.
        knobOffset = -bottomBitmap.getWidth() / 2 + vheight / 2;//底图x偏移
        bottomOffsetX = checked ? knobOffset : 0;
        bottomX = 0;
        // Initialize thumb pos
        thumbDelta = thumbX - onX;//按钮左移的偏移量
        step = (int) (350 * _density + .5f);//动画步长
        // Blank space above and below the switch; onMeasure adds it twice to the height, and every
        // bitmap is drawn this far down.
        topOffset = (int) (15 * _density + .5f);//上方偏移量
        clipRect = new RectF(0, topOffset, vwidth, vheight + topOffset);//剪切矩形

        // SRC_IN keeps new pixels only where the layer already has pixels, that is, inside the
        // drawn mask.
        xferMode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);


    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's measure specs and always reports the size parsed from the
        // attributes.
        setMeasuredDimension(vwidth, (int) (vheight + topOffset * 2));
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean check) {
        if (checked != check) {
            checked = check;
            // Move thumb
            thumbX = checked ? onX : offX;
            thumbDelta = thumbX - onX;
            // Repaint
            invalidate();
            // 通知归属者
            if (notifying)
                return;
            notifying = true;
            if (changeListener != null)
                changeListener.onCheckedChanged(this, checked);
            notifying = false;
        }
    }

    public void toggle() {
        setChecked(!checked);
    }

    public boolean performClick() {
        // super.performClick runs with notifications suppressed, so any setChecked it reaches does
        // not call the listener. moveThumb then restores the previous state and thumb position, so
        // the slide starts from the old end and moves toward the new one.
        final boolean check = !checked;
        final boolean wasNotifying = notifying;
        notifying = true;
        super.performClick();
        notifying = wasNotifying;
        moveThumb(!check);
        animateToggle(check);
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();
        final float x = ev.getX();
        final float y = ev.getY();
        // Distances from the last down point; they are only used on ACTION_UP, after ACTION_DOWN
        // has updated downX and downY.
        final float dx = Math.abs(x - downX);
        final float dy = Math.abs(y - downY);
        if (!isEnabled())
            return false;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                _parent = getParent();
                if (_parent != null)
                    _parent.requestDisallowInterceptTouchEvent(true);
                downX = x;
                downY = y;
                thumbBitmap = pressedBitmap;
                // Remembers the thumb's starting end so the move handler can add the finger's
                // offset to it.
                grabOffset = this.checked ? onX : offX;
                break;

            case MotionEvent.ACTION_MOVE:
                // 取出移动事件
                final long ct = ev.getEventTime();
                final long dt = ev.getDownTime();
                final float moveX = ev.getX();
                final float downX = this.downX;
                // e.g. starting at offX 60 and moving 25 px left puts the thumb at 35; the result
                // is then clamped to onX..offX.
                thumbX = grabOffset + moveX - downX;//按下时的按钮位置加上移动距离
                if (thumbX >= offX)
                    thumbX = offX;
                if (thumbX <= onX)
                    thumbX = onX;
                // Midpoint test, e.g. with offX 60 the thumb is past half beyond 30.
                pastHalf = thumbX > onX + (offX - onX) / 2;
                thumbDelta = thumbX - onX;
                break;

            case MotionEvent.ACTION_CANCEL:
                thumbBitmap = unpressedBitmap;
                // A cancelled gesture slides back to the current state.
                animateToggle(checked);
                break;

            case MotionEvent.ACTION_UP:
                thumbBitmap = unpressedBitmap;
                long eventTime = ev.getEventTime() - ev.getDownTime();
                // A tap must stay within touch slop on both axes and end within pressTimeout; the
                // click is posted, or performed directly if posting fails.
                if (dy < touchSlop && dx < touchSlop && eventTime < pressTimeout) {
                    if (clickTask == null) {
                        clickTask = new ClickRunnable();
                    }
                    if (!post(clickTask))
                        performClick();
                } else {
                    // After a drag, a thumb past the midpoint slides to offX (unchecked),
                    // otherwise to onX (checked).
                    animateToggle(!pastHalf);
                }
                break;
        }
        invalidate();
        // Touches are reported as consumed only while enabled.
        return isEnabled();
    }

    @Override
    public void setEnabled(boolean enabled) {
        // A disabled switch is drawn at half opacity through saveLayerAlpha in onDraw.
        alpha = enabled ? 255 : 127;
        super.setEnabled(enabled);
    }

    /**
     * Draw the switch
     *
     * @param canvas 画布
     */
    @Override
    public void onDraw(Canvas canvas) {
        // 背景部分(Mask)
        canvas.saveLayerAlpha(clipRect, alpha, Canvas.MATRIX_SAVE_FLAG |
                Canvas.CLIP_SAVE_FLAG |
                Canvas.HAS_ALPHA_LAYER_SAVE_FLAG |
                Canvas.FULL_COLOR_LAYER_SAVE_FLAG |
                Canvas.CLIP_TO_LAYER_SAVE_FLAG);
        // The mask must be drawn first so the SRC_IN strip that follows is clipped to it.
        canvas.drawBitmap(maskBitmap, 0, topOffset, _paint);

        // Up/Down(蓝白区域)
        _paint.setXfermode(xferMode);// PorterDuff.Mode.SRC_IN
        // The strip moves with the thumb, e.g. knobOffset -60 plus thumbDelta 0..60 gives -60 when
        // checked and 0 when unchecked.
        bottomOffsetX = knobOffset + thumbDelta;
        canvas.drawBitmap(bottomBitmap, bottomOffsetX, topOffset, _paint);
        _paint.setXfermode(null);

        // Frame(边框部分)
        canvas.drawBitmap(frameBitmap, 0, topOffset, _paint);

        // 按钮区域
        canvas.drawBitmap(thumbBitmap, thumbX, topOffset, _paint);

        // 整体close
        canvas.restore();
    }

    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        changeListener = listener;
    }

    public final class SlideAnimator implements Runnable {
        public void run() {
            if (!animating)
                return;
            // Run animation
            animPos += animVelocity * 16 / 1000;
            // On reaching either end the animation stops, snaps to that end and posts the matching
            // SetCheckedRunnable 10 ms later; once animating is false, any later run returns
            // immediately.
            if (animPos <= onX) {
                animating = false;
                animPos = onX;
                postDelayed(new SetCheckedRunnable(CheckSwitchButton.this, true), 10);
            } else if (animPos >= offX) {
                animating = false;
                animPos = offX;
                postDelayed(new SetCheckedRunnable(CheckSwitchButton.this, false), 10);
            }

            thumbX = animPos;
            thumbDelta = thumbX - onX;

            invalidate();
            // Schedule next frame (if necessary)
            AnimationUtil.schedule(this);
        }
    }

    public final class ClickRunnable implements Runnable {
        @Override
        public void run() {
            // Posted from ACTION_UP so the click runs after the current touch event has been
            // handled.
            performClick();
        }
    }
}
