/*
 * Click handler for the personal-info screen that dispatches by identity comparison of the clicked
 * view against the activity's fields. Row clicks focus an input, select its text and show the
 * keyboard, and the two sex options swap the selector background and their selected states. The
 * photo view opens HeadPhotoListActivity for a result. Submit validates the form, copies it into
 * activity.user with a new UserOpenBean, shows a progress dialog and posts the user as JSON with
 * action UpdateUserUserOpen. The request callback closes the dialog and reports the outcome
 * through the activity's static methods.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;

import igs.android.bean.GenericBean;
import igs.android.bean.data.UserBean;
import igs.android.bean.data.user.UserOpenBean;
import igs.android.healthsleep.HeadPhotoListActivity;
import igs.android.healthsleep.PersonalInfoActivity;
import igs.android.healthsleep.R;
import igs.android.tool.GsonTool;

import java.util.HashMap;

public class PersonalInfoClickListener implements View.OnClickListener {
    public final PersonalInfoActivity activity;

    public PersonalInfoClickListener(PersonalInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (view == activity.backView) {
            activity.finish();
        } else if (view == activity.photoView) {
            Intent intent = new Intent(activity.getApplicationContext(), HeadPhotoListActivity.class);
            // The chosen photo comes back to the activity's onActivityResult with request code
            // 111.
            activity.startActivityForResult(intent, 111);
        } else if (view == activity.nickNameLayout) {
            activity.nickNameInput.requestFocus();
            activity.nickNameInput.selectAll();
            DensityUtil.showSoftInput(activity);
        } else if (view == activity.leftOption) {
            // The selected state set here is what submit reads: a selected left option is sent as
            // Sex 1.
            activity.selectLayout.setBackgroundResource(R.drawable.layout_left);
            activity.leftOption.setSelected(true);
            activity.rightOption.setSelected(false);
        } else if (view == activity.rightOption) {
            activity.selectLayout.setBackgroundResource(R.drawable.layout_right);
            activity.leftOption.setSelected(false);
            activity.rightOption.setSelected(true);
        } else if (view == activity.heightLayout) {
            activity.heightInput.requestFocus();
            activity.heightInput.selectAll();
            DensityUtil.showSoftInput(activity);
        } else if (view == activity.weightLayout) {
            activity.weightInput.requestFocus();
            activity.weightInput.selectAll();
            DensityUtil.showSoftInput(activity);
        } else if (view == activity.submitButton) {
            // Only the logged-in user's own profile is saved; for any other user the submit button
            // just closes the screen.
            if (activity.user.UserID.equals(AppConfig2.loginUser.UserID)) {
                // The checks stop at the first empty value, in this order: photo tag, nickname,
                // birthday. Each shows its own toast and sends nothing.
                if (activity.photoView.getTag().toString().equals("")) {
                    Toast.makeText(activity.getApplicationContext(), "请选择您的头像.", Toast.LENGTH_SHORT).show();
                } else if (activity.nickNameInput.getText().toString().equals("")) {
                    Toast.makeText(activity.getApplicationContext(), "请输入您的昵称.", Toast.LENGTH_SHORT).show();
                } else if (activity.birthdayInput.getText().toString().equals("")) {
                    Toast.makeText(activity.getApplicationContext(), "请选择您的生日.", Toast.LENGTH_SHORT).show();
                } else {
                    // The dialog is stored on the activity so the request callback can cancel it.
                    // It is cancelable with the back key but not by touching outside it.
                    activity.progressDialog = new ProgressDialog(activity);
                    activity.progressDialog.setTitle("信息");
                    activity.progressDialog.setMessage("正在保存资料信息，请稍候...");
                    activity.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    activity.progressDialog.setCanceledOnTouchOutside(false);
                    activity.progressDialog.setCancelable(true);
                    activity.progressDialog.show();

                    String nickName = activity.nickNameInput.getText().toString();
                    boolean sex = activity.leftOption.isSelected();

                    // An empty field falls back to the value shown as hint
                    double height;
                    if (activity.heightInput.getText().toString().equals("")) {
                        if (!activity.heightInput.getHint().toString().equals("")) {
                            height = Double.parseDouble(activity.heightInput.getHint().toString());
                        } else {
                            height = 0.0;
                        }
                    } else {
                        height = Double.parseDouble(activity.heightInput.getText().toString());
                    }

                    // Weight follows the same order as height: typed text, then a non-empty hint,
                    // then 0.0. A hint of 60 with an empty field sends 60.0, and text that is not
                    // a number makes parseDouble throw NumberFormatException.
                    double weight;
                    if (activity.weightInput.getText().toString().equals("")) {
                        if (!activity.weightInput.getHint().toString().equals("")) {
                            weight = Double.parseDouble(activity.weightInput.getHint().toString());
                        } else {
                            weight = 0.0;
                        }
                    } else {
                        weight = Double.parseDouble(activity.weightInput.getText().toString());
                    }

                    String birthdate = activity.birthdayInput.getText().toString();
                    String headPhotoTag = activity.photoView.getTag().toString();
                    // activity.user is changed in place before the request is sent, so the
                    // activity already holds the new values even if the save fails.
                    UserBean userBean = activity.user;
                    userBean.Face = headPhotoTag;
                    userBean.NickName = nickName;
                    UserOpenBean userOpenBean = new UserOpenBean();
                    UserBean user = activity.user;
                    userOpenBean.UserID = user.UserID;
                    // Sex is the byte 1 when the left option is selected, otherwise 0.
                    userOpenBean.Sex = sex ? (byte) 1 : (byte) 0;
                    userOpenBean.Height = height;
                    userOpenBean.Weight = weight;
                    userOpenBean.Birthdate = birthdate;
                    user.UserOpen = userOpenBean;
                    user.IsPerfect = 1;

                    // The whole user object is serialized into the User parameter, including the
                    // new UserOpen and IsPerfect 1, together with the Action and key parameters.
                    HashMap params = AppUtils.singleEntryMap("Action", "UpdateUserUserOpen");
                    params.put("key", AppConfig2.apiKey);
                    params.put("User", GsonTool.toJson(activity.user));
                    HttpRequestTask<String> task = new HttpRequestTask<>(params, new TypeToken<GenericBean<String>>() {}.getType());
                    // The request URL is the service helper's dcUrl followed by UserHandler.ashx.
                    task.execute(new String[]{AppUtils.appendAndJoin(new StringBuilder(), AppConfig2.serviceHelper.dcUrl, "UserHandler.ashx")});
                    task.callback = new HttpRequestTask.Callback<String>() {
                        @Override
                        public void onStart() {
                            // The null check prevents a second cancel after the field has already
                            // been cleared.
                            if (activity.progressDialog != null) {
                                activity.progressDialog.cancel();
                                activity.progressDialog = null;
                            }
                        }

                        @Override
                        public void onError(int errorCode, Exception error) {
                            AppUtils.logError("保存资料超时！请尝试重新保存！错误代码：", errorCode, error);
                            PersonalInfoActivity.showMessage(activity, "保存资料超时！\n请尝试重新保存！");
                        }

                        @Override
                        public void onMessage(String message) {
                            Logger.logMessage("保存资料失败！" + message + "请尝试重新保存！");
                            PersonalInfoActivity.showMessage(activity, "保存资料失败！" + message + "\n请尝试重新保存！");
                        }

                        @Override
                        public void onSuccess(String result) {
                            Logger.logObject("完善资料成功！");
                            PersonalInfoActivity.finishEditing(activity);
                        }

                        @Override
                        public void onCancel() {
                        }
                    };
                }
            } else {
                activity.finish();
            }
        }
    }
}
