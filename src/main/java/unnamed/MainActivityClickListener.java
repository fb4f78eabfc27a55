package unnamed;

import android.content.Intent;
import android.view.View;

import com.google.gson.reflect.TypeToken;

import igs.android.bean.GenericBean;
import igs.android.bean.data.DeviceSensor_DataBean;
import igs.android.healthsleep.MainActivity;
import igs.android.healthsleep.PersonalInfoActivity;

import java.util.HashMap;

/**
 * Health page clicks: back opens the family menu of MainActivity, the photo opens the viewed
 * member's personal info, and the health status looks up the member's bound sensor for remote
 * monitoring (SensorInfoCallback). Other views are ignored.
 */
public class MainActivityClickListener implements View.OnClickListener {
    public final HealthServiceFragment fragment;

    public MainActivityClickListener(HealthServiceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        if (view == fragment.backView) {
            ((MainActivity) fragment.context).openSlidingMenu();
        } else if (view == fragment.avatarView) {
            Intent intent = new Intent(fragment.context.getApplicationContext(), PersonalInfoActivity.class);
            intent.putExtra("User", AppConfig2.currentUser);
            fragment.startActivity(intent);
        } else if (view == fragment.healthStatusLayout) {
            HashMap<String, String> params = AppUtils.singleEntryMap("Action", "GetSensorByUserID");
            params.put("key", AppConfig2.apiKey);
            params.put("UserID", AppConfig2.currentUserId);
            HttpRequestTask<DeviceSensor_DataBean> task = new HttpRequestTask<>(params,
                    new TypeToken<GenericBean<DeviceSensor_DataBean>>() {
                    }.getType());
            task.execute(AppConfig2.serviceHelper.dcUrl + "SensorHandler.ashx");
            task.callback = new SensorInfoCallback(fragment);
        }
    }
}
