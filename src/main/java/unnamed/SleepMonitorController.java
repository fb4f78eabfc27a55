/*
 * Runs a framed request/reply exchange with a sleep-monitoring server. doLoopBody peeks at the
 * transport bytes, checks the 0x9E 0x5B header, length and 0xF6 0x65 tail, and passes each payload
 * to dispatchCommand, which decodes its first byte as a command ID. sendCommand builds frames in
 * the same format and writes them to the channel. A successful login reply starts a 3 s status
 * poll and a 60 s time sync; status replies may request bed info, whose reply starts a 2 s
 * wave-data chain per channel. Follow-ups share one Timer guarded by timerLock, and results reach
 * the UI as broadcasts.
 */
package unnamed;

import android.content.Intent;

import igs.android.healthsleep.HealthSleepApplication;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

public class SleepMonitorController extends PeriodicTask
{
    /**
     * Written into the 31, 41 and 42 requests; nothing in this class assigns it, so it must be set
     * before those requests are sent.
     */
    public String deviceId = null;
    /**
     * Incoming bytes: doLoopBody peeks to inspect a frame and reads (consumes) only once the frame
     * is complete or must be discarded.
     */
    public ByteRingBuffer2 transport = null;
    /**
     * Outgoing side: sendCommand writes frames here, and its active flag ends the parse loop in
     * doLoopBody.
     */
    public SocketThread channel = null;
    /**
     * Set only by a login reply with code 1; any other 11 reply clears it, and the default case
     * uses it to report an unauthenticated session.
     */
    public boolean loggedIn = false;
    /**
     * Last status code from a 31 reply, -1 until one arrives; a value of 0 ends the 2-second 42
     * re-request chain.
     */
    public int sleepStatus = -1;
    /**
     * Session token from the latest 41 reply; a 42 reply carrying a different token is dropped and
     * triggers a fresh 41 request.
     */
    public String sessionKey = null;
    /**
     * Gate for 41 requests: sendCommand sends a 41 only while this is true and then clears it; a
     * 41 reply or a successful login sets it again.
     */
    public boolean ready = true;
    /**
     * Sample rate from the 41 reply, -1 until then; while it is 0 or below, each awake 31 reply
     * requests bed info again.
     */
    public int sampleRate = -1;
    /**
     * A 42 reply is matched to one of these three channels by its type field, and each channel's
     * value holds the next start position to request.
     */
    public ArrayList<DataItem> waveChannels = null;
    /**
     * Clock offset in seconds from the last accepted 23 reply, reset to 0 whenever a 41 request is
     * built.
     */
    public float timeOffset = 0.0f;
    /**
     * Created by the first 31 reply, started or stopped according to its awake flag, and released
     * by stop().
     */
    public SleepAnalyzer analyzer = null;
    /**
     * Guards followUpTimer so that scheduling in dispatchCommand and cancelling in stop() do not
     * interleave.
     */
    private final Object timerLock = new Object();
    /**
     * One Timer runs every follow-up request on its own thread; it is null until first needed and
     * again after stop().
     */
    private Timer followUpTimer = null;

    /**
     * Creates the timer on demand so that a stopped controller, whose timer was cancelled and
     * nulled, can schedule again, because a cancelled Timer rejects new tasks.
     */
    private void scheduleFollowUp(TimerTask task, long delay)
    {
        synchronized (timerLock) {
            if (followUpTimer == null) {
                followUpTimer = new Timer();
            }
            followUpTimer.schedule(task, delay);
        }
    }

    /**
     * No request is sent here; the request chain in dispatchCommand begins once a login reply (11)
     * arrives.
     */
    public SleepMonitorController(ByteRingBuffer2 transport, SocketThread channel)
    {
        this.transport = transport;
        this.channel = channel;
        loggedIn = false;
        waveChannels = new ArrayList<DataItem>();
        waveChannels.add(new DataItem(1, -1, -1, new FloatRingBuffer()));
        waveChannels.add(new DataItem(2, -1, -1, new FloatRingBuffer()));
        waveChannels.add(new DataItem(3, -1, -1, new FloatRingBuffer()));
        setLoopInterval(60000);
    }

    /********** Overridden methods **********/

    @Override
    public void doLoopBody() throws InterruptedException
    {
        // Peeking leaves the bytes in place, so an incomplete frame can wait for more data on a
        // later pass.
        byte[] frameData = transport.peek();

        // More than 8 bytes are needed because the smallest frame has 2 header, 4 length, 1
        // command and 2 tail bytes, 9 in all.
        while (channel.active && (frameData != null) && (frameData.length > 8))
        {
            Packet packet = new Packet(frameData);
            int frameHeader1 = packet.readUInt8();
            int frameHeader2 = packet.readUInt8();

            if ((frameHeader1 == 0x9E) && (frameHeader2 == 0x5B))
            {
                // The length covers the whole frame, header and tail included; sendCommand writes
                // payload + 8, so a 10-byte payload gives 18.
                int frameLength = packet.readInt32();

                if (frameLength < 8)
                {
                    Logger.logMessage("帧的总长度解析错误！====PacketLength::" + frameLength);
                    // A length below 8 gives no frame boundary, so everything peeked is
                    // discarded.
                    transport.read(packet.getData().length);
                }
                else
                {
                    int receivedLength = packet.getBytes().length;
                    // 计算完整数据包的长度，总长度 - 帧头(2字节) - 长度字段(4字节)
                    int completeLength = frameLength - 2 - 4;

                    // For frameLength 18, 12 bytes (10 payload + 2 tail) must follow the length
                    // field; returning without consuming anything leaves the partial frame for the
                    // next doLoopBody run.
                    if (receivedLength < completeLength)
                    {
                        Logger.logMessage("帧未接收完整！====帧总长度为：" + frameLength + "==已接收到数据长度为："
                                + (packet.getBytes().length + 2 + 4));
                        return;
                    }
                    else
                    {
                        // Consumes exactly this frame from the transport; the payload is then read
                        // from packet, which was built from the peeked bytes.
                        transport.read(frameLength);

                        // completeLength minus the 2 tail bytes is the payload, which starts with
                        // the command byte.
                        byte[] bytes = packet.readBytes(completeLength - 2);
                        int frameEnd1 = packet.readUInt8();
                        int frameEnd2 = packet.readUInt8();

                        if ((frameEnd1 == 0xF6) && (frameEnd2 == 0x65))
                        {
                            dispatchCommand(bytes);
                        }
                        else
                        {
                            // The frame was already consumed above, so a bad tail drops it and the
                            // loop moves on to the next bytes.
                            Logger.logMessage("帧尾错误！");
                        }
                    }
                }
            }
            else
            {
                Logger.logMessage("帧头错误！帧头：：" + frameHeader1 + "_" + frameHeader2 + "，应该是：：158_91。从缓冲区删除第一个字节。");
                // Dropping a single byte lets the loop slide forward until a 0x9E 0x5B header
                // lines up again.
                transport.read(1);
            }
            packet.release();

            // Pauses 100 ms between frames; an InterruptedException propagates out of doLoopBody
            // and ends this pass.
            Thread.sleep(100);
            frameData = transport.peek();
        }
    }

    @Override
    public void onStopped()
    {
        Logger.logAtLevel("payout线程已停止。", 12);
    }

    @Override
    public void stop()
    {
        // The analyzer and timer are shut down before the base stop, so no further scheduled
        // requests fire after the controller halts.
        if (analyzer != null) {
            analyzer.stop();
            analyzer = null;
        }
        synchronized (timerLock) {
            if (followUpTimer != null) {
                followUpTimer.cancel();
                followUpTimer = null;
            }
        }
        super.stop();
    }

    /********** Public methods **********/

    public final void dispatchCommand(byte[] data)
    {
        // The first byte selects how the rest of the payload is decoded; each case must read its
        // fields in the exact order the server wrote them.
        Packet packet = new Packet(data);
        int command = packet.readUInt8();
        Logger.logIf("正在处理命令::" + command + "，数据::" + packet.toString(),
                true);
        // Cleared by any failed or unknown command and reported in the finally log.
        boolean processResult = true;
        // 最近读取的字符串，出错时写入日志
        String message = null;

        try
        {
            switch (command)
            {
                case 11:// 登录返回
                {
                    // Cleared first, so every reply except code 1 leaves the session logged out.
                    loggedIn = false;
                    String msg = null;
                    int loginCode = packet.readUInt8();
                    String loginMsg = packet.readString();

                    switch (loginCode)
                    {
                        case 0:
                            msg = "未知错误，登录码：" + loginCode;
                            break;

                        case 1:
                            loggedIn = true;
                            msg = "登录成功";
                            break;

                        case 2:
                            msg = "用户不存在";
                            break;

                        case 3:
                            msg = "密码错误";
                            break;

                        case 4:
                            msg = "不支持的客户端版本";
                            break;

                        default:
                            msg = "未知的登录码::" + loginCode + "====" + loginMsg;
                            break;
                    }

                    // 成功登录
                    if (loggedIn)
                    {
                        // Success starts two polling chains: each 31 reply reschedules a status
                        // request in 3 s and each 23 reply a time sync in 60 s; ready is reset so
                        // that a 41 can be sent.
                        requestStatus();// 查询当前状态
                        requestTimeSync();
                        ready = true;
                    }

                    // 发出登录结果
                    Intent intent = new Intent("igs.android.healthsleep.socket.Action_Socket_Login");
                    intent.putExtra(
                            "bool_Login",
                            loggedIn);
                    intent.putExtra(
                            "LoginMsg",
                            msg);
                    HealthSleepApplication.getInstance().sendBroadcast(intent);
                    break;
                }

                case 23:
                    Calendar ca = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                    long sendTime = packet.readInt64();
                    long serverTime = packet.readInt64();
                    // Round trip in ms between sending the 23 request, whose timestamp the server
                    // echoes back, and now.
                    long deltaTime = ca.getTimeInMillis() - sendTime;

                    // A sample with a round trip of 10 s or more is ignored, and the previous
                    // offset is kept.
                    if (deltaTime < 10 * 1000) {
                        // Assumes the server stamped its time halfway through the round trip: sent
                        // at 1000, received at 1200, server 5000 gives (1200 - 5100) / 1000 = -3.9
                        // s.
                        timeOffset = (float) (ca.getTimeInMillis() - (serverTime + deltaTime / 2)) / 1000.0f;
                        analyzer.setTimeOffset(timeOffset);
                    }

                    Logger.logAtLevel("当前时间：" + ca.getTimeInMillis() + "，23返回的请求时间："
                            + sendTime + "，服务器时间：" + serverTime + "，网络响应时间："
                            + deltaTime + "，时间差值（秒）：" + timeOffset,
                            17);

                    // 每隔60秒同步一次
                    scheduleFollowUp(new TimerTask() {
                        public void run() {
                            requestTimeSync();
                        }
                    }, 60 * 1000);
                    break;

                case 31:
                    try
                    {
                        // Created by the first 31 reply and reused by every later one.
                        if (analyzer == null) {
                            analyzer = new SleepAnalyzer();
                        }

                        int count = packet.readInt16();

                        // 仅处理第一条状态
                        for (int i = 0; (i == 0) && (i < count); i++)
                        {
                            // Only entry 0 is decoded, because the loop also requires i == 0; with
                            // a count of 0 nothing is broadcast and the previous awake flag
                            // decides below.
                            message = packet.readString();
                            sleepStatus = packet.readUInt8();

                            float heartRate = packet.readFloat();
                            float breathRate = packet.readFloat();

                            String statusText;
                            // Codes 0 (offline) and 3 (out of bed) mark the analyzer not awake;
                            // every other code, unknown ones included, marks it awake.
                            switch (sleepStatus)
                            {
                                case 0:
                                    statusText = "离线";
                                    analyzer.setAwake(false);
                                    break;

                                case 1:
                                    statusText = "静卧";
                                    analyzer.setAwake(true);
                                    break;

                                case 2:
                                    statusText = "体动";
                                    analyzer.setAwake(true);
                                    break;

                                case 3:
                                    statusText = "离床";
                                    analyzer.setAwake(false);
                                    break;

                                case 4:
                                    statusText = "历史";
                                    analyzer.setAwake(true);
                                    break;

                                case 5:
                                    statusText = "无响应";
                                    analyzer.setAwake(true);
                                    break;

                                case 6:
                                    statusText = "分析中";
                                    analyzer.setAwake(true);
                                    break;

                                default:
                                    statusText = "未知";
                                    analyzer.setAwake(true);
                                    break;
                            }

                            Intent intent = new Intent("igs.android.healthsleep.socket.Action_LastStatus");
                            intent.putExtra("LastStatus",
                                    statusText);
                            intent.putExtra("HeartRate", heartRate);
                            intent.putExtra("BreathRate", breathRate);
                            HealthSleepApplication.getInstance().sendBroadcast(intent);
                        }
                        // While awake, bed info is requested until a positive sample rate is
                        // known, and the analyzer is started if it is not running; otherwise it is
                        // stopped.
                        if (analyzer.isAwake()) {
                            if (sampleRate <= 0) {
                                requestBedInfo();
                            }
                            if (!analyzer.isRunning()) {
                                analyzer.start();
                            }
                        } else {
                            if (analyzer.isRunning()) {
                                analyzer.stop();
                            }
                        }

                        // Status is polled again 3 s after each handled 31 reply; an exception
                        // above skips this line, which ends the poll chain.
                        scheduleFollowUp(new TimerTask() {
                            public void run() {
                                requestStatus();
                            }
                        }, 3000);
                    }
                    catch (Exception e)
                    {
                        Logger.logError("处理命令ID为" + command + "的命令时发生未知异常！====" + message, e);
                        // 处理命令结果
                        processResult = false;
                    }
                    break;

                case 41:
                    try
                    {
                        message = packet.readString();
                        sessionKey = packet.readString();
                        sampleRate = packet.readInt16();

                        Logger.logAtLevel("41收到的采样率：" + sampleRate, 14);

                        // Six bytes of the go-to-bed time: year, month, day, hour, minute and
                        // second.
                        byte[] bytes = packet.readBytes(6);
                        String goToBedTime = parseGoToBedTime(bytes);

                        // A positive rate starts wave streaming: the analyzer is configured, each
                        // channel is cleared, and a 42 request starting at position 0 is sent for
                        // each one.
                        if (sampleRate > 0)
                        {
                            // 初始化
                            analyzer.setupChannels(sampleRate, goToBedTime, waveChannels);

                            for (int i = 0; i < waveChannels.size(); i++)
                            {
                                waveChannels.get(i).record.reset();
                                waveChannels.get(i).value = 0;

                                ArrayList<Object> params = new ArrayList<Object>();
                                params.add(waveChannels.get(i).type);
                                params.add(waveChannels.get(i).value);
                                sendCommand(42, params);
                            }
                        }
                        else
                        {
                            // With no rate the analysis stops, but the bed-time broadcast below
                            // still goes out.
                            if (analyzer.isRunning()) {
                                analyzer.stop();
                            }
                        }

                        Intent intent = new Intent("igs.android.healthsleep.socket.Action_BedStatus");
                        intent.putExtra("GoToBedTime", goToBedTime);
                        HealthSleepApplication.getInstance().sendBroadcast(intent);
                        // Re-enables 41 requests, which sendCommand blocked while this reply was
                        // pending.
                        ready = true;
                    }
                    catch (Exception e)
                    {
                        Logger.logError("处理命令ID为" + command + "的命令时发生未知异常！====" + message, e);
                        // 处理命令结果
                        processResult = false;
                    }
                    break;

                case 42:
                    try
                    {
                        message = packet.readString();
                        // A token mismatch means the reply belongs to another 41 session; the
                        // break leaves the switch without touching the channels, after a fresh 41
                        // is requested.
                        if (!packet.readString().equals(sessionKey))
                        {
                            requestBedInfo();
                            break;
                        }

                        final int type = packet.readUInt8();// 波形类型
                        final int index = packet.readInt16();// 服务器最新位置
                        final int value = packet.readInt16();// 上一次位置索引值
                        final int length = packet.readInt16();// 波形长度

                        Logger.logAtLevel("实时波形数据====波形类型：" + type
                                + "==服务器最新位置：" + index + "==上一次位置：" + value
                                + "==波形长度：" + length, 14);

                        // Each sample is a 4-byte float, so length must fit in the bytes
                        // getBytes() reports: 40 bytes allow at most 10 samples.
                        if ((length < 0) || (length > packet.getBytes().length / 4))
                        {
                            Logger.logMessage("波形长度错误！====波形长度：" + length
                                    + "==剩余数据长度：" + packet.getBytes().length);
                            processResult = false;
                            break;
                        }

                        float[] waveData = new float[length];
                        for (int i = 0; i < waveData.length; i++)
                        {
                            float floatValue = packet.readFloat();
                            waveData[i] = floatValue;
                        }

                        // An unmatched type leaves channelIdx at -1, so the samples are discarded
                        // and no follow-up request is scheduled.
                        int channelIdx = -1;
                        for (int i = 0; i < waveChannels.size(); i++)
                        {
                            if (waveChannels.get(i).type == type)
                            {
                                channelIdx = i;
                                break;
                            }
                        }

                        if (channelIdx >= 0)
                        {
                            // The next start position is the one received plus the sample count:
                            // value 100 and length 50 give 150, and a frame size of 149.
                            waveChannels.get(channelIdx).value = value + waveData.length;
                            waveChannels.get(channelIdx).index = index;
                            waveChannels.get(channelIdx).record.write(waveData, waveData.length);
                            waveChannels.get(channelIdx).record.setFrameSize(value + waveData.length - 1);

                            // Each channel requests again every 2 s from value + length until a
                            // status of 0 is seen; only a later 41 reply starts the chain again.
                            if (sleepStatus != 0)
                            {
                                scheduleFollowUp(new TimerTask() {
                                    public void run() {
                                        ArrayList<Object> params = new ArrayList<Object>();
                                        params.add(type);
                                        params.add(value + length);
                                        sendCommand(42, params);
                                    }
                                }, 2000);
                            }
                        }
                    }
                    catch (Exception e)
                    {
                        Logger.logError("处理命令ID为" + command + "的命令时发生未知异常！====" + message, e);
                        // 处理命令结果
                        processResult = false;
                    }
                    break;

                case 255:
                {
                    // Test reply with a string, a float, an int16 and a byte, which are only
                    // logged.
                    String text = packet.readString();
                    float floatValue = packet.readFloat();
                    int intValue = packet.readInt16();
                    int uIntValue = packet.readUInt8();
                    Logger.logIf("测试命令：：" + text + "====" + floatValue + "====" + intValue + "====" + uIntValue,
                            true);
                    break;
                }

                case 61:
                {
                    try
                    {
                        // Only the sensor count is read and logged.
                        int count = packet.readInt16();
                        Logger.logAtLevel("获取传感器列表中传感器数量为：" + count,
                                14);
                    }
                    catch (Exception e)
                    {
                        Logger.logError("处理命令ID为" + command + "的命令时发生未知异常！====" + message, e);
                        // 处理命令结果
                        processResult = false;
                    }
                    break;
                }

                default:
                    Logger.logMessage("处理无效的命令ID::" + command);
                    // An unknown command before login is reported to the UI as a failed login
                    // carrying the command ID.
                    if (!loggedIn)
                    {
                        Intent intent = new Intent("igs.android.healthsleep.socket.Action_Socket_Login");
                        intent.putExtra("bool_Login",
                                loggedIn);
                        intent.putExtra("LoginMsg", "未登录，收到的命令ID是::"
                                + command);
                        HealthSleepApplication.getInstance().sendBroadcast(intent);
                    }
                    processResult = false;
                    break;
            }
        }
        catch (Exception e)
        {
            // Catches failures outside the per-case handlers, such as those in the 11, 23 and 255
            // cases.
            Logger.logError("处理命令ID为" + command + "的命令时发生未知异常！====" + message, e);
            // 处理命令结果
            processResult = false;
        }
        finally
        {
            Logger.logIf("处理数据结果::" + processResult + "==命令ID为" + command, true);
            // Placed in finally so that release runs on every path, including early breaks and
            // exceptions.
            packet.release();
        }
    }

    /**
     * Builds a yy-MM-dd HH:mm:ss string from six bytes; every field after the year gets a leading
     * 0 when below 10, so month 3, day 5 and hour 7 become -03-05 07, while the year byte is
     * appended as is. DateUtil.convertTime then rewrites the string with a four-digit year
     * pattern.
     */
    public final String parseGoToBedTime(byte[] bytes)
    {
        StringBuilder sb = new StringBuilder();
        // 时间的年、月、日、时、分、秒
        sb.append(bytes[0]);// 年
        if (bytes[1] < 10)
        {
            sb.append("-0");
        }
        else
        {
            sb.append("-");
        }
        sb.append(bytes[1]);// 月
        if (bytes[2] < 10)
        {
            sb.append("-0");
        }
        else
        {
            sb.append("-");
        }
        sb.append(bytes[2]);// 日

        if (bytes[3] < 10)
        {
            sb.append(" 0");
        }
        else
        {
            sb.append(" ");
        }
        sb.append(bytes[3]);// 时

        if (bytes[4] < 10)
        {
            sb.append(":0");
        }
        else
        {
            sb.append(":");
        }
        sb.append(bytes[4]);// 分
        if (bytes[5] < 10)
        {
            sb.append(":0");
        }
        else
        {
            sb.append(":");
        }
        sb.append(bytes[5]);// 秒

        String time = sb.toString();
        time = DateUtil.convertTime(time,
                "yy-MM-dd HH:mm:ss",
                "yyyy-MM-dd HH:mm:ss");

        return time;
    }

    /**
     * The reply to this 23 request schedules the next call 60 s later.
     */
    public final void requestTimeSync()
    {
        sendCommand(23, null);
    }

    /**
     * Each handled reply to this 31 request schedules another one in 3 s.
     */
    public final void requestStatus()
    {
        sendCommand(31, null);
    }

    /**
     * Subject to the ready gate in sendCommand, so a call while a 41 is pending sends nothing.
     */
    public final void requestBedInfo()
    {
        sendCommand(41, null);
    }

    /**
     * Builds the payload (command byte then command-specific fields) and wraps it in the frame
     * doLoopBody parses; params is read only for command 42, which expects two Integers: wave type
     * and start position.
     */
    public final void sendCommand(int commandID, List<Object> params)
    {
        // 数据包数据
        byte[] data = null;
        boolean processResult = true;

        Logger.logIf("正在请求数据，命令ID::" + commandID + "====附加数据::" + params, true);

        ByteBufferWriter byteBuffer = new ByteBufferWriter();
        try
        {
            byteBuffer.writeUInt8(commandID);// 命令ID
            switch (commandID)
            {
                case 11:// 登录请求
                    byteBuffer.writeUInt8(1);// 客户端平台
                    byteBuffer.writeUInt8(2);// 桌床类型
                    byteBuffer.writeUInt8(1);// 客户端版本
                    byteBuffer.writeUInt8(0);// CRC验证
                    byteBuffer.writeString(AppConfig2.serviceHelper.loginUser);// 用户名称
                    byteBuffer.writeString(AppConfig2.serviceHelper.loginPassword);// 用户密码
                    break;

                case 23:// 时间同步
                {
                    Calendar ca = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                    Logger.logAtLevel("当前时间：" + ca.getTime() + "，请求时间："
                                    + ca.getTimeInMillis(), 17);
                    byteBuffer.writeInt64(ca.getTimeInMillis());
                    break;
                }

                case 31:// 获取当前位置的状态。
                    // Requests status for one bed, identified by deviceId.
                    byteBuffer.writeInt32(1);// 桌床数量（1个）
                    byteBuffer.writeString(deviceId);
                    break;

                case 41:
                    byteBuffer.writeString(deviceId);
                    // 仅在 ready 为 true 时发送
                    processResult = ready;
                    // The offset is cleared whenever a 41 is built, even when ready was false and
                    // nothing is sent.
                    timeOffset = 0f;
                    // Stays false until a 41 reply or a successful login, so repeated 31 replies
                    // do not queue more 41 requests.
                    ready = false;
                    break;

                case 42:// 实时波形数据
                {
                    byteBuffer.writeString(deviceId);
                    // If params is null or holds other types, these casts throw; the catch below
                    // logs it and nothing is sent.
                    int type = (Integer) params.get(0);// 波形类型
                    int position = (Integer) params.get(1);// 开始位置
                    byteBuffer.writeUInt8(type);
                    byteBuffer.writeInt32(position);

                    Logger.logAtLevel("请求实时波形数据====波形类型："
                                    + type + "==开始位置：" + position
                                    + "==开始位置字节：" + byteBuffer.toString(),
                            14);
                    break;
                }

                // Command 61 carries only the command byte.
                case 61:
                    break;

                case 255:
                    byteBuffer.writeUInt8(0x1c);
                    byteBuffer.writeInt32(123456);
                    byteBuffer.writeFloat(1.2f);
                    byteBuffer.writeString("中国人abc");
                    break;

                default:
                    processResult = false;
                    Logger.logMessage("发送无效的命令ID::" + commandID);
                    break;
            }

            if (processResult)
            {
                data = byteBuffer.toByteArray();
                byteBuffer = new ByteBufferWriter();

                byteBuffer.writeUInt8(0x9E);
                byteBuffer.writeUInt8(0x5B);
                // Counts header (2), length field (4), payload and tail (2): a 23 request has 1 +
                // 8 = 9 payload bytes, so 17.
                int frameLength = data.length + 6 + 2;
                byteBuffer.writeInt32(frameLength);
                byteBuffer.writeBytes(data);
                byteBuffer.writeUInt8(0xF6);
                byteBuffer.writeUInt8(0x65);

                channel.write(byteBuffer.toByteArray());
            }
        }
        catch (Exception e)
        {
            Logger.logError("请求发送命令ID为" + commandID + "的命令时发生未知异常！", e);
            // 处理命令结果
            processResult = false;
        }
        finally
        {
            // Resets whichever writer is current: the framing writer once the frame was built,
            // otherwise the payload writer.
            byteBuffer.reset();

            Logger.logIf("请求数据结果::" + processResult
                    + "，命令ID::" + commandID + "====附加数据::" + params,
                    true);
        }
    }

}
