/*
 * Handles taps on the fragment's health news list. An item with non-zero quality is first marked
 * read: the flag is zeroed locally, DensityUtil is told, and an UpdateIsRead request is posted to
 * the server in the background. Every tap then opens the list screen for that item's kind.
 */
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
		// Zeroing quality here means a later tap on the same item skips the server call.
		if (fragment.healthItems.get(position).quality != 0) {
			fragment.healthItems.get(position).quality = 0;
			DensityUtil.onHealthMessageRead(fragment.healthItems.get(position).comment);
			int typeId = fragment.healthItems.get(position).kind;
			String title = fragment.healthItems.get(position).comment;
			// Tell the server that this news type has been read
			HashMap map = AppUtils.singleEntryMap("Action", "UpdateIsRead");
			map.put("key", AppConfig2.apiKey);
			map.put("UserID", AppConfig2.currentUserId);
			map.put("NewsTypeID", "" + typeId);
			HttpRequestTask task = new HttpRequestTask<>(map, new IntegerBeanTypeToken(fragment).getType());
			task.executeOnExecutor(Executors.newCachedThreadPool(),
					new String[]{AppUtils.appendAndJoin(new StringBuilder(), AppConfig2.serviceHelper.dcUrl, "NewsPushHandler.ashx")});
			task.callback = new HealthMessageReadCallback(fragment, title);
		}
		
		// Runs for read and unread items alike, passing kind and label as extras.
		Intent intent = new Intent(fragment.context.getApplicationContext(), HealthListActivity.class);
		intent.putExtra("HealthTypeKey", fragment.healthItems.get(position).kind);
		intent.putExtra("HealthTypeName", fragment.healthItems.get(position).label);
		fragment.startActivity(intent);
	}

}
