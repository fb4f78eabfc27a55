/*
 * Gson type token for GenericBean<String>; the activity argument is accepted but never stored.
 */
package unnamed;

import com.google.gson.reflect.TypeToken;

import igs.android.bean.GenericBean;
import igs.android.healthsleep.BloodPressureReportActivity;

public class GenericStringTypeToken extends TypeToken<GenericBean<String>> {
	public GenericStringTypeToken(BloodPressureReportActivity bloodPressureReportActivity) {
		super();
	}
}
