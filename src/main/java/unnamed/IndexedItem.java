/*
 * Pairs a GaussianKernel with an integer index; both fields are public and mutable.
 */
package unnamed;

public class IndexedItem {

    public int index;
    public GaussianKernel item;

    public IndexedItem(int index, GaussianKernel gaussianKernel) {
        this.index = index;
        this.item = gaussianKernel;
    }
}
