/*
 * One traditional report: sensor ID, start and end times, start and end hours, date, and
 * conclusion and proposal texts, all held as strings.
 */
package igs.android.bean.data;

import java.io.Serializable;

/**
 * 术后监测_传统报告_Data
 */
public class TraditionalReport_DataBean implements Serializable{

	public static final long serialVersionUID = 1L;

	public String SensorID;

	public String StartTime;
	public String EndTime;

	public String StartHour;
	public String EndHour;

	public String Conclusion;
	public String Proposal;

	public String Date;
}
