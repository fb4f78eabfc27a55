/*
 * Runs a repeating check through one lazily created shared instance. Each pass sends a message
 * through DensityUtil while the Bluetooth service exists and has a connected device, and stops the
 * task as soon as either is missing. setSchedule sets the period and delay and restarts the loop.
 */
package unnamed;

import igs.android.service.BluetoothService;

public class ConnectionHeartbeatTask extends PeriodicTask {
    public static ConnectionHeartbeatTask instance = null;

    public static ConnectionHeartbeatTask getInstance() {
        if (instance == null) {
            instance = new ConnectionHeartbeatTask();
        }
        return instance;
    }

    @Override
    public void doLoopBody() {
        BluetoothService service = BluetoothService.instance;
        // A null service and a service with no connected device both end the loop; within this
        // class only setSchedule calls startTask again.
        if (service != null && service.getConnectedDevice() != null) {
            DensityUtil.sendMessage(7, null);
        } else {
            stop();
        }
    }

    @Override
    public void onStopped() {
    }

    public synchronized void setSchedule(int period, int delay) {
        // A negative period falls back to 60000, and a negative delay becomes 0. Every call
        // restarts the schedule through startTask().
        this.period = period >= 0 ? period : 60000;
        this.delay = delay > 0 ? delay : 0;
        startTask();
    }
}
