/*
 * TypeToken subclass that captures GenericBean<BloodPressureReport_DataBean> for Gson parsing; the
 * constructor argument is not used.
 */
package unnamed;

import com.google.gson.reflect.TypeToken;

import igs.android.bean.GenericBean;
import igs.android.bean.data.BloodPressureReport_DataBean;

public class BloodPressureReportType extends TypeToken<GenericBean<BloodPressureReport_DataBean>> {

    public BloodPressureReportType(DataCenterFragment dataFragment) {
    }
}
