/*
 * An ImageView whose background is a filled circle of a given color, raised by a 4dp elevation. It
 * forwards the view's animation start and end callbacks to an optional AnimationListener.
 */
package unnamed;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.view.animation.Animation;
import android.widget.ImageView;

public class ColorDotView extends ImageView {
    public Animation.AnimationListener listener;
    public int dotRadius;

    public ColorDotView(Context context, int color) {
        super(context);
        float scale = getContext().getResources().getDisplayMetrics().density;
        // 3.5dp converted to pixels and truncated by the int cast. For example, density 2.0 gives
        // 7, and density 1.5 gives 5.25, stored as 5.
        dotRadius = (int) (3.5F * scale);

        // init circle shape drawable
        ShapeDrawable circle = new ShapeDrawable(new OvalShape());

        // 4dp elevation
        setElevation(4 * scale);

        // init paint
        Paint shapePaint = circle.getPaint();

        // set fill color
        shapePaint.setColor(color);

        setBackground(circle);
    }

    @Override
    public void onAnimationEnd() {
        super.onAnimationEnd();
        if (listener != null) {
            // The listener is optional and null-checked; it receives the animation currently
            // attached to the view.
            listener.onAnimationEnd(getAnimation());
        }
    }

    @Override
    public void onAnimationStart() {
        super.onAnimationStart();
        if (listener != null) {
            listener.onAnimationStart(getAnimation());
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void setBackgroundColor(int color) {
        // Recolors the circle's paint instead of replacing the background, so the oval shape is
        // kept. If the background is not a ShapeDrawable, the call does nothing.
        if (getBackground() instanceof ShapeDrawable) {
            ((ShapeDrawable) getBackground()).getPaint().setColor(color);
        }
    }
}
