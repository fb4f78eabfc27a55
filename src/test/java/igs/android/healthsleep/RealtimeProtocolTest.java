/*
 * Exercises SocketThread's framing and its SleepMonitorController with no network: the channel is
 * marked active and its output stream is swapped for a byte buffer, so every command the
 * controller sends can be compared byte for byte. Replies are built with ByteBufferWriter and
 * either fed raw into channel.decoder and pulled through doLoopBody, or handed as payloads to
 * dispatchCommand, which answers with broadcasts and further requests. A frame is header, Int32
 * length, payload and tail, and the length counts all of them. The controller is stopped after
 * each test.
 */
package igs.android.healthsleep;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.List;

import unnamed.AppConfig2;
import unnamed.ByteBufferWriter;
import unnamed.Packet;
import unnamed.SleepMonitorController;
import unnamed.SocketThread;

/** The realtime frame protocol of the remote monitor: writing, reading, framing and the codes it shows. */
@RunWith(RobolectricTestRunner.class)
public class RealtimeProtocolTest {
    private SocketThread channel;
    private SleepMonitorController controller;
    /**
     * Collects what the channel writes; tests reset it before a step so offsets such as byte 6
     * point at the next frame's command.
     */
    private final ByteArrayOutputStream sent = new ByteArrayOutputStream();

    @Before
    public void unconnectedChannel() {
        // active is set and outputStream replaced by hand, so sends go to sent rather than to a
        // connection.
        channel = new SocketThread("127.0.0.1", 0);
        channel.active = true;
        channel.outputStream = sent;
        controller = channel.dispatcher;
        // The status and wave replies below name the same id, S0001, and the wave requests must
        // carry it.
        controller.deviceId = "S0001";
    }

    @After
    public void stopThreads() {
        // @After runs whether the test passed or failed, so the controller's threads are always
        // stopped.
        controller.stop();
    }

    private static byte[] bytes(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            // Two hex digits per byte; an odd trailing digit is dropped by the integer division
            // above.
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    /** A reply frame as the server sends it: header, Int32 length, payload, tail. */
    private static byte[] frame(ByteBufferWriter payload) {
        byte[] data = payload.toByteArray();
        ByteBufferWriter frame = new ByteBufferWriter();
        frame.writeBytes(bytes("9E5B"));
        // The length covers the whole frame: 2 header bytes, 4 length bytes, the payload and 2
        // tail bytes, hence data.length + 8.
        frame.writeInt32(data.length + 8);
        frame.writeBytes(data);
        frame.writeBytes(bytes("F665"));
        return frame.toByteArray();
    }

    private static ByteBufferWriter payload(int command) {
        ByteBufferWriter payload = new ByteBufferWriter();
        payload.writeUInt8(command);
        return payload;
    }

    private Intent lastBroadcast(String action) {
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // Searches from the newest broadcast back, so after a loop of replies it returns the one
        // for the latest reply, or null if none had the action.
        for (int i = sent.size() - 1; i >= 0; i--) {
            if (action.equals(sent.get(i).getAction())) {
                return sent.get(i);
            }
        }
        return null;
    }

    @Test
    public void theLoginFrameIsWrittenBigEndianWithItsLength() {
        // The login command takes user and password from serviceHelper, so both are fixed before
        // the frame is compared.
        AppConfig2.serviceHelper.loginUser = "u";
        AppConfig2.serviceHelper.loginPassword = "p";
        controller.sendCommand(11, null);
        assertArrayEquals(bytes("9E5B000000170B0102010000000001750000000170F665"), sent.toByteArray());
    }

    @Test
    public void packetReadsWhatTheWriterWrote() throws Exception {
        ByteBufferWriter writer = new ByteBufferWriter();
        writer.writeUInt8(200);
        writer.writeInt16(-2);
        writer.writeInt32(-70000);
        writer.writeInt64(1234567890123L);
        writer.writeFloat(1.0f);
        writer.writeString("中国人abc");
        writer.writeString(null);
        byte[] written = writer.toByteArray();
        // Offset 15 lies past UInt8, Int16, Int32 and Int64 (1 + 2 + 4 + 8 bytes), so these four
        // bytes are the float and pin down its byte order.
        assertArrayEquals(bytes("0000803F"), Arrays.copyOfRange(written, 15, 19));

        Packet packet = new Packet(written);
        assertEquals(200, packet.readUInt8());
        assertEquals(-2, packet.readInt16());
        assertEquals(-70000, packet.readInt32());
        assertEquals(1234567890123L, packet.readInt64());
        assertEquals(1.0f, packet.readFloat(), 0f);
        assertEquals("中国人abc", packet.readString());
        // A null string is written so that it reads back as empty.
        assertEquals("", packet.readString());
        assertEquals(0, packet.getBytes().length);
    }

    @Test
    public void aFrameSplitAcrossReadsIsTakenWhenWholeAfterSkippingNoise() throws Exception {
        ByteBufferWriter login = payload(11);
        login.writeUInt8(1);
        login.writeString("");
        byte[] frame = frame(login);
        // Noise comes first, 0x01 and a lone 0x9E not followed by the rest of the header, then
        // only the first 7 frame bytes: header, length and the command byte. The decoder must skip
        // the noise and hold the partial frame, so one loop pass does not log in.
        channel.decoder.write(new byte[]{0x01, (byte) 0x9E}, 2);
        channel.decoder.write(frame, 7);
        controller.doLoopBody();
        assertFalse(controller.loggedIn);

        // The rest of the frame arrives; one pass then dispatches it and leaves the decoder empty.
        channel.decoder.write(Arrays.copyOfRange(frame, 7, frame.length), frame.length - 7);
        controller.doLoopBody();
        assertTrue(controller.loggedIn);
        assertNull(channel.decoder.peek());
        // Logged in, it asks for the bed's status and the server's time.
        assertEquals(31, sent.toByteArray()[6]);
    }

    @Test
    public void eachLoginAndStatusCodeShowsItsText() throws Exception {
        // Codes 0 to 5 each map to a text; code 5 is past the known ones and its text carries the
        // server's string x, and only code 1 sets bool_Login.
        String[] logins = {"未知错误，登录码：0", "登录成功", "用户不存在", "密码错误", "不支持的客户端版本", "未知的登录码::5====x"};
        for (int code = 0; code < logins.length; code++) {
            ByteBufferWriter reply = payload(11);
            reply.writeUInt8(code);
            reply.writeString("x");
            controller.dispatchCommand(reply.toByteArray());
            Intent login = lastBroadcast("igs.android.healthsleep.socket.Action_Socket_Login");
            assertEquals(logins[code], login.getStringExtra("LoginMsg"));
            assertEquals(code == 1, login.getBooleanExtra("bool_Login", false));
        }

        // Status codes 0 to 7; the analyzer is awake for every code except 0 and 3.
        String[] statuses = {"离线", "静卧", "体动", "离床", "历史", "无响应", "分析中", "未知"};
        for (int code = 0; code < statuses.length; code++) {
            ByteBufferWriter reply = payload(31);
            reply.writeInt16(1);
            reply.writeString("S0001");
            reply.writeUInt8(code);
            reply.writeFloat(64f);
            reply.writeFloat(16f);
            controller.dispatchCommand(reply.toByteArray());
            Intent status = lastBroadcast("igs.android.healthsleep.socket.Action_LastStatus");
            assertEquals(statuses[code], status.getStringExtra("LastStatus"));
            assertEquals(64f, status.getFloatExtra("HeartRate", 0), 0f);
            assertEquals(code != 0 && code != 3, controller.analyzer.isAwake());
        }
    }

    @Test
    public void wavesAreAskedFromTheBedInfoOnAndKeptPerChannel() throws Exception {
        ByteBufferWriter status = payload(31);
        status.writeInt16(1);
        status.writeString("S0001");
        status.writeUInt8(1);
        status.writeFloat(64f);
        status.writeFloat(16f);
        controller.dispatchCommand(status.toByteArray());

        // Bed info for session K1; its six bytes are the year past 2000, month, day, hour, minute
        // and second, so 26, 12, 15, 22, 5, 30 becomes 2026-12-15 22:05:30.
        ByteBufferWriter bed = payload(41);
        bed.writeString("");
        bed.writeString("K1");
        bed.writeInt16(50);
        bed.writeBytes(new byte[]{26, 12, 15, 22, 5, 30});
        sent.reset();
        controller.dispatchCommand(bed.toByteArray());
        assertEquals("2026-12-15 22:05:30", lastBroadcast("igs.android.healthsleep.socket.Action_BedStatus").getStringExtra("GoToBedTime"));
        // One 42 request per channel (heart, breath, activity), each from position 0.
        byte[] requests = sent.toByteArray();
        // Each wave request is a 23-byte frame; its payload runs from byte 6, after header and
        // length, to 2 bytes before its end, where the tail starts.
        assertEquals(3 * 23, requests.length);
        for (int type = 1; type <= 3; type++) {
            Packet request = new Packet(Arrays.copyOfRange(requests, 23 * (type - 1) + 6, 23 * type - 2));
            assertEquals(42, request.readUInt8());
            assertEquals("S0001", request.readString());
            assertEquals(type, request.readUInt8());
            assertEquals(0, request.readInt32());
        }

        ByteBufferWriter wave = payload(42);
        wave.writeString("");
        wave.writeString("K1");
        // Channel type 2 lands at index 1 of waveChannels, type minus one; after three floats its
        // value is 3 and data[2] holds the last one, 3f.
        wave.writeUInt8(2);
        wave.writeInt16(100);
        wave.writeInt16(0);
        wave.writeInt16(3);
        for (float f : new float[]{1f, 2f, 3f}) {
            wave.writeFloat(f);
        }
        controller.dispatchCommand(wave.toByteArray());
        assertEquals(3, controller.waveChannels.get(1).value);
        assertEquals(3f, controller.waveChannels.get(1).record.data[2], 0f);

        // A wave of another session asks for the bed information again.
        sent.reset();
        ByteBufferWriter stale = payload(42);
        stale.writeString("");
        stale.writeString("K0");
        // K0 differs from the K1 the bed info set, so this wave makes the controller send command
        // 41 again.
        controller.dispatchCommand(stale.toByteArray());
        assertEquals(41, sent.toByteArray()[6]);
    }
}
