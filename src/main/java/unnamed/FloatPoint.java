/*
 * A serializable, mutable pair of float coordinates, both starting at 0.
 */
package unnamed;

import java.io.Serializable;

public class FloatPoint implements Serializable {
    public float x;
    public float y;
}
