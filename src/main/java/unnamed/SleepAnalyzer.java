package unnamed;

import android.content.Intent;

import igs.android.healthsleep.HealthSleepApplication;

import java.util.ArrayList;

/**
 * Turns the wave channels filled by SleepMonitorController (type 1 heart, 2 breath) into
 * Action_DrawWave broadcasts for RemoteMonitorActivity. Each pass sends the newest WINDOW samples
 * of both waves, with the client-clock time of every heart sample in seconds.
 */
public class SleepAnalyzer extends ConfigurableBase
{
    /**
     * 每次绘制的采样点数，与CurveDynamicView的缓冲长度相同
     */
    public static final int WINDOW = 2048;

    public int sampleRate = -1;
    /**
     * 上床时间（服务器时钟，毫秒）
     */
    public long goToBedMillis = 0;
    public ArrayList<DataItem> waveChannels = null;
    /**
     * 客户端时间减服务器时间（秒）
     */
    public float timeOffset = 0.0f;
    /**
     * 状态需要分析波形时为true（离线、离床为false）
     */
    public boolean awake = false;

    public SleepAnalyzer()
    {
        setLoopInterval(2000);
    }

    public void setTimeOffset(float timeOffset)
    {
        this.timeOffset = timeOffset;
    }

    public void setAwake(boolean awake)
    {
        this.awake = awake;
    }

    public boolean isAwake()
    {
        return awake;
    }

    /**
     * 波形通道的位置0对应上床时间goToBedTime（yyyy-MM-dd HH:mm:ss）。
     */
    public void setupChannels(int sampleRate, String goToBedTime, ArrayList<DataItem> waveChannels)
    {
        this.sampleRate = sampleRate;
        this.goToBedMillis = DateUtil.parseDate(goToBedTime, "yyyy-MM-dd HH:mm:ss").getTime();
        this.waveChannels = waveChannels;
    }

    @Override
    public void doLoopBody()
    {
        if (waveChannels == null || sampleRate <= 0)
        {
            return;
        }
        float[] heartWave = null;
        float[] breathWave = null;
        long[] eventSeconds = null;
        for (int i = 0; i < waveChannels.size(); i++)
        {
            FloatRingBuffer buffer = waveChannels.get(i).record;
            float[] wave;
            int lastPosition;
            synchronized (buffer.lock)
            {
                int count = Math.min(WINDOW, buffer.writePoint - buffer.readPoint);
                wave = new float[count];
                System.arraycopy(buffer.data, buffer.writePoint - count, wave, 0, count);
                // Older samples are no longer drawn, so the next write may compact them away.
                buffer.readPoint = buffer.writePoint - count;
                // frameSize is the channel position of the newest sample.
                lastPosition = buffer.frameSize;
            }
            if (waveChannels.get(i).type == 1)
            {
                heartWave = wave;
                eventSeconds = new long[wave.length];
                for (int k = 0; k < wave.length; k++)
                {
                    int position = lastPosition - (wave.length - 1 - k);
                    eventSeconds[k] = (long) (goToBedMillis / 1000.0 + (double) position / sampleRate + timeOffset);
                }
            }
            else if (waveChannels.get(i).type == 2)
            {
                breathWave = wave;
            }
        }

        Intent intent = new Intent("igs.android.healthsleep.Action_DrawWave");
        intent.putExtra("data_HeartWave", heartWave);
        intent.putExtra("data_BreathWave", breathWave);
        intent.putExtra("eventSeconds", eventSeconds);
        HealthSleepApplication.instance.sendBroadcast(intent);
    }

    @Override
    public void onStopped()
    {
        Logger.logIf("波形分析线程已停止。", true);
    }
}
