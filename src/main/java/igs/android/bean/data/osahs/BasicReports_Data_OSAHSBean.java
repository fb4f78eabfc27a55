/*
 * Apnea section of a basic report: a level code, counts, durations and a percentage, the time of
 * the longest event, an index series, and conclusion and proposal texts.
 */
package igs.android.bean.data.osahs;

import java.io.Serializable;

/**
 * 术后监测_基础报告_Data_呼吸暂停
 */
public class BasicReports_Data_OSAHSBean implements Serializable {

	public static final long serialVersionUID = 1L;

	public int Level;// 报警等级 0.正常、1.轻度、2.中度、3 重度
	public int SBDNumbers;// 呼吸暂停次数
	public float SBDNumbersPerHour;// 每小时呼吸暂停次数
	public float SDBTotalTime;// 呼吸暂停总时间
	public float SDBPercent;// 呼吸暂停总时间占比
	public float LongestSDBDuration;// 最长呼吸暂停持续时间
	public String LongestSDBEventTime;// 最长呼吸暂停事件时间

	public float[] OSAHSIndex;
	public String Conclusion;
	public String Proposal;

}
