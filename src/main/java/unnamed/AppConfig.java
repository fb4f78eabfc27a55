/*
 * Holds the app's built-in settings as public fields with default values: hosts and ports for the
 * data center, platform and RMS servers, login placeholders, forum addresses, logo resource ids, a
 * signing key and feature switches. Being Serializable, an instance can be passed or stored as a
 * whole.
 */
package unnamed;

import igs.android.healthsleep.R;

import java.io.Serializable;

public class AppConfig implements Serializable
{
	/**
	 * 应用名称
	 */
	public String appName = "HealthSleep";

	/**
	 * 数据中心服务器地址
	 */
	public String dcHost = "dc.healthsleep.example";
	public int dcPort = 80;

	/**
	 * 应用程序路径
	 */
	public String appPath = "/app/";

	/**
	 * 配置文件名称
	 */
	public String jsonFileName = "HealthSleep.json";

	/**
	 * 项目平台服务器地址
	 */
	public String pfHost = "pf.healthsleep.example";
	public int pfPort = 17904;
	
	/**
	 * dcUrl below is built from this alias host and dcPortAlias, not from dcHost and dcPort. Field
	 * initializers run in declaration order, so both fields must stay declared above dcUrl.
	 * Changing them later does not rebuild the url.
	 */
	public String dcHostAlias = "dc.healthsleep.example";
	/**
	 * 数据中心服务器端口
	 */
	public int dcPortAlias = 80;

	/**
	 * 数据中心服务器访问Url
	 */
	public String dcUrl = 
			       AppUtils.appendIntAndString(
			    		   AppUtils.newBuilder("http://")
			    		   .append(dcHostAlias)
			    		   .append(":"), dcPortAlias, "/dc/");

	/**
	 * RMS服务器地址
	 */
	public String rmsHost = "rms.healthsleep.example";
	public int rmsPort = 17904;
	
	/**
	 * 服务器用户名
	 */
	public String loginUser = "YOUR_SERVICE_USER";
	
	/**
	 * 用户密码
	 */
	public String loginPassword = "YOUR_SERVICE_PASSWORD";
	
	public String defaultText = "";
	
	/**
	 * 社区名称
	 */
	public String communityName = "安眠社区";
	
	/**
	 * 论坛地址
	 */
	public String forumUrl = "http://www.sleepforum.example/bbs/forum.php?mobile=2";;
	
	/**
	 * 论坛登录地址
	 */
	public String loginUrl = "http://www.sleepforum.example/bbs/member.php?mod=logging&action=login&loginsubmit=yes&infloat=yes&lssubmit=yes";
	
	/**
	 * 应用程序Logo资源
	 */
	public int logoResId = R.drawable.logo;
	
	/**
	 * 关于页面的Logo资源
	 */
	public int aboutLogoResId = R.drawable.logo_about;
	
	public boolean forceUpdate = false;

	/**
	 * 发送验证码的签名密钥
	 */
	public String signKey = "HealthSleep";

	/**
	 * 是否提供血压、血糖报告
	 */
	public boolean enabled = true;
}
