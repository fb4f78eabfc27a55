/*
 * Server connection details: a numeric address, an intranet IP, an address IP, a port and a
 * connection string.
 */
package igs.android.bean.data.device;

import java.io.Serializable;

public class RawDataBean implements Serializable{

	public int ServerAddress;
	public String IntranetIP;
	public String ServerAddressIP;
	public int ServerAddressPort;
	public String ConnectionString;
}
