/*
 * Reads a compound button's drawable, tint list and tint mode from styled attributes, and re-tints
 * its button drawable. loadFromAttributes pushes those values straight into the CompoundButton.
 * applyButtonTint instead uses the helper's own buttonTintList and buttonTintMode fields, gated by
 * hasButtonTint and hasButtonTintMode. The constructor clears those flags, so applyButtonTint
 * changes nothing until a caller sets them.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.CompoundButton;

public class CompoundButtonTintHelper
{
    public boolean buildInternalTint;
    public final CompoundButton compoundButton;
    public ColorStateList buttonTintList;
    public PorterDuff.Mode buttonTintMode;
    public boolean hasButtonTint;
    public boolean hasButtonTintMode;

    public CompoundButtonTintHelper(CompoundButton compoundButton)
    {
        this.buttonTintList = null;
        this.buttonTintMode = null;
        this.hasButtonTint = false;
        this.hasButtonTintMode = false;
        this.compoundButton = compoundButton;
    }

    public void applyButtonTint()
    {
        Drawable buttonDrawable = this.compoundButton.getButtonDrawable();
        if (buttonDrawable != null)
        {
            // With neither flag set, the drawable is left untouched, so a button without a custom
            // tint keeps its original drawable.
            if (this.hasButtonTint || this.hasButtonTintMode)
            {
                // mutate() gives this button its own drawable state, so tinting does not change
                // other drawables loaded from the same resource.
                Drawable drawable = buttonDrawable.mutate();
                if (this.hasButtonTint)
                {
                    drawable.setTintList(this.buttonTintList);
                }
                if (this.hasButtonTintMode)
                {
                    drawable.setTintMode(this.buttonTintMode);
                }
                // A stateful drawable is synced to the button's current drawable state, so the new
                // tint shows the matching colour at once.
                if (drawable.isStateful())
                {
                    drawable.setState(this.compoundButton.getDrawableState());
                }
                // Setting the drawable back makes the button use the mutated, tinted instance.
                this.compoundButton.setButtonDrawable(drawable);
            }
        }
    }

    public void loadFromAttributes(AttributeSet attrs, int defStyleAttr)
    {
        // Attributes come from the sliderAttrs set, resolved with defStyleAttr from the theme and
        // no default style resource.
        ThemedTypedArray a = ThemedTypedArray.obtainStyledWithDefault(this.compoundButton.getContext(), attrs, StyleableIds.sliderAttrs, defStyleAttr, 0);
        CompoundButton button = this.compoundButton;
        ViewUtils.saveAttributes(button, button.getContext(), StyleableIds.sliderAttrs, attrs, a.wrapped, defStyleAttr, 0);
        try
        {
            boolean flag;
            // Index 1 is tried first. A zero id or a NotFoundException leaves flag false, and then
            // the drawable at index 0 is loaded as the fallback.
            if (a.hasValue(1))
            {
                int id = a.getResourceId(1, 0);
                if (id != 0)
                {
                    try
                    {
                        this.compoundButton.setButtonDrawable(ColorResources.getDrawable(this.compoundButton.getContext(), id));
                        flag = true;
                    }
                    catch (Resources.NotFoundException ex)
                    {
                        flag = false;
                    }
                }
                else
                {
                    flag = false;
                }
            }
            else
            {
                flag = false;
            }
            if (!flag && a.hasValue(0))
            {
                int id = a.getResourceId(0, 0);
                if (id != 0)
                {
                    this.compoundButton.setButtonDrawable(ColorResources.getDrawable(this.compoundButton.getContext(), id));
                }
            }
            if (a.hasValue(2))
            {
                this.compoundButton.setButtonTintList(a.getColorStateList(2));
            }
            if (a.hasValue(3))
            {
                // The stored int is read with -1 as its default and passed with a null default
                // mode to parseTintMode.
                this.compoundButton.setButtonTintMode(TintModeUtils.parseTintMode(a.getInt(3, -1), null));
            }
        }
        finally
        {
            // Recycling in finally releases the typed array even when a setter throws.
            a.wrapped.recycle();
        }
    }
}
