/*
 * Turns the byte stream in a BufferPair into device command results and live sleep signals. Each
 * loop pass first tries to take one frame from the pair itself. A frame starts with EB 90 and has
 * a two-byte big-endian total length, and its bytes must XOR to zero from the length field onward.
 * Bytes before the next EB are skipped. Command frames become broadcasts or complete a pending
 * user switch in RealtimeSwitchController. While AppConfig2.selectedIndex is 2, bytes gathered in
 * buffer.first are cut into fixed chunks and decoded per sensor type. They then pass through the
 * session's bed-state, heart and breath stages, and the latest series are broadcast for display.
 */
package unnamed;

import android.content.Intent;

import igs.android.healthsleep.HealthSleepApplication;

import java.io.UnsupportedEncodingException;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import lombok.SneakyThrows;

public class RealtimeDataProcessor extends ConfigurableBase {

    /**
     * Samples per second of decoded data, fixed by the constructor from the sensor type. It also
     * sizes the realtime chunks and the session.
     */
    public int sampleRate = 256;
    /**
     * Created on the first realtime pass with startTime as its start, and reused by every later
     * pass.
     */
    public SleepSession sleepSession;
    public Calendar startTime;
    public BufferPair buffer = null;
    public int sensorType = 0;
    /**
     * When true the display broadcast carries one chunk's length of each series instead of 2048
     * values.
     */
    public boolean showFullData = false;

    public RealtimeDataProcessor(final BufferPair buffer, final int sensorType) {
        super(false);
        this.buffer = buffer;
        this.sensorType = sensorType;
        // Sensor type 0 reads one byte per sample at 256. Types 1 and 2 read one of every two
        // bytes at 128. Any other type logs and falls back to 256.
        switch (sensorType) {
            case 0: {
                sampleRate = 256;
            }
            break;
            case 1:
            case 2: {
                sampleRate = 128;
            }
            break;
            default: {
                Logger.logMessage("错误的传感器类型" + sensorType + "，采样率为默认的全部。");
                sampleRate = 256;
            }
        }
        //重置开始时间
        sleepSession = null;
        startTime = null;
        setLoopInterval(50);
    }

    @Override
    public void onStopped() {

    }

    @SneakyThrows
    @SuppressWarnings("all")
    @Override
    public void doLoopBody() throws InterruptedException {
        final BufferPair buffer = this.buffer;
        final int writePoint = buffer.getWritePosition();
        final int readPoint = buffer.getReadPosition();
        int packetLength = writePoint - readPoint;
        Packet packet = null;
        //取出包信息
        if (packetLength >= 4) {
            final byte[] dataRead;
            synchronized (buffer.lock) {
                // Only the array reference is taken under the lock, and the reads below use it
                // afterwards.
                dataRead = buffer.bytes;
            }
            if ((byte) 0xEB == dataRead[readPoint] && (byte) 0x90 == dataRead[readPoint + 1]) {
                //正常的包头
                byte[] data;
                // The length counts the whole frame from EB, since the copy below starts at
                // readPoint. For example, bytes 00 10 give 16.
                int packetDataLength = ((dataRead[readPoint + 2] & 0xFF) << 8) + (dataRead[readPoint + 3] & 0xFF);
                if (packetDataLength == 0) {//空包，丢弃
                    buffer.advanceRead(4);
                } else if (packetDataLength > 2048) {//超长包，丢弃包头
                    // Only the two header bytes are dropped, so the next pass rescans from the
                    // length field for a new EB.
                    buffer.advanceRead(2);
                } else {
                    if (packetLength >= packetDataLength) {//正常的包
                        data = new byte[packetDataLength];
                        System.arraycopy(dataRead, readPoint, data, 0, packetDataLength);
                        buffer.advanceRead(packetDataLength);

                        //校验异或
                        byte result = 0;
                        // Starting after the header, the length bytes, the body and the final
                        // checksum byte must XOR to 0. For example, the frame EB 90 00 06 04 02
                        // gives 00^06^04^02 = 0 and is accepted.
                        for (int position = 2; position < packetDataLength; position++) {
                            result ^= data[position];
                        }
                        // A bad frame has already been consumed, so it is only logged and dropped.
                        if (result != 0) {
                            packet = new Packet(data);
                            packet.readBytes(packetDataLength);
                            Logger.logMessage("异或校验不一致，接收包发生错误！result::" + result
                                    + "====WritePoint::" + writePoint + "====ReadPoint::" + readPoint + "====packet::" + packet.toString());
                            packet.release();
                            packet = null;
                        } else {
                            packet = new Packet(data);
                        }
                    } else {
                        // An incomplete frame is logged but the read position is not moved, so the
                        // same bytes are retried when more data has arrived.
                        data = new byte[packetLength];
                        System.arraycopy(dataRead, readPoint, data, 0, packetLength);
                        packet = new Packet(data);
                        packet.readBytes(packetLength);
                        Logger.logMessage("接收的数据不够1包！WritePoint::" + writePoint + "====ReadPoint::" + readPoint + "====当前未解析的packet::" + packet.toString());
                        packet.release();
                        packet = null;
                    }
                }
            } else {
                //包头异常，需要丢弃数据，直到找到下一包有效的包头
                int i = -1;
                // Looks for the next EB between the read and write positions.
                for (int position = readPoint; position < writePoint; position++) {
                    if ((byte) 0xEB == dataRead[position]) {
                        i = position - readPoint;
                        break;
                    }
                }
                // An EB at offset 0 means the second header byte was wrong, so one byte is
                // dropped. An EB at offset 2, as in 12 34 EB, drops two. With no EB at all, every
                // unread byte is dropped.
                if (i != -1) {
                    if (i == 0) {
                        packetLength = 1;
                    } else {
                        packetLength = i;
                    }
                }
                final byte[] data = new byte[packetLength];
                System.arraycopy(dataRead, readPoint, data, 0, packetLength);
                buffer.advanceRead(packetLength);
                // In realtime mode the skipped bytes are kept as samples, cut to an even count.
                // Five bytes write four to buffer.first, and the fifth is lost because the full
                // count was already advanced.
                if (AppConfig2.selectedIndex == 2) {
                    String message = "添加了" + (packetLength / 2 * 2) + "字节的实时数据";
                    Logger.logAtLevel(message, 1);
                    buffer.first.write(data, packetLength / 2 * 2);
                } else {
                    //清空数据
                    buffer.first.advanceRead(buffer.first.getWritePosition() - buffer.first.getReadPosition());
                    buffer.second.advanceRead(buffer.second.getWritePosition() - buffer.second.getReadPosition());
                    packet = new Packet(data);
                    packet.readBytes(packetLength);
                    String message = "丢弃了" + packetLength + "字节的无效实时数据或调试日志==" + packet.toString();
                    Logger.logAtLevel(message, 1);
                    packet.release();
                    packet = null;
                }
            }
        }

        if (null != packet) {
            // 帧格式：EB 90 | 帧总长度(2字节) | 保留字节 | 命令 | 数据 | 异或校验
            packet.readUInt8();
            packet.readUInt8();
            packet.readBytes(2);
            packet.readUInt8();
            final int cmd = packet.readUInt8();
            // The payload takes one byte fewer than getBytes().length, and the next read consumes
            // the XOR byte.
            final byte[] payload = packet.readBytes(packet.getBytes().length - 1);
            packet.readUInt8();
            boolean result;
            Logger.logIf("业务中心正在处理数据：：" + cmd + "====" + payload, true);
            // result only feeds the log line after the switch. Unknown commands give false and
            // cause no other action.
            switch (cmd) {
                case 4:
                    //读取设备参数
                    try {
                        ByteOrder order = DensityUtil.getByteOrder();
                        ByteOrder bigEndian = ByteOrder.BIG_ENDIAN;
                        if (null == order) {
                            order = DensityUtil.getByteOrder();
                        }
                        order.equals(bigEndian);

                        byte[] bytes2 = null;
                        // The first 32 payload bytes hold the Wi-Fi name, ended by the first zero
                        // byte.
                        if (32 <= payload.length) {
                            bytes2 = new byte[32];
                            System.arraycopy(payload, 0, bytes2, 0, 32);
                        }
                        int length = 0;
                        for (int i1 = 0; i1 < bytes2.length && bytes2[i1] != 0; i1++) {
                            length++;
                        }
                        byte[] bytes3 = new byte[length];
                        System.arraycopy(bytes2, 0, bytes3, 0, length);
                        // Only the bytes before the first zero are decoded as ASCII. An encoding
                        // failure is logged, and result is still true.
                        String wifiName = new String(bytes3, "ASCII");
                        Intent intent = new Intent("igs.android.healthsleep.Action_ReadBluetoothConfig");
                        intent.putExtra("Bool_RequestResult", true);
                        intent.putExtra("WifiName", wifiName);
                        HealthSleepApplication.instance.sendBroadcast(intent);
                    } catch (UnsupportedEncodingException e) {
                        Logger.logError("解析读取设备参数结果发生异常！", e);
                    }
                    result = true;
                    break;
                case 6: {
                    // Command 6 carries no fields read here. It only reports that configuring the
                    // device succeeded.
                    Intent intent = new Intent("igs.android.healthsleep.Action_ConfigBluetooth");
                    intent.putExtra("Bool_ConfigDeviceResult", true);
                    HealthSleepApplication.instance.sendBroadcast(intent);
                    result = true;
                    break;
                }
                case 8: {
                    Packet cmdPacket = new Packet(payload);
                    // These skips place the network state at payload offset 8, the temperature at
                    // offsets 12 and 13, and the humidity at offsets 14 and 15.
                    cmdPacket.readBytes(2);
                    cmdPacket.readUInt8();
                    cmdPacket.readUInt8();
                    cmdPacket.readUInt8();
                    cmdPacket.readUInt8();
                    cmdPacket.readUInt8();
                    cmdPacket.readUInt8();
                    int netState = cmdPacket.readUInt8();// 网络状态
                    cmdPacket.readUInt8();
                    cmdPacket.readBytes(2);
                    // A positive raw temperature is in hundredths offset by 60: 8550 becomes 25.5.
                    // Zero or negative values pass through unchanged.
                    // Temperature and humidity are signed 16-bit big-endian values.
                    float temperature = (short) ((cmdPacket.readUInt8() << 8) | cmdPacket.readUInt8());
                    //换算温度
                    float temperatureIndoor = temperature > 0.0F ? temperature / 100.0F - 60.0F : temperature;
                    // A positive humidity is in hundredths, so 4550 becomes 45.5. Zero or negative
                    // values are kept as they are.
                    float humidity = (short) ((cmdPacket.readUInt8() << 8) | cmdPacket.readUInt8());
                    //换算湿度
                    float humidityIndoor = humidity > 0.0F ? humidity / 100.0F : humidity;
                    //创建广播
                    Intent intent = new Intent("igs.android.healthsleep.Action_DeviceState");
                    intent.putExtra("Device_NetState", netState);
                    intent.putExtra("Temperature_Indoor", temperatureIndoor);
                    intent.putExtra("Humidity_Indoor", humidityIndoor);
                    HealthSleepApplication.instance.sendBroadcast(intent);
                    result = true;
                    break;
                }
                case 12: {
                    //回复切换用户
                    Packet packet2 = new Packet(payload);
                    packet2.readUInt8();
                    // The second payload byte is the user id the device switched to.
                    int newUserId = packet2.readUInt8();
                    RealtimeSwitchController switchJob = RealtimeSwitchController.getInstance();
                    // Only a reply matching the pending switchData completes the switch. It stops
                    // the controller's task, makes that id current and resets switchData to -1, so
                    // a repeated reply changes nothing.
                    synchronized (switchJob) {
                        if (switchJob.switchData == newUserId) {
                            //切换成功
                            switchJob.stopTask();
                            AppConfig2.selectedIndex = switchJob.switchData;
                            switchJob.switchData = -1;
                        }
                    }
                    result = true;
                    break;
                }
                default:
                    result = false;
                    break;
            }
            Logger.logIf("业务中心处理数据结果：：" + cmd + "====" + result + "====" + payload, true);
        }
        // 处理数据
        if (AppConfig2.selectedIndex == 2) {
            if (this.sleepSession == null) {
                this.startTime = Calendar.getInstance();
                this.sleepSession = new SleepSession(this.sampleRate, startTime.getTime(), null, new Thresholds(2f, 30f, 2f, 10f, 4f));
            }
            //切割数据
            byte[] dataRealTime = null;
            float[] dataRealTimes = null; // 转换后的实时数据
            int HeartSampleRate = this.sampleRate;
            // With a sample rate of 256 the step is 64 and the cap is 84, so 64 or more buffered
            // bytes always yield an 84-byte chunk and fewer yield none. With 128 the step is 32
            // and the cap is 42.
            int NormalWriteReadThresholdValue = HeartSampleRate / 4;
            int MaxWriteReadThresholdValue = HeartSampleRate / 6;
            int BufferDataLength = this.buffer.first.getWritePosition() - this.buffer.first.getReadPosition();
            int UnitBytesCount = BufferDataLength / NormalWriteReadThresholdValue * NormalWriteReadThresholdValue;
            UnitBytesCount = UnitBytesCount > (MaxWriteReadThresholdValue * 2) ? (MaxWriteReadThresholdValue * 2) : UnitBytesCount;
            if (UnitBytesCount >= NormalWriteReadThresholdValue) {
                dataRealTime = new byte[UnitBytesCount];
                final byte[] bufferRealTime;
                final ByteRingBuffer bufferBaseRealTime = this.buffer.first;
                synchronized (bufferBaseRealTime.lock) {
                    bufferRealTime = bufferBaseRealTime.bytes;
                }
                // The chunk is copied from the current read position of buffer.first and then
                // consumed.
                System.arraycopy(bufferRealTime, this.buffer.first.getReadPosition(), dataRealTime, 0, UnitBytesCount);
                this.buffer.first.advanceRead(UnitBytesCount);
            }
            if (dataRealTime != null) {
                switch (this.sensorType) {
                    // Each byte is read as unsigned, so -1 becomes 255.
                    case 0:
                        dataRealTimes = new float[dataRealTime.length];
                        for (int i = 0; i < dataRealTime.length; i++) {
                            if (dataRealTime[i] < 0) {
                                dataRealTimes[i] = dataRealTime[i] + 256;
                            } else {
                                dataRealTimes[i] = dataRealTime[i];
                            }
                        }
                        break;
                    case 1:
                        // Two bytes per sample: type 1 takes the even-indexed byte, so a 42-byte
                        // chunk gives 21 samples.
                        dataRealTimes = new float[dataRealTime.length / 2];
                        for (int i = 0; i < dataRealTime.length / 2; i++) {
                            if (dataRealTime[i * 2] < 0) {
                                dataRealTimes[i] = dataRealTime[i * 2] + 256;
                            } else {
                                dataRealTimes[i] = dataRealTime[i * 2];
                            }
                        }
                        break;
                    case 2:
                        // Type 2 takes the odd-indexed byte of each pair instead.
                        dataRealTimes = new float[dataRealTime.length / 2];
                        for (int i = 0; i < dataRealTime.length / 2; i++) {
                            if (dataRealTime[i * 2 + 1] < 0) {
                                dataRealTimes[i] = dataRealTime[i * 2 + 1] + 256;
                            } else {
                                dataRealTimes[i] = dataRealTime[i * 2 + 1];
                            }
                        }
                        break;
                    default:
                        Logger.logMessage("错误的传感器类型" + this.sensorType + "，显示全部数据。");
                        dataRealTimes = new float[dataRealTime.length];
                        for (int i = 0; i < dataRealTime.length; i++) {
                            if (dataRealTime[i] < 0) {
                                dataRealTimes[i] = dataRealTime[i] + 256;
                            } else {
                                dataRealTimes[i] = dataRealTime[i];
                            }
                        }
                        break;
                }
                Calendar endTime = Calendar.getInstance();
                endTime.setTime(this.startTime.getTime());
                endTime.add(Calendar.MILLISECOND, dataRealTimes.length * 1000 / this.sampleRate);
                for (int index = 0; index < dataRealTimes.length; index++) {
                    // Scales each sample by 8, so 255 becomes 2040. The raw recording and every
                    // analysis stage below see the scaled values.
                    dataRealTimes[index] *= 8;
                }

                SleepSession session = this.sleepSession;
                if (session.options.recordRaw) {
                    WaveformBuffer rawRecorder = session.rawRecorder;
                    // New raw samples continue right after the recorder's lastIndex.
                    rawRecorder.addSamples(rawRecorder.lastIndex + 1, dataRealTimes);
                }

                // 在床状态检测
                BedStateDetector detector = session.bedStateDetector;
                float[] filtered = detector.filter.smooth(dataRealTimes);
                FloatHistory sampleWindow = detector.window;
                float[] windowValues = sampleWindow.values;
                int windowSize = sampleWindow.count;
                float[] block;
                // Smoothed samples gather in the detector's window until they no longer fit. Then
                // the window contents plus the new samples form one block, and the window is
                // emptied.
                if (filtered.length < windowValues.length - windowSize) {
                    // 窗口未满，继续累积
                    System.arraycopy(filtered, 0, windowValues, windowSize, filtered.length);
                    sampleWindow.count += filtered.length;
                    block = null;
                } else {
                    block = new float[filtered.length + windowSize];
                    System.arraycopy(windowValues, 0, block, 0, windowSize);
                    System.arraycopy(filtered, 0, block, sampleWindow.count, filtered.length);
                    sampleWindow.count = 0;
                }
                if (block != null) {
                    int blockLength = block.length;
                    float mean = DensityUtil.average(block, 0, blockLength);
                    float squareSum = 0.0F;
                    for (int i = 0; i < blockLength; i++) {
                        float diff = block[i] - mean;
                        squareSum += diff * diff;
                    }
                    // RMS is taken about the block mean. For example, the block 1, 3 has mean 2
                    // and RMS 1.
                    float rms = (float) Math.sqrt(squareSum / blockLength);
                    Thresholds thresholds = detector.thresholds;
                    if (rms < thresholds.quietLevel) {
                        detector.moving = false;
                        if (detector.quiet) {
                            // Quiet time is counted in samples. The state becomes LeftBed once
                            // quiet lasts longer than sampleRate × leaveBedSeconds samples.
                            if (detector.sampleCount - detector.quietSince > detector.sampleRate * thresholds.leaveBedSeconds) {
                                detector.state = SleepState.LeftBed;
                            }
                        } else {
                            detector.quietSince = detector.sampleCount;
                            detector.quiet = true;
                        }
                    } else {
                        detector.quiet = false;
                        // After LeftBed, activity is reported only when RMS stays above
                        // movementLevel for more than sampleRate × movementSeconds samples. A dip
                        // ends the run.
                        if (detector.state == SleepState.LeftBed) {
                            if (rms > thresholds.movementLevel) {
                                if (detector.moving) {
                                    if (detector.sampleCount - detector.movingSince > detector.sampleRate * thresholds.movementSeconds) {
                                        detector.onActivity(block, rms);
                                    }
                                } else {
                                    detector.moving = true;
                                    detector.movingSince = detector.sampleCount;
                                }
                            } else {
                                detector.moving = false;
                            }
                        } else {
                            // Outside LeftBed every non-quiet block is handed to onActivity.
                            detector.onActivity(block, rms);
                        }
                    }
                    SleepState state = detector.state;
                    // OnBed maps to -0, BodyMovement to 1, LeftBed to -1 and any other state to 0,
                    // with one value for each block sample.
                    float stateValue = state == SleepState.OnBed ? -0.0F
                            : state == SleepState.BodyMovement ? 1.0F
                            : state == SleepState.LeftBed ? -1.0F : 0.0F;
                    KeyframeSource stateSeries = detector.stateSeries;
                    float[] stateValues = new float[block.length];
                    for (int i = 0; i < stateValues.length; i++) {
                        stateValues[i] = stateValue;
                    }
                    stateSeries.fillValues(0.0F, stateValues);
                    double meanRms = detector.meanRms;
                    int sampleCount = detector.sampleCount;
                    // Running mean of RMS weighted by sample count. A mean of 2 over 1000 samples
                    // plus a block RMS of 4 over 200 samples gives 2800 / 1200 ≈ 2.33.
                    detector.meanRms = (meanRms * sampleCount + rms * block.length) / (block.length + sampleCount);
                    detector.sampleCount = sampleCount + block.length;
                }

                // 心率分析
                ProcessorConfig heart = session.heartAnalyzer;
                SleepState heartState = session.bedStateDetector.state;
                float[] heartSignal = heart.filter.smooth(dataRealTimes);
                for (int i = 0; i < heartSignal.length; i++) {
                    // Squares and scales each sample, so 200 becomes 4 and the sign is lost.
                    heartSignal[i] = heartSignal[i] * heartSignal[i] / 10000.0F;
                }
                SampleBuffer smoother = heart.transform;
                // Each smoothing pass prepends that pass's saved history to its input and
                // convolves from smoother.halfLength, giving exactly as many outputs as new samples,
                // so smoothing carries across chunks. Kernel taps outside the joined array count
                // as zero.
                int joinedLength = smoother.length + heartSignal.length;
                float[] joined = new float[joinedLength];
                int signalLength = heartSignal.length;
                float[] smoothed = new float[signalLength];
                System.arraycopy(heartSignal, 0, smoothed, 0, signalLength);
                // 每一轮都拼接上一轮保留的历史数据后做卷积平滑
                for (int pass = 0; pass < smoother.count; pass++) {
                    float[] history = smoother.buffers.get(pass);
                    System.arraycopy(history, 0, joined, 0, history.length);
                    System.arraycopy(smoothed, 0, joined, history.length, signalLength);
                    GaussianKernel kernel = GaussianKernel.getKernel(smoother.length);
                    int offset = smoother.halfLength;
                    int outputLength = heartSignal.length;
                    for (int i = 0; i < outputLength; i++) {
                        int center = offset + i;
                        float sum = 0.0F;
                        for (int w = 0; w < kernel.weights.length; w++) {
                            int index = center - kernel.weights.length / 2 + w;
                            sum = (index > -1 && index < joinedLength ? joined[index] : 0.0F) * kernel.weights[w] + sum;
                        }
                        smoothed[i] = sum;
                    }
                    int keep = smoother.length;
                    // The last smoother.length values of the joined array become that pass's
                    // history for the next chunk.
                    System.arraycopy(joined, joinedLength - keep, history, 0, keep);
                }
                if (heart.flag) {
                    WaveformBuffer heartRecorder = heart.extractor;
                    heartRecorder.addSamples(heartRecorder.lastIndex + 1, smoothed);
                }
                heart.buffer.addSamples(smoothed);
                ArrayList<Integer> heartPeaks = heart.buffer.peaks;
                // heart.size is used as the sample rate when turning peak positions into times.
                float heartSampleRate = heart.size;
                // 只保留最近20秒内的峰值
                while (heartPeaks.size() > 2 && !((heartPeaks.get(heartPeaks.size() - 1).intValue() - heartPeaks.get(1).intValue()) / heartSampleRate < 20.0F)) {
                    heartPeaks.remove(0);
                    heart.droppedPeaks++;
                }
                float heartRate;
                if (heartPeaks.size() > 1) {
                    float minutes = (heartPeaks.get(heartPeaks.size() - 1).intValue() - heartPeaks.get(0).intValue()) / heartSampleRate / 60.0F;
                    // Beats per minute from the spanned intervals. For example, 21 peaks across
                    // 1280 samples at 64 per second span 20 seconds, or one third of a minute,
                    // giving 20 × 3 = 60.
                    heartRate = (heartPeaks.size() - 1) / minutes;
                    Calendar peakCalendar = Calendar.getInstance();
                    peakCalendar.setTime(heart.startTime);
                    peakCalendar.add(Calendar.SECOND, (int) (heartPeaks.get(heartPeaks.size() - 1).intValue() / heartSampleRate));
                    Date peakTime = peakCalendar.getTime();
                    float totalMinutes = heartPeaks.get(heartPeaks.size() - 1).intValue() / heartSampleRate / 60.0F;
                    // The long-run average counts kept and dropped peaks over the time from the
                    // analyzer's start to the newest peak.
                    float averageRate = (heartPeaks.size() + heart.droppedPeaks) / totalMinutes;
                    // When not in bed the previous rate is reported again, though the peak time
                    // and average still update.
                    if (heartState != SleepState.OnBed) {
                        heartRate = heart.lastRate;
                    }
                    heart.sourceInfo.update(heartRate, peakTime, averageRate);
                    heart.lastRate = heartRate;
                } else {
                    heartRate = 0.0F;
                }
                // With fewer than two peaks the heart series is filled with 0 for this chunk.
                heart.detector.fillValues(heartRate, dataRealTimes);

                // 呼吸分析
                BreathAnalyzer breath = session.breathAnalyzer;
                SleepState breathState = session.bedStateDetector.state;
                float[] breathSignal = breath.filter.smooth(dataRealTimes);
                breath.encoder.fillValues(0.0F, breathSignal);
                breath.buffer.addSamples(breathSignal);
                List<Integer> breathPeaks = breath.buffer.peaks;
                float breathSampleRate = breath.sampleRate;
                // 只保留最近60秒内的峰值
                while (breathPeaks.size() > 2 && !((breathPeaks.get(breathPeaks.size() - 1).intValue() - breathPeaks.get(1).intValue()) / breathSampleRate < 60.0F)) {
                    breathPeaks.remove(0);
                    breath.droppedPeaks++;
                }
                if (breathPeaks.size() > 1) {
                    float minutes = (breathPeaks.get(breathPeaks.size() - 1).intValue() - breathPeaks.get(0).intValue()) / breathSampleRate / 60.0F;
                    float breathRate = (breathPeaks.size() - 1) / minutes;
                    // The breath rate is clamped to 8 through 60 per minute before the in-bed
                    // check.
                    if (breathRate < 8.0F) {
                        breathRate = 8.0F;
                    }
                    if (breathRate > 60.0F) {
                        breathRate = 60.0F;
                    }
                    Calendar peakCalendar = Calendar.getInstance();
                    peakCalendar.setTime(breath.startTime);
                    peakCalendar.add(Calendar.SECOND, (int) (breathPeaks.get(breathPeaks.size() - 1).intValue() / breathSampleRate));
                    Date peakTime = peakCalendar.getTime();
                    float totalMinutes = breathPeaks.get(breathPeaks.size() - 1).intValue() / breathSampleRate / 60.0F;
                    float averageRate = (breathPeaks.size() + breath.droppedPeaks) / totalMinutes;
                    if (breathState != SleepState.OnBed) {
                        breathRate = breath.lastRate;
                    }
                    breath.dataSource.update(breathRate, peakTime, averageRate);
                    breath.lastRate = breathRate;
                }
                // Breath sample count advances by the chunk length even when no rate was computed.
                breath.sampleCount += dataRealTimes.length;

                // 广播显示数据
                int seriesLength;
                if (this.showFullData) {
                    seriesLength = dataRealTimes.length;
                } else {
                    seriesLength = 2048;
                }
                // Each series is fetched by its numeric id from the session with the chosen
                // length.
                float[] packetValues = this.sleepSession.getSeries((byte) 101, seriesLength).values;
                float[] heartValues = this.sleepSession.getSeries((byte) 1, seriesLength).values;
                float[] rawHeartValues = this.sleepSession.getSeries((byte) 102, seriesLength).values;
                float[] breathValues = this.sleepSession.getSeries((byte) 2, seriesLength).values;
                float[] activityValues = this.sleepSession.getSeries((byte) 3, seriesLength).values;
                SleepSession currentSession = this.sleepSession;
                int heartRateValue = (int) currentSession.heartRateTracker.current.value;
                int breathRateValue = (int) currentSession.breathRateTracker.current.value;
                // The peak array sent for display is all zeros, one entry per raw heart value.
                int[] heartPeaksArray = new int[rawHeartValues.length];
                for (int i = 0; i < rawHeartValues.length; i++) {
                    heartPeaksArray[i] = 0;
                }
                Intent intent = new Intent("igs.android.healthsleep.Action_ShowData");
                intent.putExtra("PacketFloatArray", packetValues);
                intent.putExtra("ActivityFloatArray", activityValues);
                intent.putExtra("HeartFloatArray", heartValues);
                intent.putExtra("RawHeartFloatArray", rawHeartValues);
                intent.putExtra("HeartPeaksIntArray", heartPeaksArray);
                intent.putExtra("BreathFloatArray", breathValues);
                intent.putExtra("ActivityRate", 0.0F);
                intent.putExtra("ActivityCount", 0);
                intent.putExtra("HeartRate", heartRateValue);
                intent.putExtra("BreathRate", breathRateValue);
                HealthSleepApplication.instance.sendBroadcast(intent);
            } else {
                Logger.logAtLevel("实时数据不够！", 1);
            }
            // Sleeps 100 ms in realtime mode, in addition to the base loop interval.
            Thread.sleep(100L);
        } else {
            Thread.sleep(1000L);
        }
    }
}
