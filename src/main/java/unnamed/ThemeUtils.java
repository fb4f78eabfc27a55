/*
 * Reads colors from the current theme by attribute id, derives a disabled variant, and checks that
 * a view's context carries a required theme attribute. Lookups go through obtainStyledAttributes
 * and recycle the TypedArray in a finally block, even when reading throws.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;

public class ThemeUtils {
    /**
     * Holds one TypedValue per thread, created on first use in getDisabledThemeAlpha and reused
     * after that.
     */
    public static final ThreadLocal<TypedValue> TYPED_VALUE_CACHE = new ThreadLocal<>();
    public static final int[] DISABLED_STATE_SET;
    public static final int[] FOCUSED_STATE_SET;
    public static final int[] PRESSED_STATE_SET;
    public static final int[] CHECKED_STATE_SET;
    public static final int[] EMPTY_STATE_SET;
    /**
     * Shared one-element attribute list; getThemeColor and getThemeColorStateList write the
     * requested id into it before each lookup.
     */
    public static final int[] TEMP_STATE_ARRAY;

    static {
        DISABLED_STATE_SET = new int[]{-16842910};
        FOCUSED_STATE_SET = new int[]{16842908};
        PRESSED_STATE_SET = new int[]{16842919};
        CHECKED_STATE_SET = new int[]{16842912};
        EMPTY_STATE_SET = new int[0];
        TEMP_STATE_ARRAY = new int[1];
    }

    public ThemeUtils() {
    }

    public static void checkAppCompatTheme(View view, Context context) {
        TypedArray array = context.obtainStyledAttributes(StyleableIds.textAppearanceAttrs);
        try {
            // A missing value is only logged, so the caller continues with whatever theme it has.
            if (!array.hasValue(115)) {
                Log.e("ThemeUtils", "View " + view.getClass() + " is an AppCompat widget that can only be used with a Theme.AppCompat theme (or descendant).");
            }
        } finally {
            array.recycle();
        }
    }

    public static int getDisabledThemeAlpha(Context context, int id) {
        // A stateful list supplies its own disabled-state color, falling back to its default
        // color.
        ColorStateList stateList = getThemeColorStateList(context, id);
        if (stateList != null && stateList.isStateful()) {
            return stateList.getColorForState(ThemeUtils.DISABLED_STATE_SET, stateList.getDefaultColor());
        }
        TypedValue value = ThemeUtils.TYPED_VALUE_CACHE.get();
        if (value == null) {
            value = new TypedValue();
            ThemeUtils.TYPED_VALUE_CACHE.set(value);
        }

        // android.R.attr.disabledAlpha
        context.getTheme().resolveAttribute(16842803, value, true);
        float disabledAlpha = value.getFloat();
        int color = getThemeColor(context, id);
        // Keeps the RGB bits and scales alpha: 0x80FF0000 with disabledAlpha 0.5 gives round(128 ×
        // 0.5) = 64, so 0x40FF0000.
        return (color & 0xffffff) | (Math.round(Color.alpha(color) * disabledAlpha) << 24);
    }

    public static int getThemeColor(Context context, int id) {
        ThemeUtils.TEMP_STATE_ARRAY[0] = id;
        TypedArray array = context.obtainStyledAttributes(null, ThemeUtils.TEMP_STATE_ARRAY);
        try {
            // Returns 0 when the theme does not define the attribute.
            return array.getColor(0, 0);
        }
        finally {
            array.recycle();
        }

    }

    public static ColorStateList getThemeColorStateList(Context context, int id) {
        ThemeUtils.TEMP_STATE_ARRAY[0] = id;
        TypedArray array = context.obtainStyledAttributes(null, ThemeUtils.TEMP_STATE_ARRAY);

        try {
            if(array.hasValue(0)) {
                int resourceId = array.getResourceId(0, 0);
                // A reference to a color resource is loaded through the context, so it resolves
                // against that context's theme. Otherwise the raw attribute value is converted,
                // which yields null when the attribute is unset.
                if(resourceId != 0) {
                    ColorStateList list = context.getColorStateList(resourceId);
                    if(list != null) {
                        return list;
                    }
                }
            }

            return array.getColorStateList(0);
        } finally {
            array.recycle();
        }

    }
}
