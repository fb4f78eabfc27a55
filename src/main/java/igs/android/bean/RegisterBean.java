/*
 * Carries message, a String state and the Register_DataBean payload.
 */
package igs.android.bean;

import igs.android.bean.data.Register_DataBean;

public class RegisterBean
{
        public String message;
        public String state;
        public Register_DataBean data;
}
