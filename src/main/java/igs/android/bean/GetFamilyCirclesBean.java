/*
 * Carries message, a String state and a list of GetFamilyCircles_DataBean entries.
 */
package igs.android.bean;

import igs.android.bean.data.GetFamilyCircles_DataBean;

import java.util.List;

/**
 * 家庭圈子
 */
public class GetFamilyCirclesBean
{
        public String message;
        public String state;
        public List<GetFamilyCircles_DataBean> data;
}
