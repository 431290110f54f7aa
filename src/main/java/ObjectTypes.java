/**
 * The kinds of unit. Each has the id that units and orders match, the animation it is drawn with
 * and its health. Type 0 is the villager; the others are raiders, whose animations 59 to 64, 75,
 * 77 and 78 are the kinds Lane counts kills by.
 */
public final class ObjectTypes {
    static ObjectTypes[] types;
    int id;
    int kind;
    byte maxHp;

    // Per type: animation, health.
    private static final int[][] table = {{23, 5}, {59, 3}, {60, 4}, {61, 4}, {62, 5}, {63, 5}, {64, 6}, {75, 5}, {77, 7}, {78, 6}};

    /**
     * scale multiplies every health value.
     */
    static void init(int scale) {
        types = new ObjectTypes[table.length];
        for (int i = 0; i < table.length; i++) {
            types[i] = new ObjectTypes();
            types[i].id = i;
            types[i].kind = table[i][0];
            // The product is cast to byte, so health times scale must stay at most 127; 7 * 19
            // would wrap to a negative value.
            types[i].maxHp = (byte) (table[i][1] * scale);
        }
    }
}
