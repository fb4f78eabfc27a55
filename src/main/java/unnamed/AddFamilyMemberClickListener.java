/*
 * Handles taps on the add-family-member screen. On submit it reads the typed user name: an empty
 * name shows a toast and closes the screen without sending anything. Otherwise it sends an
 * AddMessage request of MessageType 1 from the logged-in user to that name, and InviteCallback
 * handles the reply. The back button just closes the screen.
 */
package unnamed;

import android.view.View;
import android.widget.Toast;

import igs.android.healthsleep.AddFamilyMemeberActivity;

import java.util.HashMap;

public class AddFamilyMemberClickListener implements View.OnClickListener {
	
	public final AddFamilyMemeberActivity activity;
	
	
	public AddFamilyMemberClickListener(AddFamilyMemeberActivity activity) {
		this.activity = activity;
	}
	
	
	@Override
	public void onClick(View v) {
		if (v == this.activity.btnSubmit) {
			
			// The name is trimmed first, so input made only of spaces counts as empty.
			String username = this.activity.etInput.getText().toString().trim();
			if (username.equals("")) {
				Toast.makeText(this.activity.getApplicationContext(),
						"输入的用户名为空，未添加任何人。", Toast.LENGTH_SHORT).show();
				this.activity.finish();
			} else {
				// 向输入的用户发送添加家庭成员的消息
				HashMap<String, String> parameters = AppUtils.singleEntryMap("Action", "AddMessage");
				parameters.put("key", AppConfig2.apiKey);
				parameters.put("MessageType", "1");
				parameters.put("Sender", AppConfig2.loginUser.UserID);
				parameters.put("Receiver", username);
				HttpRequestTask task = new HttpRequestTask(parameters,
						new StringResultToken(this.activity).getType(), false, AppConfig2.currentUserId);
				task.execute(new String[]{AppConfig2.serviceHelper.dcUrl + "MessageHandler.ashx"});
				task.callback = new InviteCallback(this.activity, username);
			}
			
		} else if (v == this.activity.btnBack) {
			this.activity.finish();
		}
	}
	
	
}
