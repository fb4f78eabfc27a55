/*
 * One news category: numeric ID, name, description and picture string.
 */
package igs.android.bean.data;

/**
 * 获取健康咨询栏目(分类型)
 */
public class GetNewsType_DataBean {

	public int NewsTypeID;
	public String NewsTypeName;
	public String NewsTypeDesc;
	public String NewsTypePic;
}
