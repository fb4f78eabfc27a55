/*
 * Dialog click listener for the near-doctor screen; its handler does nothing for any button.
 */
package unnamed;

import android.content.DialogInterface;

import igs.android.healthsleep.NearDoctorActivity;

public class NearDoctorDialogListener implements DialogInterface.OnClickListener
{
	public NearDoctorDialogListener(NearDoctorActivity activity)
	{
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
	}
}
