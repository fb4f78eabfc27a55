/*
 * Heart rate variability section of a basic report: a heartbeat rate series as floats plus
 * conclusion and proposal texts.
 */
package igs.android.bean.data.heartratevariability;

import java.io.Serializable;

/**
 * 术后监测_基础报告_Data_心率变异
 */
public class BasicReports_Data_HeartRateVariabilityBean implements Serializable {

	public static final long serialVersionUID = 1L;

	public float[] HeartbeatRates;
	public String Conclusion;
	public String Proposal;
}
