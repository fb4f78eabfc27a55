/*
 * Describes one sensor by its IDs, display name, number, type and user, plus a device ID, a MAC
 * and a nested device bean.
 */
package igs.android.bean.data;

import igs.android.bean.data.device.GetSensor_Data_DeviceBean;

import java.io.Serializable;

public class DeviceSensor_DataBean implements Serializable {

	public String SensorID;
	public String DisplayName;
	public String UserID;
	public int SensorNumber;
	public int SensorType_Device;
	public String DeviceID;
	public String DeviceMAC;
	public GetSensor_Data_DeviceBean Device;
}
