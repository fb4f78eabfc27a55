/*
 * Keyframe source backed by a WaveformBuffer: segments are read counting back from its lastIndex,
 * and new samples are added starting just past it.
 */
package unnamed;

public class HistoryBuffer implements KeyframeSource
{
    public WaveformBuffer buffer;

    public HistoryBuffer(byte fourCC, int size)
    {
        this.buffer = new WaveformBuffer(fourCC, size);
    }

    @Override
    public FloatArrayHolder getSegment(int windowIndex)
    {
        // windowIndex 1 maps to lastIndex itself, and 2 maps to the one before.
        final int reverseIdx = buffer.lastIndex - windowIndex + 1;
        return buffer.getWindow(reverseIdx);
    }

    @Override
    public void fillValues(float groundTruth, float[] destination)
    {
        this.buffer.addSamples(this.buffer.lastIndex + 1, destination);
    }
}
