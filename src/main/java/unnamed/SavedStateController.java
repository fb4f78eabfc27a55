/*
 * Connects a saved state registry to its owner's lifecycle. performRestore may run only while the
 * lifecycle is still INITIALIZED, and only once. performSave writes each registered component's
 * state into the outgoing bundle on top of the restored state, so data under keys that no
 * component has re-registered is still carried forward.
 */
package unnamed;

import android.os.Bundle;

import androidx.savedstate.Recreator;
import androidx.savedstate.SavedStateRegistry$1;

import java.util.Map;

public final class SavedStateController {
    public SavedStateController(DataSourceProvider dataSourceProvider) {
        this.owner = dataSourceProvider;
        this.registry = new SavedStateRegistry();
    }

    public void performRestore(Bundle bundle) {
        Helper lifecycle = this.owner.getLifecycle();
        if (((LifecycleRegistry) lifecycle).currentState == Helper.State.INITIALIZED) {
            lifecycle.addObserver(new Recreator(this.owner));
            SavedStateRegistry savedStateRegistry = this.registry;
            // A second call is rejected, because the restored flag is set only after both
            // observers have been added.
            if (savedStateRegistry.restored) {
            	throw new IllegalStateException("SavedStateRegistry was already restored.");
            }
            if (bundle != null) {
                // With a null bundle restoredState stays unset, so a later save starts from an
                // empty bundle plus the registered components.
                savedStateRegistry.restoredState = bundle.getBundle("androidx.lifecycle.BundlableSavedStateRegistry.key");
            }
            lifecycle.addObserver(new SavedStateRegistry$1(savedStateRegistry));
            savedStateRegistry.restored = true;
            return;
        }
        throw new IllegalStateException("Restarter must be created only during owner's initialization stage");
    }

    public void performSave(Bundle bundle) {
        SavedStateRegistry savedStateRegistry = this.registry;
        if (savedStateRegistry != null) {
            Bundle bundle2 = new Bundle();
            Bundle bundle3 = savedStateRegistry.restoredState;
            if (bundle3 != null) {
                bundle2.putAll(bundle3);
            }
            SafeIterableMap.EntryIterator fit = savedStateRegistry.components.entryIterator();
            while (fit.hasNext()) {
                Map.Entry entry = (Map.Entry) fit.next();
                // Components are written after the restored copy, so when a key appears in both,
                // the component's fresh bundle wins.
                bundle2.putBundle((String) entry.getKey(), ((SavedStateRegistry.SavedStateProvider) entry.getValue()).saveState());
            }
            bundle.putBundle("androidx.lifecycle.BundlableSavedStateRegistry.key", bundle2);
            return;
        }
        throw null;
    }

    public final DataSourceProvider owner;
    public final SavedStateRegistry registry;
}
