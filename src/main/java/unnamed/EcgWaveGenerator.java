/*
 * Builds one heartbeat-shaped waveform from a fixed table and stamps it into a growing ring buffer
 * at a spacing set by the heart rate, so callers can read recent windows of a synthetic trace.
 */
package unnamed;

public class EcgWaveGenerator implements KeyframeSource {
    public WaveformBuffer ringBuffer;
    public float[] samples;
    public int length;
    public int cursor = 0;

    public EcgWaveGenerator(int windowCapacity, int historySize) {
        float[] rawSamples = new float[]{
                78, 78, 78, 78, 79, 81, 83, 86, 88, 91, 93, 95, 97, 97, 98, 97, 97, 96, 95, 91,
                89, 87, 84, 81, 80, 78, 77, 78, 78, 78, 76, 74, 70, 80, 129, 141, 160, 189, 200,
                233, 243, 241, 222, 200, 162, 137, 124, 114, 81, 48, 36, 23, 28, 33, 40, 45, 51, 56,
                61, 68, 73, 78, 78, 80, 83, 86, 88, 90, 91, 92, 92, 91, 90, 88, 85, 82, 80, 78, 78
        };
        cursor = 0;
        length = windowCapacity;
        ringBuffer = new WaveformBuffer((byte) 1, historySize);
        /*
        initialize sample values
         */
        samples = new float[windowCapacity / 2];
        for (int i = 0; i < samples.length; i++) {
            int index = i * 2;
            if (index > rawSamples.length - 1) index = rawSamples.length - 1;
            samples[i] = rawSamples[index];
        }
        // subtract the baseline
        float baseline = samples[0];
        for (int i = 0; i < samples.length; i++) {
            samples[i] -= baseline;
        }
    }

    @Override
    public FloatArrayHolder getSegment(int beforeNow) {
        // The window starts beforeNow positions back from the newest index: lastIndex 99 and
        // beforeNow 10 start it at 90.
        return ringBuffer.getWindow(ringBuffer.lastIndex - beforeNow + 1);
    }

    @Override
    public void fillValues(float bpm, float[] buffer) {
        // The rate is clamped to 30..120 bpm, and the beat spacing is length divided by beats per
        // second, so length 200 gives 200 at 60 bpm and 100 at 120 bpm.
        if (bpm < 30) bpm = 30;
        if (bpm > 120) bpm = 120;
        int timeStep = (int) (length / (bpm / 60));
        float[] extra = new float[buffer.length];
        ringBuffer.addSamples(ringBuffer.lastIndex + 1, extra); // pad the buffer
        // Beats are stamped from cursor onward, and cursor keeps the last stamp position so the
        // next call resumes the rhythm there instead of restarting at zero.
        for (int i = cursor; i < ringBuffer.lastIndex; i += timeStep) {
            cursor = i;
            ringBuffer.setSamplesAt(i, samples);
        }
    }
}
