/*
 * Keeps the tint of a view's background drawable in step with its background resource and the
 * view's own tint attributes. loadFromAttributes and setBackgroundResource look up a tint list for
 * the resource through AppCompatDrawableManager and store it with setInternalBackgroundTint. That
 * method, like reset, ends in applySupportBackgroundTint. If a resource tint exists and the view
 * sets a tint list or mode of its own, the view's values are applied. Otherwise backgroundTint is
 * applied, and failing that the resource tint. Nothing is tinted while the view has no background.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

public class BackgroundTintHelper {
    public final View view;
    /**
     * Tint derived from the background resource; null when that resource has none or after reset.
     */
    public TintInfo internalBackgroundTint;
    public TintInfo backgroundTint;
    /**
     * Scratch object, created on first need and reused on every apply call.
     */
    public TintInfo tmpBackgroundTint;
    /**
     * -1 means no background resource is known; reset restores it.
     */
    public int backgroundResId = -1;
    public final AppCompatDrawableManager drawableManager;

    public BackgroundTintHelper(View view) {
        this.view = view;
        this.drawableManager = AppCompatDrawableManager.get();
    }

    public void applySupportBackgroundTint() {
        Drawable drawable = this.view.getBackground();
        if (drawable != null) {
            boolean hasFallbackTint = false;
            if (this.internalBackgroundTint != null) {
                hasFallbackTint = true;
            }

            // The view's own tint is consulted only when a resource tint exists. With a resource
            // tint and a view tint mode but no list, tintInfo carries only the mode, and the
            // method returns after tinting.
            if (hasFallbackTint) {
                if (this.tmpBackgroundTint == null) {
                    this.tmpBackgroundTint = new TintInfo();
                }

                TintInfo tintInfo = this.tmpBackgroundTint;

                boolean hasTintApplied;
                ColorStateList csl;
                // Clear every field first: the object is shared across calls, and a list or mode
                // left from an earlier call would otherwise be applied again.
                tintInfo.tintList = null;
                hasTintApplied = false;
                tintInfo.hasTintList = false;
                tintInfo.tintMode = null;
                tintInfo.hasTintMode = false;
                csl = ViewUtils.getBackgroundTintList(this.view);
                if (csl != null) {
                    hasTintApplied = true;
                    tintInfo.hasTintList = true;
                    tintInfo.tintList = csl;
                }

                PorterDuff.Mode mode = this.view.getBackgroundTintMode();
                if (mode != null) {
                    hasTintApplied = true;
                    tintInfo.hasTintMode = true;
                    tintInfo.tintMode = mode;
                }

                // If the view sets neither a list nor a mode, control falls through to the stored
                // tints below.
                if (hasTintApplied) {
                    AppCompatDrawableManager.tintDrawable(drawable, tintInfo, this.view.getDrawableState());
                    return;
                }
            }

            // Fallback order is backgroundTint first, then the resource tint; with both null the
            // drawable is left untouched.
            TintInfo tintInfo = this.backgroundTint;
            if (tintInfo != null) {
                AppCompatDrawableManager.tintDrawable(drawable, tintInfo, this.view.getDrawableState());
            } else {
                tintInfo = this.internalBackgroundTint;
                if (tintInfo != null) {
                    AppCompatDrawableManager.tintDrawable(drawable, tintInfo, this.view.getDrawableState());
                }
            }
        }
    }

    public void loadFromAttributes(AttributeSet attrs, int defStyleAttr) {
        // Indices 0, 1 and 2 below are positions in StyleableIds.headerAttrs, read as a resource
        // id, a color state list and an int tint mode.
        ThemedTypedArray a = ThemedTypedArray.obtainStyledWithDefault(this.view.getContext(), attrs, StyleableIds.headerAttrs, defStyleAttr, 0);
        View view = this.view;
        ViewUtils.saveAttributeData(view, view.getContext(), StyleableIds.headerAttrs, attrs, a.wrapped, defStyleAttr, 0);

        try {
            // A tint is stored only when the manager returns one for that resource; otherwise any
            // earlier resource tint is kept.
            if (a.hasValue(0)) {
                this.backgroundResId = a.getResourceId(0, -1);
                ColorStateList tint = this.drawableManager.getTintList(this.view.getContext(), this.backgroundResId);
                if (tint != null) {
                    this.setInternalBackgroundTint(tint);
                }
            }

            if (a.hasValue(1)) {
                this.view.setBackgroundTintList(a.getColorStateList(1));
            }

            if (a.hasValue(2)) {
                this.view.setBackgroundTintMode(TintModeUtils.parseTintMode(a.getInt(2, -1), null));
            }
        } finally {
            // Recycled in finally, so the typed array is returned even when a read throws; it must
            // not be read after this.
            a.wrapped.recycle();
        }
    }

    public void reset() {
        this.backgroundResId = -1;
        this.setInternalBackgroundTint(null);
        this.applySupportBackgroundTint();
    }

    public void setBackgroundResource(int resId) {
        this.backgroundResId = resId;
        AppCompatDrawableManager manager = this.drawableManager;
        // A missing manager gives a null tint, which drops any earlier resource tint.
        this.setInternalBackgroundTint(manager != null ? manager.getTintList(this.view.getContext(), resId) : null);
        this.applySupportBackgroundTint();
    }

    public void setInternalBackgroundTint(ColorStateList tint) {
        if (tint != null) {
            // The existing TintInfo is reused: only the list and its flag are written, and
            // tintMode is left as it was.
            if (this.internalBackgroundTint == null) {
                this.internalBackgroundTint = new TintInfo();
            }

            TintInfo tintInfo = this.internalBackgroundTint;
            tintInfo.tintList = tint;
            tintInfo.hasTintList = true;
        } else {
            // Null drops the object entirely, so the apply step can fall back only to
            // backgroundTint.
            this.internalBackgroundTint = null;
        }

        this.applySupportBackgroundTint();
    }
}
