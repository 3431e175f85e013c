/*
 * Holds constant integer ids for four card view style variants; nothing in this code reads or
 * changes them.
 */
package unnamed;

public final class CardViewStyles {
    public static final int Base_CardView = 2131755019;
    public static final int CardView = 2131755171;
    public static final int CardView_Dark = 2131755172;
    public static final int CardView_Light = 2131755173;
}
