/*
 * Carries message, a String state and one HealthState_DataBean.
 */
package igs.android.bean;

import igs.android.bean.data.HealthState_DataBean;

/**
 * 健康状态
 */
public class HealthStateBean
{
        public String message;
        public String state;
        public HealthState_DataBean data;
}
