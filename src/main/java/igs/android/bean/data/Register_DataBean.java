/*
 * Registration result made up of the user bean together with a key string.
 */
package igs.android.bean.data;

/**
 * 注册
 * 
 */
public class Register_DataBean {

	public UserBean User;
	public String key;
}
