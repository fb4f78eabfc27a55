/*
 * Carries message, a String state and the Login_DataBean payload.
 */
package igs.android.bean;

import igs.android.bean.data.Login_DataBean;

public class LoginBean
{
        public String message;
        public String state;
        public Login_DataBean data;
}
