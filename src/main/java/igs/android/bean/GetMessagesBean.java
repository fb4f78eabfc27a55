/*
 * Carries message, a String state and a list of GetMessages_DataBean entries.
 */
package igs.android.bean;

import igs.android.bean.data.GetMessages_DataBean;

import java.util.List;

/**
 * 消息Bean
 */
public class GetMessagesBean
{
        public String message;
        public String state;
        public List<GetMessages_DataBean> data;
}
