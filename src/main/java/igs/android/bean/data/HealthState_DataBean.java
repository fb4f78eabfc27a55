/*
 * A health state record made up of only a conclusion text and a proposal text.
 */
package igs.android.bean.data;

/**
 * 术后监测_用户健康状态记录_Data
 */
public class HealthState_DataBean {

	public String Conclusion;
	public String Proposal;
}
