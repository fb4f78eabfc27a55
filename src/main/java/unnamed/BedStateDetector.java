/*
 * The fields hold the detector's running state: the filter and the one-second window prepare the
 * data blocks, and sampleCount, quietSince and movingSince track timing. onActivity only
 * classifies an active block against meanRms and updates state.
 */
package unnamed;

/**
 * 在床状态检测：RealtimeDataProcessor把滤波后的数据攒成约1秒的数据块，按块的均方根与thresholds判断状态，
 * 并把每个采样点的状态写入stateSeries（序列3）。
 */
public class BedStateDetector {
    public final int sampleRate;
    public final Thresholds thresholds;
    /**
     * 1/4秒窗口的滑动平均，滤掉高频噪声，保留呼吸与体动
     */
    public final MovingAverageFilter filter;
    /**
     * 攒数据块的窗口，容量为1秒的采样点
     */
    public final FloatHistory window;
    /**
     * 两分钟的状态序列
     */
    public final KeyframeSource stateSeries;
    public SleepState state = SleepState.Unknown;
    public boolean quiet = false;
    public boolean moving = false;
    /**
     * 已判断过的采样点数，quietSince与movingSince是安静或活动开始时的该值
     */
    public int sampleCount = 0;
    public int quietSince = 0;
    public int movingSince = 0;
    /**
     * 按采样点加权的平均均方根
     */
    public double meanRms = 0;

    public BedStateDetector(int sampleRate, Thresholds thresholds) {
        this.sampleRate = sampleRate;
        this.thresholds = thresholds;
        this.filter = new MovingAverageFilter(sampleRate, 4.0f, false, 1);
        this.window = new FloatHistory(sampleRate);
        // At 100 samples per second this holds 100 × 60 × 2 = 12000 states.
        this.stateSeries = new HistoryBuffer((byte) 3, sampleRate * 60 * 2);
    }

    /**
     * 有活动的数据块：均方根超过平均均方根的movementRatio倍为体动，否则为静卧。
     */
    public void onActivity(float[] block, float rms) {
        // With movementRatio 3 and meanRms 0.2 the limit is 0.6, so an rms of 0.7 counts as body
        // movement and 0.5 as lying on the bed; while meanRms is 0, any positive rms counts as
        // movement.
        if (rms > thresholds.movementRatio * meanRms) {
            state = SleepState.BodyMovement;
        } else {
            state = SleepState.OnBed;
        }
    }
}
