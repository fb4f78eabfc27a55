/*
 * Click handler on the first help page. It opens HelpImageActivity with four installation images
 * passed as an int array under the ImageIDIntArray extra, then finishes the current page so Back
 * does not return to it.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import igs.android.healthsleep.HelpImageActivity;
import igs.android.healthsleep.HelpImageActivity_First;
import igs.android.healthsleep.R;

public class HelpImageNavListener implements View.OnClickListener {
    public final HelpImageActivity_First activity;

    public HelpImageNavListener(HelpImageActivity_First activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // 到下一个导航页
        Intent i = new Intent(activity.getApplicationContext(), HelpImageActivity.class);
        // 图片资源
        int[] imgs = new int[]{
                R.drawable.installation1,
                R.drawable.installation2,
                R.drawable.installation3,
                R.drawable.installation4};
        i.putExtra("ImageIDIntArray", imgs);
        activity.startActivity(i);
        activity.finish();
    }
}
