/*
 * Holds the AppCompatDelegateImpl it was built with, as an implementation of ContentFrameLayout.a
 * that declares no methods of its own.
 */
package unnamed;

import androidx.appcompat.app.AppCompatDelegateImpl;
import androidx.appcompat.widget.ContentFrameLayout;

public class ContentFrameLayoutListener implements ContentFrameLayout.a
{
    public final AppCompatDelegateImpl delegate;

    public ContentFrameLayoutListener(AppCompatDelegateImpl delegate)
    {
        this.delegate = delegate;
    }
}
