/*
 * Holds scale, pivot, horizontal translation and alpha for one view as a zero-length Animation
 * that fills after, so the values stay applied each time the view draws. getOrCreate keeps one
 * instance per view in a weak map. The bounds methods compute the view's transformed rectangle in
 * parent coordinates, so the parent can redraw the area the view covers.
 */
package unnamed;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Build;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

public final class ViewTransformAnimation extends Animation {
    public static final boolean isPreHoneycomb;
    /**
     * Weak keys let a view be collected together with its cache entry.
     */
    public static final WeakHashMap<View, ViewTransformAnimation> animations;
    public final Camera camera;
    public boolean centered;
    public float pivotX;
    public float pivotY;
    public float scaleX;
    public float scaleY;
    public final Matrix tempMatrix;
    /**
     * Held weakly so the animation does not keep its view alive; the methods that read it skip
     * their work once the view is gone.
     */
    public final WeakReference<View> viewRef;
    public final RectF viewBounds;
    public final RectF tempBounds;
    public float translateX;
    public float alpha;

    static {
        isPreHoneycomb = Integer.valueOf(Build.VERSION.SDK).intValue() < 11;
        animations = new WeakHashMap<View, ViewTransformAnimation>();
    }

    public ViewTransformAnimation(View view) {
        this.camera = new Camera();
        this.alpha = 1;
        this.scaleX = 1;
        this.scaleY = 1;
        this.viewBounds = new RectF();
        this.tempBounds = new RectF();
        this.tempMatrix = new Matrix();


        // Zero duration with fill-after makes the transform apply at once and stay in effect, and
        // attaching the animation to the view is what makes applyTransformation run.
        this.setDuration(0);
        this.setFillAfter(true);
        view.setAnimation(this);
        this.viewRef = new WeakReference<View>(view);
    }
    public static ViewTransformAnimation getOrCreate(View view) {
        ViewTransformAnimation anim = animations.get(view);
        // A cached instance is replaced when the view now carries a different animation, since the
        // old one would no longer be applied.
        if(anim == null || anim != view.getAnimation()) {
            anim = new ViewTransformAnimation(view);
            animations.put(view, anim);
        }
        return anim;
    }

    public final void computeBounds(RectF dst, View view) {
        int w = view.getWidth();
        int h = view.getHeight();
        dst.set(0, 0, w, h);
        Matrix tempMatrix = this.tempMatrix;
        tempMatrix.reset();
        this.applyTransform(tempMatrix, view);
        tempMatrix.mapRect(dst);
        dst.offset((float)view.getLeft(), (float)view.getTop());
        float temp;
        // A negative scale can map right before left or bottom above top, so the edges are swapped
        // to put the rectangle back in order.
        if(dst.right < dst.left) {
            temp = dst.right;
            dst.right = dst.left;
            dst.left = temp;
        }

        if(dst.bottom < dst.top) {
            temp = dst.top;
            dst.top = dst.bottom;
            dst.bottom = temp;
        }

    }

    @Override
    public void applyTransformation(float timeNormalized, Transformation transformation) {
        View v = this.viewRef.get();
        if(v != null) {
            transformation.setAlpha(this.alpha);
            this.applyTransform(transformation.getMatrix(), v);
        }

    }

    public final void invalidateBounds() {
        View v = this.viewRef.get();
        if(v != null && v.getParent() != null) {
            RectF bounds = this.tempBounds;
            this.computeBounds(bounds, v);
            // The union with the bounds saved by updateBounds covers both the old and the new
            // area, and floor and ceil widen the edges so partial pixels are included.
            bounds.union(this.viewBounds);
            ((View)v.getParent()).invalidate((int)Math.floor((double)bounds.left), (int)Math.floor((double)bounds.top), (int)Math.ceil((double)bounds.right), (int)Math.ceil((double)bounds.bottom));
        }

    }

    public final void updateBounds() {
        View v = this.viewRef.get();
        if(v != null) {
            this.computeBounds(this.viewBounds, v);
        }

    }

    public final void applyTransform(Matrix m, View v) {
        float width = (float)v.getWidth();
        float height = (float)v.getHeight();
        // Without centered, the pivot is the view's middle. The translation keeps the pivot fixed:
        // width 100, scaleX 2 and pivot 50 give dx = (200 - 100) * -(50 / 100) = -50.
        float sx = this.centered?this.pivotX:width / 2;
        float sy = this.centered?this.pivotY:height / 2;
        float sizeScaleX = this.scaleX;
        float sizeScaleY = this.scaleY;
        if(sizeScaleX != 1 || sizeScaleY != 1) {
            m.postScale(sizeScaleX, sizeScaleY);
            float dx = (sizeScaleX * width - width) * -(sx / width);
            float dy = (sizeScaleY * height - height) * -(sy / height);
            m.postTranslate(dx, dy);
        }

        // Horizontal translation is applied last, after scaling, so it is not itself scaled.
        m.postTranslate(this.translateX, 0);
    }
}
