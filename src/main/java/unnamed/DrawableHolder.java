/*
 * Interface for objects that expose a Drawable through a getter and a setter.
 */
package unnamed;

import android.graphics.drawable.Drawable;

public interface DrawableHolder {
    public Drawable getDrawable();
    public void setDrawable(Drawable drawable);
}
