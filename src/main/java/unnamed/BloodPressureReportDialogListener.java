package unnamed;

import android.content.DialogInterface;

import igs.android.healthsleep.BloodPressureReportActivity;

/**
 * "知道了" on the empty-reading warning: closes the warning, the form stays as it is.
 */
public class BloodPressureReportDialogListener implements DialogInterface.OnClickListener
{
	public BloodPressureReportDialogListener(BloodPressureReportActivity activity)
	{
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();
	}
}
