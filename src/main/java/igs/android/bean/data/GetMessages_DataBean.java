/*
 * One message entry: message, sender and receiver IDs, a type code and a creation date.
 */
package igs.android.bean.data;

/**
 * 获取信息(求助、召集)
 */
public class GetMessages_DataBean {

	public String MessageID;
	public String SenderID;
	public String ReceiverID;
	public int MessageType;
	public String CreateDate;
}
