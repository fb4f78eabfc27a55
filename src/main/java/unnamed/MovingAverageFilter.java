/*
 * Smooths blocks of float samples with a centered moving average applied channelCount times in
 * cascade, each pass feeding the next. Each pass keeps its own tail of earlier input between
 * calls, so a block continues from the previous one. The constructor sizes the window from
 * sampleCount over sampleInterval and allocates one tail buffer per pass. smooth then runs the
 * passes and, when hasHistory is set, subtracts the result from the input delayed to match,
 * leaving only what the averaging removed.
 */
package unnamed;

import java.util.ArrayList;

public class MovingAverageFilter {
    public boolean hasHistory;
    public float[] history;
    public ArrayList<float[]> channelBuffers;
    public int sampleCount;
    public float sampleInterval;
    public int windowSize;
    public int halfWindow;
    public int channelCount;

    public MovingAverageFilter(int sampleCount, float sampleInterval, boolean hasHistory, int channelCount) {
        this.sampleCount = 0;
        this.sampleInterval = 0f;
        this.hasHistory = false;
        this.channelCount = 0;
        this.windowSize = 0;
        this.halfWindow = 0;
        this.sampleCount = sampleCount;
        this.sampleInterval = sampleInterval;
        this.hasHistory = hasHistory;
        this.channelCount = channelCount;
        // The window is the quotient truncated and then forced even: sampleCount 25 over interval
        // 2 gives 12.5, then 12 with half 6, and a quotient of 13 also ends at 12. Below 2 the
        // window is 0, so each pass copies its input unchanged.
        int count = (int) (this.sampleCount / this.sampleInterval);
        this.windowSize = count;
        this.halfWindow = count / 2;
        this.windowSize = this.halfWindow * 2;
        this.channelBuffers = new ArrayList<float[]>();
        for (int i = 0; i < this.channelCount; ++i) {
            this.channelBuffers.add(new float[this.windowSize]);
        }
        if (this.hasHistory) {
            // History holds halfWindow samples per pass, the total delay the cascade adds.
            this.history = new float[this.halfWindow * this.channelCount];
        }
    }

    // Runs the samples through one moving-average pass per channel buffer, each carrying the
    // tail of the previous block; with history, returns the delayed input minus the average.
    public float[] smooth(float[] samples) {
        int totalLength = this.windowSize + samples.length;
        float[] buffer = new float[totalLength];
        int sampleLength = samples.length;
        float[] smoothed = new float[sampleLength];
        System.arraycopy(samples, 0, smoothed, 0, sampleLength);

        int i;
        for (i = 0; i < this.channelCount; ++i) {
            // Each pass reads the previous pass's output from smoothed rather than the raw
            // samples, so the passes cascade.
            float[] channelBuffer = this.channelBuffers.get(i);
            System.arraycopy(channelBuffer, 0, buffer, 0, channelBuffer.length);
            System.arraycopy(smoothed, 0, buffer, channelBuffer.length, sampleLength);

            int half = this.halfWindow;
            int windowLength = this.windowSize;
            // windowSize is always even, so this always makes the window odd with neighbors equal
            // to halfWindow. Output i is then centered on buffer[i + halfWindow], which lags the
            // input by halfWindow samples.
            if (windowLength % 2 == 0) {
                windowLength++;
            }
            int neighbors = (windowLength - 1) / 2;

            // Long blocks use a running sum seeded with buffer[0..windowSize] and slid one step
            // per output; the right-index clamp only affects the last update, whose sum is not
            // used.
            if (windowLength < sampleLength) {
                float total = 0f;
                for (int index = half - neighbors; index <= half + neighbors; ++index) {
                    int clamped = index < 0 ? 0 : index;
                    int max = totalLength - 1;
                    if (index > max) {
                        clamped = max;
                    }
                    total += buffer[clamped];
                }

                for (int i2 = 0; i2 < sampleLength; ++i2) {
                    smoothed[i2] = total / windowLength;
                    int leftIndex = i2 + half - neighbors;
                    if (leftIndex < 0) {
                        leftIndex = 0;
                    }
                    int rightIndex = i2 + half + neighbors + 1;
                    int max = totalLength - 1;
                    if (rightIndex > max) {
                        rightIndex = max;
                    }
                    total = total - buffer[leftIndex] + buffer[rightIndex];
                }
            } else {
                // Blocks no longer than the window pass the same span, i through i + windowSize,
                // to DensityUtil.average as a start and a count.
                for (int i3 = 0; i3 < sampleLength; ++i3) {
                    int leftIndex = i3 + half - (windowLength / 2);
                    if (leftIndex < 0) {
                        leftIndex = 0;
                    }
                    int rightIndex = i3 + half + (windowLength / 2);
                    int max = totalLength - 1;
                    if (rightIndex > max) {
                        rightIndex = max;
                    }
                    smoothed[i3] = DensityUtil.average(buffer, leftIndex, rightIndex - leftIndex + 1);
                }
            }

            // Saves the last windowSize values of this pass's input as its tail; before the first
            // call the tails are zeros, so early outputs are pulled toward zero.
            System.arraycopy(buffer, totalLength - this.windowSize, channelBuffer, 0, this.windowSize);
        }

        if (this.hasHistory) {
            buffer = new float[sampleLength];
            System.arraycopy(this.history, 0, buffer, 0, this.history.length);
            // Builds the input delayed by history.length samples; the block must be at least that
            // long, or arraycopy throws.
            System.arraycopy(samples, 0, buffer, this.history.length, sampleLength - this.history.length);
            for (i = 0; i < sampleLength; ++i) {
                smoothed[i] = buffer[i] - smoothed[i];
            }
            System.arraycopy(samples, sampleLength - this.history.length, this.history, 0, this.history.length);
        }

        return smoothed;
    }
}
