/*
 * Carries message, a float state and one BloodPressureReport_DataBean.
 */
package igs.android.bean;

import igs.android.bean.data.BloodPressureReport_DataBean;

/**
 * 血压报表
 */
public class BloodPressureReportBean
{
        public String message;
        public float state;
        public BloodPressureReport_DataBean data;
}
