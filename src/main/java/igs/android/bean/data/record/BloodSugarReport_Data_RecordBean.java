/*
 * One blood sugar reading: an integer type code, a value, a data time and an insert time.
 */
package igs.android.bean.data.record;

import java.io.Serializable;

public class BloodSugarReport_Data_RecordBean implements Serializable{

	public static final long serialVersionUID = 1L;
	
	public int BloodSugarType;
	public float Value;
	public String DataTime;
	public String InsertTime;
}
