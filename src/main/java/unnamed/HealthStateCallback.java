/*
 * Handles the result of the health-state request for HealthServiceFragment. It logs errors and
 * failure messages, and on success applies the state while the fragment is visible to the user.
 */
package unnamed;

/**
 * 类型：网络回调接口基本实现（重写），针对健康状态。
 */
public class HealthStateCallback extends HttpRequestTask.Callback {
	
	//成员变量
	
	public final HealthServiceFragment fragment;

	//构造函数
	
	public HealthStateCallback(HealthServiceFragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * 请求成功时调用：显示健康状态并写入缓存.
	 */
	@Override
	public void onSuccess(Object data) {
		// 更新UI
		if (fragment.visibleToUser) {
			// Applies jsonResult, a field from the Callback base class, not the data argument.
			// Nothing is applied while the fragment is hidden.
			fragment.applyHealthState(fragment.userDataDir, "GetHealthState.xml", jsonResult, true);
		}
	}

	@Override
	public void onError(int errorCode, Exception e) {
		AppUtils.logError("请求健康状态发生异常！错误代码：", errorCode, e);
	}

	@Override
	public void onMessage(String failedMsg) {
		AppUtils.logDebug("请求健康状态失败！", failedMsg);
	}

	@Override
	public void onCancel() {
		
	}

	@Override
	public void onStart() {
		
	}
}
