package unnamed;

import com.google.gson.reflect.TypeToken;

import igs.android.bean.GenericBean;
import igs.android.bean.data.Register_DataBean;
import igs.android.healthsleep.RegisterActivity;

/**
 * 用于Gson解析的注册结果类型
 */
public class RegisterResponseType extends TypeToken<GenericBean<Register_DataBean>> {
	//构造函数
	public RegisterResponseType(RegisterActivity activity) {
	}
}
