/**
 * A building in the row: where it stands, its UnitType and the goods it holds. storage feeds a bar
 * building's WorkGroup, itemCount a gun building's Wheel, and amount (mode 0) or stock (modes 1 to
 * 3) a sun building.
 */
public final class Building {
    /**
     * Position along the level; drawn at x - GameState.cameraX.
     */
    int x;
    UnitType type;
    int storage;
    /**
     * GameState.take keeps this equal to storage whenever a raider takes goods.
     */
    int displayedStorage;
    int amount;
    int stock;
    int mode;
    int itemCount;
    Wheel wheel;
    WorkGroup workGroup;
    // Set while its BUILD group is at work.
    boolean inactive;
    boolean disabled;
    boolean removed;

    Building(UnitType type, int x) {
        this.type = type;
        this.x = x;
    }
}
