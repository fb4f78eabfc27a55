/*
 * Shows a small input window for inviting a family member by user name. onCreate first removes the
 * title bar and then makes the window fully opaque with zero dimming. Next it inflates the layout
 * and hands the input field's editor action and both buttons to listener objects built with this
 * activity. Last, it writes the prompt text. The title request has to come before setContentView,
 * because Android rejects window feature requests once content has been set.
 */
package igs.android.healthsleep;

import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import igs.android.basic.BaseActivity;

import unnamed.AddFamilyMemberClickListener;
import unnamed.AddFamilyMemberEditorActionListener;

public class AddFamilyMemeberActivity extends BaseActivity {

	public TextView tvMessage;
	public EditText etInput;
	public Button btnSubmit;
	public Button btnBack;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 去掉Activity的title
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// 取消Activity的模糊（背景变暗）
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = 1f;
		// With dimAmount at 0, FLAG_DIM_BEHIND stays set but darkens nothing, so whatever lies
		// behind this window stays at full brightness.
		lp.dimAmount = 0.0f;
		getWindow().setAttributes(lp);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

		setContentView(R.layout.addfamilymemeber);

		tvMessage = (TextView) findViewById(R.id.TV_Message);
		etInput = (EditText) findViewById(R.id.ET_Input);
		btnSubmit = (Button) findViewById(R.id.BT_Submit);
		btnBack = (Button) findViewById(R.id.BT_Back);

		// 监听输入框【确定】按钮行为
		etInput.setOnEditorActionListener(new AddFamilyMemberEditorActionListener(this));

		// 设置按钮单击事件监听器
		AddFamilyMemberClickListener addFamilyMemberClickListener = new AddFamilyMemberClickListener(
				this);
		// Submit and back share one listener instance, which receives both buttons' clicks.
		btnSubmit.setOnClickListener(addFamilyMemberClickListener);
		btnBack.setOnClickListener(addFamilyMemberClickListener);

		// 初始化状态
		tvMessage.setText("\u8bf7\u8f93\u5165\u88ab\u9080\u8bf7\u5bf9\u8c61\u7684\u7528\u6237\u540d\uff08\u5373\u6ce8\u518c\u65f6\u4f7f\u7528\u7684\u624b\u673a\u53f7\uff09\u3002");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
