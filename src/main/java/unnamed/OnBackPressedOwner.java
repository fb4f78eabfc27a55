/*
 * Combines SessionProvider with access to an androidx OnBackPressedDispatcher for back handling.
 */
package unnamed;

import androidx.activity.OnBackPressedDispatcher;

public interface OnBackPressedOwner extends SessionProvider {
    OnBackPressedDispatcher getOnBackPressedDispatcher();
}
