/*
 * Holds five int arrays of attribute resource ids, filled once in the static initializer, plus int
 * constants that give positions within those arrays. A constant named ATTR_IDS_n_INDEX_k equals k,
 * its slot in array n. Code reading attributes with one of the arrays can look up each value by
 * that index.
 */
package styleable;

public abstract class StyleableIds {
    /**
     * Eleven ids, with an index constant for each slot from 0 to 10.
     */
    public static final int[] ATTR_IDS_1;
    public static final int[] ATTR_IDS_2;
    public static final int[] ATTR_IDS_3;
    /**
     * Array with a single element.
     */
    public static final int[] ATTR_IDS_4;
    /**
     * Three ids; its second id is also the first entry of ATTR_IDS_1.
     */
    public static final int[] ATTR_IDS_5;
    public static final int ATTR_IDS_5_INDEX_2;
    public static final int ATTR_IDS_1_INDEX_0;
    public static final int ATTR_IDS_1_INDEX_1;
    public static final int ATTR_IDS_1_INDEX_2;
    public static final int ATTR_IDS_1_INDEX_3;
    public static final int ATTR_IDS_1_INDEX_4;
    public static final int ATTR_IDS_1_INDEX_5;
    public static final int ATTR_IDS_1_INDEX_6;
    public static final int ATTR_IDS_1_INDEX_7;
    public static final int ATTR_IDS_1_INDEX_8;
    public static final int ATTR_IDS_1_INDEX_9;
    public static final int ATTR_IDS_1_INDEX_10;
    public static final int ATTR_IDS_2_INDEX_0;
    public static final int ATTR_IDS_2_INDEX_1;
    public static final int ATTR_IDS_2_INDEX_2;
    public static final int ATTR_IDS_2_INDEX_3;
    public static final int ATTR_IDS_3_INDEX_1;
    public static final int ATTR_IDS_3_INDEX_2;
    public static final int ATTR_IDS_3_INDEX_3;
    public static final int ATTR_IDS_4_INDEX_0;
    public static final int ATTR_IDS_5_INDEX_0;
    public static final int ATTR_IDS_5_INDEX_1;

    static {
        // The index constants below refer to each id's position, so moving an entry means changing
        // its constant too.
        int[] ids1 = new int[11];
        ATTR_IDS_1 = ids1;
        ids1[0] = 16842960;

        ids1[1] = 2130903441;
        ids1[2] = 2130903505;
        ids1[3] = 2130903518;
        ids1[4] = 2130903721;
        ids1[5] = 2130904013;
        ids1[6] = 2130904014;
        ids1[7] = 2130904015;
        ids1[8] = 2130904016;
        ids1[9] = 2130904017;
        ids1[10] = 2130904062;
        int[] ids2 = new int[4];
        ATTR_IDS_2 = ids2;
        ids2[0] = 16842755;
        ids2[1] = 16843245;
        ids2[2] = 2130903109;
        ids2[3] = 2130903965;
        int[] ids3 = new int[4];
        ATTR_IDS_3 = ids3;
        ids3[0] = 16844014;
        ids3[1] = 2130903042;
        ids3[2] = 2130903894;
        ids3[3] = 2130904380;
        ATTR_IDS_4 = new int[]{2130904149};
        ATTR_IDS_5 = new int[]{16842753, 16842960, 2130904068};
        // Each index constant equals its array position and must stay in step with the arrays
        // above.
        ATTR_IDS_1_INDEX_0 = 0;
        ATTR_IDS_1_INDEX_1 = 1;
        ATTR_IDS_1_INDEX_2 = 2;
        ATTR_IDS_1_INDEX_3 = 3;
        ATTR_IDS_1_INDEX_4 = 4;
        ATTR_IDS_1_INDEX_5 = 5;
        ATTR_IDS_1_INDEX_6 = 6;
        ATTR_IDS_1_INDEX_7 = 7;
        ATTR_IDS_1_INDEX_8 = 8;
        ATTR_IDS_1_INDEX_9 = 9;
        ATTR_IDS_1_INDEX_10 = 10;
        ATTR_IDS_5_INDEX_2 = 2;
        ATTR_IDS_2_INDEX_2 = 2;
        ATTR_IDS_2_INDEX_3 = 3;
        ATTR_IDS_2_INDEX_1 = 1;
        ATTR_IDS_2_INDEX_0 = 0;
        ATTR_IDS_3_INDEX_1 = 1;
        ATTR_IDS_3_INDEX_2 = 2;
        ATTR_IDS_3_INDEX_3 = 3;
        ATTR_IDS_4_INDEX_0 = 0;
        ATTR_IDS_5_INDEX_0 = 0;
        ATTR_IDS_5_INDEX_1 = 1;
    }
}
