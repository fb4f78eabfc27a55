package unnamed;

public interface CallbackListener
{
	void onCallback(CallbackOwner owner, CallbackRegistry.Event event, boolean flag, CallbackLogger logger);
}
