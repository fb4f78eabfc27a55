/*
 * Two int bit sets combined by OR; reset(1) clears second and any other index clears first.
 */
package unnamed;

public class FlagPair {
    public int first;
    public int second;

    public int combined() {
        return first | second;
    }

    public void reset(int index) {
        if (index == 1) {
            second = 0;
        } else {
            first = 0;
        }
    }
}
