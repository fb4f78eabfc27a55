/*
 * Serializable holder for one item: a type, a value, an index and an optional FloatRingBuffer
 * record. The field defaults of -1 and null are always overwritten, because the only constructor
 * sets all four fields.
 */
package unnamed;

import java.io.Serializable;

public class DataItem implements Serializable {
    public int type = -1; //类型
    public int value = -1; //值
    public int index;
    public FloatRingBuffer record = null; //一次记录

    public DataItem(int type, int value, int index, FloatRingBuffer record) {
        this.type = type;
        this.value = value;
        this.index = index;
        this.record = record;
    }
}
