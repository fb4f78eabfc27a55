package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import igs.android.healthsleep.HealthListActivity;

import java.util.HashMap;
import java.util.concurrent.Executors;

public class NewsItemClickListener implements AdapterView.OnItemClickListener {	
	public final HealthServiceFragment fragment;
	
	public NewsItemClickListener(HealthServiceFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Only items with unread news contact the server; opening the list below happens on every
		// click.
		if (fragment.healthItems.get(position).unreadCount != 0) {
			// Cleared before the request is sent, so a second click on the same item does not send
			// it again.
			fragment.healthItems.get(position).unreadCount = 0;
			DensityUtil.markAsRead(fragment.healthItems.get(position).title);
			int typeId = fragment.healthItems.get(position).typeId;
			String title = fragment.healthItems.get(position).title;
			// Tell the server that this news type has been read
			HashMap map = AppUtils.mapOf("Action", "UpdateIsRead");
			map.put("key", AppConfig2.lastAccount);
			map.put("UserID", AppConfig2.currentUserId);
			map.put("NewsTypeID", "" + typeId);
			// The type token fixes the generic type the server reply is parsed into.
			HttpRequestTask task = new HttpRequestTask<>(map, new ReadStateTypeToken(fragment).getType());
			task.executeOnExecutor(Executors.newCachedThreadPool(),
					new String[]{AppUtils.concat(new StringBuilder(), AppConfig2.serviceHelper.dcUrl, "NewsPushHandler.ashx")});
			task.listener = new ReadStateCallback(fragment, title);
		}
		
		Intent intent = new Intent(fragment.context.getApplicationContext(), HealthListActivity.class);
		intent.putExtra("HealthTypeKey", fragment.healthItems.get(position).typeId);
		intent.putExtra("HealthTypeName", fragment.healthItems.get(position).name);
		// Opens the list for this item's type ID, with its name as the title.
		fragment.startHealthList(intent);
	}

}
