/*
 * Gson TypeToken subclass that captures the full generic type
 * GenericBean<List<DeviceSensor_DataBean>> so JSON can be parsed into it.
 */
package unnamed;

import com.google.gson.reflect.TypeToken;

import igs.android.bean.GenericBean;
import igs.android.bean.data.DeviceSensor_DataBean;

import java.util.List;

public class DeviceSensorListTypeToken extends TypeToken<GenericBean<List<DeviceSensor_DataBean>>> {

    public DeviceSensorListTypeToken(final DeviceFragment fragment) {
    }
}
