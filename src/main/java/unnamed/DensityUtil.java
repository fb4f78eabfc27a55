package unnamed;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.io.File;

/**
 * 屏幕尺寸、软键盘、列表高度、文件与网络的工具方法。
 */
public class DensityUtil {

	/**
	 * dp转换为像素。
	 */
	public static int dip2px(Context context, float dpValue) {
		return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * 隐藏软键盘。
	 */
	public static void hideSoftInput(Activity activity) {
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
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			item.measure(0, 0);
			totalHeight += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight + listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0);
		listView.setLayoutParams(params);
	}

	/**
	 * 按展开的分组设置ExpandableListView的高度；group为即将展开或收起的分组，-1表示不变。
	 */
	public static void setListViewHeight(ExpandableListView listView, int group) {
		ExpandableListAdapter adapter = listView.getExpandableListAdapter();
		if (adapter == null) {
			return;
		}
		int width = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.EXACTLY);
		int totalHeight = 0;
		int count = 0;
		for (int i = 0; i < adapter.getGroupCount(); i++) {
			View groupItem = adapter.getGroupView(i, false, null, listView);
			groupItem.measure(width, View.MeasureSpec.UNSPECIFIED);
			totalHeight += groupItem.getMeasuredHeight();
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
		listView.requestLayout();
	}

	/**
	 * 删除目录及其中所有文件；目录不存在也算成功。
	 */
	public static boolean deleteDir(String path) {
		return delete(new File(path));
	}

	private static boolean delete(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		return !file.exists() || file.delete();
	}

	/**
	 * 删除文件或目录。
	 */
	public static void deleteFile(String path) {
		delete(new File(path));
	}

	/**
	 * 删除目录中超过指定天数的文件。
	 */
	public static boolean deleteOldFiles(String path, int days) {
		File[] files = new File(path).listFiles();
		boolean result = true;
		if (files != null) {
			long limit = System.currentTimeMillis() - days * 24L * 60 * 60 * 1000;
			for (File file : files) {
				if (file.lastModified() < limit && !delete(file)) {
					result = false;
				}
			}
		}
		return result;
	}

	/**
	 * 目录或文件的大小（字节）。
	 */
	public static long getFolderSize(File file) {
		File[] children = file.listFiles();
		if (children == null) {
			return file.length();
		}
		long size = 0;
		for (File child : children) {
			size += getFolderSize(child);
		}
		return size;
	}

	/**
	 * 网络是否可用。
	 */
	public static boolean isNetworkConnected(Context context) {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * 显示带HTML标记的文本。
	 */
	public static Spanned formatText(String text) {
		return Html.fromHtml(text == null ? "" : text);
	}

	/**
	 * 数组中从start开始count个数的平均值。
	 */
	public static float average(float[] values, int start, int count) {
		float sum = 0;
		for (int i = start; i < start + count; i++) {
			sum += values[i];
		}
		return count > 0 ? sum / count : 0;
	}

	/**
	 * 一个字节的两位十六进制文本。
	 */
	public static String toHex(byte b) {
		return String.format("%02X", b & 0xFF);
	}
}
