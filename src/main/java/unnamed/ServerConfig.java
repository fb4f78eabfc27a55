/*
 * Fills the inherited app configuration with fixed host, port, path, community and update
 * settings.
 */
package unnamed;

public class ServerConfig extends AppConfig {
    public ServerConfig() {
        appName = "HealthSleep_Example";
        // 主机地址和端口
        dcHost = "203.0.113.10";
        dcPort = 80;
        appPath = "/app/";
        jsonFileName = appName + ".json";
        pfHost = "203.0.113.10";
        pfPort = 17904;
        // The aliases are copied from dcHost and dcPort and must be set before dcUrl, which is
        // built from them; jsonFileName likewise needs appName to be set first.
        dcHostAlias = dcHost;
        dcPortAlias = dcPort;
        dcUrl = AppUtils.appendIntAndString(
                AppUtils.newBuilder("http://").append(dcHostAlias).append(":"), dcPortAlias, "/dc/");
        // 社区设置
        communityName = "示例社区";
        forumUrl = "http://www.vendor.example/bbs/forum.php?mobile=2";
        loginUrl =
                "http://www.vendor.example/bbs/member.php?mod=logging&action=login&loginsubmit=yes&infloat=yes&lssubmit=yes";
        forceUpdate = false;
    }
}
