/*
 * Builds the parts of one monitoring session from a single sample rate and start time, and exposes
 * their newest values by series code through getSeries. The heart and breath analyzers are given
 * the two rate trackers.
 */
package unnamed;

import java.util.Date;

/**
 * 一次实时监测会话：原始数据记录、在床状态检测、心率分析（ProcessorConfig）与呼吸分析（BreathAnalyzer），
 * 以及供显示的各路数据序列。
 */
public class SleepSession {

    /**
     * 会话选项
     */
    public static class Options {
        /**
         * 是否记录原始数据（序列101）
         */
        public boolean recordRaw = false;
    }

    public final Options options;
    /**
     * 两分钟的原始数据（序列101）
     */
    public final WaveformBuffer rawRecorder;
    public final BedStateDetector bedStateDetector;
    public final ProcessorConfig heartAnalyzer;
    public final BreathAnalyzer breathAnalyzer;
    /**
     * 心率与呼吸率，由两个分析器更新
     */
    public final ExtremesTracker heartRateTracker = new ExtremesTracker();
    public final ExtremesTracker breathRateTracker = new ExtremesTracker();

    /**
     * options为null时使用默认选项。
     */
    public SleepSession(int sampleRate, Date startTime, Options options, Thresholds thresholds) {
        // A null options argument falls back to a new Options whose recordRaw is false.
        this.options = options != null ? options : new Options();
        // Capacity is two minutes of samples: at 100 samples per second that is 100 * 60 * 2 =
        // 12000.
        this.rawRecorder = new WaveformBuffer((byte) 101, sampleRate * 60 * 2);
        this.bedStateDetector = new BedStateDetector(sampleRate, thresholds);
        // Field initializers run before this body, so the trackers passed here are already
        // non-null.
        this.heartAnalyzer = new ProcessorConfig(sampleRate, heartRateTracker, startTime, true);
        this.breathAnalyzer = new BreathAnalyzer(sampleRate, breathRateTracker, startTime);
    }

    /**
     * 取一路数据最新的length个值：101原始数据，1按心率生成的心跳波形，102心跳能量，2呼吸波形，3在床状态。
     */
    public FloatArrayHolder getSeries(byte type, int length) {
        switch (type) {
            case 101:
                // The start index places the length values so they end at lastIndex; for example,
                // lastIndex 999 with length 100 starts at 900.
                return rawRecorder.getWindow(rawRecorder.lastIndex - length + 1);
            case 1:
                return heartAnalyzer.detector.getSegment(length);
            case 102:
                return heartAnalyzer.extractor.getWindow(heartAnalyzer.extractor.lastIndex - length + 1);
            case 2:
                return breathAnalyzer.encoder.getSegment(length);
            case 3:
                return bedStateDetector.stateSeries.getSegment(length);
            // Any other code returns null rather than throwing.
            default:
                return null;
        }
    }
}
