/*
 * A plain TextView subclass with only the two-argument constructor used when inflating from a
 * layout.
 */
package igs.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 未读数量角标
 */
public class DragTextView extends TextView{
    public DragTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
