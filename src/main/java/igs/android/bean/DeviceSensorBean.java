/*
 * Carries message, a String state and a list of DeviceSensor_DataBean entries.
 */
package igs.android.bean;

import igs.android.bean.data.DeviceSensor_DataBean;

import java.util.List;

/**
 * 设备所有的终端实体
 */
public class DeviceSensorBean
{
        public String message;
        public String state;
        public List<DeviceSensor_DataBean> data;
}
