/*
 * Holds a float value together with the Date it belongs to, in public mutable fields.
 */
package unnamed;

import java.util.Date;

/**
 * 记录一个带有日期类型的浮点数数据
 */

public class DatedValue {
    public float value;
    public Date date;

    public DatedValue(float value, Date date) {
        super();
        this.value = value;
        this.date = date;
    }
}
