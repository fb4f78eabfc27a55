/*
 * Callback that takes a lifecycle owner, a lifecycle event, a flag and a method-call logger.
 */
package unnamed;

public interface CallbackListener
{
	void onCallback(androidx.lifecycle.LifecycleOwner owner, androidx.lifecycle.Lifecycle.Event event, boolean flag, androidx.lifecycle.MethodCallsLogger logger);
}
