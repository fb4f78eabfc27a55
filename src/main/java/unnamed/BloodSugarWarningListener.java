package unnamed;

import android.content.DialogInterface;

import igs.android.healthsleep.BloodSugarReportActivity;

/**
 * "知道了" on the empty-value warning: closes the warning, the form stays as it is.
 */
public class BloodSugarWarningListener implements DialogInterface.OnClickListener
{
	public BloodSugarWarningListener(BloodSugarReportActivity activity)
	{
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();
	}
}
