/*
 * Holds a fixed-length float array with a count that starts at zero.
 */
package unnamed;

public class FloatHistory {
	public float[] values;
	public int count;
	public FloatHistory(int len)
	{
		values = new float[len];
		count = 0;
	}
}
