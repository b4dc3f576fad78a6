/*
 * Holds two public arrays of resource ids, filled in the static block, and index constants whose
 * values fall within their positions.
 */
package android.support.styles;

public final class StyleableIds {
    public static final int[] ATTRS_PAIR;
    public static final int[] ATTRS_SEVEN;
    /**
     * INDEX_0 and INDEX_1 hold 0 and 1, the two positions of ATTRS_PAIR.
     */
    public static final int INDEX_0 = 0;
    public static final int INDEX_1 = 1;
    /**
     * INDEX_2 through INDEX_8 hold 0 to 6, the seven positions of ATTRS_SEVEN; from INDEX_4 on
     * they would fall outside ATTRS_PAIR.
     */
    public static final int INDEX_2 = 0;
    public static final int INDEX_3 = 1;
    public static final int INDEX_4 = 2;
    public static final int INDEX_5 = 3;
    public static final int INDEX_6 = 4;
    public static final int INDEX_7 = 5;
    public static final int INDEX_8 = 6;

    static {
        int[] itemsListAttrs = new int[]{16843173, 16843551, 2130968615};
        ATTRS_PAIR = new int[]{2130968933, 2130969106};
        ATTRS_SEVEN = new int[]{16842931, 2130968942, 2130968943, 2130968944, 2130968947, 2130968948, 2130968949};

        int[] colorStateListAttrs = new int[]{2130968868, 2130968869, 2130968870, 2130968871, 2130968872, 2130968873};
        int[] inferfaceAttrs = new int[]{16844082, 16844083, 16844095, 16844143, 16844144, 2130968866, 2130968874, 2130968875, 2130968876, 2130969237};
        int[] seekBarAttrs = new int[]{16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
        int[] drawablesAttr = new int[]{16843173, 16844052};

    }
}
