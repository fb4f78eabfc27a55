/*
 * Serializable holder whose constructor keeps only the given float array.
 */
package unnamed;

import java.io.Serializable;

public class FloatArrayHolder implements Serializable {
	public float[] values;
	
	public FloatArrayHolder(byte type, int windowSize, int arrayLength, float[] values)
	{
		this.values = values;
	}
}
