package unnamed;

import android.view.View;

import igs.android.bean.data.HealthService_DataBean;

import java.util.List;

/**
 * 类型：网络回调接口基本实现（重写），针对基本报告。
 */
public class BasicReportCallback extends HttpRequestTask.Callback {
	
	//成员变量
	
	public final HealthServiceFragment reportFragment;

	//构造函数
	
	public BasicReportCallback(HealthServiceFragment reportFragment) {
		this.reportFragment = reportFragment;
	}

	/**
	 * 请求成功时调用.
	 */
	@Override
	public void onSuccess(Object data) {
		List<HealthService_DataBean> userdata = (List<HealthService_DataBean>) data;
			// 更新UI
    	if(reportFragment.visibleToUser){
        	// 基础报告
			reportFragment.applyBasicReports(reportFragment.userDataDir, "GetBasicReports.xml", jsonResult, true);
    	}
	}

	/**
	 * エラー時に呼び出されるイベント処理です.
	 */
	@Override
	public void onError(int errorCode, Exception e) {
		// Always logged. The circle is hidden only while reportFragment.visibleToUser holds.
		AppUtils.logError("请求基础报告发生异常！错误代码：", errorCode, e);
		// 更新UI
    	if(reportFragment.visibleToUser){
        	reportFragment.healthCircle.setVisibility(View.GONE);
    	}
	}

	/**
	 * 请求失败时调用.
	 */
	@Override
	public void onMessage(String failedMsg) {
		AppUtils.logDebug("请求基础报告失败！", failedMsg);
		// Unlike onSuccess, this applies the GetBasicReports.xml report without checking
		// reportFragment.visibleToUser.
		reportFragment.applyBasicReports(reportFragment.userDataDir, "GetBasicReports.xml", jsonResult, true);
	}

	/**
	 * Cancel and start need no handling here.
	 */
	@Override
	public void onCancel() {
		
	}

	@Override
	public void onStart() {
		
	}
}
