/*
 * Gson TypeToken capturing the full generic type GenericBean<String>; the activity argument is
 * accepted but unused.
 */
package unnamed;

import com.google.gson.reflect.TypeToken;

import igs.android.bean.GenericBean;
import igs.android.healthsleep.DeviceSettingActivity;

public class GenericStringBeanToken extends TypeToken<GenericBean<String>> {
    public GenericStringBeanToken(DeviceSettingActivity deviceSettingActivity) {
    }
}
