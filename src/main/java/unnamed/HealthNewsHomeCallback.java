/*
 * Handles the health-service news home reply. Errors and failure messages are only logged. On
 * success, and only while the fragment is visible, each news type's latest push is saved with its
 * unread count and copied into the matching health list item. Then an image download thread starts
 * and the list adapter is invalidated.
 */
package unnamed;

import igs.android.bean.data.GetNewsHomes_DataBean;
import igs.android.bean.data.HealthService_DataBean;

import java.util.List;

/**
 * 获取健康服务消息首页回调
 */
public class HealthNewsHomeCallback extends HttpRequestTask.Callback {
    public final HealthServiceFragment fragment;

    public HealthNewsHomeCallback(HealthServiceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onError(int error, Exception e) {
        AppUtils.logError("获取健康服务消息首页超时！错误代码：", error, e);
    }

    @Override
    public void onMessage(String message) {
        AppUtils.logDebug("获取健康服务消息首页失败！", message);
    }

    @Override
    public void onSuccess(Object result) {
        List<GetNewsHomes_DataBean> bean = (List<GetNewsHomes_DataBean>) result;
        Logger.logAtLevel("获取健康服务消息首页成功！", 6);
        // When the fragment is hidden the whole result is dropped: nothing is saved, copied or
        // refreshed.
        if (fragment.visibleToUser) {
            for (int i = 0; i < bean.size(); i++) {
                HealthService_DataBean pushBean = bean.get(i).NewsPush;
                if (pushBean != null) {
                    // 保存最新发布信息
                    DensityUtil.saveNewsPush(pushBean, AppConfig2.currentUserId, bean.get(i).UnreadCount);
                    for (int j = 0; j < fragment.healthItems.size(); j++) {
                        // Only the first item whose kind equals the push's news type is updated. A
                        // push with no matching item is still saved but changes nothing in the
                        // list.
                        if (fragment.healthItems.get(j).kind == pushBean.NewsTypeID) {
                            fragment.healthItems.get(j).finishTime = pushBean.NewsPushID;
                            fragment.healthItems.get(j).location = pushBean.PushTime;
                            fragment.healthItems.get(j).comment = pushBean.ServiceTitle;
                            fragment.healthItems.get(j).quality = bean.get(i).UnreadCount;
                            fragment.healthItems.get(j).timeZone = pushBean.DataID;
                            break;
                        }
                    }
                }
            }
            // 下载登记的资讯图片，下载完成后刷新列表
            new FileDownloadThread().start();
            // Runs right after the thread starts without waiting for it, so the list redraws at
            // once with the new text fields.
            fragment.adapter.notifyDataSetInvalidated();

        }
    }

    @Override
    public void onCancel() {
    }
}
