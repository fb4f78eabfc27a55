package unnamed;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import igs.android.healthsleep.LoginActivity;

/**
 * 类型：页面（事件监听器）登录页面编辑器动作事件监听。
 */
public class LoginEditorListener implements TextView.OnEditorActionListener {
	
	//成员变量
	
	public final LoginActivity activity;
	
	//构造函数
	
	public LoginEditorListener(LoginActivity activity) {
		this.activity = activity;
	}
	
	/**
	 * 编辑器动作处理，此处由OnEditorActionListener接口实现.
	 * @param view 输入框
	 * @param actionId 事件代号
	 * @param event 按键事件
	 */
	@Override
	public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
		// 清空密码
		if(actionId == EditorInfo.IME_ACTION_NEXT) {
			activity.passwordField.setText("");
		}
		// Returning false leaves the default IME action, such as moving to the next field, in
		// place.
		return false;
	}
}
