/*
 * Starts the app's Bluetooth service through the application singleton whenever one of several
 * broadcasts arrives: boot completion, five Wi-Fi or connectivity changes, the app's own restart
 * action, device unlock, or a package restart. Each matched action only logs and makes the same
 * start call. Any other action is logged and then ignored.
 */
package igs.android.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import igs.android.healthsleep.HealthSleepApplication;

import unnamed.Logger;

/**
 * 核心广播接收器。只用于启动Service服务！
 */
public class CoreReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.logMessage("CoreReceiver收到广播：：" + intent);
        String action = intent.getAction();
        // A broadcast without an action cannot match any branch, and the equals calls below need a
        // non-null action, so it stops here.
        if (action == null) {
            Logger.logMessage("收到的action是null！！！");
            return;
        }
        if (action.equals(Intent.ACTION_BOOT_COMPLETED)) {
            // 收到开机启动完成的广播！
            Logger.logMessage("收到开机启动！！！");
            // 启动蓝牙服务！
            HealthSleepApplication.instance.startBluetoothService();
        }
        else if (action.equals("android.net.wifi.STATE_CHANGE") ||
                action.equals("android.net.wifi.WIFI_STATE_CHANGED") ||
                action.equals("android.net.conn.CONNECTIVITY_CHANGE") ||
                action.equals("android.net.wifi.supplicant.CONNECTION_CHANGE") ||
                action.equals("android.net.wifi.supplicant.STATE_CHANGE")) {
            Logger.logMessage("收到网络连接状态变化！！！");
            HealthSleepApplication.instance.startBluetoothService();
        }
        else if (action.equals("igs.android.healthsleep.Action_RestartService")) {
            Logger.logMessage("收到重启Service！！！");
            // 启动蓝牙服务！
            HealthSleepApplication.instance.startBluetoothService();
        }
        else if (action.equals(Intent.ACTION_USER_PRESENT)) {
            Logger.logMessage(this + "====收到解锁完成！！！");
            // 启动蓝牙服务！
            HealthSleepApplication.instance.startBluetoothService();
        }
        else if (action.equals(Intent.ACTION_PACKAGE_RESTARTED)) {
            Logger.logMessage(this + "====停止应用！！！");
            // 启动蓝牙服务！
            HealthSleepApplication.instance.startBluetoothService();
        }
    }

}
