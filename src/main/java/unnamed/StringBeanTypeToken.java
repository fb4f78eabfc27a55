/*
 * Captures GenericBean<String> as a Gson type through this subclass; the activity argument is not
 * used.
 */
package unnamed;

import com.google.gson.reflect.TypeToken;

import igs.android.bean.GenericBean;
import igs.android.healthsleep.ForgetPasswordActivity;

public class StringBeanTypeToken extends TypeToken<GenericBean<String>>
{
    public StringBeanTypeToken(ForgetPasswordActivity forgetPasswordActivity)
    {
        super();
    }
}
