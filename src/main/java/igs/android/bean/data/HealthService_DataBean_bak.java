/*
 * News article fields as plain strings; it matches HealthService_Data_NewsBean except that it has
 * NewsType instead of NewsTypeID, lacks IsVisible and is not Serializable.
 */
package igs.android.bean.data;

public class HealthService_DataBean_bak {

	public String NewsID;
	public String Keyword;
	public String TitlePic;
	public String Title;
	public String ArticleFrom;
	public String NewsType;
	public String CreateTime;
	public String Html;
	public String Author;
	public String Hits;
	public String NewsContent;
}
