/*
 * Keeps a fixed table of item types, built by init, with a price, level and icon frame and index
 * for each, plus three static handles (barType, gunType, sunType) that point at table entries.
 * indexOf and typeAt map between table positions and instances, and typeAt falls back to emptyType
 * instead of null. draw renders a Building by comparing this with the handles by identity. The sun
 * type picks a sprite from the building's mode and amount or stock, while the gun and bar types
 * hand painting to the building's wheel or work group. init must run before any other static
 * method here, because types and the handles stay null until it does.
 */
import javax.microedition.lcdui.Graphics;

public final class ItemType
{
    public int price;
    public int level;
    public int capacity;
    static ItemType[] types;
    static ItemType emptyType;
    static ItemType barType;
    static ItemType gunType;
    static ItemType sunType;
    static int maxCoins;
    static int startCoins;
    int iconFrame = -1;
    int iconIndex = -1;
    private static int drawX;
    private static int drawY;
    private static int spriteId;
    private static int spriteHigh;
    private static int spriteMid;
    private static int spriteLow;
    private static int highThreshold;
    private static int midThreshold;
    private static int defaultFlag;
    private static int value;

    /**
     * Matches by identity against the table, so emptyType and any instance created outside init
     * give -1.
     */
    static int indexOf(final ItemType type) {
        for (int i = 0; i < ItemType.types.length; ++i) {
            if (ItemType.types[i] == type) {
                return i;
            }
        }
        return -1;
    }

    /**
     * An index outside the table, including the -1 from indexOf, yields the shared emptyType, so
     * typeAt(indexOf(emptyType)) returns emptyType.
     */
    static ItemType typeAt(final int index) {
        if (index >= 0 && index < ItemType.types.length) {
            return ItemType.types[index];
        }
        return ItemType.emptyType;
    }

    /**
     * Only slots 0 to 2 are filled here. Each handle is set right after its entry is built, so the
     * identity checks in draw match table entries.
     */
    static void init() {
        ItemType.types = new ItemType[Constants.ITEM_TYPE_COUNT];
        ItemType.emptyType = new ItemType();
        ItemType.types[0] = new ItemType();
        ItemType.types[0].price = 1000;
        ItemType.types[0].level = 10;
        ItemType.types[0].iconFrame = 3;
        ItemType.types[0].iconIndex = 20;
        ItemType.barType = ItemType.types[0];
        ItemType.types[1] = new ItemType();
        ItemType.types[1].price = 1500;
        ItemType.types[1].level = 10;
        ItemType.types[1].iconFrame = 13;
        ItemType.types[1].iconIndex = 21;
        ItemType.gunType = ItemType.types[1];
        ItemType.types[2] = new ItemType();
        ItemType.types[2].price = 2000;
        ItemType.types[2].level = 10;
        ItemType.types[2].iconFrame = 13;
        ItemType.types[2].iconIndex = 22;
        ItemType.sunType = ItemType.types[2];
        // Wheel and WorkGroup setup runs last, after the table and handles are in place.
        Wheel.initOffsets();
        WorkGroup.initLayout();
    }

    /**
     * Only the three handles draw anything; emptyType and any other instance fall through every
     * branch.
     */
    final void draw(final Graphics graphics, final Building building) {
        if (building.removed) {
            return;
        }
        // value is shared static scratch, and modes 1 to 3 overwrite it with building.stock.
        ItemType.value = building.amount;
        if (this == ItemType.sunType) {
            // In mode 0 an amount of 0 or less draws nothing. For example, amount 30 is not above
            // 50 but is above 25, so it gets spriteMid.
            switch (building.mode) {
                case 0: {
                    if (ItemType.value <= 0) {
                        return;
                    }
                    if (ItemType.value > ItemType.highThreshold) {
                        ItemType.spriteId = ItemType.spriteHigh;
                    }
                    else if (ItemType.value > ItemType.midThreshold) {
                        ItemType.spriteId = ItemType.spriteMid;
                    }
                    else if (ItemType.value > 0) {
                        ItemType.spriteId = ItemType.spriteLow;
                    }
                    break;
                }
                case 1: {
                    // Modes 1 to 3 each use the first sprite of their pair when stock is positive
                    // and the second otherwise, and they draw in both cases.
                    if ((ItemType.value = building.stock) > 0) {
                        ItemType.spriteId = 734;
                        break;
                    }
                    ItemType.spriteId = 735;
                    break;
                }
                case 2: {
                    if ((ItemType.value = building.stock) > 0) {
                        ItemType.spriteId = 738;
                        break;
                    }
                    ItemType.spriteId = 739;
                    break;
                }
                case 3: {
                    if ((ItemType.value = building.stock) > 0) {
                        ItemType.spriteId = 741;
                        break;
                    }
                    ItemType.spriteId = 742;
                    break;
                }
                // Any other mode draws nothing.
                default: {
                    return;
                }
            }
            // Screen x is the building's world x minus cameraX, and y is the fixed row from
            // SpriteLayout.
            ItemType.drawX = building.x - GameState.cameraX;
            ItemType.drawY = SpriteLayout.rowY;
            SpriteSheet.drawFrame(graphics, ItemType.spriteId, ItemType.drawX, ItemType.drawY, false, SpriteLayout.frameBounds);
        }
        else if (this == ItemType.gunType) {
            // Inactive gun and bar buildings draw nothing. Otherwise the building's own wheel or
            // work group paints itself.
            if (building.inactive) {
                return;
            }
            building.wheel.paint(graphics, building);
        }
        else if (this == ItemType.barType) {
            if (building.inactive) {
                return;
            }
            building.workGroup.paint(graphics);
        }
    }

    static {
        // The threshold checks in draw are strict, so an amount of exactly 50 gets spriteMid and
        // exactly 25 gets spriteLow.
        ItemType.maxCoins = 100;
        ItemType.startCoins = 40;
        ItemType.spriteHigh = 231;
        ItemType.spriteMid = 232;
        ItemType.spriteLow = 233;
        ItemType.highThreshold = 50;
        ItemType.midThreshold = 25;
        ItemType.defaultFlag = 0;
    }
}
