package unnamed;

import java.util.ArrayList;

public class PeakDetector {
    /**
     * Total number of samples fed so far, so that stored peak indices count across calls.
     */
    public int offset = 0;
    public ArrayList<Integer> peaks;
    public int threshold;
    /**
     * The previous call's last sample and whether the signal was rising there, so that a peak at
     * the joint of two calls is found.
     */
    public float lastSample = 0f;
    public boolean rising = false;

    public PeakDetector(int i) {
        this.threshold = i;
        this.peaks = new ArrayList();
    }

    // Records the indices where a rise turns into a fall, at least threshold samples after the previous peak
    public void addSamples(float[] fArr) {
        int i;
        // Arrays shorter than 2 find no peaks but still advance offset.
        if (fArr.length > 1) {
            float f = this.threshold;
            ArrayList arrayList = new ArrayList();
            // The last peak as a local index, which is zero or negative; -128000 when there is
            // none, so the first peak passes any threshold below that. Example: a peak at 10 with
            // offset 12 gives -2.
            int i2 = this.peaks.size() > 0 ? this.peaks.get(this.peaks.size() - 1).intValue() - this.offset : -128000;
            // The first call starts from its first two samples; later calls go on from the
            // previous call's last sample and rising state.
            boolean z = this.offset > 0 ? this.rising : fArr[1] > fArr[0];
            for (int i3 = this.offset > 0 ? 0 : 1; i3 < fArr.length; i3++) {
                float previous = i3 > 0 ? fArr[i3 - 1] : this.lastSample;
                if (z) {
                    if (fArr[i3] < previous) {
                        i = i3 - i2;
                        // The gap must be strictly greater than threshold. Example: threshold 2
                        // with i2 at -2 accepts a fall at 1, because the gap is 3.
                        if (i > f) {
                            // Records the first lower sample, so [1,3,2] stores offset+2.
                            arrayList.add(Integer.valueOf(this.offset + i3));
                            i2 = i3;
                        }
                        z = false;
                    }
                } else if (fArr[i3] > previous) {
                    z = true;
                }
            }
            this.rising = z;
            this.lastSample = fArr[fArr.length - 1];
            this.peaks.addAll(arrayList);
        }
        this.offset += fArr.length;
    }
}
