/*
 * Sends fragment lifecycle events up the chain of parent fragments, then to this host's registered
 * callback entries. Each dispatch method first calls the same method on the dispatcher reached
 * from the host's parentFragment, passing onlyRecursive as true. That call climbs the same way, so
 * ancestors are visited from the top down before this host. At each level the CopyOnWriteArrayList
 * of entries is walked, and an entry is picked either when the event belongs to this host
 * (onlyRecursive false) or when the entry is marked recursive. All fourteen methods follow this
 * pattern and differ only in the event and the arguments forwarded.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

public class FragmentLifecycleDispatcher {
    /**
     * Its parentFragment decides whether events climb further; null marks the top of the chain.
     */
    public final BaseWidget host;
    /**
     * The copy-on-write list gives each iteration a snapshot, so entries added or removed while a
     * dispatch is running do not affect that pass and cause no ConcurrentModificationException.
     */
    public final CopyOnWriteArrayList<FragmentLifecycleDispatcher.LifecycleCallbackEntry> callbacks = new CopyOnWriteArrayList<>();

    public FragmentLifecycleDispatcher(BaseWidget host) {
        this.host = host;
    }
    /**
     * The fragment and bundle are passed up unchanged; only the flag is forced to true for
     * ancestors.
     */
    public void dispatchPreAttached(Fragment fragment, Bundle bundle, boolean onlyRecursive) {
        Fragment parent = this.host.parentFragment;
        if (parent != null) {
            // Ancestors are visited before local entries. Example: with host C under parent B
            // under root A, A's recursive entries come first, then B's recursive entries, then C's
            // entries chosen by the caller's flag.
            parent.r().lifecycleDispatcher.dispatchPreAttached(fragment, bundle, true);
        }
        Iterator<FragmentLifecycleDispatcher.LifecycleCallbackEntry> iterator = this.callbacks.iterator();
        while (iterator.hasNext()) {
            FragmentLifecycleDispatcher.LifecycleCallbackEntry entry = iterator.next();
            // With onlyRecursive false every entry is picked; with true, as for an event passed up
            // from a descendant, only entries whose recursive flag is set are.
            if ((!onlyRecursive) || (entry.recursive)) {
                throw null;
            }
        }
    }
    /**
     * Same climb-then-filter order as dispatchPreAttached, forwarding the fragment and context.
     */
    public void dispatchAttached(Fragment fragment, Context context, boolean onlyRecursive) {
        Fragment parent = this.host.parentFragment;
        if (parent != null) {
            parent.r().lifecycleDispatcher.dispatchAttached(fragment, context, true);
        }
        Iterator<FragmentLifecycleDispatcher.LifecycleCallbackEntry> iterator = this.callbacks.iterator();
        while (iterator.hasNext()) {
            FragmentLifecycleDispatcher.LifecycleCallbackEntry entry = iterator.next();
            if ((!onlyRecursive) || (entry.recursive)) {
                throw null;
            }
        }
    }
    /**
     * Same order as dispatchPreAttached, forwarding the fragment and bundle.
     */
    public void dispatchPreCreated(Fragment fragment, Bundle bundle, boolean onlyRecursive) {
        Fragment parent = this.host.parentFragment;
        if (parent != null) {
            parent.r().lifecycleDispatcher.dispatchPreCreated(fragment, bundle, true);
        }
        Iterator<FragmentLifecycleDispatcher.LifecycleCallbackEntry> iterator = this.callbacks.iterator();
        while (iterator.hasNext()) {
            FragmentLifecycleDispatcher.LifecycleCallbackEntry entry = iterator.next();
            if ((!onlyRecursive) || (entry.recursive)) {
                throw null;
            }
        }
    }
    /**
     * Same order as dispatchPreAttached, forwarding only the fragment.
     */
    public void dispatchCreated(Fragment fragment, boolean onlyRecursive) {
        Fragment parent = this.host.parentFragment;
        if (parent != null) {
            parent.r().lifecycleDispatcher.dispatchCreated(fragment, true);
        }
        Iterator<FragmentLifecycleDispatcher.LifecycleCallbackEntry> iterator = this.callbacks.iterator();
        while (iterator.hasNext()) {
            FragmentLifecycleDispatcher.LifecycleCallbackEntry entry = iterator.next();
            if ((!onlyRecursive) || (entry.recursive)) {
                throw null;
            }
        }
    }
    /**
     * Same order as dispatchPreAttached, forwarding only the fragment.
     */
    public void dispatchActivityCreated(Fragment fragment, boolean onlyRecursive) {
        Fragment parent = this.host.parentFragment;
        if (parent != null) {
            parent.r().lifecycleDispatcher.dispatchActivityCreated(fragment, true);
        }
        Iterator<FragmentLifecycleDispatcher.LifecycleCallbackEntry> iterator = this.callbacks.iterator();
        while (iterator.hasNext()) {
            FragmentLifecycleDispatcher.LifecycleCallbackEntry entry = iterator.next();
            if ((!onlyRecursive) || (entry.recursive)) {
                throw null;
            }
        }
    }
    /**
     * Same order as dispatchPreAttached, forwarding only the fragment.
     */
    public void dispatchViewCreated(Fragment fragment, boolean onlyRecursive) {
        Fragment parent = this.host.parentFragment;
        if (parent != null) {
            parent.r().lifecycleDispatcher.dispatchViewCreated(fragment, true);
        }
        Iterator<FragmentLifecycleDispatcher.LifecycleCallbackEntry> iterator = this.callbacks.iterator();
        while (iterator.hasNext()) {
            FragmentLifecycleDispatcher.LifecycleCallbackEntry entry = iterator.next();
            if ((!onlyRecursive) || (entry.recursive)) {
                throw null;
            }
        }
    }
    /**
     * Same order as dispatchPreAttached, forwarding the fragment and context.
     */
    public void dispatchStarted(Fragment fragment, Context context, boolean onlyRecursive) {
        Fragment parent = this.host.parentFragment;
        if (parent != null) {
            parent.r().lifecycleDispatcher.dispatchStarted(fragment, context, true);
        }
        Iterator<FragmentLifecycleDispatcher.LifecycleCallbackEntry> iterator = this.callbacks.iterator();
        while (iterator.hasNext()) {
            FragmentLifecycleDispatcher.LifecycleCallbackEntry entry = iterator.next();
            if ((!onlyRecursive) || (entry.recursive)) {
                throw null;
            }
        }
    }
    /**
     * Same order as dispatchPreAttached, forwarding the fragment and bundle.
     */
    public void dispatchResumed(Fragment fragment, Bundle bundle, boolean onlyRecursive) {
        Fragment parent = this.host.parentFragment;
        if (parent != null) {
            parent.r().lifecycleDispatcher.dispatchResumed(fragment, bundle, true);
        }
        Iterator<FragmentLifecycleDispatcher.LifecycleCallbackEntry> iterator = this.callbacks.iterator();
        while (iterator.hasNext()) {
            FragmentLifecycleDispatcher.LifecycleCallbackEntry entry = iterator.next();
            if ((!onlyRecursive) || (entry.recursive)) {
                throw null;
            }
        }
    }
    /**
     * Same order as dispatchPreAttached, forwarding only the fragment.
     */
    public void dispatchPaused(Fragment fragment, boolean onlyRecursive) {
        Fragment parent = this.host.parentFragment;
        if (parent != null) {
            parent.r().lifecycleDispatcher.dispatchPaused(fragment, true);
        }
        Iterator<FragmentLifecycleDispatcher.LifecycleCallbackEntry> iterator = this.callbacks.iterator();
        while (iterator.hasNext()) {
            FragmentLifecycleDispatcher.LifecycleCallbackEntry entry = iterator.next();
            if ((!onlyRecursive) || (entry.recursive)) {
                throw null;
            }
        }
    }
    /**
     * Same order as dispatchPreAttached, forwarding the fragment and bundle.
     */
    public void dispatchStopped(Fragment fragment, Bundle bundle, boolean onlyRecursive) {
        Fragment parent = this.host.parentFragment;
        if (parent != null) {
            parent.r().lifecycleDispatcher.dispatchStopped(fragment, bundle, true);
        }
        Iterator<FragmentLifecycleDispatcher.LifecycleCallbackEntry> iterator = this.callbacks.iterator();
        while (iterator.hasNext()) {
            FragmentLifecycleDispatcher.LifecycleCallbackEntry entry = iterator.next();
            if ((!onlyRecursive) || (entry.recursive)) {
                throw null;
            }
        }
    }
    /**
     * Same order as dispatchPreAttached, forwarding only the fragment.
     */
    public void dispatchSaveInstanceState(Fragment fragment, boolean onlyRecursive) {
        Fragment parent = this.host.parentFragment;
        if (parent != null) {
            parent.r().lifecycleDispatcher.dispatchSaveInstanceState(fragment, true);
        }
        Iterator<FragmentLifecycleDispatcher.LifecycleCallbackEntry> iterator = this.callbacks.iterator();
        while (iterator.hasNext()) {
            FragmentLifecycleDispatcher.LifecycleCallbackEntry entry = iterator.next();
            if ((!onlyRecursive) || (entry.recursive)) {
                throw null;
            }
        }
    }
    /**
     * Same order as dispatchPreAttached, forwarding only the fragment.
     */
    public void dispatchDestroyed(Fragment fragment, boolean onlyRecursive) {
        Fragment parent = this.host.parentFragment;
        if (parent != null) {
            parent.r().lifecycleDispatcher.dispatchDestroyed(fragment, true);
        }
        Iterator<FragmentLifecycleDispatcher.LifecycleCallbackEntry> iterator = this.callbacks.iterator();
        while (iterator.hasNext()) {
            FragmentLifecycleDispatcher.LifecycleCallbackEntry entry = iterator.next();
            if ((!onlyRecursive) || (entry.recursive)) {
                throw null;
            }
        }
    }
    /**
     * Same order as dispatchPreAttached, forwarding the fragment, view and bundle.
     */
    public void dispatchViewStateRestored(Fragment fragment, View view, Bundle bundle, boolean onlyRecursive) {
        Fragment parent = this.host.parentFragment;
        if (parent != null) {
            parent.r().lifecycleDispatcher.dispatchViewStateRestored(fragment, view, bundle, true);
        }
        Iterator<FragmentLifecycleDispatcher.LifecycleCallbackEntry> iterator = this.callbacks.iterator();
        while (iterator.hasNext()) {
            FragmentLifecycleDispatcher.LifecycleCallbackEntry entry = iterator.next();
            if ((!onlyRecursive) || (entry.recursive)) {
                throw null;
            }
        }
    }
    /**
     * Same order as dispatchPreAttached, forwarding only the fragment.
     */
    public void dispatchDetached(Fragment fragment, boolean onlyRecursive) {
        Fragment parent = this.host.parentFragment;
        if (parent != null) {
            parent.r().lifecycleDispatcher.dispatchDetached(fragment, true);
        }
        Iterator<FragmentLifecycleDispatcher.LifecycleCallbackEntry> iterator = this.callbacks.iterator();
        while (iterator.hasNext()) {
            FragmentLifecycleDispatcher.LifecycleCallbackEntry entry = iterator.next();
            if ((!onlyRecursive) || (entry.recursive)) {
                throw null;
            }
        }
    }

    public static final class LifecycleCallbackEntry {
        /**
         * When set, the entry is also picked for events that descendant fragments pass up; when
         * clear, only for this host's own events.
         */
        public boolean recursive;
    }
}
