package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the remote monitoring (RMS) server the app's RemoteMonitorActivity connects to over
 * TCP. Frames are 9E 5B, a big-endian Int32 length of the whole frame, the payload (command byte
 * first) and F6 65; integers are big-endian, floats little-endian, strings an Int32 UTF-8 byte count
 * and the bytes. It takes the login of a service account (11), and answers time sync (23), the
 * status of beds (31), a bed's information (41), its recorded waves from a position (42) and the
 * number of beds (61), from the beds seeded in realtime.json. Started on 127.0.0.1 at a free port,
 * it writes that address into the sensors of the HTTP stand-in, as the app takes the address from
 * GetSensorByUserID.
 */
public class RealtimeServer {
    /** The most wave samples one 42 reply carries. */
    static final int MAX_BATCH = 32;

    private final JsonObject seed = HealthActions.seed("realtime.json");
    private final Set<Socket> connections = ConcurrentHashMap.newKeySet();
    private ServerSocket server;

    public RealtimeServer start(StandInServer http) throws IOException {
        server = new ServerSocket(0, 10, InetAddress.getByName("127.0.0.1"));
        for (JsonElement sensor : http.list("sensors")) {
            JsonObject address = sensor.getAsJsonObject().getAsJsonObject("Device").getAsJsonObject("RawDataDBInfo");
            address.addProperty("ServerAddressIP", "127.0.0.1");
            address.addProperty("ServerAddressPort", server.getLocalPort());
        }
        Thread accept = new Thread(() -> {
            try {
                while (true) {
                    Socket socket = server.accept();
                    connections.add(socket);
                    Thread client = new Thread(() -> serve(socket), "rms-client");
                    client.setDaemon(true);
                    client.start();
                }
            } catch (IOException closed) {
                // stopped
            }
        }, "rms-accept");
        accept.setDaemon(true);
        accept.start();
        return this;
    }

    public void stop() throws IOException {
        server.close();
        for (Socket socket : connections) {
            socket.close();
        }
    }

    /** The connections the app holds open. */
    public int connections() {
        return connections.size();
    }

    private void serve(Socket socket) {
        ByteArrayOutputStream received = new ByteArrayOutputStream();
        String sessionKey = UUID.randomUUID().toString().substring(0, 8);
        boolean loggedIn = false;
        try (InputStream in = socket.getInputStream(); OutputStream out = socket.getOutputStream()) {
            byte[] chunk = new byte[4096];
            for (int n; (n = in.read(chunk)) != -1; ) {
                received.write(chunk, 0, n);
                byte[] bytes = received.toByteArray();
                int used = 0;
                while (bytes.length - used >= 8) {
                    ByteBuffer frame = ByteBuffer.wrap(bytes, used, bytes.length - used);
                    if ((frame.get() & 0xFF) != 0x9E || (frame.get() & 0xFF) != 0x5B) {
                        used++;
                        continue;
                    }
                    int length = frame.getInt();
                    if (length < 9) {
                        used++;
                        continue;
                    }
                    if (length > bytes.length - used) {
                        break;
                    }
                    byte[] payload = new byte[length - 8];
                    frame.get(payload);
                    used += length;
                    if ((frame.get() & 0xFF) != 0xF6 || (frame.get() & 0xFF) != 0x65) {
                        continue;
                    }
                    ByteBuffer request = ByteBuffer.wrap(payload);
                    int command = request.get() & 0xFF;
                    if (command == 11) {
                        int code = login(request);
                        loggedIn = code == 1;
                        send(out, new Reply(11).u8(code).string(code == 1 ? "" : "登录失败，登录码" + code));
                    } else if (loggedIn) {
                        Reply reply = answer(command, request, sessionKey);
                        if (reply != null) {
                            send(out, reply);
                        }
                    }
                }
                received.reset();
                received.write(bytes, used, bytes.length - used);
            }
        } catch (IOException closed) {
            // the app went away
        } finally {
            connections.remove(socket);
        }
    }

    /** 1 logged in, 2 no such user, 3 wrong password, 4 a client version it does not serve. */
    private int login(ByteBuffer request) {
        request.get();
        request.get();
        int version = request.get() & 0xFF;
        request.get();
        String user = string(request);
        String password = string(request);
        for (JsonElement account : seed.getAsJsonArray("accounts")) {
            JsonObject a = account.getAsJsonObject();
            if (a.get("LoginUser").getAsString().equals(user)) {
                if (!a.get("LoginPassword").getAsString().equals(password)) {
                    return 3;
                }
                for (JsonElement served : seed.getAsJsonArray("clientVersions")) {
                    if (served.getAsInt() == version) {
                        return 1;
                    }
                }
                return 4;
            }
        }
        return 2;
    }

    private Reply answer(int command, ByteBuffer request, String sessionKey) {
        switch (command) {
            case 23:
                return new Reply(23).int64(request.getLong()).int64(System.currentTimeMillis());
            case 31: {
                int count = request.getInt();
                Reply reply = new Reply(31).int16(count);
                for (int i = 0; i < count; i++) {
                    String id = string(request);
                    JsonObject bed = bed(id);
                    reply.string(id).u8(bed == null ? 0 : bed.get("Status").getAsInt())
                            .float32(bed == null ? 0 : bed.get("HeartRate").getAsFloat())
                            .float32(bed == null ? 0 : bed.get("BreathRate").getAsFloat());
                }
                return reply;
            }
            case 41: {
                JsonObject bed = bed(string(request));
                Calendar time = Calendar.getInstance();
                if (bed != null) {
                    try {
                        time.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(bed.get("GoToBedTime").getAsString()));
                    } catch (ParseException e) {
                        throw new IllegalStateException(e);
                    }
                }
                return new Reply(41).string("").string(sessionKey).int16(bed == null ? 0 : bed.get("SampleRate").getAsInt())
                        .u8(time.get(Calendar.YEAR) % 100).u8(time.get(Calendar.MONTH) + 1).u8(time.get(Calendar.DAY_OF_MONTH))
                        .u8(time.get(Calendar.HOUR_OF_DAY)).u8(time.get(Calendar.MINUTE)).u8(time.get(Calendar.SECOND));
            }
            case 42: {
                JsonObject bed = bed(string(request));
                int type = request.get() & 0xFF;
                int start = request.getInt();
                JsonArray wave = bed == null || !bed.getAsJsonObject("Waves").has(String.valueOf(type))
                        ? new JsonArray() : bed.getAsJsonObject("Waves").getAsJsonArray(String.valueOf(type));
                int length = Math.max(0, Math.min(MAX_BATCH, wave.size() - start));
                Reply reply = new Reply(42).string("").string(sessionKey).u8(type).int16(wave.size()).int16(start).int16(length);
                for (int i = 0; i < length; i++) {
                    reply.float32(wave.get(start + i).getAsFloat());
                }
                return reply;
            }
            case 61:
                return new Reply(61).int16(seed.getAsJsonArray("beds").size());
            default:
                return null;
        }
    }

    private JsonObject bed(String sensorId) {
        for (JsonElement bed : seed.getAsJsonArray("beds")) {
            if (bed.getAsJsonObject().get("SensorID").getAsString().equals(sensorId)) {
                return bed.getAsJsonObject();
            }
        }
        return null;
    }

    private static String string(ByteBuffer buffer) {
        byte[] bytes = new byte[buffer.getInt()];
        buffer.get(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }

    private static void send(OutputStream out, Reply reply) throws IOException {
        byte[] payload = reply.bytes.toByteArray();
        ByteBuffer frame = ByteBuffer.allocate(payload.length + 8);
        frame.put((byte) 0x9E).put((byte) 0x5B).putInt(payload.length + 8).put(payload).put((byte) 0xF6).put((byte) 0x65);
        synchronized (out) {
            out.write(frame.array());
            out.flush();
        }
    }

    /** A payload being written: the command byte, then the fields. */
    private static final class Reply {
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();

        Reply(int command) {
            u8(command);
        }

        Reply u8(int value) {
            bytes.write(value);
            return this;
        }

        Reply int16(int value) {
            bytes.writeBytes(ByteBuffer.allocate(2).putShort((short) value).array());
            return this;
        }

        Reply int32(int value) {
            bytes.writeBytes(ByteBuffer.allocate(4).putInt(value).array());
            return this;
        }

        Reply int64(long value) {
            bytes.writeBytes(ByteBuffer.allocate(8).putLong(value).array());
            return this;
        }

        Reply float32(float value) {
            bytes.writeBytes(ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putFloat(value).array());
            return this;
        }

        Reply string(String value) {
            byte[] utf8 = value.getBytes(StandardCharsets.UTF_8);
            return int32(utf8.length).raw(utf8);
        }

        Reply raw(byte[] value) {
            bytes.writeBytes(value);
            return this;
        }
    }
}
