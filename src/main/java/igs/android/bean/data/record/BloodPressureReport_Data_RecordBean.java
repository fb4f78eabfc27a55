/*
 * One blood pressure reading with insert and data time strings and SYS, DIA and PUL values.
 */
package igs.android.bean.data.record;

import java.io.Serializable;

public class BloodPressureReport_Data_RecordBean implements Serializable{

	public static final long serialVersionUID = 1L;

	public String InsertTime;
	public String DataTime;
	public float SYS;
	public float DIA;
	public float PUL;
}
