/*
 * Abstract volume type with a nested listener that is told when the volume changes.
 */
package unnamed;

public abstract class VolumeState {

	public abstract static class VolumeListener {
		abstract public void onVolumeChanged(VolumeState volume);
	}
	
	
}
