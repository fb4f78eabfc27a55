/*
 * Static wrappers that forward each value straight to the matching View setter, with no clamping
 * or conversion. Pivots are in pixels relative to the view, and alpha uses View's 0 to 1 range.
 */
package unnamed;

import android.view.View;

/**
 * Sets the drawing transform of a view (scale, alpha, translation, pivot).
 */
public final class ViewTransforms {

    public static void setScaleX(View view, float scaleX) {
        view.setScaleX(scaleX);
    }

    public static void setScaleY(View view, float scaleY) {
        view.setScaleY(scaleY);
    }

    public static void setAlpha(View view, float alpha) {
        view.setAlpha(alpha);
    }

    public static void setTranslationX(View view, float translationX) {
        view.setTranslationX(translationX);
    }

    public static void setPivotX(View view, float pivotX) {
        view.setPivotX(pivotX);
    }

    public static void setPivotY(View view, float pivotY) {
        view.setPivotY(pivotY);
    }
}
