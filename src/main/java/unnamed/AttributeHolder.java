/*
 * Abstract base giving subclasses a shared string-keyed map of extra values and an overridable
 * no-op reset.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public abstract class AttributeHolder {
    public final Map<String, Object> extras = new HashMap();

    public void reset() {
    }
}
