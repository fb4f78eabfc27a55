/*
 * Lifecycle observer told of a SessionProvider together with a lifecycle event.
 */
package unnamed;

public interface MediaCallback extends androidx.lifecycle.LifecycleObserver {

    void onChildrenLoaded(SessionProvider sessionProvider, androidx.lifecycle.Lifecycle.Event loadResult);
}
