package unnamed;

import com.google.gson.reflect.TypeToken;

import igs.android.bean.GenericBean;
import igs.android.healthsleep.RegisterActivity;

/**
 * 用于Gson解析的字符串结果类型
 */
public class RegisterStringToken extends TypeToken<GenericBean<String>> {
	//构造函数
	public RegisterStringToken(RegisterActivity activity) {
	}
}
