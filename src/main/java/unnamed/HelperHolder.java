/*
 * Creates one HelperImpl on the first getSession call, passing itself in, and returns that same
 * instance afterward.
 */
package unnamed;

public class HelperHolder implements SessionProvider {
    public HelperHolder() {
        super();
    }

    @Override
    public Helper getSession() {
        if (helper == null) {
            helper = new HelperImpl(this);
        }

        return helper;
    }

    public HelperImpl helper = null;
}
