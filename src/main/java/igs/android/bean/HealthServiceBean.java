/*
 * Carries message, a String state and a list of HealthService_DataBean entries.
 */
package igs.android.bean;

import igs.android.bean.data.HealthService_DataBean;

import java.util.List;

public class HealthServiceBean
{
        public String message;
        public String state;
        public List<HealthService_DataBean> data;
}
