/*
 * Sleep quality section of a basic report: four stage rates as floats, times and counts as
 * strings, and three index series.
 */
package igs.android.bean.data.medicinesleepquality;

import java.io.Serializable;

/**
 * 术后监测_基础报告_Data_睡眠质量
 */
public class BasicReports_Data_MedicineSleepQualityBean implements Serializable{

	public static final long serialVersionUID = 1L;

	public float DeepSleepRate;
	public float LightSleepRate;
	public float REMRate;
	public float AwakeningRate;
	public String TotalSleepTime;
	public String TotalOnBedTime;
	public String TotalEffectiveSleepTime;
	public String GoToBedTime;
	public String WakeTime;
	public String AsleepTime;
	public String LeaveBedTime;
	public String LeaveBedNumbers;
	public String HeartbeatRate;
	public String BreathingRate;
	public String BodyMovementNumbers;
	public String BodyMovementNumbersPerHour;
	// 体动指数 + 睡眠质量指数 + 翻身次数
	public float[] BodyActivityIndex;
	public float[] SleepQualityIndex;
	public String[] TurningTimes;
	public String Conclusion;
	public String Proposal;
}
