/*
 * Static helpers used across screens and services: dp-to-pixel conversion, soft-keyboard control,
 * sizing list views to their full content, recursive file deletion and size totals, a connectivity
 * check, MD5 request signatures, and reads and writes of the health-service and version tables.
 * sendMessage builds a framed command and writes it to the connection held by
 * BluetoothService.instance. saveNewsPush stores a push and registers its images under the key
 * NewsID + "Extra_HealthItem". loadHealthItems reads back the newest relation row per type, and
 * onHealthMessageRead clears unread counts. The class keeps no state of its own; database work
 * goes through DatabaseHelper's static handles and AppConfig2 values.
 */
package unnamed;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import igs.android.bean.data.HealthService_DataBean;
import igs.android.bean.data.news.HealthService_Data_NewsBean;
import igs.android.service.BluetoothService;

import java.io.File;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

/**
 * 屏幕尺寸、软键盘、列表高度、文件与网络的工具方法。
 */
public class DensityUtil {

	/**
	 * dp转换为像素。
	 */
	public static int dip2px(Context context, float dpValue) {
		// Adding 0.5 before the int cast rounds to the nearest pixel instead of truncating. For
		// example, 3 dp at density 1.5 gives 4.5 + 0.5 = 5.0, which becomes 5.
		return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * 隐藏软键盘。
	 */
	public static void hideSoftInput(Activity activity) {
		// The keyboard is hidden through the focused view's window token, so when no view has
		// focus nothing happens.
		View view = activity.getCurrentFocus();
		if (view != null) {
			((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * 显示软键盘。
	 */
	public static void showSoftInput(Activity activity) {
		((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
				.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
	}

	/**
	 * 按所有行的高度设置ListView的高度，使其在ScrollView中完整显示。
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		// Without an adapter there are no rows to measure, so the current height is kept.
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			// Passing a null convertView makes the adapter build a fresh view for each row, so
			// every row is inflated once here just to be measured.
			View item = adapter.getView(i, null, listView);
			// A spec of 0 is UNSPECIFIED with size 0, so each row reports its natural height.
			item.measure(0, 0);
			totalHeight += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Dividers sit only between rows, hence count - 1, kept at 0 for an empty list. For
		// example, 3 rows of 40 px with 1 px dividers give 120 + 2 = 122 px.
		params.height = totalHeight + listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0);
		listView.setLayoutParams(params);
	}

	/**
	 * 按展开的分组设置ExpandableListView的高度；group为即将展开或收起的分组，-1表示不变。
	 */
	public static void setListViewHeight(ExpandableListView listView, int group) {
		// Returns early because there are no groups to measure without an adapter.
		ExpandableListAdapter adapter = listView.getExpandableListAdapter();
		if (adapter == null) {
			return;
		}
		// Children are measured at the list's current width so that wrapping text gets its real
		// height. This relies on the list already having been laid out with a nonzero width.
		int width = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.EXACTLY);
		int totalHeight = 0;
		int count = 0;
		for (int i = 0; i < adapter.getGroupCount(); i++) {
			View groupItem = adapter.getGroupView(i, false, null, listView);
			groupItem.measure(width, View.MeasureSpec.UNSPECIFIED);
			totalHeight += groupItem.getMeasuredHeight();
			// count includes both group rows and child rows, because a divider follows each
			// visible row except the last.
			count++;
			// 即将改变状态的分组按改变后的状态计算
			if (listView.isGroupExpanded(i) != (i == group)) {
				for (int j = 0; j < adapter.getChildrenCount(i); j++) {
					View child = adapter.getChildView(i, j, false, null, listView);
					child.measure(width, View.MeasureSpec.UNSPECIFIED);
					totalHeight += child.getMeasuredHeight();
					count++;
				}
			}
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight + listView.getDividerHeight() * Math.max(count - 1, 0);
		listView.setLayoutParams(params);
		// requestLayout asks the parent to lay the list out again at the new height.
		listView.requestLayout();
	}

	/**
	 * 删除目录及其中所有文件；目录不存在也算成功。
	 */
	public static boolean deleteDir(String path) {
		// Returns whether the path itself is gone afterwards. The results of deleting its children
		// are not checked separately.
		return delete(new File(path));
	}

	/**
	 * Deletes depth first, because File.delete only removes a directory once it is empty.
	 * listFiles returns null for a plain file or a missing path, which ends the recursion.
	 */
	private static boolean delete(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		// A path that does not exist counts as success. Otherwise the result is that of the final
		// delete, which fails if any child could not be removed.
		return !file.exists() || file.delete();
	}

	/**
	 * 删除文件或目录。
	 */
	public static void deleteFile(String path) {
		// Does the same recursive delete as deleteDir but drops the result.
		delete(new File(path));
	}

	/**
	 * 删除目录中超过指定天数的文件。
	 */
	public static boolean deleteOldFiles(String path, int days) {
		// Only the top-level entries are checked by age. An old directory is removed along with
		// its whole content, whatever the ages inside it. A missing directory returns true.
		File[] files = new File(path).listFiles();
		boolean result = true;
		if (files != null) {
			// 24L makes the product a long, so large day counts do not overflow int. For example,
			// 7 days is 604,800,000 ms before now.
			long limit = System.currentTimeMillis() - days * 24L * 60 * 60 * 1000;
			for (File file : files) {
				// A failed delete marks the result false, but the remaining entries are still
				// processed.
				if (file.lastModified() < limit && !delete(file)) {
					result = false;
				}
			}
		}
		return result;
	}

	/**
	 * 目录或文件的大小（MB）。
	 */
	public static double getFolderSize(File file) {
		// Converts bytes to MB by dividing twice by 1024. For example, 3,145,728 bytes gives 3.0.
		return byteCount(file) / 1024.0 / 1024.0;
	}

	/**
	 * Sums the lengths of files only; directories add nothing themselves. For a missing path,
	 * listFiles is null and File.length returns 0.
	 */
	private static long byteCount(File file) {
		File[] children = file.listFiles();
		if (children == null) {
			return file.length();
		}
		long size = 0;
		for (File child : children) {
			size += byteCount(child);
		}
		return size;
	}

	/**
	 * 网络是否可用。
	 */
	public static boolean isNetworkConnected(Context context) {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		// getActiveNetworkInfo is null when no network is active, which counts as not connected.
		return info != null && info.isConnected();
	}

	/**
	 * 显示带HTML标记的文本。
	 */
	public static Spanned formatText(String text) {
		// A null text becomes an empty string, so callers can pass database values directly.
		return Html.fromHtml(text == null ? "" : text);
	}

	/**
	 * 数组中从start开始count个数的平均值。
	 */
	public static float average(float[] values, int start, int count) {
		float sum = 0;
		// The caller must keep start + count within the array. The loop reads values[start]
		// through values[start + count - 1].
		for (int i = start; i < start + count; i++) {
			sum += values[i];
		}
		// Returns 0 when count is 0 or less. For example, {1, 2, 3, 4} with start 1 and count 2
		// gives (2 + 3) / 2 = 2.5.
		return count > 0 ? sum / count : 0;
	}

	/**
	 * 一个字节的两位十六进制文本。
	 */
	public static String toHex(byte b) {
		// Masking with 0xFF stops sign extension, so (byte) -1 gives "FF" rather than a negative
		// value.
		return String.format("%02X", b & 0xFF);
	}

	/**
	 * 请求签名：文本（UTF-8）的MD5摘要，32位大写十六进制。
	 */
	public static String computeSign(String text) {
		try {
			// MD5 always yields 16 bytes, so the signature is 32 characters. text must not be
			// null.
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			StringBuilder sign = new StringBuilder();
			for (byte b : digest) {
				sign.append(toHex(b));
			}
			return sign.toString();
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform must provide MD5, so the checked exception is wrapped as
			// unchecked instead of being declared.
			throw new IllegalStateException(e);
		}
	}

	/**
	 * 在版本信息表VersionInfos中记录当前安装的应用版本。
	 */
	public static void saveVersionInfo(int versionCode, String versionName) {
		// The argument array follows the column order of the insert. Failures are only logged, so
		// startup is not interrupted.
		try {
			DatabaseHelper.writableDb.execSQL("insert into VersionInfos (RQ,AppName,PackageName,VersionName,VersionCode,DBVersion,UpdateTime) values(?,?,?,?,?,?,?)",
					new Object[]{AppConfig2.currentDate(), AppConfig2.appName, AppConfig2.packageName, versionName, versionCode,
							AppConfig2.databaseHelper.version, AppConfig2.currentDateTime()});
		} catch (Exception e) {
			Logger.logError("保存版本信息发生异常！", e);
		}
	}

	/**
	 * 数据包的整数字节序：蓝牙设备帧（长度字段为大端）与ByteBufferWriter/Packet都按大端读写。
	 */
	public static ByteOrder getByteOrder() {
		return ByteOrder.BIG_ENDIAN;
	}

	/**
	 * 向BluetoothService已连接的设备发送命令帧，格式与RealtimeDataProcessor解析的设备帧相同：
	 * EB 90 | 帧总长度(2字节) | 保留字节0 | 命令what | 数据 | 异或校验（长度字段到数据逐字节异或）。
	 * 设备以what+1回复：7心跳→8设备状态，11切换实时数据→12，5配置WIFI→6。
	 * 数据：11为SwitchData(1字节)；5为WifiName(32字节)、WifiPassword(64字节)、WifiPasswordModelKey(1字节)、
	 * ServerIP(16字节)、ServerPort(2字节)、UploadModel(1字节)，文本按UTF-8写入、不足补0；其余命令没有数据。
	 */
	public static void sendMessage(int what, Bundle data) {
		BluetoothService service = BluetoothService.instance;
		// With no service or no connected device the command is dropped and only logged. There is
		// no retry.
		if (service == null || service.getConnectedDevice() == null) {
			Logger.logMessage("蓝牙未连接，命令" + what + "未发送！");
			return;
		}
		ByteBufferWriter writer = new ByteBufferWriter();
		writer.writeUInt8(0xEB);
		writer.writeUInt8(0x90);
		// Placeholder for the two-byte length, filled in once the frame size is known.
		writer.writeInt16(0);
		writer.writeUInt8(0);
		writer.writeUInt8(what);
		if (what == 11) {
			// data is read only for commands 11 and 5, so other commands may pass null. For
			// command 5, every listed key must be present; a missing string throws before anything
			// is sent.
			writer.writeUInt8(data.getInt("SwitchData"));
		} else if (what == 5) {
			writer.writeBytesPadded(data.getString("WifiName").getBytes(StandardCharsets.UTF_8), 32, (byte) 0);
			writer.writeBytesPadded(data.getString("WifiPassword").getBytes(StandardCharsets.UTF_8), 64, (byte) 0);
			writer.writeUInt8(data.getInt("WifiPasswordModelKey"));
			writer.writeBytesPadded(data.getString("ServerIP").getBytes(StandardCharsets.UTF_8), 16, (byte) 0);
			writer.writeInt16(data.getInt("ServerPort"));
			writer.writeUInt8(data.getInt("UploadModel"));
		}
		// Placeholder for the checksum byte. Starting at 0 lets the XOR loop below build the
		// checksum in place.
		writer.writeUInt8(0);
		byte[] frame = writer.toByteArray();
		// 回填帧总长度与异或校验
		frame[2] = (byte) (frame.length >> 8);
		// The length is written high byte first. A command-5 frame is 2+2+1+1+32+64+1+16+2+1+1 =
		// 123 bytes, giving 00 7B.
		frame[3] = (byte) frame.length;
		// The loop XORs bytes 2 through length - 2 into the last byte. For heartbeat 7 the frame
		// is EB 90 00 07 00 07 cs, and cs = 00^07^00^07 = 00.
		for (int i = 2; i < frame.length - 1; i++) {
			frame[frame.length - 1] ^= frame[i];
		}
		Logger.logIf("向蓝牙设备发送命令：：" + what + "====" + frame.length + "字节", true);
		service.connection.write(frame);
	}

	/**
	 * 用户定制的健康服务类型列表（表HealthServiceTypes，按保存顺序），每类附带本地保存的最新一条推送消息：
	 * kind类型ID、label类型名称、beginTime类型图片本地路径、finishTime推送ID、timeZone数据ID、
	 * comment推送标题、location推送时间、quality未读数量。出错时返回已读出的部分。
	 */
	public static ArrayList<SleepRecord> loadHealthItems(String userId) {
		ArrayList<SleepRecord> items = new ArrayList<SleepRecord>();
		Cursor c = null;
		try {
			// The correlated subquery picks each type's newest relation row by CreateTime. The
			// left join keeps types with no push yet, so their message columns come back null.
			c = DatabaseHelper.readableDb.rawQuery("select t.NewsTypeID,t.NewsTypeName,t.NewsTypeImageID,r.NewsPushID,r.DataID,r.NewsTitle,r.CreateTime,r.UnreadCount"
					+ " from HealthServiceTypes as t left join HealthServiceRelation as r on r.ID=(select ID from HealthServiceRelation"
					+ " where UserName=t.UserName and NewsTypeID=t.NewsTypeID order by CreateTime desc limit 1)"
					+ " where t.UserName=? order by t.ID asc", new String[]{userId});
			while (c.moveToNext()) {
				// The stored image ID is turned into a local file path through the file-info table
				// before it goes into the record.
				items.add(new SleepRecord(c.getInt(0), c.getString(1), FileInfoDao.getLocalPath(c.getString(2)),
						c.getString(3), c.getString(4), c.getString(5), c.getString(6), c.getInt(7)));
			}
		} catch (Exception e) {
			Logger.logError("读取健康服务类型列表发生异常！", e);
		} finally {
			// The cursor is closed on both the normal path and the exception path.
			if (c != null) {
				c.close();
			}
		}
		return items;
	}

	/**
	 * 保存一条最新推送的健康服务消息：推送关系写入HealthServiceRelation（含该类型的未读数量），
	 * 服务、数据、分析三条资讯写入HealthNews，资讯图片登记到文件信息表。
	 */
	public static void saveNewsPush(HealthService_DataBean push, String userId, int unreadCount) {
		try {
			ContentValues relation = new ContentValues();
			relation.put("UserName", userId);
			relation.put("NewsPushID", push.NewsPushID);
			// NewsTypeID is stored as text in this table.
			relation.put("NewsTypeID", String.valueOf(push.NewsTypeID));
			relation.put("NewsID", push.ServiceID);
			relation.put("NewsTitle", push.ServiceTitle);
			relation.put("News_URLExtra", push.Service == null ? null : push.Service.Html);
			relation.put("DataID", push.DataID);
			relation.put("DataTitle", push.DataTitle);
			relation.put("AnalyzeID", push.AnalyzeID);
			relation.put("AnalyzeTitle", push.AnalyzeTitle);
			relation.put("CreateTime", push.PushTime);
			// 发送日期取推送时间的年月日
			relation.put("PushRQ", push.PushTime == null ? null : push.PushTime.split(" ")[0]);
			relation.put("UnreadCount", unreadCount);
			DatabaseHelper.replaceRow("HealthServiceRelation", relation);

			// The service, data and analysis items are written in the same way, and any that is
			// null is skipped.
			for (HealthService_Data_NewsBean news : new HealthService_Data_NewsBean[]{push.Service, push.Data, push.Analyze}) {
				if (news == null) {
					continue;
				}
				ContentValues values = new ContentValues();
				values.put("UserName", userId);
				values.put("NewsID", news.NewsID);
				values.put("NewsTypeID", news.NewsTypeID);
				values.put("Title", news.Title);
				values.put("TitlePic", news.TitlePic);
				values.put("Author", news.Author);
				values.put("ArticleFrom", news.ArticleFrom);
				values.put("Keyword", news.Keyword);
				values.put("Html", news.Html);
				values.put("CreateTime", news.CreateTime);
				values.put("Hits", news.Hits);
				values.put("NewsContent", news.NewsContent);
				// The same key is used for the file-info entry below. HealthDataClient later joins
				// on it to find each image's local path.
				values.put("NewsImageID", news.NewsID + "Extra_HealthItem");
				DatabaseHelper.replaceRow("HealthNews", values);
				// 例如"x/y/b.png"在本地保存为healthServiceDir + "b.png"
				if (news.TitlePic != null && !news.TitlePic.equals("")) {
					FileInfoDao.saveFileInfo(news.NewsID + "Extra_HealthItem", news.TitlePic, news.CreateTime,
							AppConfig2.healthServiceDir + news.TitlePic.substring(news.TitlePic.lastIndexOf("/") + 1), 1);
				}
			}
		} catch (Exception e) {
			Logger.logError("保存健康服务推送消息发生异常！", e);
		}
	}

	/**
	 * 把当前用户标题为newsTitle的健康服务推送消息标为已读（未读数量清零）。
	 */
	public static void onHealthMessageRead(String newsTitle) {
		try {
			// Matches by title, so every message of the current user with that title is cleared,
			// not just one push.
			DatabaseHelper.writableDb.execSQL("update HealthServiceRelation set UnreadCount=0 where UserName=? and NewsTitle=?",
					new Object[]{AppConfig2.currentUserId, newsTitle});
		} catch (Exception e) {
			Logger.logError("更新健康服务消息已读发生异常！", e);
		}
	}
}
