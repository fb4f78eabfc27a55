/*
 * Carries message, a String state and a single DeviceSensor_DataBean, not a list.
 */
package igs.android.bean;

import igs.android.bean.data.DeviceSensor_DataBean;

/**
 * 设备与终端（新）
 */
public class GetSensorBean
{
        public String message;
        public String state;
        public DeviceSensor_DataBean data;
}
