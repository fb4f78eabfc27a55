/*
 * Serializable record describing one report by count, title, type and time span. It has a separate
 * data bean slot for each report kind, and which slots get filled is left to the code that builds
 * it.
 */
package unnamed;

import igs.android.bean.data.EnvironmentReport_DataBean;
import igs.android.bean.data.TraditionalReport_DataBean;
import igs.android.bean.data.heartratevariability.BasicReports_Data_HeartRateVariabilityBean;
import igs.android.bean.data.medicinesleepquality.BasicReports_Data_MedicineSleepQualityBean;
import igs.android.bean.data.osahs.BasicReports_Data_OSAHSBean;

import java.io.Serializable;

public class ReportData implements Serializable {
	public int reportCount;
    public String reportTitle;
    public int reportType;
    /**
     * Start and end times are plain strings, and no format is enforced here.
     */
    public String startTime;
    public String endTime;
    public TraditionalReport_DataBean traditionalReport;
    public EnvironmentReport_DataBean environmentReport;
    public BasicReports_Data_OSAHSBean osahsReport;
    public BasicReports_Data_HeartRateVariabilityBean heartRateVariabilityReport;
    public BasicReports_Data_MedicineSleepQualityBean medicineSleepQualityReport;
}
