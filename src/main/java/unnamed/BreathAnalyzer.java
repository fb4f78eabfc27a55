/*
 * The constructor sizes the filter, the peak buffer and the history from sampleRate. The counters
 * droppedPeaks, sampleCount and lastRate start at zero. The data source and session start time are
 * held as given.
 */
package unnamed;

import java.util.Date;

/**
 * 用于保存一次独立的监测会话中的呼吸分析（SleepSession.breathAnalyzer）。
 *
 */
public class BreathAnalyzer {

    public int sampleRate;
    public int droppedPeaks = 0;
    public int sampleCount = 0;
    public float lastRate = 0f;

    public ExtremesTracker dataSource;
    public Date startTime;
    public MovingAverageFilter filter;
    public PeakDetector buffer;
    public KeyframeSource encoder;

    /**
     * The sizes are computed once here, so changing sampleRate later does not resize the buffers.
     */
    public BreathAnalyzer(int sampleRate, ExtremesTracker dataSource, Date startTime) {
        this.sampleRate = sampleRate;
        this.dataSource = dataSource;
        this.startTime = startTime;
        this.filter = new MovingAverageFilter(sampleRate , 1.0f,false,4);
        // Two seconds of samples.
        this.buffer = new PeakDetector(this.sampleRate * 2);
        // Two minutes of samples. For example, at 100 samples per second this is 12000.
        this.encoder = new HistoryBuffer((byte) 2, this.sampleRate * 60 * 2);
    }
}
