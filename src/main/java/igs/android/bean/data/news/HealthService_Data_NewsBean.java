/*
 * One news article with every field held as a string, including the type code NewsTypeID and
 * IsVisible; HealthService_DataBean holds three of these beans.
 */
package igs.android.bean.data.news;

import java.io.Serializable;

public class HealthService_Data_NewsBean implements Serializable {

	public static final long serialVersionUID = 1L;

	public String NewsID;
	public String Keyword;
	public String TitlePic;
	public String Title;
	public String ArticleFrom;
	/*
	 * 文章类型: (1) 医生留言 (2) 体检报告分析 (3) 术后监护数据 (4) 监护服务(5) 健康咨询 (6) 手术日期
	 */
	public String NewsTypeID;
	public String CreateTime;
	public String Html;
	public String Author;
	public String Hits;
	public String NewsContent;
	public String IsVisible;
}
