/*
 * Device record with identity, type, state and sale dates, a numeric server address and a nested
 * RawDataBean; both classes are Serializable.
 */
package igs.android.bean.data.device;

import java.io.Serializable;

public class GetSensor_Data_DeviceBean implements Serializable{

	public String DeviceID;
	public String DeviceMAC;
	public String DeviceNick;
	public int DeviceType;
	public byte DeviceState;
	public String Buyer;
	public String SaleDate;
	public String ExFactoryDate;
	public int DeviceServerAddress;
	public RawDataBean RawDataDBInfo;
}
