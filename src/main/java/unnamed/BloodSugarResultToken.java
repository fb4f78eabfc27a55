/*
 * Gson type token for a GenericBean whose data is a String; the activity argument is not kept.
 */
package unnamed;

import com.google.gson.reflect.TypeToken;

import igs.android.bean.GenericBean;
import igs.android.healthsleep.BloodSugarReportActivity;

public class BloodSugarResultToken extends TypeToken<GenericBean<String>> {
	public BloodSugarResultToken(BloodSugarReportActivity bloodSugarReportActivity) {
		super();
	}
}
