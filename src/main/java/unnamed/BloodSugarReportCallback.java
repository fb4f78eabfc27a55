/*
 * Handles the reply to a blood sugar report request. Failures and error messages are only logged.
 * A successful result is handed to the fragment's parseBloodSugars with the report directory and
 * the file name GetBloodSugars.xml, but only while the fragment is visible to the user.
 */
package unnamed;

import igs.android.bean.data.BloodSugarReport_DataBean;

public class BloodSugarReportCallback extends HttpRequestTask.Callback
{
    public final DataCenterFragment fragment;

    public BloodSugarReportCallback(DataCenterFragment fragment)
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
        AppUtils.logError("请求血糖报告发生异常！错误代码：", errorCode, ex);
    }

    @Override
    public void onMessage(String errorMessage)
    {
        AppUtils.logDebug("请求血糖报告失败！", errorMessage);
    }

    @Override
    public void onSuccess(Object data)
    {
        BloodSugarReport_DataBean result = (BloodSugarReport_DataBean)data;
        if (fragment.visibleToUser)
        {
            fragment.parseBloodSugars(fragment.reportDir, "GetBloodSugars.xml", jsonResult, true);
        }
    }
}
