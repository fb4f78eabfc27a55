/*
 * One blood oxygen reading: device serial number, record time string and numeric value.
 */
package igs.android.bean.data;

public class GetBloodOxygen_DataBean {

	public String SerialNumber;
	public String RecordTime;
	public double Value;
}
