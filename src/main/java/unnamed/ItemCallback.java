/*
 * Contract for creating ActionMode objects and reporting when each is added or removed.
 */
package unnamed;

import android.view.ActionMode;

public interface ItemCallback {
    void onItemAdded(ActionMode item);

    void onItemRemoved(ActionMode item);

    ActionMode createItem(ActionMode.Callback callback);
}
