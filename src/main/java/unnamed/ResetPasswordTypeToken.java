/*
 * Subclassing TypeToken keeps the generic type GenericBean<String> for the password reset reply;
 * the activity argument is unused.
 */
package unnamed;

import com.google.gson.reflect.TypeToken;

import igs.android.bean.GenericBean;
import igs.android.healthsleep.ResetPasswordActivity;

/**
 * 用户重置密码返回数据类型
 */
public class ResetPasswordTypeToken extends TypeToken<GenericBean<String>> {
    public ResetPasswordTypeToken(ResetPasswordActivity resetPasswordActivity) {
    }
}
