/**
 * Sizes of the fixed tables, and the two sound options that are saved with the options.
 */
public final class Constants {
    public static final int GROUP_CAPACITY = 32;
    public static final int ITEM_TYPE_COUNT = 3;
    public static final int ORDER_CAPACITY = 8;
    public static final int UNIT_TYPE_COUNT = 21;
    /**
     * Both are read by Sound and shown as option rows by SpriteSet.drawString.
     */
    public static boolean musicOn = false;
    public static boolean sfxOn = true;
}
