/*
 * Gson type token for a GenericBean carrying a String; the activity argument is ignored.
 */
package unnamed;

import com.google.gson.reflect.TypeToken;

import igs.android.bean.GenericBean;
import igs.android.healthsleep.RegisterActivity;

public class StringGenericTypeToken extends TypeToken<GenericBean<String>> {
    public StringGenericTypeToken(RegisterActivity registerActivity) {
    }
}
