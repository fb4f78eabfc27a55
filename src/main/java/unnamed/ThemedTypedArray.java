/*
 * Wraps a styled-attribute TypedArray together with the Context that produced it. Plain getters
 * delegate straight to the array. Color state lists, drawables and fonts first resolve the
 * attribute to a resource id and load it through ColorResources, AppCompatDrawableManager or
 * FontResourcesLoader, falling back to the array where the method allows. getFont keeps one
 * TypedValue in the typedValue field and reuses it on every call.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public class ThemedTypedArray {
    public final Context context;
    public final TypedArray wrapped;
    /**
     * Created lazily by getFont once a non-zero resource id is found, then overwritten on each
     * later call.
     */
    public TypedValue typedValue;

    public ThemedTypedArray(Context ctx, @NonNull TypedArray array) {
        context = ctx;
        wrapped = array;
    }

    /**
     * @see Context#obtainStyledAttributes(AttributeSet, int[])
     */
    public static ThemedTypedArray obtainStyled(Context ctx,
                                                AttributeSet set,
                                                @NonNull int[] attrs) {
        // Attributes are resolved against the current theme of ctx; the two factories differ only
        // in the default style arguments they pass through.
        return new ThemedTypedArray(ctx, ctx.obtainStyledAttributes(set, attrs));
    }

    /**
     * @see Context#obtainStyledAttributes(AttributeSet, int[], int, int)
     */
    public static ThemedTypedArray obtainStyledWithDefault(Context ctx,
                                                           AttributeSet set,
                                                           int[] attrs,
                                                           int defStyleAttr,
                                                           int defStyleRes) {
        return new ThemedTypedArray(ctx,
                ctx.obtainStyledAttributes(set, attrs, defStyleAttr, defStyleRes));
    }

    /**
     * @see TypedArray#getBoolean(int, boolean)
     */
    public boolean getBoolean(int index, boolean defValue) {
        return wrapped.getBoolean(index, defValue);
    }

    /**
     * @see TypedArray#getColorStateList(int)
     */
    public ColorStateList getColorStateList(int index) {
        // The ColorResources path is tried only for a reference. A literal such as #ff0000 has
        // resource id 0 and goes straight to the array, as does a null result from ColorResources.
        if (wrapped.hasValue(index)) {
            int resId = wrapped.getResourceId(index, 0);
            if (resId != 0) {
                ColorStateList value = ColorResources.getColorStateList(context, resId);
                if (value != null) {
                    return value;
                }
            }
        }
        return wrapped.getColorStateList(index);
    }

    /**
     * @see TypedArray#getDimensionPixelOffset(int, int)
     */
    public int getDimensionPixelOffset(int index, int defValue) {
        // Offset truncates while size rounds, so 1.6 px gives 1 here and 2 from
        // getDimensionPixelSize.
        return wrapped.getDimensionPixelOffset(index, defValue);
    }

    /**
     * @see TypedArray#getDimensionPixelSize(int, int)
     */
    public int getDimensionPixelSize(int index, int defValue) {
        return wrapped.getDimensionPixelSize(index, defValue);
    }

    /**
     * @see TypedArray#getDrawable(int)
     */
    public Drawable getDrawable(int index) {
        // Unlike getColorStateList, a non-zero resource id returns whatever
        // ColorResources.getDrawable gives, with no fallback to the array.
        if (wrapped.hasValue(index)) {
            int resId = wrapped.getResourceId(index, 0);
            if (resId != 0) {
                return ColorResources.getDrawable(context, resId);
            }
        }
        return wrapped.getDrawable(index);
    }

    /**
     * Loads the drawable referenced by the attribute at <var>index</var>
     * through the drawable manager.
     *
     * @param index the attribute index
     * @return the drawable, or null if the attribute references no resource
     */
    @Nullable
    public Drawable getDrawableIfKnown(int index) {
        // Returns null both when the attribute is absent and when it holds an inline value rather
        // than a reference.
        if (wrapped.hasValue(index)) {
            final int resourceId = wrapped.getResourceId(index, 0);
            if (resourceId != 0) {
                final AppCompatDrawableManager drawableManager = AppCompatDrawableManager.get();
                Drawable drawable;
                // The lookup holds the monitor of the manager singleton, so it is serialized with
                // any other code that synchronizes on that instance.
                synchronized (drawableManager) {
                    drawable = drawableManager.a.g(context, resourceId, true);
                }
                return drawable;
            }
        }
        return null;
    }

    /**
     * @see TypedArray#getFont(int)
     */
    public Typeface getFont(int key, int style, FontLoadCallback fontCallback) {
        // A missing or non-reference attribute returns null without notifying fontCallback; the
        // restricted-context exit below does the same.
        int resourceId = wrapped.getResourceId(key, 0);
        if (resourceId == 0) {
            return null;
        }
        if (typedValue == null) {
            typedValue = new TypedValue();
        }
        Context context = this.context;
        TypedValue value = typedValue;

        if (context.isRestricted()) {
            return null;
        }
        Resources resources = context.getResources();
        // resolveRefs is true, so chained references are followed to the final value, whose string
        // is the font's file path.
        resources.getValue(resourceId, value, true);
        final CharSequence text = value.string;
        if (text == null) {
            throw new Resources.NotFoundException("Resource \"" + resources.getResourceName(resourceId)
                    + "\" (" + Integer.toHexString(resourceId) + ") is not a Font: "
                    + value);
        }

        final String file = text.toString();
        // Only packaged resource paths such as res/font/x.ttf are loaded; anything else is
        // reported to the callback as a failure.
        if (!file.startsWith("res/")) {
            // -3 is the failure reason reported to the callback
            fontCallback.notifyFontFailed(-3, null);
            return null;
        }

        // The cache key includes style, so the same font resource at two styles is cached
        // separately; a hit notifies the callback before returning.
        final Typeface cached = FontResourcesLoader.cache.get(FontResourcesLoader.buildKey(resources, resourceId, style));
        if (cached != null) {
            fontCallback.notifyFontLoaded(cached, null);
            return cached;
        }

        try {
            // Lower-casing first means a name ending in .XML is treated as a font-family file too.
            if (file.toLowerCase().endsWith(".xml")) {
                final XmlResourceParser parser = resources.getXml(resourceId);
                final FontFamilyResult result = DensityUtil.parseFontFamily(parser, resources);
                if (result == null) {
                    Log.e("ResourcesCompat", "Failed to find font-family tag");
                    fontCallback.notifyFontFailed(-3, null);
                    return null;
                }
                // The family result is returned as the loader gives it; this method sends no
                // callback of its own on this path.
                return FontResourcesLoader.loadFromFamily(context, result, resources, resourceId, style,
                        fontCallback, null, true);
            }
            // A single font file is loaded by path, and the callback is told loaded or failed to
            // match the returned value.
            final Typeface typeface = FontResourcesLoader.loadFromPath(context, resources, resourceId, file, style);
            if (typeface != null) {
                fontCallback.notifyFontLoaded(typeface, null);
            } else {
                fontCallback.notifyFontFailed(-3, null);
            }
            return typeface;
        } catch (XmlPullParserException e) {
            // Parse and read errors are logged, then fall through to the shared failure
            // notification and null return.
            Log.e("ResourcesCompat", "Failed to parse xml resource " + file, e);
        } catch (IOException e) {
            Log.e("ResourcesCompat", "Failed to read xml resource " + file, e);
        }
        fontCallback.notifyFontFailed(-3, null);
        return null;
    }

    /**
     * @see TypedArray#getInt(int, int)
     */
    public int getInt(int index, int defValue) {
        return wrapped.getInt(index, defValue);
    }

    /**
     * @see TypedArray#getLayoutDimension(int, int)
     */
    public int getLayoutDimension(int index, int defValue) {
        // match_parent and wrap_content come back as their raw constants, -1 and -2, not as pixel
        // sizes.
        return wrapped.getLayoutDimension(index, defValue);
    }

    /**
     * @see TypedArray#getResourceId(int, int)
     */
    public int getResourceId(int index, int defValue) {
        return wrapped.getResourceId(index, defValue);
    }

    /**
     * @see TypedArray#getString(int)
     */
    public String getString(int index) {
        return wrapped.getString(index);
    }

    /**
     * @see TypedArray#getText(int)
     */
    public CharSequence getText(int index) {
        return wrapped.getText(index);
    }

    /**
     * @see TypedArray#hasValue(int)
     */
    public boolean hasValue(int index) {
        return wrapped.hasValue(index);
    }
}
