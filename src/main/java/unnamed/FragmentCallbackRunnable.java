/*
 * Defers a call. When run, it casts the stored callback to FragmentOperations.OperationCallback
 * and passes it the stored fragment and request.
 */
package unnamed;

import androidx.fragment.app.Fragment;

public final class FragmentCallbackRunnable implements Runnable {
    public final FragmentCallback callback;
    public final Fragment fragment;
    public final LoadRequest request;

    public FragmentCallbackRunnable(FragmentCallback callback, Fragment fragment, LoadRequest request) {
        this.callback = callback;
        this.fragment = fragment;
        this.request = request;
    }

    /**
     * Throws ClassCastException if the callback is not an OperationCallback.
     */
    @Override
    public void run() {
        ((FragmentOperations.OperationCallback) this.callback).handle(this.fragment, this.request);
    }
}
