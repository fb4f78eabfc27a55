/*
 * Carries message, a String state and a list of GetUsers_DataBean entries.
 */
package igs.android.bean;

import igs.android.bean.data.GetUsers_DataBean;

import java.util.List;

/**
 * 手机号获取用户信息
 */
public class GetUsersBean
{
        public String message;
        public String state;
        public List<GetUsers_DataBean> data;
}
