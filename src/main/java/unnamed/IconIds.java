/*
 * Holds a one-element array of integer icon identifiers.
 */
package unnamed;

public final class IconIds {

	public static final int[] iconIds = new int[] { 2130837711 };
}
