/*
 * Holds one basic report record: a Grade, insert, start and end times as strings, a SensorID, and
 * three nested result beans for OSAHS, heart rate variability and sleep quality.
 */
package igs.android.bean.data;

import igs.android.bean.data.heartratevariability.BasicReports_Data_HeartRateVariabilityBean;
import igs.android.bean.data.medicinesleepquality.BasicReports_Data_MedicineSleepQualityBean;
import igs.android.bean.data.osahs.BasicReports_Data_OSAHSBean;

/**
 * 术后监测_基础报告_Data
 */
public class BasicReports_DataBean {

	public double Grade;
	public String InsertTime;
	public String SensorID;
	public String StartTime;
	public String EndTime;
	public BasicReports_Data_OSAHSBean OSAHS;
	public BasicReports_Data_HeartRateVariabilityBean HeartRateVariability;
	public BasicReports_Data_MedicineSleepQualityBean MedicineSleepQuality;

}
