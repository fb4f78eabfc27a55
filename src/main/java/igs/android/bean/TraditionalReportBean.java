/*
 * Carries message, a String state and one TraditionalReport_DataBean.
 */
package igs.android.bean;

import igs.android.bean.data.TraditionalReport_DataBean;

/**
 * 健康状态
 */
public class TraditionalReportBean
{
        public String message;
        public String state;
        public TraditionalReport_DataBean data;
}
