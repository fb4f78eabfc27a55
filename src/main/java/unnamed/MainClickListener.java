/*
 * Routes clicks on the main screen by comparing the clicked view with view fields held by the
 * activity. The add-member view opens the add-family-member screen, and the clear-messages view
 * asks for confirmation in a dialog before deleting messages. The five tab layouts switch the
 * content pager to pages 0 to 4 without animation.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import igs.android.healthsleep.AddFamilyMemeberActivity;
import igs.android.healthsleep.MainActivity;

public class MainClickListener implements View.OnClickListener {
	public MainClickListener(MainActivity mainActivity) {
		this.activity = mainActivity;
	}
	
	@Override
	public void onClick(View v) {
		if (v == this.activity.addMemberView) {
			Intent localIntent4 = new Intent(this.activity
					.getApplicationContext(), AddFamilyMemeberActivity.class);
			this.activity.startActivity(localIntent4);
		} else if (v == this.activity.clearMessagesView) {
			new AlertDialog.Builder(
					this.activity).setTitle("警告")
					.setMessage("确认清空所有消息？")
					.setPositiveButton("清 空",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(
										DialogInterface paramAnonymous2DialogInterface,
										int paramAnonymous2Int) {
									// Each pass re-reads messages.size() and hands the activity
									// and the i-th message to the static deleteMessage helper.
									for(int i = 0; i < MainClickListener.this.activity.messages.size(); i++) {
										MainActivity mainActivity = MainClickListener.this.activity;
										MainActivity.deleteMessage(mainActivity, mainActivity.messages.get(i));
									}
								}
							})
					.setNegativeButton("取 消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(
										DialogInterface paramAnonymous2DialogInterface,
										int paramAnonymous2Int) {
								}
							}).show();
		} else if (v == this.activity.selectLayout1) {
			// Passing false switches pages without smooth scrolling; communityLayout maps to page
			// 2, between the second and third select layouts.
			this.activity.contentPager.setCurrentItem(0, false);
		} else if (v == this.activity.selectLayout2) {
			this.activity.contentPager.setCurrentItem(1, false);
		} else if (v == this.activity.communityLayout) {
			this.activity.contentPager.setCurrentItem(2, false);
		} else if (v == this.activity.selectLayout3) {
			this.activity.contentPager.setCurrentItem(3, false);
		} else if (v == this.activity.selectLayout4){
			this.activity.contentPager.setCurrentItem(4, false);
		}
	}

	public final MainActivity activity;
}
