/*
 * Gson type token for GenericBean<String>, keeping the generic parameter for parsing; the activity
 * argument is ignored.
 */
package unnamed;

import com.google.gson.reflect.TypeToken;

import igs.android.bean.GenericBean;
import igs.android.healthsleep.AddFamilyMemeberActivity;

public class StringResultToken extends TypeToken<GenericBean<String>> {
    public StringResultToken(AddFamilyMemeberActivity addFamilyMemeberActivity) {
        super();
    }
}
