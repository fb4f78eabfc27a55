package igs.android.bean.data;

/**
 * 获取 家庭圈 成员
 *
 */
public class GetFamilyCircles_DataBean {

	/**
	 * Member may be null even when MemberID is set; read the ID for lookups.
	 */
	public String OwnerID;// 圈主
	public String MemberID;// 成员
	public String Authorization;// 权限
	public UserBean Member;// 成员全部信息
}
