/*
 * Handles the result of a request for the current user's health service types and refreshes the
 * owning fragment's list, but only while that fragment is visible. On an error or a server message
 * it reloads the user's stored items, falling back to defaults when there are none. On success it
 * rewrites the stored rows, registers each type's picture for download, reloads the list and
 * starts a download thread. Each visible path ends by notifying the adapter and requesting news
 * pushes.
 */
package unnamed;

import android.content.ContentValues;

import igs.android.bean.data.GetNewsType_DataBean;

import java.util.List;

public class HealthTypeCallback extends HttpRequestTask.Callback {
	public HealthTypeCallback(HealthServiceFragment paramHealthServiceFragment) {
		fragment = paramHealthServiceFragment;
	}

	@Override
	public void onCancel() {

	}

	@Override
	public void onError(int paramInt, Exception paramException) {
		AppUtils.logError("获取健康服务消息首页超时！错误代码：", paramInt, paramException);
		if (this.fragment.visibleToUser) {
			this.fragment.healthItems = DensityUtil
					.loadHealthItems(AppConfig2.currentUserId);
			if (this.fragment.healthItems.size() == 0) {
				this.fragment.addDefaultItems();
			}
			this.fragment.adapter.notifyDataSetChanged();
			HealthServiceFragment.requestNewsPushes(this.fragment);
		}
	}

	@Override
	public void onMessage(String paramString) {
		AppUtils.logDebug("获取健康服务消息首页失败！", paramString);
		if (this.fragment.visibleToUser) {
			this.fragment.healthItems = DensityUtil
					.loadHealthItems(AppConfig2.currentUserId);
			if (this.fragment.healthItems.size() == 0) {
				this.fragment.addDefaultItems();
			}
			this.fragment.adapter.notifyDataSetChanged();
			HealthServiceFragment.requestNewsPushes(this.fragment);
		}

	}

	@Override
	public void onStart() {

	}

	@Override
	public void onSuccess(Object object) {
		List localList = (List) object;
		Logger.logAtLevel("获取定制的健康服务类型列表成功！", 6);
		if (this.fragment.visibleToUser) {
			// An empty list clears the shown items and adds defaults, leaving the stored rows
			// untouched.
			if (localList.size() == 0) {
				this.fragment.healthItems.clear();
				this.fragment.addDefaultItems();
			} else {
				String str1 = AppConfig2.currentUserId;
				try {
					// Deleting this user's rows first keeps types the server dropped from
					// remaining stored.
					String str2 = "delete from HealthServiceTypes where UserName=?";
					DatabaseHelper.writableDb.execSQL(str2, new Object[] { str1 });
					for (int i = 0; i < localList.size(); i++) {
						String str4 = null;
						GetNewsType_DataBean localGetNewsType_DataBean = (GetNewsType_DataBean) localList
								.get(i);
						ContentValues localContentValues = new ContentValues();
						localContentValues.put("UserName", str1);
						localContentValues.put("NewsTypeID",
								Integer.valueOf(localGetNewsType_DataBean.NewsTypeID));
						localContentValues.put("NewsTypeName",
								localGetNewsType_DataBean.NewsTypeName);
						// An empty picture URL leaves the image ID null. Otherwise the ID is the
						// type ID plus a suffix, so type 7 gives "7Extra_HealthType", and the file
						// is stored in the health image directory under the URL's text after its
						// last slash.
						if (!localGetNewsType_DataBean.NewsTypePic.equals("")) {
							str4 = localGetNewsType_DataBean.NewsTypeID + "Extra_HealthType";
							FileInfoDao.saveFileInfo(str4,
									localGetNewsType_DataBean.NewsTypePic,
									AppConfig2.currentDate(), AppConfig2.healthImageDir+ localGetNewsType_DataBean.NewsTypePic.substring(localGetNewsType_DataBean.NewsTypePic.lastIndexOf("/")+1), 1);
						}
						localContentValues.put("NewsTypeImageID", str4);
						DatabaseHelper.replaceRow("HealthServiceTypes",
								localContentValues);
					}
				} catch (Exception e) {
					Logger.logError("保存健康服务类型发生未知异常！", e);
				}
				this.fragment.healthItems = DensityUtil.loadHealthItems(AppConfig2.currentUserId);
				// 下载登记的类型图片，下载完成后刷新列表
				new FileDownloadThread().start();
			}
			this.fragment.adapter.notifyDataSetChanged();
			HealthServiceFragment.requestNewsPushes(this.fragment);
		}

	}

	public final HealthServiceFragment fragment;
}
