/*
 * Contract for sampling values at a time and fetching indexed segments.
 */
package unnamed;

public interface KeyframeSource {

    void fillValues(float time, float[] output);

    FloatArrayHolder getSegment(int index);
}
