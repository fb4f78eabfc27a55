/*
 * Collects feedback text in an input field. The root view, the back view and the submit button
 * share one InquireClickListener, which handles their clicks. The static helpers report the
 * outcome either as a toast followed by finish, or as an alert dialog that keeps the screen open.
 */
package igs.android.healthsleep;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import igs.android.basic.BaseActivity;

import unnamed.InquireClickListener;
import unnamed.InquireDialogListener;

/**
 * @desc意见反馈
 */
public class InquireActivity extends BaseActivity {

	/**
	 * Starts null and is not created by this class.
	 */
	public ProgressDialog progressDialog=null;
	public TextView backView;
	public EditText inquireInput;
	public Button submitButton;
	public View rootView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.inquire);
		
		rootView = findViewById(R.id.RootView);
		backView = (TextView) findViewById(R.id.TV_Back);
		inquireInput = (EditText) findViewById(R.id.ET_Inquire);
		submitButton = findViewById(R.id.BT_Submit);

		InquireClickListener hcl = new InquireClickListener(this);
		rootView.setOnClickListener(hcl);
		backView.setOnClickListener(hcl);
		submitButton.setOnClickListener(hcl);

		
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	public static void showSuccessAndFinish(InquireActivity activity){
		// The toast uses the application context, so it stays visible after the activity finishes
		// on the next line.
		Toast.makeText(activity.getApplicationContext(), "咨询信息提交成功！", Toast.LENGTH_SHORT).show();
		activity.finish();
	}
	//显示信息
	public static void showMessage(InquireActivity activity,String message){
		// The activity stays open, and the dialog's only button is wired to InquireDialogListener.
		new AlertDialog.Builder(activity)
		.setTitle("信息")
		.setMessage(message)
		.setPositiveButton("确定", new InquireDialogListener(activity))
		.show();
	}
	

}
