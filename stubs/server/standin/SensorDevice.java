package standin;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothSocket;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.Intent;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowBluetoothSocket;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * Stand-in for the bedside sleep sensor, a device that can't be had here. Android's Bluetooth is
 * Robolectric's; this plays the sensor's end of it. It is in range: it answers a classic
 * discovery (ACTION_FOUND) or shows in a BLE scan, and accepts the bond the phone asks for (its
 * PIN is 0000). On the link the phone opens, an RFCOMM socket (ShadowBluetoothSocket: what the
 * phone writes arrives in the socket's output-stream sink, what the sensor sends goes into its
 * input-stream feeder) or a GATT (ShadowBluetoothGatt: a service with a write and a notify
 * characteristic; the phone's writes reach the sensor, the sensor's bytes go out as
 * notifications once the phone has enabled them in the notify characteristic's client
 * configuration descriptor, as a standard peripheral does), it answers the phone's frames, {@code EB 90 | length (2, big-endian, whole
 * frame) | 0 | command | data | XOR of length..data}, as the app's RealtimeDataProcessor reads
 * them: 7 heartbeat → 8 device state (net state, room temperature and humidity), 11 realtime
 * switch → 12 with the switch it took, 5 Wi-Fi settings (name 32, password 64, security 1, server
 * IP 16, port 2, upload mode 1) → 6. A frame with a wrong XOR is ignored. While realtime is on it
 * streams its raw samples, 256 a second, from sensor-samples.json. It keeps the Wi-Fi settings it
 * is given; the server stand-in asks {@link #uploadsTo} to tell whether the device is online.
 * Robolectric gives every device one and the same RFCOMM socket; a test that connects has
 * {@code @Config(shadows = SensorDevice.OwnSockets.class)}, so that each device has its own.
 */
public class SensorDevice {
    static final UUID GATT_SERVICE = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    static final UUID GATT_NOTIFY = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");
    static final UUID GATT_WRITE = UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb");
    static final UUID GATT_CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    static final Map<String, SensorDevice> inRange = new ConcurrentHashMap<>();
    static final Map<String, BluetoothSocket> sockets = new ConcurrentHashMap<>();

    /** Robolectric's Bluetooth device, with an RFCOMM socket of its own. */
    @Implements(BluetoothDevice.class)
    public static class OwnSockets extends ShadowBluetoothDevice {
        @RealObject
        BluetoothDevice real;

        @Implementation
        @Override
        protected BluetoothSocket createRfcommSocketToServiceRecord(UUID uuid) {
            return socketOf(real.getAddress());
        }
    }

    static BluetoothSocket socketOf(String mac) {
        return sockets.computeIfAbsent(mac, address -> Shadow.newInstanceOf(BluetoothSocket.class));
    }

    public final BluetoothDevice device;
    /** The commands the sensor took from the phone, in order. */
    public final List<Integer> commands = new CopyOnWriteArrayList<>();
    public volatile boolean realtime;
    public volatile String wifiName, wifiPassword, serverIp;
    public volatile int passwordModel, serverPort, uploadModel;

    private final byte[] samples;
    private final float temperature, humidity;
    private final Thread link;
    private volatile boolean on = true;
    private final PipedOutputStream written = new PipedOutputStream();
    private volatile BluetoothGatt gatt;
    private volatile BluetoothGattCallback phone;
    private volatile BluetoothGattCharacteristic notify;
    private volatile int mtuPayload = 20;

    /** Switches the sensor on, in range of the phone, with its Bluetooth address and name. */
    public SensorDevice(String mac, String name) {
        device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac);
        shadowOf(device).setName(name);
        shadowOf(device).setCreatedBond(true);
        shadowOf(device).setGattConnectionInterceptor(this::onGatt);
        JsonObject data = JsonParser.parseReader(new InputStreamReader(
                SensorDevice.class.getResourceAsStream("/sensor-samples.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        samples = new byte[data.getAsJsonArray("samples").size()];
        int i = 0;
        for (JsonElement sample : data.getAsJsonArray("samples")) {
            samples[i++] = (byte) sample.getAsInt();
        }
        temperature = data.get("temperature").getAsFloat();
        humidity = data.get("humidity").getAsFloat();
        inRange.put(mac, this);
        link = new Thread(this::serveLink, "SensorDevice " + mac);
        link.start();
    }

    static SensorDevice withMac(String mac) {
        return inRange.get(mac);
    }

    /** Switches the sensor off. */
    public void close() throws InterruptedException {
        on = false;
        inRange.remove(device.getAddress());
        link.join(2000);
        sockets.remove(device.getAddress());
    }

    /** Answers the phone's classic discovery, as Android reports a device found while it discovers. */
    public void answerDiscovery(Context context) {
        if (BluetoothAdapter.getDefaultAdapter().isDiscovering()) {
            context.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND)
                    .putExtra(BluetoothDevice.EXTRA_DEVICE, device).putExtra(BluetoothDevice.EXTRA_NAME, device.getName()));
        }
    }

    /** Advertises over BLE: a scan the phone runs gets the sensor as a result. */
    public void advertise() {
        shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner())
                .addScanResult(new ScanResult(device, null, -60, System.nanoTime()));
    }

    /** Ends a pairing the phone started: the bond is made, and Android reports it. */
    public void finishBonding(Context context) {
        if (device.getBondState() == BluetoothDevice.BOND_BONDED) {
            context.sendBroadcast(new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED)
                    .putExtra(BluetoothDevice.EXTRA_DEVICE, device)
                    .putExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_BONDED));
        }
    }

    /** Whether the sensor's Wi-Fi settings point it at the given raw-data server. */
    boolean uploadsTo(String ip, int port) {
        return wifiName != null && ip.equals(serverIp) && port == serverPort;
    }

    /** The phone opens a GATT to the sensor: it offers a service with a write and a notify characteristic. */
    private void onGatt(BluetoothGatt opened) {
        ShadowBluetoothGatt shadow = shadowOf(opened);
        BluetoothGattService service = new BluetoothGattService(GATT_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(GATT_WRITE,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_READ,
                BluetoothGattCharacteristic.PERMISSION_WRITE | BluetoothGattCharacteristic.PERMISSION_READ);
        // its value is the sensor's 6-byte address, which keeps the 23-byte MTU
        byte[] address = new byte[6];
        for (int i = 0; i < 6; i++) {
            address[i] = (byte) Integer.parseInt(device.getAddress().substring(i * 3, i * 3 + 2), 16);
        }
        write.setValue(address);
        notify = new BluetoothGattCharacteristic(GATT_NOTIFY, BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        notify.addDescriptor(new BluetoothGattDescriptor(GATT_CLIENT_CONFIG,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(write);
        service.addCharacteristic(notify);
        shadow.addDiscoverableService(service);
        shadow.allowCharacteristicNotification(notify);
        phone = shadow.getGattCallback();
        // what the phone writes comes to the sensor as a characteristic write
        shadow.setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                phone.onConnectionStateChange(g, status, newState);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                phone.onServicesDiscovered(g, status);
            }

            @Override
            public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                phone.onCharacteristicRead(g, c, status);
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
                phone.onDescriptorWrite(g, d, status);
            }

            @Override
            public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
                mtuPayload = mtu - 3;
                phone.onMtuChanged(g, mtu, status);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                try {
                    written.write(c.getValue());
                } catch (IOException e) {
                    // the sensor is off
                }
            }
        });
        gatt = opened;
    }

    private void serveLink() {
        try {
            BluetoothSocket socket = socketOf(device.getAddress());
            while (on && !socket.isConnected() && gatt == null) {
                Thread.sleep(10);
            }
            if (gatt != null) {
                // connected, once the phone's connectGatt has returned
                PipedInputStream fromPhone = new PipedInputStream(written, 4096);
                Thread.sleep(100);
                shadowOf(gatt).notifyConnection(device.getAddress());
                serve(fromPhone, new OutputStream() {
                    @Override
                    public void write(int b) {
                        write(new byte[]{(byte) b}, 0, 1);
                    }

                    @Override
                    public void write(byte[] bytes, int from, int length) {
                        if (!Arrays.equals(notify.getDescriptor(GATT_CLIENT_CONFIG).getValue(),
                                BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)) {
                            return;
                        }
                        for (int at = from; at < from + length; at += mtuPayload) {
                            notify.setValue(Arrays.copyOfRange(bytes, at, Math.min(at + mtuPayload, from + length)));
                            phone.onCharacteristicChanged(gatt, notify);
                        }
                    }
                }, () -> !shadowOf(gatt).isClosed());
            } else if (on) {
                ShadowBluetoothSocket shadow = shadowOf(socket);
                serve(shadow.getOutputStreamSink(), shadow.getInputStreamFeeder(), socket::isConnected);
            }
        } catch (IOException | InterruptedException e) {
            // the phone's end is gone
        }
    }

    /** Answers the phone while the link is up, and streams samples while realtime is on. */
    private void serve(InputStream fromPhone, OutputStream toPhone, BooleanSupplier up) throws IOException, InterruptedException {
        ByteArrayOutputStream pending = new ByteArrayOutputStream();
        int next = 0;
        long nextChunk = 0;
        while (on && up.getAsBoolean()) {
            int available = fromPhone.available();
            if (available > 0) {
                byte[] bytes = new byte[available];
                pending.write(bytes, 0, fromPhone.read(bytes));
                pending = answer(pending.toByteArray(), toPhone);
            }
            if (realtime && System.currentTimeMillis() >= nextChunk) {
                // 32 samples each eighth of a second
                byte[] chunk = new byte[32];
                for (int i = 0; i < chunk.length; i++, next = (next + 1) % samples.length) {
                    chunk[i] = samples[next];
                }
                toPhone.write(chunk);
                nextChunk = Math.max(nextChunk + 125, System.currentTimeMillis() - 125);
            }
            Thread.sleep(10);
        }
        // The phone closed the link: its reading side sees the stream end.
        toPhone.close();
    }

    /** Answers the whole frames among the bytes; returns the bytes of a frame not yet complete. */
    private ByteArrayOutputStream answer(byte[] bytes, OutputStream toPhone) throws IOException {
        int at = 0;
        while (bytes.length - at >= 4) {
            if ((bytes[at] & 0xFF) != 0xEB || (bytes[at + 1] & 0xFF) != 0x90) {
                at++;
                continue;
            }
            int length = ((bytes[at + 2] & 0xFF) << 8) | (bytes[at + 3] & 0xFF);
            if (length < 7 || length > 2048) {
                at += 2;
                continue;
            }
            if (bytes.length - at < length) {
                break;
            }
            int xor = 0;
            for (int i = at + 2; i < at + length; i++) {
                xor ^= bytes[i];
            }
            if (xor == 0) {
                byte[] data = new byte[length - 7];
                System.arraycopy(bytes, at + 6, data, 0, data.length);
                take(bytes[at + 5] & 0xFF, data, toPhone);
            }
            at += length;
        }
        ByteArrayOutputStream rest = new ByteArrayOutputStream();
        rest.write(bytes, at, bytes.length - at);
        return rest;
    }

    private void take(int command, byte[] data, OutputStream toPhone) throws IOException {
        commands.add(command);
        switch (command) {
            case 7: {
                // net state: 0 standby without Wi-Fi, 1 online, 3 the server not answering
                int netState = wifiName == null ? 0 : serverIp.isEmpty() || serverPort == 0 ? 3 : 1;
                int rawTemperature = Math.round((temperature + 60) * 100);
                int rawHumidity = Math.round(humidity * 100);
                send(toPhone, 8, new byte[]{0, 0, 0, 0, 0, 0, 0, 0, (byte) netState, 0, 0, 0,
                        (byte) (rawTemperature >> 8), (byte) rawTemperature, (byte) (rawHumidity >> 8), (byte) rawHumidity});
                break;
            }
            case 11:
                realtime = data[0] == 2;
                send(toPhone, 12, new byte[]{0, data[0]});
                break;
            case 5:
                wifiName = text(data, 0, 32);
                wifiPassword = text(data, 32, 64);
                passwordModel = data[96] & 0xFF;
                serverIp = text(data, 97, 16);
                serverPort = ((data[113] & 0xFF) << 8) | (data[114] & 0xFF);
                uploadModel = data[115] & 0xFF;
                send(toPhone, 6, new byte[0]);
                break;
            default:
                break;
        }
    }

    private static void send(OutputStream toPhone, int command, byte[] data) throws IOException {
        byte[] frame = new byte[data.length + 7];
        frame[0] = (byte) 0xEB;
        frame[1] = (byte) 0x90;
        frame[2] = (byte) (frame.length >> 8);
        frame[3] = (byte) frame.length;
        frame[5] = (byte) command;
        System.arraycopy(data, 0, frame, 6, data.length);
        for (int i = 2; i < frame.length - 1; i++) {
            frame[frame.length - 1] ^= frame[i];
        }
        toPhone.write(frame);
    }

    private static String text(byte[] data, int from, int size) {
        int length = 0;
        while (length < size && data[from + length] != 0) {
            length++;
        }
        return new String(data, from, length, StandardCharsets.UTF_8);
    }
}
