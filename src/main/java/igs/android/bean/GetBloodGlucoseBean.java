/*
 * Carries message, a String state and a list of GetBloodGlucose_DataBean entries.
 */
package igs.android.bean;

import igs.android.bean.data.GetBloodGlucose_DataBean;

import java.util.List;

/**
 * 获取血糖
 */
public class GetBloodGlucoseBean
{
        public String message;
        public String state;
        public List<GetBloodGlucose_DataBean> data;
}
