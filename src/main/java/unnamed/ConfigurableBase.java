/*
 * Abstract LoopThread subclass that passes true as the first constructor argument and makes onWake
 * a final no-op.
 */
package unnamed;

public abstract class ConfigurableBase extends LoopThread {
    public ConfigurableBase() {
        super(true);
    }

    public ConfigurableBase(boolean daemon) {
        super(true, daemon);
    }

    @Override
    public final void onWake() {
    }
}
