/*
 * Keeps a fixed-length window of the latest float samples of one channel, addressed by absolute
 * index, with the last slot holding lastIndex. addSamples slides the window forward and getWindow
 * slices it; both hold the same lock.
 */
package unnamed;

public class WaveformBuffer {
    public byte channel;
    public int lastIndex;
    /**
     * Zero-length array used only as the monitor for addSamples and getWindow.
     */
    public final byte[] lock = new byte[0];
    public float[] samples;

    public WaveformBuffer(byte channel, int size) {
        int j = 0;
        this.channel = channel;
        samples = new float[size];
        // Slots never written keep -1, while indices skipped by a later write become 0, so the two
        // cases stay distinguishable.
        for (int k = j; k < size; k++) samples[k] = -1F;

        lastIndex = -1;
    }

    public final FloatArrayHolder cutWindow(int startIndex) {
        FloatArrayHolder result;
        if (startIndex > lastIndex) {
            result = new FloatArrayHolder(channel, lastIndex, startIndex, new float[0]);
        } else {
            // Oldest index still held; with N=5 and lastIndex=13 it is 9, and any earlier start
            // gets the whole array.
            int windowStartIndex = lastIndex - samples.length + 1;
            if (startIndex < windowStartIndex) {
                result = new FloatArrayHolder(channel, lastIndex, windowStartIndex, samples);
            } else {
                // Count from startIndex through lastIndex; with lastIndex=13 and startIndex=11 it
                // is 3, copied from slots 2 to 4.
                int localStartIndex = lastIndex - startIndex + 1;
                float[] localSamples = new float[localStartIndex];
                System.arraycopy(samples,
                        samples.length - localSamples.length,
                        localSamples,
                        0,
                        localSamples.length);
                result = new FloatArrayHolder(channel, lastIndex, startIndex, localSamples);
            }
        }

        return result;
    }

    public final void setSamplesAt(int windowNewFirstIndex, float[] newSamples) {
        for (int i = 0; i < newSamples.length; i++) {
            // Slot = absolute index - (lastIndex - N + 1); indices outside the window are dropped
            // and lastIndex is unchanged.
            int index = windowNewFirstIndex + i - lastIndex + samples.length - 1;
            if (index > -1 && index < samples.length) samples[index] = newSamples[i];
        }
    }

    public final void writeSamples(int currentLastIndex, float[] newSamples)
            throws Exception {
        if (newSamples == null) {
            throw new Exception("要添加到波形缓冲区的数据不能为null");
        }
        if (newSamples.length < 1) {
            return;
        }
        // Example with N=5, lastIndex=9 and two samples starting at 12: target 13, shift 4, one
        // old sample kept in slot 0, slots 1 and 2 (indices 10, 11) zeroed, new data in slots 3
        // and 4.
        int targetLastIndex = currentLastIndex + newSamples.length - 1;
        int windowNewFirstIndex = targetLastIndex - lastIndex;
        int reservedLength = Math.max(0, samples.length - windowNewFirstIndex);
        // Shift the kept samples to the front of the window
        System.arraycopy(samples,
                samples.length - reservedLength,
                samples,
                0,
                reservedLength);
        // Zero-fill the gap between the previous last index and the new samples
        if (reservedLength >= 0 && reservedLength < samples.length && currentLastIndex - lastIndex - 1 > 0) {
            for (int i = reservedLength; i < Math.min(samples.length, reservedLength + (currentLastIndex - lastIndex - 1)); i++)
                samples[i] = 0.0F;
        }

        int newItemLength;
        // Only the last N new samples fit; earlier ones in a longer array are dropped.
        if (newSamples.length < samples.length) {
            newItemLength = newSamples.length;
        } else {
            newItemLength = samples.length;
        }
        System.arraycopy(newSamples,
                newSamples.length - newItemLength,
                samples,
                samples.length - newItemLength,
                newItemLength);
        lastIndex = currentLastIndex + newSamples.length - 1;
    }

    /**
     * Errors, including a null array, are logged rather than thrown.
     */
    public void addSamples(int lastIndex, float[] samples) {
        synchronized (lock) {
            try {
                writeSamples(lastIndex, samples);
            } catch (Exception exp) {
                Logger.logError("向缓冲区添加数据发生未知异常！", exp);
            }
        }
    }

    public FloatArrayHolder getWindow(int startIndex) {
        synchronized (lock) {
            return cutWindow(startIndex);
        }
    }
}
