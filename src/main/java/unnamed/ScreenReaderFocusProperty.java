/*
 * Reads a view's screen-reader-focusable flag, which View provides from API level 28, as a boxed
 * Boolean.
 */
package unnamed;

import android.view.View;

public class ScreenReaderFocusProperty extends ViewUtils.ViewProperty
{
    public ScreenReaderFocusProperty(int id, Class type, int requiredAPI)
    {
        super(id, type, requiredAPI);
    }

    @Override
    public Object frameworkGet(View view)
    {
        return view.isScreenReaderFocusable();
    }
}
