/*
 * Saves the push switch's state in preferences and resumes or stops the push service to match it.
 */
package unnamed;

import android.widget.CompoundButton;

import com.baidu.android.pushservice.PushManager;

import igs.android.healthsleep.SettingActivity;

/**
 * 类型：推送开关事件监听器
 */
public class PushSwitchListener implements CompoundButton.OnCheckedChangeListener {
	//成员变量
	/**
	 * 关联上下文
	 */
	public final SettingActivity activity;

	//构造函数
	public PushSwitchListener(SettingActivity activity) {
		this.activity = activity;
	}

	/**
	 * 开关状态变化处理，此处由OnCheckedChangeListener接口实现.
	 * @param buttonView 点击的CompoundButton对象实例
	 * @param isChecked 指出选择情况
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// commit writes synchronously, so the saved flag is stored before push work changes.
		AppConfig2.preferences.edit().putBoolean("Bool_ReceivePush_IGS", isChecked).commit();
		if(isChecked)
			PushManager.resumeWork(activity.getApplicationContext());
		else
			PushManager.stopWork(activity.getApplicationContext());
	}
}
