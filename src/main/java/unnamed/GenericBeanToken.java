/*
 * Gson type token capturing GenericBean<String>, for parsing replies into that generic type.
 */
package unnamed;

import com.google.gson.reflect.TypeToken;

import igs.android.bean.GenericBean;

public class GenericBeanToken extends TypeToken<GenericBean<String>> {
    public GenericBeanToken(DeviceFragment fragment) {
    }
}
