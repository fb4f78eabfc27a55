/*
 * On click, opens the help image screen with the four installation drawables and closes this first
 * help screen.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import igs.android.healthsleep.HelpImageActivity;
import igs.android.healthsleep.HelpImageActivity_First;
import igs.android.healthsleep.R;

public class FirstHelpClickListener implements View.OnClickListener
{
	/**
	 * 所属的Activity
	 */
	public final HelpImageActivity_First firstActivity;
	
	/**
	 * 构造函数
	 * @param firstActivity 所属的Activity
	 */
	public FirstHelpClickListener(HelpImageActivity_First firstActivity)
	{
		this.firstActivity = firstActivity;
	}
	@Override
	public void onClick(View v)
	{
		Intent intent = new Intent(this.firstActivity.getApplicationContext(), 
										HelpImageActivity.class);
		// The four ids go as one int array, in this order, under the key ImageIDIntArray.
		intent.putExtra("ImageIDIntArray", new int[] {R.drawable.installation1, 
												  R.drawable.installation2, 
												  R.drawable.installation3, 
												  R.drawable.installation4});
		this.firstActivity.startActivity(intent);
		// Finishing after starting the next screen takes this one off the back stack, so back does
		// not return to it.
		this.firstActivity.finish();
	}
}
