/*
 * Lets the user pick a head photo. A tap on a row returns that row's photo name to the calling
 * activity and closes the list.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import igs.android.healthsleep.HeadPhotoListActivity;

public class HeadPhotoItemClickListener implements AdapterView.OnItemClickListener {
    public final HeadPhotoListActivity activity;

    public HeadPhotoItemClickListener(HeadPhotoListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The chosen name goes back to the caller as PHOTONAME, and the list closes.
        Intent intent = new Intent();
        // position indexes photoNames directly, so the list must be in the same order as the
        // adapter's rows.
        intent.putExtra("PHOTONAME", activity.photoNames.get(position));
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }
}
