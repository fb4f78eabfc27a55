/*
 * Handles the reply to the traditional Chinese medicine report request. On success it passes the
 * JSON to the host fragment, which draws it and caches it in the fragment's cache directory.
 * Errors and failure messages are only logged.
 */
package unnamed;

public class TraditionalReportCallback extends HttpRequestTask.Callback {
	
	public final HealthReportFragment host;
	
	
	public TraditionalReportCallback(HealthReportFragment fragment) {
		super();
		this.host = fragment;
	}
	
	
	@Override
	public void onStart() {
	}
	
	
	@Override
	public void onSuccess(Object result) {
		// jsonResult is the raw response held by the base callback. Passing true makes the host
		// write it to the cache file.
		this.host.applyTraditionalReports(this.host.cacheDir,
				"GetTraditionalChineseMedicineReport.xml", jsonResult, true);
	}
	
	
	@Override
	public void onError(int statuscode, Exception err) {
		String msg = "请求中医子午流报告发生异常！错误代码：";
		AppUtils.logError(msg, statuscode, err);
	}
	
	
	@Override
	public void onMessage(String errmsg) {
		String msg = "请求中医子午流报告失败！";
		AppUtils.logDebug(msg, errmsg);
	}
	
	
	@Override
	public void onCancel() {
	}
	
	
}
