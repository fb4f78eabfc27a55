/*
 * Runs the base activity setup and then finishes at once, so nothing is shown.
 */
package igs.android.healthsleep;

import android.os.Bundle;

import igs.android.basic.BaseActivity;

public class DummyActivity extends BaseActivity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();//关闭activity
	}
}
