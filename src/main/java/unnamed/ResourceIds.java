/*
 * Holds five constant tables of attribute resource ids. Within each table the ids run in ascending
 * numeric order, with framework ids before app ids. Each array reference is final but its elements
 * can still be written, and any write is seen by every user.
 */
package unnamed;

/** Resource id arrays (framework ids 0x0101xxxx, app ids 0x7f03xxxx). */
public final class ResourceIds {
    /**
     * Three ids: two framework ids followed by one app id.
     */
    public static final int[] firstAttrs =
            new int[] {
                    16843173,
                    16843551,
                    2130837543
            };

    /**
     * Six consecutive app ids with no framework entries.
     */
    public static final int[] tabAttrs =
            new int[] {
                    2130837630,
                    2130837631,
                    2130837632,
                    2130837633,
                    2130837634,
                    2130837635
            };

    /**
     * Ten ids: five framework ids, then five app ids.
     */
    public static final int[] colorAttrs =
            new int[] {
                    16844082,
                    16844083,
                    16844095,
                    16844143,
                    16844144,
                    2130837628,
                    2130837636,
                    2130837637,
                    2130837638,
                    2130837781
            };

    /**
     * Twelve ids, all framework ids.
     */
    public static final int[] textAttrs =
            new int[] {
                    16843165,
                    16843166,
                    16843169,
                    16843170,
                    16843171,
                    16843172,
                    16843265,
                    16843275,
                    16844048,
                    16844049,
                    16844050,
                    16844051
            };

    /**
     * Begins with 16843173, the same first id as firstAttrs.
     */
    public static final int[] secondAttrs =
            new int[] {
                    16843173,
                    16844052
            };
}
