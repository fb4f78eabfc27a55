/*
 * Serializable pair of an integer index and a text string, both public and mutable.
 */
package unnamed;

import java.io.Serializable;

public class IndexedString
        implements Serializable {
    public int index;
    public String text;

    public IndexedString(int index, String text) {
        this.index = index;
        this.text = text;
    }
}
