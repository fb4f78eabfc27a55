package igs.android.bean.data;

/**
 * 根据传入的deviceID 返回 IP 和 Port
 */
public class GetIPAndPort_DataBean {

	/**
	 * Port stays 0 and IP null if the values are never filled in.
	 */
	public String IP;
	public int Port;
}
