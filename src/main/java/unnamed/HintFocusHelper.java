/*
 * Shares one focus listener that hides an EditText's hint while it has focus, stashing the hint
 * text in the view's tag and restoring it from there on focus loss.
 */
package unnamed;

import android.view.View;
import android.widget.EditText;

public class HintFocusHelper {

    public static final View.OnFocusChangeListener hintToggleListener;

    static {
        hintToggleListener = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // This overwrites the view's tag, and the view must be an EditText whose hint is
                // set.
                if(hasFocus){
                    ((EditText)v).setTag(((EditText)v).getHint().toString());
                    ((EditText)v).setHint("");
                }
                else
                {
                    ((EditText)v).setHint(((EditText)v).getTag().toString());
                }
            }
        };
    }
}
