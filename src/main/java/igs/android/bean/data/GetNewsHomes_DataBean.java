/*
 * Pairs a news type ID with one health service bean and an unread count.
 */
package igs.android.bean.data;

/**
 * 健康咨询栏目具体条目
 */
public class GetNewsHomes_DataBean {

	public int NewsTypeID;
	public HealthService_DataBean NewsPush;// 健康咨询信息（详细信息相关的（title、html等属性））
	public int UnreadCount;// 未读数量

}
