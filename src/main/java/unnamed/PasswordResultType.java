/*
 * Captures the generic type GenericBean<String> so Gson can parse a password-change reply; the
 * activity argument is ignored.
 */
package unnamed;

import com.google.gson.reflect.TypeToken;

import igs.android.bean.GenericBean;
import igs.android.healthsleep.UpdatePasswordActivity;

/**
 * 用户修改密码返回数据类型
 */
public class PasswordResultType extends TypeToken<GenericBean<String>> {
    public PasswordResultType(UpdatePasswordActivity updatePasswordActivity) {
    }
}
