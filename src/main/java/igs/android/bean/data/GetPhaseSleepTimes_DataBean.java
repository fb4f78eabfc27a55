/*
 * A single sleep period given by a start time string and an end time string.
 */
package igs.android.bean.data;

/**
 * 睡眠时间段
 */
public class GetPhaseSleepTimes_DataBean {

	public String StartTime;
	public String EndTime;
}
