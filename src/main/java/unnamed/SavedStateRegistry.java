/*
 * Registry of named saved-state providers that can also mark classes for automatic recreation.
 * registerAutoRecreate first requires that the registry still allows saving. It then creates a
 * Recreator.a bound to this registry on first use and checks that the class has a no-argument
 * constructor. Finally it adds the class name through recreator.a.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.os.Bundle;

import androidx.savedstate.Recreator;

@SuppressLint({"RestrictedApi"})
public final class SavedStateRegistry {
    public Recreator.a recreator;
    public Bundle restoredState;
    public boolean restored;
    public SafeIterableMap<String, SavedStateProvider> components = new SafeIterableMap<>();
    public boolean allowingSave = true;

    public interface SavedStateProvider {
        Bundle saveState();
    }

    public interface AutoRecreatedListener {
        void onRecreated(DataSourceProvider dataSourceProvider);
    }

    public void registerAutoRecreate(Class<? extends AutoRecreatedListener> cls) {
        if (!this.allowingSave) {
            throw new IllegalStateException("Can not perform this action after onSaveInstanceState");
        }
        if (this.recreator == null) {
            this.recreator = new Recreator.a(this);
        }
        try {
            // Only checks that the constructor is declared; getDeclaredConstructor also finds
            // non-public ones, and the result is discarded.
            cls.getDeclaredConstructor(new Class[0]);
        } catch (NoSuchMethodException e) {
            throw new IllegalArgumentException("Class" + cls.getSimpleName() + " must have default constructor in order to be automatically recreated", e);
        }
        this.recreator.a.add(cls.getName());
    }
}
