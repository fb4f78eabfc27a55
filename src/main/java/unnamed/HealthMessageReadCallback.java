/*
 * Callback for the request that marks a health-service message as read. On success it logs and
 * passes the stored message id to DensityUtil.onHealthMessageRead. Errors and server messages are
 * only logged, so the message stays unread locally.
 */
package unnamed;

public class HealthMessageReadCallback extends HttpRequestTask.Callback<Integer> {
    public final String messageId;

    public HealthMessageReadCallback(HealthServiceFragment fragment, String messageId) {
        this.messageId = messageId;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onError(int errorCode, Exception error) {
        AppUtils.logError("更新健康服务消息已读发生异常！错误代码：", errorCode, error);
    }

    @Override
    public void onMessage(String message) {
        AppUtils.logDebug("更新健康服务消息已读失败！", message);
    }

    @Override
    public void onSuccess(Integer result) {
        Logger.logAtLevel("更新健康服务消息已读成功！", 6);
        DensityUtil.onHealthMessageRead(messageId);
    }

    @Override
    public void onCancel() {
    }
}
