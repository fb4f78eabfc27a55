/*
 * Plain mutable holder for visibility and enabled flags plus a listener.
 */
package unnamed;

public final class StateHolder {
    public StateHolder() {
        super();
    }

    public interface StateListener {
    }

    public boolean visible;
    public boolean enabled;

    public StateListener listener;
}
