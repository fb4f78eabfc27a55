/*
 * Subclassing TypeToken keeps the full generic type GenericBean<EnvironmentReport_DataBean>
 * available to Gson; the fragment argument is unused.
 */
package unnamed;

import com.google.gson.reflect.TypeToken;

import igs.android.bean.GenericBean;
import igs.android.bean.data.EnvironmentReport_DataBean;

public class EnvironmentReportTypeToken extends TypeToken<GenericBean<EnvironmentReport_DataBean>> {
    public EnvironmentReportTypeToken(HealthReportFragment mthis) {
    }
}
