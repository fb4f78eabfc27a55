/*
 * Holds a string key paired with a Bundle of extras.
 */
package unnamed;

import android.os.Bundle;

public class SavedStateHolder {
    public String key;
    public Bundle extras;
}
