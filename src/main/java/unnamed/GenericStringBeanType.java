/*
 * Gson type token that keeps the GenericBean<String> type argument available at runtime for
 * deserialization.
 */
package unnamed;

import com.google.gson.reflect.TypeToken;

import igs.android.bean.GenericBean;
import igs.android.healthsleep.MainActivity;

public class GenericStringBeanType extends TypeToken<GenericBean<String>> {
    public GenericStringBeanType(MainActivity activity) {
    }
}
