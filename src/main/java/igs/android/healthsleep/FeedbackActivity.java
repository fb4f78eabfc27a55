/*
 * Feedback screen with a text field and a submit button. The root view, back label and submit
 * button share one FeedbackClickListener. The static helpers take the activity explicitly, so
 * other objects can report a result against it. One shows a success toast and closes the screen,
 * the other shows an alert with a confirm button. progressDialog starts null and is never assigned
 * inside this class.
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

import unnamed.FeedbackClickListener;
import unnamed.FeedbackDialogListener;

public class FeedbackActivity extends BaseActivity {
    public TextView backButton;
    public EditText feedbackInput;
    public ProgressDialog progressDialog = null;
    public View rootView;
    public Button submitButton;

    /**
     * The activity then finishes, so a successful submit returns the user to the previous screen.
     */
    public static void showSubmitSuccess(FeedbackActivity feedbackActivity) {
        // The toast uses the application context rather than the activity that is about to finish.
        Toast.makeText(feedbackActivity.getApplicationContext(), "意见建议提交成功！", Toast.LENGTH_SHORT).show();
        feedbackActivity.finish();
    }

    /**
     * Only a confirm button is set, and its handling belongs to FeedbackDialogListener.
     */
    public static void showMessage(FeedbackActivity feedbackActivity, String str) {
        new AlertDialog.Builder(feedbackActivity).setTitle("信息").setMessage(str).setPositiveButton("确定", new FeedbackDialogListener(feedbackActivity)).show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback);
        this.rootView = findViewById(R.id.RootView);
        this.backButton = findViewById(R.id.TV_Back);
        this.feedbackInput = findViewById(R.id.ET_Feedback);
        this.submitButton = findViewById(R.id.BT_Submit);
        // The listener is constructed with this activity, so its handlers can reach the fields
        // above.
        FeedbackClickListener feedbackClickListener = new FeedbackClickListener(this);
        this.rootView.setOnClickListener(feedbackClickListener);
        this.backButton.setOnClickListener(feedbackClickListener);
        this.submitButton.setOnClickListener(feedbackClickListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
