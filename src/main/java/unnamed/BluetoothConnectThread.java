/*
 * Runs one Bluetooth link to a device address, either a classic RFCOMM socket or a BLE GATT link
 * chosen by isBle, and puts every received byte into dataSink, which the RealtimeDataProcessor
 * built in the constructor reads. run() makes up to three connect attempts and reports each
 * outcome in a connect-state broadcast. Once connected it stays in a blocking read loop (classic)
 * or a one-second disconnect poll (BLE) until the link drops. For BLE, gattCallback and run()
 * share connectionState and mtuPayloadSize, and the chain of callbacks must reach an MTU before
 * run() counts the link as connected.
 */
package unnamed;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;

import igs.android.healthsleep.HealthSleepApplication;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.UUID;

/*
 * BT线程
 */
public class BluetoothConnectThread extends Thread {
    public final String[] errorMessages = new String[]{ //需要重新扫描（必要时重置蓝牙）的异常消息
            "Binder has been finalized",
            "Service discovery failed",
            "Connection is not created (failed or aborted)"
    };
    public BluetoothAdapter bluetoothAdapter = null;//系统的蓝牙适配器
    public BluetoothDevice bluetoothDevice = null;//蓝牙设备
    public String address = "";
    public String uuid = "";
    /**
     * Both the classic read loop and BLE notifications write into this buffer; the constructor
     * builds the protocol processor over this same instance, and run() sets it to null when the
     * thread finishes.
     */
    public BufferPair dataSink = null;
    public RealtimeDataProcessor protocol = null;//实时数据协议分析接收器
    /**
     * running stays true for the whole of run(); looping controls both the retry loop and the BLE
     * wait loop, and being volatile, a change made by forceClose on another thread is seen by
     * run().
     */
    public volatile boolean running = false, looping = false;//线程状态标志
    public boolean connected = false;//连接状态
    public boolean isBle = false;
    /**
     * Held around the whole chunk loop, so chunks from two concurrent write() calls cannot
     * interleave on the characteristic.
     */
    public final byte[] writeLock = new byte[0]; //写同步锁

    public BluetoothSocket socket = null;
    public OutputStream outputStream = null;
    public InputStream inputStream = null;
    /**
     * Both counters start at 3 in the constructor; each connect attempt spends one retry, and only
     * classic failures whose message matches errorMessages spend a reset.
     */
    public int retriesLeft = 0;
    public int resetsLeft = 0;

    public BluetoothGatt gatt = null;
    public BluetoothGattCharacteristic writeCharacteristic = null;
    public BluetoothGattCharacteristic notifyCharacteristic = null;
    /**
     * Stays 0 until onMtuChanged reports success; run() takes a positive value as the sign that
     * BLE setup is done, and write() uses it as the chunk size.
     */
    public int mtuPayloadSize = 0;//数据分割约束
    /**
     * Written by onConnectionStateChange and by a refused BLE write, and polled by run().
     */
    public int connectionState = -1;//-1表示尚未收到连接状态

    public BluetoothConnectThread(boolean isBle, BluetoothAdapter bluetoothAdapter, String address, String uuid) {
        this.isBle = isBle;
        this.bluetoothAdapter = bluetoothAdapter;
        this.address = address;
        this.uuid = uuid;
        // dataSink is assigned inside the argument, so the processor reads from the very buffer
        // this thread later fills.
        this.protocol = new RealtimeDataProcessor(this.dataSink = new BufferPair(), AppConfig2.connectSensorType);
        this.retriesLeft = this.resetsLeft = 3;
        this.connected = false;
    }

    public void forceClose() {
        //尝试强制关闭连接
        try {
            if (!isBle)
                Logger.logIf("尝试强制关闭" + socket, true);
            else
                Logger.logIf("尝试强制关闭BLE连接", true);
            // Clearing looping ends run()'s BLE poll within a second; closing the socket makes a
            // read blocked in run() throw an IOException, which sends it to its catch and cleanup,
            // and the nulled fields are skipped there.
            looping = running = false;
            if (protocol != null) {
                protocol.stop();
                protocol = null;
            }
            if (!isBle) {
                if (outputStream != null) {
                    outputStream.close();
                    outputStream = null;
                }
                if (inputStream != null) {
                    inputStream.close();
                    inputStream = null;
                }
                if (socket != null) {
                    socket.close();
                    Logger.logIf(socket + "已被强制关闭。", true);
                    socket = null;
                }
            } else {
                if (gatt != null) {
                    gatt.disconnect();
                    gatt.close();
                    gatt = null;
                    Logger.logIf("蓝牙BLE已被强制关闭。", true);
                }
            }
        } catch (IOException e2) {
            Logger.logError("强制关闭" + socket + "发生异常！", e2);
        }
    }

    /**
     * For BLE the result is that of the last writeCharacteristic call: the loop stops at the first
     * refused chunk and marks the link disconnected, so run() ends it on its next poll.
     */
    public boolean write(byte[] data) {
        // 把要发送的数据写入输出流
        boolean res = true;
        try {
            if (!isBle) {
                outputStream.write(data);
            } else if (writeCharacteristic != null) {
                synchronized (writeLock) {
                    int length = data.length;
                    // With an MTU of 203 (payload 200), 450 bytes go out as 200, 200 and 50 bytes
                    // at offsets 0, 200 and 400, with a 10 ms pause after each of the first two
                    // chunks and none after the last.
                    for (int i = 0; i < length; i += mtuPayloadSize) {
                        byte[] temp;
                        if (length - i >= mtuPayloadSize) {
                            temp = new byte[mtuPayloadSize];
                            System.arraycopy(data, i, temp, 0, mtuPayloadSize);
                        } else {
                            temp = new byte[length - i];
                            System.arraycopy(data, i, temp, 0, length - i);
                        }
                        writeCharacteristic.setValue(temp);
                        res = gatt.writeCharacteristic(writeCharacteristic);
                        Logger.logAtLevel("向蓝牙BLE写数据偏移量" + i + "结果：" + res, 1);
                        if (!res) {
                            connectionState = BluetoothProfile.STATE_DISCONNECTED;//标记GATT连接已断开
                            break;
                        }
                        if (length - i > mtuPayloadSize) Thread.sleep(10);
                    }
                }
            } else {
                Logger.logMessage("写通道为空，结束蓝牙线程！");
                forceClose();
            }
        } catch (Throwable th) {
            // A checked exception from the stream write or the sleep is rethrown as it is, without
            // a throws clause.
            throw sneakyThrow(th);
        }
        return res;
    }

    /**
     * Each pass of the outer loop is one connect attempt. A failed pass ends in continue; a
     * connected pass ends in an exception thrown on purpose, so the shared catch reports the loss.
     * Exceptions raised before a link is up are swallowed, and another attempt follows while
     * retries remain.
     */
    @Override
    public void run() {
        Intent intent;
        this.running = true;
        this.looping = true;
        while (this.looping && this.retriesLeft > 0) {
            // 查找蓝牙设备，并进行连接
            this.retriesLeft--;
            // Only the classic path sets this, so a BLE failure never asks for a rescan and is
            // simply retried.
            boolean needScan = false;
            try {
                this.connected = false;
                this.outputStream = null;
                if (this.isBle) {//BLE
                    bluetoothDevice = this.bluetoothAdapter.getRemoteDevice(this.address);
                    if (bluetoothDevice != null) {
                        // Reset before each attempt, so a state or MTU left over from an earlier
                        // GATT link is not taken for this one.
                        this.connectionState = -1;
                        mtuPayloadSize = 0;
                        int i = 5;
                        // The old GATT is disconnected and closed before connectGatt, so only one
                        // GATT object is held at a time.
                        BluetoothGatt previousGatt = gatt;
                        if (previousGatt != null) {
                            previousGatt.disconnect();
                            previousGatt.close();
                        }
                        gatt = bluetoothDevice.connectGatt(HealthSleepApplication.instance.getApplicationContext(), false, this.gattCallback);
                        // Waits up to five seconds for STATE_CONNECTED. Once that state is seen,
                        // the inner loop reuses i to wait up to three more seconds for
                        // mtuPayloadSize. That also ends the outer wait, since i is left at 0
                        // unless the link became ready, and a ready link ends it through
                        // connected.
                        while (i > 0 && !this.connected) {
                            i--;
                            Thread.sleep(1000);
                            if (this.connectionState == BluetoothProfile.STATE_CONNECTED)
                                for (i = 3; i > 0; ) {
                                    i--;
                                    Thread.sleep(1000);
                                    if (this.connectionState == BluetoothProfile.STATE_CONNECTED && mtuPayloadSize > 0) {
                                        this.connected = true;
                                        this.looping = true;
                                        break;
                                    } else if (this.connectionState == BluetoothProfile.STATE_DISCONNECTED) {
                                        this.connected = false;
                                        i = 0;
                                        break;
                                    }
                                }
                        }
                    }
                } else {
                    try {
                        Logger.logObject("正在尝试连接蓝牙[" + this.address + "]____count::" + this.retriesLeft);
                        bluetoothDevice = this.bluetoothAdapter.getRemoteDevice(this.address);
                        // connect() blocks until the RFCOMM socket for this service UUID is
                        // connected or throws.
                        this.socket = bluetoothDevice.createRfcommSocketToServiceRecord(UUID.fromString(this.uuid));
                        this.socket.connect();
                        this.connected = true;
                    } catch (Exception ex) {
                        needScan = false;
                        this.connected = false;
                        BluetoothSocket failedSocket = this.socket;
                        if (failedSocket != null) {
                            try {
                                failedSocket.close();
                            } catch (IOException closeEx) {
                                Logger.logError("蓝牙Socket关闭发生异常！", closeEx);
                            }
                            this.socket = null;
                        }
                        Logger.logError("蓝牙连接发生异常！Mac::" + this.address, ex);
                        // A failure whose message contains one of errorMessages asks for a rescan
                        // and spends one reset; since resetsLeft starts at 3, the adapter is
                        // switched off and on only after more than three such failures on this
                        // instance.
                        for (String msg : errorMessages) {
                            if (ex.getMessage() != null && ex.getMessage().contains(msg)) {
                                needScan = true;
                                this.resetsLeft--;
                                break;
                            }
                        }
                        if (needScan && resetsLeft < 0) {
                            this.bluetoothAdapter.disable();
                            Thread.sleep(1000);
                            this.bluetoothAdapter.enable();
                        }
                    }
                }

                // The failure broadcast carries the remaining retry count. If a rescan is needed,
                // retrying stops here; otherwise the thread waits two seconds and tries again
                // while retriesLeft is above 0.
                if (!connected) {
                    intent = new Intent("igs.android.healthsleep.Action_Bluetooth_ConnectState");//放一个广播
                    intent.putExtra("ConnectState_Bluetooth", false);
                    intent.putExtra("Bool_NeedScan_Bluetooth", needScan);
                    intent.putExtra("TryTimes_Bluetooth", this.retriesLeft);
                    HealthSleepApplication.instance.sendBroadcast(intent);
                    if (needScan) {
                        this.looping = false;
                    } else {
                        this.looping = true;
                        Thread.sleep(2000);
                    }
                    continue;
                }
                Logger.logObject("蓝牙连接成功[" + this.address + "]____count::" + this.retriesLeft);
                intent = new Intent("igs.android.healthsleep.Action_Bluetooth_ConnectState");//放一个广播
                intent.putExtra("ConnectState_Bluetooth", true);
                HealthSleepApplication.instance.getApplicationContext().sendBroadcast(intent);
                // looping is cleared first, so that when the read loop ends by exception the outer
                // loop makes no further attempt.
                if (!this.isBle) {
                    this.looping = false;
                    this.inputStream = this.socket.getInputStream();
                    this.outputStream = this.socket.getOutputStream();
                    this.protocol.start();
                    byte[] buffer = new byte[4096];
                    while (true) {
                        // read() blocks until data arrives; -1 means the remote end closed the
                        // stream, which is turned into an IOException below so it reaches the
                        // catch.
                        int avilable = this.inputStream.read(buffer);
                        if (avilable == -1) {
                            break;
                        }
                        this.dataSink.write(buffer, avilable);
                    }
                    throw new IOException("蓝牙连接已被远端关闭！");
                }
                this.protocol.start();
                // BLE data arrives through onCharacteristicChanged, so this thread only polls once
                // a second, either for a disconnect or for looping being cleared, and in both
                // cases throws to reach the catch.
                while (this.looping) {
                    Thread.sleep(1000);
                    if (this.connectionState == BluetoothProfile.STATE_DISCONNECTED) {
                        throw new Exception("蓝牙BLE已断开！");
                    }
                }
                throw new Exception("蓝牙Thread停止循环，将要停止！");
            } catch (Exception e) {
                //处理读取出错
                if (this.connected) {
                    this.connected = false;
                    this.looping = false;
                    Logger.logError("蓝牙读取数据发生未知异常！结束蓝牙线程。", e);//处理发送消息等操作
                    intent = new Intent("igs.android.healthsleep.Action_Bluetooth_ConnectState");//放一个广播
                    intent.putExtra("ConnectState_Bluetooth", false);
                    intent.putExtra("Bool_NeedScan_Bluetooth", false);
                    intent.putExtra("TryTimes_Bluetooth", 0);
                    HealthSleepApplication.instance.sendBroadcast(intent);
                }
            }
        }
        this.connected = false;
        try {
            // Each field is read into a local before use, so if forceClose nulls it on another
            // thread in the meantime, the close call still acts on a non-null object.
            RealtimeDataProcessor currentProtocol = this.protocol;
            if (currentProtocol != null) {
                currentProtocol.stop();
                protocol = null;
            }
            if (!isBle) {
                OutputStream currentOutput = this.outputStream;
                if (currentOutput != null) {
                    currentOutput.close();
                    this.outputStream = null;
                }
                InputStream currentInput = this.inputStream;
                if (currentInput != null) {
                    currentInput.close();
                    this.inputStream = null;
                }
                BluetoothSocket currentSocket = this.socket;
                if (currentSocket != null) {
                    currentSocket.close();
                    Logger.logIf("蓝牙连接" + currentSocket + "已关闭。", true);
                    socket = null;
                }
            } else {
                BluetoothGatt closingGatt = gatt;
                if (closingGatt != null) {
                    closingGatt.disconnect();
                    closingGatt.close();
                    gatt = null;
                    Logger.logIf("蓝牙BLE已关闭。", true);
                }
            }

        } catch (IOException e2) {
            Logger.logError("蓝牙Socket关闭发生异常！", e2);
        }
        // running turns false only after all closing is done.
        this.dataSink = null;
        this.running = false;
    }

    // 不声明受检异常而将其原样抛出
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * The standard client characteristic configuration descriptor of a notify characteristic.
     */
    public static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /**
     * For a new link the callbacks run in this order: connection state, service discovery,
     * descriptor write (when that write could be started), characteristic read, MTU change. Only
     * the last one sets mtuPayloadSize, which run() waits for.
     */
    public final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onMtuChanged(BluetoothGatt mtuGatt, int mtu, int status) {
            super.onMtuChanged(mtuGatt, mtu, status);
            Logger.logIf("蓝牙BLE收到onMtuChanged====status:" + status + "==mtu:" + mtu, true);
            // For example, a granted MTU of 203 gives 200-byte chunks and 23 gives 20; on a failed
            // status the size stays 0 and run()'s wait times out.
            if (status == 0) {
                mtuPayloadSize = mtu - 3;//扣除3字节的ATT头
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt bluetoothGatt, BluetoothGattCharacteristic characteristic) {
            byte[] receData = characteristic.getValue();
            // Each notification's bytes go into dataSink whole, with no chunk handling.
            dataSink.write(receData, receData.length);
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt bluetoothGatt, int status, int newState) {
            connectionState = newState;
            if (newState == BluetoothProfile.STATE_CONNECTED) {//连接时
                Logger.logIf("监测到蓝牙BLE连接成功。", true);
                // Service discovery here starts the chain that ends with an MTU request.
                gatt.discoverServices();//连接后搜索服务
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {//非连接时
                Logger.logIf("监测到蓝牙BLE连接状态改为断开，等待蓝牙线程关闭BLE连接。", true);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt bluetoothGatt, int status) {
            BluetoothGatt currentGatt = gatt;
            if (status == BluetoothGatt.GATT_SUCCESS && currentGatt != null) {
                List<BluetoothGattService> serviceList = currentGatt.getServices();
                for (int i = 0; i < serviceList.size(); i++) {
                    List<BluetoothGattCharacteristic> characteristicList = serviceList.get(i).getCharacteristics();
                    for (int j = 0; j < characteristicList.size(); j++) {
                        BluetoothGattCharacteristic gattChar = characteristicList.get(j);
                        // Within one service, the last characteristic with property bit 4 or 8
                        // becomes the write characteristic, and the last one with bit 16 becomes
                        // the notify characteristic.
                        if ((gattChar.getProperties() & 4) > 0 || (gattChar.getProperties() & 8) > 0)
                            writeCharacteristic = gattChar;
                        if ((gattChar.getProperties() & 16) > 0)
                            notifyCharacteristic = gattChar;
                    }
                    // Both must come from the same service: a service lacking either one is
                    // skipped, and the first service with both is used. If no service has both,
                    // the chain stops and run()'s wait times out.
                    if (writeCharacteristic == null || notifyCharacteristic == null) {
                        writeCharacteristic = null;
                        notifyCharacteristic = null;
                        continue;
                    }
                    gatt.setCharacteristicNotification(notifyCharacteristic, true);
                    Logger.logIf("蓝牙BLE通道已建立，可以接收和发送数据了。", true);
                    // A standard peripheral notifies only once its client configuration descriptor
                    // is written; onDescriptorWrite then goes on with the read below.
                    BluetoothGattDescriptor config = notifyCharacteristic.getDescriptor(CLIENT_CONFIG);
                    if (config != null && config.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)
                            && gatt.writeDescriptor(config)) {
                        return;
                    }
                    // Reached when the descriptor is missing or its write could not be started.
                    gatt.readCharacteristic(writeCharacteristic);//读取特征值以决定请求的MTU
                    return;
                }
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt bluetoothGatt, BluetoothGattDescriptor descriptor, int status) {
            // Runs whatever the write status is, so the chain goes on even if notifications were
            // not enabled on the device.
            gatt.readCharacteristic(writeCharacteristic);//读取特征值以决定请求的MTU
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt bluetoothGatt, BluetoothGattCharacteristic characteristic, int status) {
            // A 6-byte value leads to the default MTU of 23 and any other length to 203; a failed
            // read requests no MTU, which leaves mtuPayloadSize at 0.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                byte[] receData = characteristic.getValue();
                String sos = new String(receData);
                Logger.logIf("蓝牙BLE：Read==" + sos, true);
                if (receData.length == 6) {
                    gatt.requestMtu(23);//默认MTU
                } else {
                    gatt.requestMtu(203);//请求更大的MTU
                }
            }
        }
    };
}
