/*
 * A horizontal scroll view that also receives adapter selection events but ignores both of them.
 * Its only constructor is protected and passes a null context to the superclass.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;

public class HorizontalSelectScrollView extends HorizontalScrollView implements AdapterView.OnItemSelectedListener {
    protected HorizontalSelectScrollView() {
        super(null);
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
