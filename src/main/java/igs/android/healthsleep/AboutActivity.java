/*
 * Shows the app's about screen. onCreate inflates the layout, stores its four views in public
 * fields and sets the logo from AppConfig2.serviceHelper. Clicks on the back and user-license
 * views go to one AboutClickListener. The version label is filled from the package manager's entry
 * for this app's own package. If that lookup throws NameNotFoundException, the error is logged
 * with the package name and the label keeps whatever text the layout gave it.
 */
package igs.android.healthsleep;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Paint;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import igs.android.basic.BaseActivity;

import unnamed.AboutClickListener;
import unnamed.AppConfig2;
import unnamed.AppUtils;
import unnamed.Logger;

public class AboutActivity extends BaseActivity {

	public TextView tvBack;
	public TextView tvVersionName;
	public ImageView ivLogo;
	public TextView tvUserLicense;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.about);

		tvBack = (TextView) findViewById(R.id.TV_Back);
		tvVersionName = (TextView) findViewById(R.id.TV_VersionName);
		ivLogo = (ImageView) findViewById(R.id.IV_Logo_About);
		tvUserLicense = (TextView) findViewById(R.id.TV_UserLicense);

		// 设置Logo
		ivLogo.setBackgroundResource(AppConfig2.serviceHelper.aboutLogoResId);

		// 设置单击事件监听器
		AboutClickListener aboutClickListener = new AboutClickListener(this);
		tvBack.setOnClickListener(aboutClickListener);
		tvUserLicense.setOnClickListener(aboutClickListener);

		// 设置客户端用户使用协议样式
		tvUserLicense.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

		// 获得客户端版本名称
		try {
			String packageName = this.getPackageName();
			PackageInfo packageInfo = this.getPackageManager().getPackageInfo(
					packageName, 0);
			String versionName = packageInfo.versionName;
			// The label is "V " followed by versionName. A null versionName would show as "V null"
			// through string concatenation.
			tvVersionName.setText("V " + versionName);
		} catch (NameNotFoundException e) {
			Logger.logError(AppUtils.newBuilder("\u89e3\u6790\u5305\u540d")
					.append(this.getPackageName())
					.append("\u53d1\u751f\u5f02\u5e38\uff01").toString(), e);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
