/*
 * Brand-specific AppConfig that fills the inherited fields with this brand's app name, data and
 * platform hosts and ports, forum links and logos, with forced update off.
 */
package unnamed;

import igs.android.healthsleep.R;

public class PartnerBrandConfig extends AppConfig
{
	public PartnerBrandConfig()
	{
        appName = "HealthSleep_Sample";

        dcHost = "dc.sample.example";
        dcPort = 80;
        appPath = "/app/";
        jsonFileName = "HealthSleep_Sample.json";

        pfHost = "pf.sample.example";
        pfPort = 17904;

        dcHostAlias = dcHost;
        dcPortAlias = dcPort;

        dcUrl = "http://" + dcHostAlias + ":" + dcPortAlias + "/dc/";

        communityName = "示例社区";
        forumUrl = "http://203.0.113.10:8080/bbs/forum.php?mobile=2";
        loginUrl = "http://203.0.113.10:8080/bbs/member.php?mod=logging&action=login&loginsubmit=yes&infloat=yes&lssubmit=yes";
        logoResId = R.drawable.logo_taihe;
        aboutLogoResId = R.drawable.logo_about_taihe;

        forceUpdate = false;
	}
}
