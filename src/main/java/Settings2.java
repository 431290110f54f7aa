public final class Settings2
{
    private static int minLevel = 1;
    private static int maxLevel = 1;
    public static int flag;
    // Lets UnitType.canUse offer the locked types; nothing sets it.
    public static boolean cheats = false;
    
    /**
     * Both arguments are ignored, and the call only sets flag to 1.
     */
    public static void enable(final int first, final int second) {
        flag = 1;
    }
}
