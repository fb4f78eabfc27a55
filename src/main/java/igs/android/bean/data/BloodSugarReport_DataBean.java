/*
 * Carries GLU and PPG maximum and minimum values alongside a list of per-reading blood sugar
 * records; this class and its record type are both Serializable.
 */
package igs.android.bean.data;

import igs.android.bean.data.record.BloodSugarReport_Data_RecordBean;

import java.io.Serializable;
import java.util.List;

public class BloodSugarReport_DataBean implements Serializable{

	public static final long serialVersionUID = 1L;
	
	public float GLU_MAX;
	public float GLU_MIN;
	public float PPG_MAX;
	public float PPG_MIN;
	
	public List<BloodSugarReport_Data_RecordBean> BloodSugars;
	
}
