/*
 * Login result made up of the user bean together with a key string.
 */
package igs.android.bean.data;

/**
 * 登录
 * 
 */
public class Login_DataBean {

	public UserBean User;
	public String key;
}
