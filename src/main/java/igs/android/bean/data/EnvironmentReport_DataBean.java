/*
 * Holds temperature and humidity series as float arrays with a conclusion text and a proposal
 * text.
 */
package igs.android.bean.data;

import java.io.Serializable;

/**
 * 床舒适度报告_Data
 */
public class EnvironmentReport_DataBean implements Serializable{

	public static final long serialVersionUID = 1L;

	public float[] Temperatures;
	public float[] Humidities;
	public String Conclusion;
	public String Proposal;

}
