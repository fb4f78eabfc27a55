/*
 * Holds one pushed health-service entry: push metadata, IDs and titles for its Analyze, Data and
 * Service parts, and a nested news bean for each of those three parts.
 */
package igs.android.bean.data;

import igs.android.bean.data.news.HealthService_Data_NewsBean;

import java.io.Serializable;

public class HealthService_DataBean implements Serializable{

	/**
	 * 健康咨询信息
	 */
	public String NewsPushID;
	public int NewsTypeID;
	public String PushTime;
	public String UserID;

	/**
	 * 比较重要的 Analyze、Data、Service
	 */
	public String AnalyzeID;
	public String DataID;
	public String ServiceID;
	public String DoctorID;
	
	public String AnalyzeTitle;
	public String DataTitle;
	public String ServiceTitle;

	public HealthService_Data_NewsBean Analyze;
	public HealthService_Data_NewsBean Data;
	public HealthService_Data_NewsBean Service;

	/**
	 * The nested news beans are Serializable too, so the whole entry can go through Java
	 * serialization.
	 */
	public static final long serialVersionUID = 1L;
}
