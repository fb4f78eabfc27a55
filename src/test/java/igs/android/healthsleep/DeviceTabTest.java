/*
 * Runs the Device tab end to end from a login, with SensorDevice objects answering discovery,
 * bonding and the Bluetooth link. It covers the scan's permission and Bluetooth-on steps, classic
 * and BLE discovery with the list's pair-status rows, pairing and connecting, binding while the
 * account already holds another sensor, and the live panel fed by a connected sensor until that
 * sensor switches off. DeviceRig supplies these helpers, and its @After method ends the service's
 * link and the periodic tasks between tests. Replies arrive on other threads, so the tests wait on
 * conditions with StandIn.await.
 */
package igs.android.healthsleep;

import static android.content.DialogInterface.BUTTON_NEUTRAL;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import igs.android.service.BluetoothService;
import standin.SensorDevice;
import unnamed.*;

/** The Device tab's jobs from a login on: find, pair and connect, bind, live data. */
public class DeviceTabTest extends DeviceRig {
    @Test
    public void scanAsksForPermissionsTurnsBluetoothOnAndNamesTheSensorsFound() throws Exception {
        SensorDevice mattress = sensor(MATTRESS, "床垫", true);
        SensorDevice pillow = sensor(PILLOW, "枕头", false);
        // A device with another name answers discovery but is not listed, so two of the three
        // become rows.
        SensorDevice notASensor = sensor("00:11:22:33:44:77", "手机", false);
        // Bluetooth starts off, so the scan needs three clicks: the first asks for location
        // permission, the second turns Bluetooth on, and only the third discovers.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        DeviceFragment page = deviceTab("13800000002", "654321");

        page.scanButton.performClick();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION,
                shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH);
        Thread.sleep(510); // the button takes one click each half second
        page.scanButton.performClick();
        assertEquals("打开蓝牙！", ShadowToast.getTextOfLatestToast());
        assertTrue(page.bluetoothAdapter.isEnabled());
        Thread.sleep(510);
        page.scanButton.performClick();
        assertTrue(page.bluetoothAdapter.isDiscovering());
        assertEquals(View.VISIBLE, page.scanProgress.getVisibility());

        for (SensorDevice sensor : new SensorDevice[]{mattress, pillow, notASensor}) {
            sensor.answerDiscovery(app);
        }
        StandIn.await(() -> page.sensorBeans.size() == 2);
        Map<String, String> expected = new HashMap<>();
        // The mattress is bonded and bound to another account; the pillow is unbonded.
        expected.put("床垫_1号设备", "他人已绑");
        expected.put("枕头_1号设备", "未配对");
        assertEquals(expected, rows(page));
        // The classic scan shows the PIN hint; the BLE scan below hides it.
        assertEquals("设备的蓝牙PIN码为\"0000\"。", page.messageText.getText().toString());
    }

    @Test
    public void bleScanNamesTheSensorByItsAdvertisedNameAndATapConnectsItsGatt() {
        // With the BLE feature present the tab scans for advertisements, and the pillow is found
        // under the name it advertises.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        SensorDevice pillow = sensor(PILLOW, "枕头", false);
        pillow.advertise();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        DeviceFragment page = deviceTab("13800000002", "654321");
        page.scanButton.performClick();
        StandIn.await(() -> page.sensorBeans.size() == 1);
        assertEquals("枕头_1号设备", rows(page).keySet().iterator().next());
        assertEquals(View.GONE, page.messageText.getVisibility());

        tap(page, "枕头_1号设备");
        StandIn.await(() -> StandIn.dialogMessage() != null);
        assertEquals("设备[枕头_1号设备]连接成功！", StandIn.dialogMessage());
        assertEquals(20, BluetoothService.instance.connection.mtuPayloadSize);
        StandIn.clickDialog(BUTTON_POSITIVE);
        // Once the dialog is dismissed, the sensor is asked for real-time data and its samples
        // reach the heart curve.
        StandIn.await(() -> pillow.realtime && !page.heartCurve.values.isEmpty());
    }

    @Test
    public void tapPairsAndConnectsAFreeSensor() {
        SensorDevice pillow = sensor(PILLOW, "枕头", false);
        DeviceFragment page = found("13800000002", "654321", pillow);

        pairAndConnect(page, pillow, "枕头_1号设备");
        assertEquals(pillow.device, BluetoothService.instance.getConnectedDevice());
        StandIn.clickDialog(BUTTON_POSITIVE);
        // Dismissing the connected dialog with the positive button shows the live panel for that
        // sensor.
        assertEquals(View.VISIBLE, page.realtimeDataLayout.getVisibility());
        assertEquals("枕头_1号设备", page.deviceNameText.getText().toString());
        StandIn.await(() -> pillow.realtime);
    }

    @Test
    public void bindingWhileHoldingAnotherSensorWarnsAndUnbindsThatOne() {
        SensorDevice pillow = sensor(PILLOW, "枕头", false);
        DeviceFragment page = found("13800000002", "654321", pillow);
        // Since this login the account has bound the mattress on another phone.
        standIn.server.find("sensors", "SensorID", "S0001").addProperty("UserID", "13800000002");

        pairAndConnect(page, pillow, "枕头_1号设备");
        // Binding the pillow is refused with a warning naming the mattress, and the pillow stays
        // unbound.
        StandIn.clickDialog(BUTTON_NEUTRAL);
        StandIn.await(() -> "当前用户已绑定设备[床垫_1号设备]！".equals(StandIn.dialogMessage()));
        assertTrue(standIn.server.find("sensors", "SensorID", "S0002").get("UserID").isJsonNull());

        // Accepting the warning unbinds the mattress on the server and confirms with a toast.
        StandIn.clickDialog(BUTTON_POSITIVE);
        StandIn.await(() -> standIn.server.find("sensors", "SensorID", "S0001").get("UserID").isJsonNull());
        StandIn.await(() -> "设备[床垫_1号设备]解绑成功！\n您可以绑定新的设备了！".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void liveDataOfAnotherAccountsSensorShowsRatesBedStateAndRoom() throws Exception {
        SensorDevice mattress = sensor(MATTRESS, "床垫", true); // bound to 13800000001
        DeviceFragment page = found("13800000002", "654321", mattress);
        tap(page, "床垫_1号设备");
        StandIn.await(() -> page.realtimeDataLayout.getVisibility() == View.VISIBLE);
        assertEquals(mattress.device, BluetoothService.instance.getConnectedDevice());
        // A sensor of another account is connected but not bound, and the menu offers 配置设备 for it.
        assertEquals("配置设备", page.menuButton.getText().toString());
        // the panel is drawn as it shows, before data comes, and again with the data
        Canvas canvas = new Canvas(Bitmap.createBitmap(600, 200, Bitmap.Config.ARGB_8888));
        page.breathCurve.layout(0, 0, 600, 200);
        page.breathCurve.draw(canvas);

        StandIn.await(() -> page.temperatureText.getText().toString().equals("24.5 ℃")
                && page.breathRateText.getText().toString().equals("15"));
        assertEquals("55.0 %", page.humidityText.getText().toString());
        assertEquals("【待机中...】", page.netStateText.getText().toString());
        assertEquals("静卧", page.activityCountText.getText().toString());
        int heartRate = Integer.parseInt(page.heartRateText.getText().toString());
        assertTrue("heart rate " + heartRate, heartRate > 40 && heartRate <= 60);
        assertFalse(page.heartCurve.values.isEmpty() || page.breathCurve.values.isEmpty() || page.activityCurve.values.isEmpty());
        page.breathCurve.draw(canvas);
        List<PointF> points = page.breathCurve.points;
        // The points are consistent with x = i × 600 / 2048: the last one, i = 2047, lands at
        // 599.71 on the 600-pixel view.
        assertEquals(2048, points.size());
        assertEquals(599.7f, points.get(points.size() - 1).x, 0.1f);
        assertEquals(Integer.valueOf(11), mattress.commands.get(0));
        assertTrue(mattress.commands.contains(7));

        // the sensor switched off ends the link, and the page goes back to finding sensors
        mattress.close();
        StandIn.await(() -> page.selectDeviceLayout.getVisibility() == View.VISIBLE);
        // The service then reports no connected device.
        assertNull(BluetoothService.instance.getConnectedDevice());
    }
}
