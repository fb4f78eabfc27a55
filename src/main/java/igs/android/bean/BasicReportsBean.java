/*
 * Carries message, a String state and a list of BasicReports_DataBean entries.
 */
package igs.android.bean;

import igs.android.bean.data.BasicReports_DataBean;

import java.util.List;

/**
 * 基础报表
 */
public class BasicReportsBean
{
        public String message;
        public String state;
        public List<BasicReports_DataBean> data;
}
