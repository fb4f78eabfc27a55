/*
 * Holds one device's connection and online state codes plus the time of its latest data.
 */
package igs.android.bean.data;

/**
 * 根据传入的deviceID获取其连接状态
 */
public class GetDeviceConnectState_DataBean {

	public String DeviceID;

	// 0 未接入;1在线;2数据服务器;3EXE;4网络输出;5数据服务器备份服务器
	public int ConnectState;

	// 0 未接入;1在线;2断线;3停用
	public int OnlineState;

	// 最新数据获取时间
	public String RecordTime;
}
