/*
 * Clears the flag j on the ListPopupWindow's d_3 whenever an item at a real position is selected,
 * doing nothing when position is -1, when d_3 is null or when nothing is selected.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.widget.ListPopupWindow;

public class PopupSelectionListener implements AdapterView.OnItemSelectedListener {

    public final ListPopupWindow popupWindow;
    public PopupSelectionListener(ListPopupWindow popupWindow) {
        this.popupWindow = popupWindow;
    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {
    }

    @Override
    public void onItemSelected(AdapterView<?> view, View selectedView, int position, long id) {
        if(position != -1){
            s1 dropDownList = popupWindow.d_3;
            if(dropDownList != null){
                dropDownList.j = false;
            }
        }
    }

}
