/*
 * Carries message, a float state and one BloodSugarReport_DataBean.
 */
package igs.android.bean;

import igs.android.bean.data.BloodSugarReport_DataBean;

/**
 * 血糖报表
 */
public class BloodSugarReportBean
{
        public String message;
        public float state;
        public BloodSugarReport_DataBean data;
}
