/*
 * Flat user record with every field held as a string; UserBean shares these field names but holds
 * UserOpen as a nested bean and adds three more fields.
 */
package igs.android.bean.data;

/**
 * 获取用户信息
 * 
 */
public class GetUsers_DataBean {

	public String UserID;
	public String Email;
	public String UserType;
	public String State;
	public String RegisiterDate;
	public String StopDate;
	public String Remark;
	public String Address;
	public String DataCollectAddress;
	public String QQ;
	public String RealName;
	public String NickName;
	public String IDCard;
	public String Phone;
	public String DiseasesHistory;
	public String Password;
	public String Job;
	public String Educational;
	public String UserOpen;

}
