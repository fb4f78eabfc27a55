/*
 * Reads a ProgressBar's indeterminate and progress drawables from its attributes and installs
 * tiled, rounded versions of them on the bar. loadStyle fetches both drawables and passes them
 * through tileDrawable. tileDrawable walks wrapper and layer structures recursively and turns each
 * bitmap it reaches into a ShapeDrawable painted with a repeating BitmapShader. The first bitmap
 * it meets is kept in tileBitmap.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ProgressBar;

public class ProgressBarDrawableHelper {
    public final ProgressBar progressBar;

    public Bitmap tileBitmap;

    public ProgressBarDrawableHelper(ProgressBar progressBar) {
        super();
        this.progressBar = progressBar;
    }

    /**
     * Order matters: loadStyle reads index 0 as the indeterminate drawable and index 1 as the
     * progress drawable.
     */
    public static final int[] ATTRS = new int[]{
            android.R.attr.indeterminateDrawable,
            android.R.attr.progressDrawable
    };

    public void loadStyle(AttributeSet attrs, int defStyleAttr) {
        final ThemedTypedArray typedArray = ThemedTypedArray.obtainStyledWithDefault(
                progressBar.getContext(), attrs, ATTRS, defStyleAttr, 0
        );

        Drawable indeterminateDrawable = typedArray.getDrawableIfKnown(0);
        if (indeterminateDrawable != null) {
            if (indeterminateDrawable instanceof AnimationDrawable) {
                // 对动画中的每一帧分别做平铺处理
                final AnimationDrawable background = (AnimationDrawable) indeterminateDrawable;
                // Frames are copied into a new animation along with their durations and the
                // one-shot flag, and each frame is rebuilt through tileDrawable with clipping.
                final int N = background.getNumberOfFrames();
                final AnimationDrawable newBg = new AnimationDrawable();
                newBg.setOneShot(background.isOneShot());

                for (int i = 0; i < N; i++) {
                    Drawable frame = tileDrawable(background.getFrame(i), true);
                    // 10000 is the maximum drawable level, so the ClipDrawable around each frame
                    // shows its full width.
                    frame.setLevel(10000);
                    newBg.addFrame(frame, background.getDuration(i));
                }
                newBg.setLevel(10000);
                indeterminateDrawable = newBg;
            }
            progressBar.setIndeterminateDrawable(indeterminateDrawable);
        }

        final Drawable drawable = typedArray.getDrawableIfKnown(1);
        if (drawable != null) {
            progressBar.setProgressDrawable(
                    tileDrawable(drawable, false)
            );
        }

        // Recycled only after both reads, because a TypedArray cannot be read once it is recycled.
        typedArray.wrapped.recycle();
    }

    public final Drawable tileDrawable(Drawable drawable, boolean isIndeterminate) {
        if (drawable instanceof DrawableHolder) {
            // If we have a wrapper Drawable, replace the wrapped Drawable and return the wrapper
            DrawableHolder holder = (DrawableHolder) drawable;
            Drawable inner = holder.getDrawable();
            if (inner != null) {
                // The holder itself is returned at the end, now wrapping the tiled drawable.
                holder.setDrawable(tileDrawable(inner, isIndeterminate));
            }
        } else if (drawable instanceof LayerDrawable) {
            // If we have a LayerDrawable, apply tileDrawable wrapper to all layers
            final LayerDrawable background = (LayerDrawable) drawable;
            final int N = background.getNumberOfLayers();
            final Drawable[] outDrawables = new Drawable[N];

            for (int i = 0; i < N; i++) {
                final int id = background.getId(i);
                // Only layers with the progress or secondaryProgress id get a ClipDrawable, so
                // their level crops them to the current progress while other layers stay full
                // width.
                outDrawables[i] = tileDrawable(background.getDrawable(i),
                        (id == android.R.id.progress || id == android.R.id.secondaryProgress));
            }

            final LayerDrawable newBg = new LayerDrawable(outDrawables);
            for (int i = 0; i < N; i++) {
                // Ids are copied onto the new LayerDrawable because ProgressBar finds its progress
                // layers by these ids.
                newBg.setId(i, background.getId(i));
            }

            return newBg;
        } else if (drawable instanceof BitmapDrawable) {
            // If we have a BitmapDrawable, create a BitmapShader and let ShapeDrawable handle it
            final BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            final Bitmap tileBitmap = bitmapDrawable.getBitmap();
            // Only the first bitmap is kept, and later bitmaps from other layers or frames do not
            // replace it.
            if (this.tileBitmap == null) {
                this.tileBitmap = tileBitmap;
            }

            // 圆角处理
            float[] outerR = new float[]{5, 5, 5, 5, 5, 5, 5, 5};//四个角圆角矩形
            RectF innerRect = null;
            float[] innerR = null;
            RoundRectShape roundRectShape = new RoundRectShape(outerR, innerRect, innerR);
            ShapeDrawable shapeDrawable = new ShapeDrawable(roundRectShape);
            Drawable shapeDrawable2 = shapeDrawable;

            // REPEAT tiles the bitmap along x to fill any width, while CLAMP repeats its edge rows
            // along y.
            final Shader tileShader = new BitmapShader(tileBitmap, Shader.TileMode.REPEAT, Shader.TileMode.CLAMP);
            shapeDrawable.getPaint().setShader(tileShader);
            // Copies the original drawable's color filter so that tinting survives the conversion.
            shapeDrawable.getPaint().setColorFilter(bitmapDrawable.getPaint().getColorFilter());

            // When the flag is set the shape is wrapped in a ClipDrawable that crops from the left
            // by level; otherwise the shape is returned unclipped.
            return isIndeterminate ? new ClipDrawable(shapeDrawable2, Gravity.LEFT,
                    ClipDrawable.HORIZONTAL) : shapeDrawable2;
        }
        // Drawable types not handled above, and DrawableHolder wrappers, come back as the same
        // object.
        return drawable;
    }
}
