/*
 * Drives the Device tab's setup flows against the server held by the StandIn rule: unbinding from
 * DeviceSettingActivity and from SettingFragment, binding a newly paired sensor and then giving it
 * Wi-Fi settings until DeviceNetStateManager sees it online, and the help screens. It builds on
 * DeviceRig for the login, the Device tab, pairing and finding started intents. settings() opens
 * DeviceSettingActivity from a server record the way the tab would. pick() runs a picker activity
 * for its result by hand, since Robolectric records started activities without launching them.
 */
package igs.android.healthsleep;

import static android.content.DialogInterface.BUTTON_NEUTRAL;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.Arrays;

import igs.android.bean.data.DeviceSensor_DataBean;
import standin.DeviceActions;
import standin.SensorDevice;
import unnamed.*;

/** The Device tab's setup jobs: unbind, the device's Wi-Fi, and help. */
public class DeviceSetupTest extends DeviceRig {

    /** DeviceSettingActivity as the Device tab opens it for a sensor of the server's. */
    DeviceSettingActivity settings(String sensorId) {
        // Maps the sensor's server JSON record with Gson into the bean the activity takes, so the
        // page shows exactly what the server holds.
        DeviceSensor_DataBean sensor = new Gson().fromJson(standIn.server.find("sensors", "SensorID", sensorId), DeviceSensor_DataBean.class);
        // The name extra is built with formatDeviceName from the nickname and sensor number, which
        // gives names such as 床垫_1号设备 seen in the dialogs below.
        return Robolectric.buildActivity(DeviceSettingActivity.class, new Intent(app, DeviceSettingActivity.class)
                .putExtra("DeviceName", AppConfig2.formatDeviceName(sensor.Device.DeviceNick, sensor.SensorNumber))
                .putExtra("DeviceSensorBean", sensor)).setup().get();
    }

    /** Presses a field that opens a picker, picks its row, and hands the pick back. */
    static void pick(Activity owner, View field, int row, Class<? extends Activity> picker) {
        // A touch-down event dispatched to the field is what starts the picker; the request is
        // then read back from the owner's recorded startActivityForResult calls.
        field.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        ShadowActivity.IntentForResult request = shadowOf(owner).getNextStartedActivityForResult();
        // Fails at once if the field started some other activity.
        assertEquals(picker.getName(), request.intent.getComponent().getClassName());
        // The picker is built from the intent the owner sent, so it sees the same extras; the cast
        // requires it to be a ListActivity.
        android.app.ListActivity list = (android.app.ListActivity) Robolectric.buildActivity(picker, request.intent).setup().get();
        ListView rows = list.getListView();
        // Clicks a freshly made view for the row, which sets the picker's result intent.
        rows.performItemClick(rows.getAdapter().getView(row, null, rows), row, 0);
        // Hands that result back to the owner as RESULT_OK, which runs its onActivityResult.
        shadowOf(owner).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(list).getResultIntent());
    }

    @Test
    public void unbindFromDeviceSettingsAndFromTheSettingsPage() {
        // Logs in without opening the Device tab; the settings page is built directly from the
        // record of S0001, which this account has bound.
        main = Robolectric.buildActivity(MainActivity.class, StandIn.logIn("13800000001", "123456")).setup().get();
        DeviceSettingActivity setting = settings("S0001");
        assertEquals("解除绑定", setting.menuLabel.getText().toString());
        setting.unbindButton.performClick();
        assertEquals("确认与设备【床垫_1号设备】解除绑定？", StandIn.dialogMessage());
        // Confirming starts the unbind; its reply comes back asynchronously, hence the wait on the
        // label.
        StandIn.clickDialog(BUTTON_POSITIVE);
        StandIn.await(() -> "绑定设备".equals(setting.menuLabel.getText().toString()));
        assertTrue(standIn.server.find("sensors", "SensorID", "S0001").get("UserID").isJsonNull());
        // The unbind also empties AppConfig2.settingSensorID.
        assertEquals("", AppConfig2.settingSensorID);

        // Once unbound, the same label binds the sensor again, and the server records this account
        // as its owner.
        setting.menuLabel.performClick();
        StandIn.await(() -> "解绑设备".equals(setting.menuLabel.getText().toString()));
        assertEquals("13800000001", standIn.server.find("sensors", "SensorID", "S0001").get("UserID").getAsString());

        // The Settings tab shows the sensor bound again and offers a second way to unbind it; 无
        // shows once nothing is bound.
        main.findViewById(R.id.LL_Select4).performClick();
        idle();
        SettingFragment page = SettingFragment.instance;
        assertEquals("床垫_1号设备", page.bindDeviceText.getText().toString());
        page.bindDeviceLayout.performClick();
        assertEquals("确认与设备【床垫_1号设备】解除绑定？", StandIn.dialogMessage());
        StandIn.clickDialog(BUTTON_POSITIVE);
        StandIn.await(() -> "无".equals(page.bindDeviceText.getText().toString()));
        assertTrue(standIn.server.find("sensors", "SensorID", "S0001").get("UserID").isJsonNull());
    }

    @Test
    public void bindAndConfigureGivesTheDeviceItsWifiAndWaitsUntilItIsOnline() {
        // The phone is placed on HomeNet, a WPA-PSK network, so the settings page pre-fills that
        // name.
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        WifiConfiguration home = new WifiConfiguration();
        home.SSID = "\"HomeNet\"";
        home.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        WifiInfo connection = ShadowWifiInfo.newInstance();
        shadowOf(connection).setSSID("HomeNet");
        shadowOf(connection).setNetworkId(wifi.addNetwork(home));
        shadowOf(wifi).setConnectionInfo(connection);
        // Scan results in order: OfficeNet is row 0 of the Wi-Fi picker and HomeNet row 1.
        shadowOf(wifi).setScanResults(Arrays.asList(ShadowScanResult.newInstance("OfficeNet", "00:aa:00:00:00:01", "[WPA2-PSK-CCMP]", -50, 2412),
                ShadowScanResult.newInstance("HomeNet", "00:aa:00:00:00:02", "[WPA2-PSK-CCMP]", -60, 2437)));
        // The pillow starts unbonded and unbound, so tapping it pairs it.
        SensorDevice pillow = sensor(PILLOW, "枕头", false);
        DeviceFragment page = found("13800000002", "654321", pillow);
        pairAndConnect(page, pillow, "枕头_1号设备");
        // The neutral button in the connected dialog binds the sensor to this account and opens
        // DeviceSettingActivity.
        StandIn.clickDialog(BUTTON_NEUTRAL);
        StandIn.await(() -> "S0002".equals(AppConfig2.settingSensorID));
        assertEquals("13800000002", standIn.server.find("sensors", "SensorID", "S0002").get("UserID").getAsString());

        DeviceSettingActivity setting = Robolectric.buildActivity(DeviceSettingActivity.class, started(main, DeviceSettingActivity.class)).setup().get();
        assertEquals("HomeNet", setting.wifiNameInput.getText().toString());
        // The server port arrives asynchronously and must be loaded before the settings are sent.
        StandIn.await(() -> setting.serverPort == standIn.server.port());
        pick(setting, setting.wifiNameInput, 0, WifiListActivity.class);
        // Row 3 of the password-mode picker shows WPA2 AES and reaches the sensor as the number 3.
        pick(setting, setting.passwordModelInput, 3, PasswordModelListActivity.class);
        assertEquals("OfficeNet", setting.wifiNameInput.getText().toString());
        assertEquals("WPA2 AES", setting.passwordModelInput.getText().toString());
        setting.wifiPasswordInput.setText("sleepwell8");
        setting.leftOptionLabel.performClick();
        setting.submitButton.performClick();

        StandIn.await(() -> setting.progressText != null);
        // Everything the sensor received: the chosen network and password, mode 3, the local
        // server's address and port, and upload model 1.
        assertEquals(Arrays.asList("OfficeNet", "sleepwell8", 3, "127.0.0.1", standIn.server.port(), 1), Arrays.asList(
                pillow.wifiName, pillow.wifiPassword, pillow.passwordModel, pillow.serverIp, pillow.serverPort, pillow.uploadModel));
        // The manager's passes, 20 s after the configuration and then every 10 s, run at once
        // here: the server's time, the device's state (its latest record is not yet a pass
        // later), and once the server's clock has moved on, the state again.
        DeviceNetStateManager states = DeviceNetStateManager.getInstance();
        states.doLoopBody();
        StandIn.await(() -> states.serverTime != null);
        states.doLoopBody();
        StandIn.await(() -> setting.progressText.toString().contains("通信模块配置已完成"));
        // The module is configured, but the page stays open until the device is seen online.
        assertFalse(setting.isFinishing());
        // Moves the clock ahead by 15000, so the device's latest state counts as newer than the
        // server time taken earlier.
        DeviceActions.clockAhead = 15000;
        states.doLoopBody();
        // The page closes by itself and confirms with a toast.
        StandIn.await(setting::isFinishing);
        assertEquals("设备联网成功！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void helpShowsTheInstallationDataCenterAndSettingImagesAndTheUploadModes() {
        // as after registering (RegisterActivity.goToMain): the Device tab opens with the installation help
        AppConfig2.firstDevice = true;
        // Both first-use flags are static and set before MainActivity starts, since it reads them
        // when it opens.
        AppConfig2.firstUse = true;
        main = Robolectric.buildActivity(MainActivity.class, StandIn.logIn("13800000002", "654321")).setup().get();
        idle();
        // The intro screen comes first and shows one installation image.
        Intent first = started(main, HelpImageActivity_First.class);
        assertArrayEquals(new int[]{R.drawable.installation0}, first.getIntArrayExtra("ImageIDIntArray"));
        HelpImageActivity_First intro = Robolectric.buildActivity(HelpImageActivity_First.class, first).setup().get();
        // Next closes the intro and starts HelpImageActivity with the installation pages.
        intro.nextButton.performClick();
        assertTrue(intro.isFinishing());
        HelpImageActivity installation = Robolectric.buildActivity(HelpImageActivity.class, started(intro, HelpImageActivity.class)).setup().get();
        assertEquals(4, installation.pageCount);
        // On page 3 the matching dot is disabled while dot 0 is enabled, so a disabled dot marks
        // the current page.
        installation.viewPager.setCurrentItem(3);
        assertFalse(installation.dots[3].isEnabled());
        assertTrue(installation.dots[0].isEnabled());
        installation.nextButton.performClick();
        assertTrue(installation.isFinishing());

        // Opening the tab behind LL_Select2 starts the data-center help with its three images.
        main.findViewById(R.id.LL_Select2).performClick();
        idle();
        assertArrayEquals(new int[]{R.drawable.datacenter1, R.drawable.datacenter2, R.drawable.datacenter3},
                started(main, HelpImageActivity.class).getIntArrayExtra("ImageIDIntArray"));

        DeviceSettingActivity setting = settings("S0002");
        // On the settings page the title opens the setting help images and the upload-model label
        // opens HelpActivity's upload-mode section.
        setting.titleLabel.performClick();
        assertArrayEquals(new int[]{R.drawable.help_devicesetting1, R.drawable.help_devicesetting2},
                started(setting, HelpImageActivity.class).getIntArrayExtra("ImageIDIntArray"));
        setting.uploadModelLabel.performClick();
        HelpActivity modes = Robolectric.buildActivity(HelpActivity.class, started(setting, HelpActivity.class)).setup().get();
        assertEquals("上传模式", modes.titleView.getText().toString());
        assertEquals(View.VISIBLE, modes.uploadModelLayout.getVisibility());
        modes.backView.performClick();
        assertTrue(modes.isFinishing());
    }
}
