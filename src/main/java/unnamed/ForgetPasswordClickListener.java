package unnamed;

import android.content.DialogInterface;

import igs.android.healthsleep.ForgetPasswordActivity;

/**
 * 类型：页面（事件监听器）忘记密码请求页面点击事件监听。
 */
public class ForgetPasswordClickListener implements DialogInterface.OnClickListener {
	
	//构造函数
	
	public ForgetPasswordClickListener(ForgetPasswordActivity activity) {

	}
	
	/**
	 * 对话框按钮点击，不做任何处理.
	 * @param di Dialog对象实例
	 * @param i 点击的按钮
	 */
	@Override
	public void onClick(DialogInterface di, int i) {

	}
}
