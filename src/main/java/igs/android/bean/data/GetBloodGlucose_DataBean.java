/*
 * One blood glucose reading: device serial number, record time string and numeric value.
 */
package igs.android.bean.data;

public class GetBloodGlucose_DataBean {

	public String SerialNumber;
	public String RecordTime;
	public double Value;
}
