/*
 * Carries message, an int state and a list of GetNewsType_DataBean items.
 */
package igs.android.bean;

import igs.android.bean.data.GetNewsType_DataBean;

import java.util.List;

/**
 * 新闻类别
 */
public class GetNewsTypeBean
{
        public String message;
        public int state;
        public List<GetNewsType_DataBean> data;
}
