/*
 * Subclass whose generic superclass lets Gson recover GenericBean<BloodSugarReport_DataBean> at
 * runtime for deserialization.
 */
package unnamed;

import com.google.gson.reflect.TypeToken;

import igs.android.bean.GenericBean;
import igs.android.bean.data.BloodSugarReport_DataBean;

public class BloodSugarReportTypeToken extends TypeToken<GenericBean<BloodSugarReport_DataBean>> {
    public BloodSugarReportTypeToken(DataCenterFragment fragment) {
    }
}
