/*
 * Routes clicks on LoginActivity's views by comparing object identity. The login button calls the
 * activity's static attemptLogin. The forgot-password, register and license views open other
 * activities. It extends DebouncedClickListener and overrides its onSingleClick.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import igs.android.healthsleep.ForgetPasswordActivity;
import igs.android.healthsleep.LoginActivity;
import igs.android.healthsleep.R;
import igs.android.healthsleep.RegisterActivity;
import igs.android.healthsleep.WebActivity;

public class LoginClickListener extends DebouncedClickListener {

	public final LoginActivity activity;

	public LoginClickListener(LoginActivity paramLoginActivity) {
		this.activity = paramLoginActivity;
	}

	@Override
	public void onSingleClick(View paramView) {
		// A view that matches none of these activity fields falls through every check and is
		// ignored.
		if (paramView == this.activity.loginButton) {
			LoginActivity.attemptLogin(this.activity);
			return;
		}
		if (paramView == this.activity.forgetPasswordView) {
			Intent i = new Intent(this.activity.getApplicationContext(),
					ForgetPasswordActivity.class);
			this.activity.startActivity(i);
			return;
		}

		if (paramView == this.activity.registerView) {
			Intent i = new Intent(this.activity.getApplicationContext(),
					RegisterActivity.class);
			this.activity.startActivity(i);
			return;
		}

		// The WeChat login button does nothing here
		if (paramView == this.activity.wechatLoginButton) {
			return;
		}
		if (paramView == this.activity.licenseView) {
			// Opens the license page in WebActivity, with the title from the UserLicense string
			// under the key HealthTypeName and a fixed address under the key URL.
			Intent i = new Intent(this.activity, WebActivity.class);
			i.putExtra("HealthTypeName", this.activity.getResources()
					.getString(R.string.UserLicense));
			i.putExtra("URL",
					"http://licence.example/rms/UserLicense_App.html");

			this.activity.startActivity(i);
			return;
		}
	}
}
