package unnamed;

import android.os.Bundle;

import igs.android.service.BluetoothService;

public class RealtimeSwitchController extends PeriodicTask{

	/**
	 * Stays -1 until closeRealtimeData sets it to 1 or DeviceFragment.startRealtimeData sets it to 2;
	 * the device's reply 12 with the same value clears it back to -1.
	 */
	public int switchData = -1;
	
	public static RealtimeSwitchController instance;
	
	/**
	 * Created lazily on first call and reused afterwards.
	 */
	public static RealtimeSwitchController getInstance() {
		if (null == instance) {
			instance = new RealtimeSwitchController();
		}
		
		return instance;
	}
	
	public RealtimeSwitchController() {
		period = 5000;
	}
	
	/**
	 * Stops its own loop once the service or the connected device is gone.
	 */
	@Override
	public void doLoopBody() {
		BluetoothService service = BluetoothService.instance;
		if (null == service || null == service.getConnectedDevice()) {
			stopTask();
			
			return;
		}
		Bundle bundle = new Bundle();
		bundle.putInt("SwitchData", switchData);
		DensityUtil.sendMessage(11, bundle);
	}
	
	@Override
	public void onStopped() {
	}
	
	/**
	 * Sets the value first, then starts the loop that sends it.
	 */
	public synchronized void closeRealtimeData() {
		switchData = 1;
		AppConfig2.selectedIndex = 1;
		setThreadName("关闭实时数据");
		startTask();
	}
}
