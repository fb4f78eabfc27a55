package unnamed;

import igs.android.bean.data.BloodPressureReport_DataBean;

/**
 * Handles the blood pressure report reply. Failures are only logged and the user sees nothing.
 */
public class BloodPressureReportCallback extends HttpRequestTask.Callback
{
    public final DataCenterFragment fragment;

    public BloodPressureReportCallback(DataCenterFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onStart()
    {
    }

    @Override
    public void onCancel()
    {
    }

    @Override
    public void onError(int errorCode, Exception ex)
    {
        AppUtils.logError("请求血压报告发生异常！错误代码：", errorCode, ex);
    }

    @Override
    public void onMessage(String errorMessage)
    {
        AppUtils.logDebug("请求血压报告失败！", errorMessage);
    }

    @Override
    public void onSuccess(Object data)
    {
        // Replies that arrive while the fragment is hidden are dropped.
        if (fragment.visibleToUser)
        {
            fragment.parseBloodPressures(fragment.reportDir, "GetBloodPressures.xml", jsonResult, true);
        }
    }
}
