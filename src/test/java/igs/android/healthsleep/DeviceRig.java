package igs.android.healthsleep;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Rule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import igs.android.service.BluetoothService;
import standin.SensorDevice;
import unnamed.*;

/**
 * What the Device tab's tests share: a login, the Device tab with the Bluetooth service, the
 * sensor stand-ins in range, and the end of the app's Bluetooth link and loops, which outlive a test.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SensorDevice.OwnSockets.class)
public abstract class DeviceRig {
    static final String MATTRESS = "00:11:22:33:44:55", PILLOW = "00:11:22:33:44:66";
    @Rule
    public StandIn standIn = new StandIn();
    final List<SensorDevice> sensors = new ArrayList<>();
    final Application app = RuntimeEnvironment.getApplication();
    MainActivity main;


    /** Switches the sensors off and ends the app's Bluetooth link and its loops, which outlive a test. */
    @After
    public void switchOff() throws Exception {
        if (BluetoothService.instance != null) {
            Thread link = BluetoothService.instance.connection;
            BluetoothService.instance.disconnect();
            BluetoothService.instance = null;
            // The link's thread notices the close only after its one-second sleep and then tells
            // the app by broadcast: it ends here, not in the next test's app.
            if (link != null) {
                link.interrupt();
                StandIn.await(() -> !link.isAlive());
            }
        }
        for (SensorDevice sensor : sensors) {
            sensor.close();
        }
        for (PeriodicTask task : new PeriodicTask[]{ConnectionHeartbeatTask.instance, RealtimeSwitchController.instance,
                DeviceNetStateManager.instance}) {
            if (task != null) {
                task.stopTask();
            }
        }
        if (StateBroadcaster.instance != null) {
            StateBroadcaster.instance.stopTask();
        }
        ConnectionHeartbeatTask.instance = null;
        RealtimeSwitchController.instance = null;
        DeviceNetStateManager.instance = null;
        StateBroadcaster.instance = null;
        AppConfig2.selectedIndex = -1;
    }

    SensorDevice sensor(String mac, String name, boolean bonded) {
        SensorDevice sensor = new SensorDevice(mac, name);
        if (bonded) {
            shadowOf(sensor.device).setBondState(BluetoothDevice.BOND_BONDED);
        }
        sensors.add(sensor);
        return sensor;
    }

    /** Logs in, opens the Device tab, and starts the Bluetooth service as Android would on MainActivity's request. */
    DeviceFragment deviceTab(String user, String password) {
        main = Robolectric.buildActivity(MainActivity.class, StandIn.logIn(user, password)).setup().get();
        main.findViewById(R.id.LL_Select3).performClick();
        idle();
        Intent service = shadowOf(app).getNextStartedService();
        Robolectric.buildService(BluetoothService.class, service).create().startCommand(0, 1);
        return DeviceFragment.instance;
    }

    /** The Device tab with the permissions granted and Bluetooth on, after a scan found the sensors. */
    DeviceFragment found(String user, String password, SensorDevice... inRange) {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        DeviceFragment page = deviceTab(user, password);
        page.scanButton.performClick();
        for (SensorDevice sensor : inRange) {
            sensor.answerDiscovery(app);
        }
        StandIn.await(() -> page.sensorBeans.size() == inRange.length);
        return page;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The rows of the device list: the name each shows, with its pair status. */
    static Map<String, String> rows(DeviceFragment page) {
        Map<String, String> rows = new HashMap<>();
        for (int i = 0; i < page.listAdapter.getCount(); i++) {
            View row = page.listAdapter.getView(i, null, page.deviceListView);
            TextView status = row.findViewById(R.id.TV_PairStatus);
            rows.put(((TextView) row.findViewById(R.id.TV_DeviceName)).getText().toString(),
                    status.getVisibility() == View.VISIBLE ? status.getText().toString() : "");
        }
        return rows;
    }

    static void tap(DeviceFragment page, String name) {
        ListView list = page.deviceListView;
        for (int i = 0; i < page.listAdapter.getCount(); i++) {
            View row = page.listAdapter.getView(i, null, list);
            if (name.equals(((TextView) row.findViewById(R.id.TV_DeviceName)).getText().toString())) {
                list.performItemClick(row, i, 0);
                idle();
                return;
            }
        }
        fail("no row " + name);
    }

    /** Taps an unpaired sensor: the phone bonds it, the sensor takes the bond, and the phone connects. */
    static void pairAndConnect(DeviceFragment page, SensorDevice sensor, String name) {
        tap(page, name);
        assertEquals(BluetoothDevice.BOND_BONDED, sensor.device.getBondState());
        sensor.finishBonding(RuntimeEnvironment.getApplication());
        StandIn.await(() -> StandIn.dialogMessage() != null);
        assertEquals("设备[" + name + "]连接成功！", StandIn.dialogMessage());
    }

    /** Skips the activities started before the one of the given class, and returns its intent. */
    static Intent started(Activity from, Class<?> activity) {
        for (Intent next; (next = shadowOf(from).getNextStartedActivity()) != null; ) {
            if (next.getComponent().getClassName().equals(activity.getName())) {
                return next;
            }
        }
        fail("not started: " + activity);
        return null;
    }
}
