/*
 * Handles both buttons of a scan dialog owned by a DeviceFragment, matched by identity; other
 * views are ignored. Each button cancels the dialog and clears the fragment's reference to it.
 * Cancel also hides the progress indicator, shows the scan button again and stops an active scan.
 * Confirm calls startScan2.
 */
package unnamed;

import android.bluetooth.BluetoothAdapter;
import android.view.View;
import android.widget.Button;

public class DiscoveryDialogClickListener implements View.OnClickListener {
    public final DeviceFragment outer;
    public final Button cancelButton;
    public final Button confirmButton;

    public DiscoveryDialogClickListener(DeviceFragment outer, Button cancelButton, Button confirmButton) {
        this.outer = outer;
        this.cancelButton = cancelButton;
        this.confirmButton = confirmButton;
    }

    @Override
    public void onClick(View v) {
        if(v == cancelButton) {
            outer.customDialog.cancel();
            outer.customDialog = null;
            outer.scanProgress.setVisibility(View.GONE);
            outer.scanButton.setVisibility(View.VISIBLE);
            // Only a running scan is stopped: BLE through setLeScanning(false), otherwise classic
            // discovery when an adapter exists and is discovering.
            if (outer.scanning) {
                if (outer.supportsBle) {
                    outer.setLeScanning(false);
                } else {
                    BluetoothAdapter adapter = outer.bluetoothAdapter;
                    if (adapter != null && adapter.isDiscovering()) {
                        outer.bluetoothAdapter.cancelDiscovery();
                    }
                }
            }
        } else if(v == confirmButton) {
            outer.customDialog.cancel();
            outer.customDialog = null;
            outer.startScan2();
        }
    }
}
