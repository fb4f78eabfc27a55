/*
 * Holds count float arrays of the same even length, all allocated up front.
 */
package unnamed;

import java.util.ArrayList;

public class SampleBuffer {
    public int count = 0;
    public int length = 0;
    public int halfLength = 0;
    public ArrayList<float[]> buffers;

    public SampleBuffer(final int length, final int count) {
        this.length = length;
        // Odd lengths round down to even. For example, 1025 gives halfLength 512 and arrays of
        // 1024.
        this.halfLength = this.length / 2;
        this.length = 2 * this.halfLength;
        this.count = count;
        this.buffers = new ArrayList<float[]>(this.count);
        for (int n = 0; n < this.count; ++n) {
            this.buffers.add(new float[this.length]);
        }
    }
}
