/*
 * Full user profile; this bean and its nested UserOpenBean are Serializable, so the whole profile
 * can go through Java serialization. Account and personal fields are strings.
 */
package igs.android.bean.data;

import igs.android.bean.data.user.UserOpenBean;

import java.io.Serializable;

/**
 * 用户信息
 * 
 */
public class UserBean implements Serializable{

	public static final long serialVersionUID = 1L;
	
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
	/**
	 * Unlike GetUsers_DataBean, where UserOpen is a string, here it is a structured bean with sex,
	 * birthdate and body measures.
	 */
	public UserOpenBean UserOpen;
	
	public String Face;// 头像
	public String ServerAddress;
	public int IsPerfect;// 该值如果为0则没有 “按照提示完善信息”
}
