/*
 * A lazily created singleton that the data center service notifies when it starts and when it is
 * destroyed. On start it connects Bluetooth only when a device address is pending. On destroy it
 * clears the instance so the next getInstance builds a fresh one.
 */
package unnamed;

import igs.android.service.DataCenterService;

/**
 * 数据中心服务的管理器：服务启动后连接正在设置的蓝牙设备（AppConfig2.connectDeviceMac），
 * 服务销毁后释放本单例，下次启动重新创建。
 */
public class DataServiceManager {
    public static DataServiceManager instance = null;

    public static DataServiceManager getInstance() {
        if (instance == null) {
            instance = new DataServiceManager();
        }
        return instance;
    }

    public void onServiceStarted() {
        // 没有待连接的设备时只启动服务
        if (!"".equals(AppConfig2.connectDeviceMac)) {
            DataCenterService.getInstance().connectBluetooth();
        }
    }

    public void onServiceDestroyed() {
        Logger.logObject("DataCenterService已销毁，释放DataServiceManager。");
        // Clearing the field makes the next getInstance create a new manager.
        instance = null;
    }
}
