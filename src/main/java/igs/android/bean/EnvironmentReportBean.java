/*
 * Carries message, a String state and one EnvironmentReport_DataBean.
 */
package igs.android.bean;

import igs.android.bean.data.EnvironmentReport_DataBean;

/**
 * 环境变化
 */
public class EnvironmentReportBean
{
        public String message;
        public String state;
        public EnvironmentReport_DataBean data;
}
