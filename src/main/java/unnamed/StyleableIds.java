/*
 * Holds the attribute id arrays handed to styled-attribute lookups such as
 * ThemedTypedArray.obtainStyledWithDefault. An id's position in its array is the index used to
 * read its value back from the resulting typed array, which is why BackgroundTintHelper reads
 * headerAttrs at indices 0, 1 and 2. Every array is in ascending numeric order. Inserting or
 * removing an id shifts each later index, and code reading by index must change with it. An id
 * shared by several arrays sits at a different index in each: 2130837700 is index 22 of
 * drawableIds, 17 of toolbarAttrs and 4 of imageAttrs.
 */
package unnamed;

public final class StyleableIds {
    /**
     * 29 ids; five of them also appear in switchAttrs, at different indices.
     */
    public static final int[] drawableIds = new int[]{
            2130837553, 2130837554, 2130837555, 2130837592, 2130837593,
            2130837594, 2130837595, 2130837596, 2130837597, 2130837600,
            2130837605, 2130837606, 2130837625, 2130837641, 2130837642,
            2130837643, 2130837644, 2130837645, 2130837650, 2130837653,
            2130837679, 2130837689, 2130837700, 2130837703, 2130837704,
            2130837732, 2130837735, 2130837763, 2130837772
    };
    /**
     * Single entry, read at index 0; the same id also starts gradientAttrs.
     */
    public static final int[] gravityAttrs = new int[]{
            16842931
    };
    /**
     * Single entry, so the typed array it yields has one slot, at index 0.
     */
    public static final int[] minWidthAttrs = new int[]{
            16843071
    };
    /**
     * Six ids; all but 2130837576 are shared with drawableIds.
     */
    public static final int[] switchAttrs = new int[]{
            2130837553, 2130837554, 2130837576, 2130837641, 2130837735, 2130837772
    };
    public static final int[] checkAttrs = new int[]{
            2130837626, 2130837651
    };
    /**
     * Eight ids; index 0 holds 16842994, which is also index 1 of listAttrs.
     */
    public static final int[] spinnerAttrs = new int[]{
            16842994, 2130837567, 2130837568, 2130837668, 2130837669,
            2130837686, 2130837721, 2130837722
    };
    public static final int[] tabAttrs = new int[]{
            16843033, 2130837727, 2130837761, 2130837762
    };
    public static final int[] groupAttrs = new int[]{
            16843074, 2130837758, 2130837759, 2130837760
    };
    /**
     * Seven ids; index 0 holds 16842804, also index 0 of compoundAttrs.
     */
    public static final int[] fontAttrs = new int[]{
            16842804, 16843117, 16843118, 16843119, 16843120,
            16843666, 16843667
    };
    /**
     * 21 ids; its last two, 2130837741 and 2130837752, are also the last two of sizeAttrs.
     */
    public static final int[] compoundAttrs = new int[]{
            16842804, 2130837548, 2130837549, 2130837550, 2130837551,
            2130837552, 2130837610, 2130837611, 2130837612, 2130837613,
            2130837615, 2130837616, 2130837617, 2130837618, 2130837627,
            2130837629, 2130837637, 2130837655, 2130837663, 2130837741,
            2130837752
    };
    /**
     * The largest array, with 125 ids: index 0 is 16842839 and the last index, 124, is 2130837793.
     */
    public static final int[] textAppearanceAttrs = new int[]{
            16842839, 16842926, 2130837504, 2130837505, 2130837506,
            2130837507, 2130837508, 2130837509, 2130837510, 2130837511,
            2130837512, 2130837513, 2130837514, 2130837515, 2130837516,
            2130837518, 2130837519, 2130837520, 2130837521, 2130837522,
            2130837523, 2130837524, 2130837525, 2130837526, 2130837527,
            2130837528, 2130837529, 2130837530, 2130837531, 2130837532,
            2130837533, 2130837534, 2130837537, 2130837538, 2130837539,
            2130837540, 2130837541, 2130837547, 2130837559, 2130837560,
            2130837561, 2130837562, 2130837563, 2130837564, 2130837569,
            2130837570, 2130837573, 2130837574, 2130837580, 2130837581,
            2130837582, 2130837583, 2130837584, 2130837585, 2130837586,
            2130837587, 2130837588, 2130837589, 2130837598, 2130837602,
            2130837603, 2130837604, 2130837607, 2130837609, 2130837620,
            2130837621, 2130837622, 2130837623, 2130837624, 2130837643,
            2130837649, 2130837664, 2130837665, 2130837666, 2130837667,
            2130837670, 2130837671, 2130837672, 2130837673, 2130837674,
            2130837675, 2130837676, 2130837677, 2130837678, 2130837696,
            2130837697, 2130837698, 2130837699, 2130837701, 2130837707,
            2130837708, 2130837709, 2130837710, 2130837714, 2130837715,
            2130837716, 2130837717, 2130837724, 2130837725, 2130837739,
            2130837742, 2130837743, 2130837744, 2130837745, 2130837746,
            2130837747, 2130837748, 2130837749, 2130837750, 2130837751,
            2130837773, 2130837774, 2130837775, 2130837776, 2130837782,
            2130837784, 2130837785, 2130837786, 2130837787, 2130837788,
            2130837789, 2130837790, 2130837791, 2130837792, 2130837793
    };
    public static final int[] seekBarAttrs = new int[]{
            2130837542
    };
    public static final int[] sliderAttrs = new int[]{
            16843015, 2130837565, 2130837571, 2130837572
    };
    /**
     * Nine ids; index 5 holds 2130837606, also index 11 of drawableIds.
     */
    public static final int[] progressAttrs = new int[]{
            16842927, 16842948, 16843046, 16843047, 16843048,
            2130837606, 2130837608, 2130837682, 2130837719
    };
    public static final int[] gradientAttrs = new int[]{
            16842931, 16842996, 16842997, 16843137
    };
    public static final int[] paddingAttrs = new int[]{
            16843436, 16843437
    };
    /**
     * Six ids; every one except 16843232 also appears in colorAttrs.
     */
    public static final int[] marginAttrs = new int[]{
            16842766, 16842960, 16843156, 16843230, 16843231, 16843232
    };
    public static final int[] colorAttrs = new int[]{
            16842754, 16842766, 16842960, 16843014, 16843156,
            16843230, 16843231, 16843233, 16843234, 16843235,
            16843236, 16843237, 16843375, 2130837517, 2130837535,
            2130837536, 2130837544, 2130837591, 2130837646, 2130837647,
            2130837690, 2130837718, 2130837777
    };
    /**
     * Nine ids; index 0, 16842926, is also index 1 of textAppearanceAttrs.
     */
    public static final int[] pagerAttrs = new int[]{
            16842926, 16843052, 16843053, 16843054, 16843055,
            16843056, 16843057, 2130837702, 2130837730
    };
    /**
     * Index 0, 16843126, is also index 1 of imageAttrs.
     */
    public static final int[] dividerAttrs = new int[]{
            16843126, 16843465, 2130837691
    };
    public static final int[] barAttrs = new int[]{
            2130837692, 2130837695
    };
    /**
     * 17 ids; index 0, 16842970, is also index 1 of iconAttrs.
     */
    public static final int[] viewAttrs = new int[]{
            16842970, 16843039, 16843296, 16843364, 2130837575,
            2130837590, 2130837601, 2130837640, 2130837648, 2130837656,
            2130837705, 2130837706, 2130837712, 2130837713, 2130837731,
            2130837736, 2130837783
    };
    public static final int[] imageAttrs = new int[]{
            16842930, 16843126, 16843131, 16843362, 2130837700
    };
    /**
     * 14 ids; index 2 holds 16843074, also index 0 of groupAttrs.
     */
    public static final int[] cardAttrs = new int[]{
            16843044, 16843045, 16843074, 2130837720, 2130837726,
            2130837737, 2130837738, 2130837740, 2130837755, 2130837756,
            2130837757, 2130837778, 2130837779, 2130837780
    };
    /**
     * 16 ids; indices 12 to 15 repeat ids found in compoundAttrs, and a change to one array does
     * not change the other.
     */
    public static final int[] sizeAttrs = new int[]{
            16842901, 16842902, 16842903, 16842904, 16842906,
            16842907, 16843105, 16843106, 16843107, 16843108,
            16843692, 16844165, 2130837629, 2130837637, 2130837741,
            2130837752
    };
    /**
     * 30 ids; indices 5 to 10 hold the same six consecutive ids as indices 3 to 8 of drawableIds.
     */
    public static final int[] toolbarAttrs = new int[]{
            16842927, 16843072, 2130837566, 2130837577, 2130837578,
            2130837592, 2130837593, 2130837594, 2130837595, 2130837596,
            2130837597, 2130837679, 2130837680, 2130837681, 2130837683,
            2130837687, 2130837688, 2130837700, 2130837732, 2130837733,
            2130837734, 2130837763, 2130837764, 2130837765, 2130837766,
            2130837767, 2130837768, 2130837769, 2130837770, 2130837771
    };
    public static final int[] iconAttrs = new int[]{
            16842752, 16842970, 2130837693, 2130837694, 2130837753
    };
    /**
     * Three ids, read by BackgroundTintHelper.loadFromAttributes in order as a resource id, a
     * color state list and a tint mode.
     */
    public static final int[] headerAttrs = new int[]{
            16842964, 2130837556, 2130837557
    };
    /**
     * Three ids; index 0, 16842960, also appears in marginAttrs and colorAttrs.
     */
    public static final int[] listAttrs = new int[]{
            16842960, 16842994, 16842995
    };
}
