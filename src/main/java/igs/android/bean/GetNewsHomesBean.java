/*
 * Carries message, an int state and a list of GetNewsHomes_DataBean items.
 */
package igs.android.bean;

import igs.android.bean.data.GetNewsHomes_DataBean;

import java.util.List;

/**
 * 头条新闻
 */
public class GetNewsHomesBean
{
        public String message;
        public int state;
        public List<GetNewsHomes_DataBean> data;
}
