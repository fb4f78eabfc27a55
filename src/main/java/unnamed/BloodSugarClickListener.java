/*
 * Handles every click on the blood-sugar screen by comparing the clicked view with the activity's
 * fields. The root hides the keyboard, back closes the screen, the record toggle shows or hides
 * the record list, and the trend views refresh their charts. The add button checks the entered
 * value and submits it by showing a progress dialog, building the AddBloodSugar request map and
 * running an HttpRequestTask whose callback is BloodSugarCallback.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.graphics.drawable.Drawable;
import android.view.View;

import igs.android.healthsleep.BloodSugarReportActivity;
import igs.android.healthsleep.R;
import igs.android.view.BloodSugarTrendView;

import java.util.HashMap;

/**
 * 类型：页面（事件监听器）血糖页面事件监听。
 */
public class BloodSugarClickListener implements View.OnClickListener {
	
	//成员变量
	
	public final BloodSugarReportActivity activity;
	
	//构造函数
	
	public BloodSugarClickListener(BloodSugarReportActivity activity) {
		this.activity = activity;
	}
	
	/**
	 * 点击（各个组件事件）处理分发，此处由View.OnClickListener接口实现.
	 * @param view 点击控件对象实例
	 */
	@Override
	public void onClick(View view) {

		if(view == activity.rootView) {
			DensityUtil.hideSoftInput(activity);
		}
		// 返回按钮
		else if(view == activity.backView) {
			activity.finish();
		}
		// 显示/隐藏记录
		else if(view == activity.expandRecordView) {
			// The list's current visibility decides the direction, so the label and arrow follow
			// the list's state.
			if(activity.recordListView.getVisibility() == View.GONE) {
				activity.expandRecordView.setText("隐藏记录");
				// 调整右侧箭头
				Drawable drawable = activity.getResources().getDrawable(R.drawable.up);
				// setCompoundDrawables draws with the bounds as set, so they have to be set first.
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				activity.expandRecordView.setCompoundDrawables(null, null, drawable, null);
				
				activity.recordListView.setVisibility(View.VISIBLE);
				// Sizes the now visible list to fit its rows.
				DensityUtil.setListViewHeightBasedOnChildren(activity.recordListView);
			}
			else {
				activity.expandRecordView.setText("显示记录");
				// 调整右侧箭头
				Drawable drawable = activity.getResources().getDrawable(R.drawable.down);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				activity.expandRecordView.setCompoundDrawables(null, null, drawable, null);
				
				activity.recordListView.setVisibility(View.GONE);
			}
		}
		// 添加记录按钮
		else if(view == activity.addRecordButton) {
			DensityUtil.hideSoftInput(activity);
			// 血糖值为空时提示
			if(activity.dataValueInput.getText().toString().equals("")) {
				new AlertDialog.Builder(activity).setTitle("警告")
						.setMessage("血糖值不能为空！")
						.setPositiveButton("知道了", new BloodSugarWarningListener(activity)).show();
			}
			else {
				// 提交血糖记录到服务器
				activity.progressDialog = new ProgressDialog(activity);
				activity.progressDialog.setTitle("信息");
				activity.progressDialog.setMessage("正在提交血糖记录，请稍候...");
				activity.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				activity.progressDialog.setCanceledOnTouchOutside(false);
				activity.progressDialog.setCancelable(true);
				activity.progressDialog.show();
				
				// Built from the date text, a space, the time text and ':00' for the seconds.
				String dataTime = activity.dateInput.getText().toString() + " " + activity.timeInput.getText().toString() + ":00";
				// The first type entry is sent as 2 and every other as 1.
				int bloodSugarType = activity.dataTypeSpinner.getSelectedItemPosition() == 0 ? 2 : 1;
				// Non-numeric text closes the dialog and shows a warning. In the non-default unit, 126
				// is sent as 7.0.
				float inputValue;
				try {
					inputValue = Float.parseFloat(activity.dataValueInput.getText().toString());
				} catch (NumberFormatException e) {
					// The progress dialog opened above is dismissed before the warning so it does
					// not stay on screen.
					activity.progressDialog.dismiss();
					new AlertDialog.Builder(activity).setTitle("警告")
							.setMessage("血糖值格式不正确！")
							.setPositiveButton("知道了", new BloodSugarWarningListener(activity)).show();
					return;
				}
				// 非默认单位时除以18换算
				float value = activity.dataUnitSpinner.getSelectedItemPosition() != 0 ? inputValue / 18.0F : inputValue;
				
				// Every value is sent as a string, and the key and user ID come from the shared
				// AppConfig2 settings.
				HashMap map = AppUtils.singleEntryMap("Action", "AddBloodSugar");
				map.put("key", AppConfig2.apiKey);
				map.put("UserID", AppConfig2.currentUserId);
				map.put("DataTime", dataTime);
				map.put("BloodSugarType", "" + bloodSugarType);
				map.put("Value", "" + value);
				HttpRequestTask task = new HttpRequestTask<>(map, new BloodSugarResultToken(activity).getType());
				// The address is built by appendAndJoin from the service base URL and the handler
				// name.
				task.execute(new String[]{AppUtils.appendAndJoin(new StringBuilder(), AppConfig2.serviceHelper.dcUrl, "BloodSugarHandler.ashx")});
				task.callback = new BloodSugarCallback(activity);
			}
		}
		// 更新图表
		else if(view == activity.weekTrendView) {
			activity.weekTrendView.refreshChart();
		}
		else if(view == activity.monthTrendView) {
			activity.monthTrendView.refreshChart();
		}
	}
}
