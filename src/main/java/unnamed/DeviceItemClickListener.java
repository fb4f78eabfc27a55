/*
 * Handles a tap on a row of the device list. The row is found in DeviceFragment's sensorBeans by
 * position, stored as selectedSensor, and scanning stops before any pairing or connecting. Only in
 * the classic-Bluetooth mode are scannedDevices searched by MAC for an unbonded match that needs
 * pairing first.
 */
package unnamed;

import android.bluetooth.BluetoothDevice;
import android.view.View;
import android.widget.AdapterView;

import igs.android.bean.data.DeviceSensor_DataBean;

/**
 * 点击设备列表的一行：该行的传感器成为selectedSensor，
 * 先停止扫描；经典蓝牙设备未配对时先配对，配对完成的ACTION_BOND_STATE_CHANGED再连接它；
 * BLE设备和已配对的设备直接连接。
 */
public class DeviceItemClickListener implements AdapterView.OnItemClickListener {

    public final DeviceFragment fragment;

    public DeviceItemClickListener(DeviceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter's getItem returns null, so the row is looked up in sensorBeans by position.
        DeviceSensor_DataBean sensor = fragment.sensorBeans.get(position);
        fragment.selectedSensor = sensor;
        DeviceFragment.stopScanning(fragment);
        // In BLE mode bond state is not checked, and the sensor is connected directly.
        if (!fragment.supportsBle) {
            for (BluetoothDevice device : fragment.scannedDevices) {
                // Matching is on sensor.DeviceMAC, which must not be null. A device that is
                // missing from the scan list, or is already bonded, falls through to a direct
                // connect.
                if (sensor.DeviceMAC.equals(device.getAddress()) && device.getBondState() != BluetoothDevice.BOND_BONDED) {
                    DeviceFragment.pairDevice(fragment, device);
                    return;
                }
            }
        }
        DeviceFragment.connectDevice(fragment, sensor);
    }
}
