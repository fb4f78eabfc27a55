/*
 * Carries SYS and DIA maximum and minimum values alongside a list of per-reading blood pressure
 * records; this class and its record type are both Serializable.
 */
package igs.android.bean.data;

import igs.android.bean.data.record.BloodPressureReport_Data_RecordBean;

import java.io.Serializable;
import java.util.List;

public class BloodPressureReport_DataBean implements Serializable{

	public static final long serialVersionUID = 1L;

	public float SYS_MAX;
	public float SYS_MIN;
	public float DIA_MAX;
	public float DIA_MIN;

	public List<BloodPressureReport_Data_RecordBean> BloodPressures;
}
