/*
 * Builds a bell-shaped weight array of a given length, peaking at index size/2 with width size/4,
 * then scales it so the squared weights sum to 1. Kernels are built once per size and reused
 * through a shared, synchronized list cache.
 */
package unnamed;

import java.util.ArrayList;

public class GaussianKernel {
    public static ArrayList<IndexedItem> kernelCache = new ArrayList();
    public int size;
    public float[] weights;

    public GaussianKernel(int i) {
        this.size = i;
        this.weights = new float[i];
        double d = (double) i;
        double d2 = d / 2.0d;
        double d3 = d / 4.0d;
        double d4 = 0.0d;
        // Example for size 4: centre 2, width 1, so the raw weights are exp(-4), exp(-1), exp(0),
        // exp(-1), about 0.018, 0.368, 1, 0.368; the peak is off-centre for even sizes.
        for (int i2 = 0; i2 < this.size; i2++) {
            double d5 = ((double) i2) - d2;
            double d6 = d5 / d3;
            this.weights[i2] = (float) Math.exp(-d6 * d6);
            float[] fArr = this.weights;
            d4 += (double) (fArr[i2] * fArr[i2]);
        }
        // Dividing by the root of the sum of squares gives unit L2 norm; with size 0 both loops
        // are skipped.
        float sqrt = (float) Math.sqrt(d4);
        for (int i3 = 0; i3 < this.size; i3++) {
            float[] fArr2 = this.weights;
            fArr2[i3] = fArr2[i3] / sqrt;
        }
    }

    public static synchronized GaussianKernel getKernel(int i) {
        int i2;
        synchronized (GaussianKernel.class) {
            // Linear search by size; a miss builds the kernel and appends it, so each size is
            // computed once.
            i2 = -1;
            int i3 = 0;
            while (true) {
                if (i3 >= kernelCache.size()) {
                    break;
                } else if (kernelCache.get(i3).index == i) {
                    i2 = i3;
                    break;
                } else {
                    i3++;
                }
            }
            if (i2 == -1) {
                kernelCache.add(new IndexedItem(i, new GaussianKernel(i)));
                i2 = kernelCache.size() - 1;
            }
        }
        return kernelCache.get(i2).item;
    }
}
