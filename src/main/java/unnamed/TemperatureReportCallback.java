/*
 * Handles the temperature and humidity report request for a HealthReportFragment. Errors and
 * failure messages are only logged. On success, the fragment's applyEnvironmentReports is called
 * with its cache directory and a fixed file name.
 */
package unnamed;

import igs.android.bean.data.EnvironmentReport_DataBean;

public class TemperatureReportCallback extends HttpRequestTask.Callback
{
	/**
	 * 动态引用拥有者
	 */
	public final HealthReportFragment owner;

	public TemperatureReportCallback(HealthReportFragment owner)
	{
		this.owner = owner;
	}

	@Override
	public void onError(int errorCode, Exception e)
	{
		// Nothing on the fragment changes on failure.
		AppUtils.logError("请求温湿度报告发生异常！错误代码：", errorCode, e);
	}

	@Override
	public void onMessage(String message)
	{
		AppUtils.logDebug("请求温湿度报告失败！", message);
	}

	@Override
	public void onSuccess(Object result)
	{
		EnvironmentReport_DataBean bean = (EnvironmentReport_DataBean) result;
		//缓存
		owner.applyEnvironmentReports(owner.cacheDir, "GetHouseholdEnvironmentReport.xml", jsonResult, true);
	}

	@Override
	public void onCancel()
	{
	}

	@Override
	public void onStart()
	{
	}
}
