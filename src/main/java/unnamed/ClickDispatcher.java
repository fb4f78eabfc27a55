/*
 * Routes clicks on a device fragment's widgets by comparing the clicked view with the host's
 * fields, one action per widget; views that match none are ignored.
 */
package unnamed;

import android.view.View;
import android.view.Gravity;
import android.widget.Toast;

import igs.android.service.BluetoothService;

public class ClickDispatcher extends DebouncedClickListener {

    public final DeviceFragment host;

    public ClickDispatcher(DeviceFragment deviceFragment) {
        host = deviceFragment;
    }

    @Override
    public void onSingleClick(View view) {

        DeviceFragment deviceFragment=host;

        // Back resets the device state, returns to device selection and starts a fresh scan.
        if (view == deviceFragment.backButton)
        {
            deviceFragment.resetDeviceState();
            deviceFragment.showSelectDevice();
            deviceFragment.startScan2();
            return;
        }
        if (view == deviceFragment.titleText)
        {
            deviceFragment.openHelpImages();
            return;
        }
        if (view == deviceFragment.menuButton)
        {
            // The menu button stays disabled while the connection check runs and is re-enabled
            // after either branch.
            deviceFragment.menuButton.setEnabled(false);
            BluetoothService bluetoothService = BluetoothService.instance;
            // Settings open only when the BluetoothService instance exists and reports a connected
            // device; otherwise a toast at the top says Bluetooth is disconnected and asks to
            // reconnect, and the fragment goes back to device selection.
            if (bluetoothService != null && bluetoothService.getConnectedDevice() != null)
            {
                host.openDeviceSettings(true);
            } else
            {
                ToastUtil.showToast(host.context.getApplicationContext(), "蓝牙已断开，请重新连接设备！", Toast.LENGTH_SHORT, Gravity.TOP);
                DeviceFragment.resetAndShowSelect(host);
            }
            this.host.menuButton.setEnabled(true);
            return;
        }
        if (view ==deviceFragment.scanButton)
        {
            deviceFragment.startScan2();
            return;
        }
        // Tapping the scan progress indicator stops the running scan.
        if (view == deviceFragment.scanProgress)
        {
            DeviceFragment.stopScanning(deviceFragment);
            return;
        }
    }
}
