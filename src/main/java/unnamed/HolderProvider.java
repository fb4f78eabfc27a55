/*
 * Exposes a ViewHolder through a single getter method.
 */
package unnamed;

/**
 * 通过方法来获取持有器对象。
 */

public interface HolderProvider {
    ViewHolder getHolder();
}
