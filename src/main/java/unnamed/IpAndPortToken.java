/*
 * Gson type token that captures GenericBean<GetIPAndPort_DataBean>, so the generic response type
 * survives erasure when parsing; the activity argument is ignored.
 */
package unnamed;

import com.google.gson.reflect.TypeToken;

import igs.android.bean.GenericBean;
import igs.android.bean.data.GetIPAndPort_DataBean;
import igs.android.healthsleep.DeviceSettingActivity;

public class IpAndPortToken extends TypeToken<GenericBean<GetIPAndPort_DataBean>> {
    public IpAndPortToken(DeviceSettingActivity deviceSettingActivity) {
        super();
    }
}
