/*
 * Ends a Bluetooth LE scan on the host fragment: it clears the scanning flag, stops the scanner
 * with the host's callback, and swaps a visible progress view back to the scan button.
 */
package unnamed;

import android.view.View;

public class ScanStopRunnable implements Runnable {
    public final DeviceFragment host;

    public ScanStopRunnable(DeviceFragment host) {
        this.host = host;
    }

    @Override
    public void run() {
        this.host.scanning = false;
        this.host.bluetoothAdapter.getBluetoothLeScanner().stopScan(this.host.mScanCallback);
        if(this.host.scanProgress.getVisibility() == View.VISIBLE) {
            this.host.scanProgress.setVisibility(View.GONE);
            this.host.scanButton.setVisibility(View.VISIBLE);
        }
    }
}
