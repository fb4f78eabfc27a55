/*
 * Immutable holder of the five bed-state thresholds, set once in the constructor and never checked
 * or changed here.
 */
package unnamed;

/**
 * 在床状态检测的阈值（均方根与秒数）：均方根低于quietLevel持续超过leaveBedSeconds秒判为离床；离床后均方根高于
 * movementLevel持续超过movementSeconds秒才重新判断；其余有活动的数据块，均方根超过平均均方根movementRatio倍的
 * 判为体动，否则为静卧。
 */
public class Thresholds {
    public final float quietLevel;
    public final float leaveBedSeconds;
    public final float movementLevel;
    public final float movementSeconds;
    public final float movementRatio;

    /**
     * All five arguments are positional floats with mixed units, so swapping two of them still
     * compiles.
     */
    public Thresholds(float quietLevel, float leaveBedSeconds, float movementLevel, float movementSeconds, float movementRatio) {
        this.quietLevel = quietLevel;
        this.leaveBedSeconds = leaveBedSeconds;
        this.movementLevel = movementLevel;
        this.movementSeconds = movementSeconds;
        this.movementRatio = movementRatio;
    }
}
