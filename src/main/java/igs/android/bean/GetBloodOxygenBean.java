/*
 * Carries message, a String state and, in data, a list of GetBloodOxygen_DataBean entries.
 */
package igs.android.bean;

import igs.android.bean.data.GetBloodOxygen_DataBean;

import java.util.List;

/**
 * 血氧实体
 */
public class GetBloodOxygenBean
{
        public String message;
        public String state;
        /**
         * 氧气浓度
         */
        public List<GetBloodOxygen_DataBean> data;
}
