package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The stand-in's device actions, for the server's part in finding, binding and setting up the
 * bedside sensor: the sensors of a Bluetooth device by its MAC or its BLE name, binding a sensor
 * to a user (one sensor a user, one user a sensor), the raw-data server a device uploads to, the
 * server's time, and a device's connect state. A device is online while the sensor stand-in
 * ({@link SensorDevice}) holds Wi-Fi settings that point it at that raw-data server; as it then
 * uploads without a pause, its latest record is the server's "now".
 */
public class DeviceActions {
    /** How far the server's clock runs ahead of this machine's, in ms; a test moves it on instead of waiting. */
    public static long clockAhead;

    static void register(StandInServer s) {
        clockAhead = 0;
        s.on("SensorHandler", "GetSensorsByDeviceMAC", p -> {
            s.userOf(p);
            return sensorsOfDevice(s, "DeviceMAC", p.get("DeviceMAC"));
        });
        s.on("SensorHandler", "GetSensorsByDeviceNicks", p -> {
            s.userOf(p);
            JsonArray sensors = new JsonArray();
            for (String nick : p.get("DeviceNicks").split(",")) {
                sensors.addAll(sensorsOfDevice(s, "DeviceNick", nick));
            }
            return sensors;
        });
        s.on("SensorHandler", "Bind", p -> {
            s.userOf(p);
            String user = p.get("UserID");
            JsonObject sensor = sensor(s, p.get("SensorID"));
            String owner = text(sensor.get("UserID"));
            if (user.equals(owner)) {
                return "绑定成功！";
            }
            if (owner != null && !owner.isEmpty()) {
                throw new StandInServer.Reply(2, "设备已被其他用户绑定！");
            }
            JsonObject bound = s.find("sensors", "UserID", user);
            if (bound != null) {
                // The app reads the sensor the user holds from the brackets: [SensorID,DeviceNick,SensorNumber].
                throw new StandInServer.Reply(2, "用户已绑定设备[" + text(bound.get("SensorID")) + ","
                        + text(bound.getAsJsonObject("Device").get("DeviceNick")) + "," + bound.get("SensorNumber").getAsInt()
                        + "]，请先解除绑定！");
            }
            sensor.addProperty("UserID", user);
            return "绑定成功！";
        });
        s.on("SensorHandler", "UnBind", p -> {
            s.userOf(p);
            JsonObject sensor = sensor(s, p.get("SensorID"));
            if (!p.get("UserID").equals(text(sensor.get("UserID")))) {
                throw new StandInServer.Reply(2, "用户未绑定该设备！");
            }
            sensor.add("UserID", JsonNull.INSTANCE);
            return "解绑成功！";
        });
        s.on("RawDataDBInfoHandler", "GetIPAndPort", p -> {
            s.userOf(p);
            for (JsonElement element : s.list("sensors")) {
                JsonObject device = element.getAsJsonObject().getAsJsonObject("Device");
                if (p.get("DeviceID").equals(text(device.get("DeviceID")))) {
                    return rawDataServer(s, device);
                }
            }
            throw new StandInServer.Reply(2, "设备不存在！");
        });
        s.on("RestHandler", "GetServerTime", p -> {
            s.userOf(p);
            return now();
        });
        s.on("RestHandler", "GetDeviceConnectState", p -> {
            s.userOf(p);
            JsonObject device = sensor(s, p.get("SensorID")).getAsJsonObject("Device");
            JsonObject server = rawDataServer(s, device);
            SensorDevice sensorDevice = SensorDevice.withMac(text(device.get("DeviceMAC")));
            boolean online = sensorDevice != null
                    && sensorDevice.uploadsTo(server.get("IP").getAsString(), server.get("Port").getAsInt());
            JsonObject state = new JsonObject();
            state.add("DeviceID", device.get("DeviceID"));
            state.addProperty("ConnectState", online ? 1 : 0);
            state.addProperty("OnlineState", online ? 1 : 0);
            state.addProperty("RecordTime", online ? now() : null);
            return state;
        });
    }

    /** The sensors whose device has the given MAC or nick. */
    static JsonArray sensorsOfDevice(StandInServer s, String field, String value) {
        JsonArray sensors = new JsonArray();
        for (JsonElement element : s.list("sensors")) {
            if (value.equals(text(element.getAsJsonObject().getAsJsonObject("Device").get(field)))) {
                sensors.add(element);
            }
        }
        return sensors;
    }

    static JsonObject sensor(StandInServer s, String sensorId) {
        JsonObject sensor = s.find("sensors", "SensorID", sensorId);
        if (sensor == null) {
            throw new StandInServer.Reply(2, "设备不存在！");
        }
        return sensor;
    }

    /** The device's raw-data server; a port of 0 in the seed names this server itself. */
    static JsonObject rawDataServer(StandInServer s, JsonObject device) {
        JsonObject info = device.getAsJsonObject("RawDataDBInfo");
        int port = info.get("ServerAddressPort").getAsInt();
        JsonObject server = new JsonObject();
        server.add("IP", info.get("ServerAddressIP"));
        server.addProperty("Port", port == 0 ? s.port() : port);
        return server;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(System.currentTimeMillis() + clockAhead));
    }

    static String text(JsonElement element) {
        return element == null || element.isJsonNull() ? null : element.getAsString();
    }
}
