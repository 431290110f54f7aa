/**
 * Keeps one shared, static table of timed orders and runs the due ones each time processOrders is
 * called. A type-2 order calls Units.spawn count times on the first unit whose type matches its
 * target, then recomputes GameState.firstActive and lastActive. A type-3 order calls Units.remove
 * on that unit instead. An order falls due once GameState.gameTime plus elapsedTicks seconds has
 * passed, and a nonzero interval pushes its next deadline forward. allocateOrders must run before
 * addOrder, and reset empties the table without reallocating it.
 */
public final class ScheduledOrder {
    private byte type;
    private int targetId;
    private byte count;
    private int interval;
    private byte resourceType;
    /**
     * Due offset in ticks from GameState.gameTime: the order is due once gameTime + elapsedTicks *
     * tickMillis is not after the current wall-clock time.
     */
    private int elapsedTicks;
    /**
     * Milliseconds per tick, so elapsedTicks and interval are counted in 1000 ms steps.
     */
    private static int tickMillis = 1000;
    private boolean active = false;
    private static ScheduledOrder[] orders;
    /**
     * Next free index in orders. addOrder writes there without a capacity check, and only reset or
     * allocateOrders set it back to 0.
     */
    private static byte orderCount = 0;
    public static byte phase = 0;
    public static byte pendingPhase = -1;
    /**
     * -1 makes the first processOrders call pass its 100 ms check.
     */
    private static long lastRunMillis = -1;

    public static void allocateOrders() {
        orders = new ScheduledOrder[Constants.ORDER_CAPACITY];
        orderCount = 0;
    }

    public static void reset() {
        orderCount = 0;
        phase = 0;
        pendingPhase = -1;
        lastRunMillis = -1;
    }

    public static void processOrders() {
        if (System.currentTimeMillis() - lastRunMillis >= 100) {
            // Zeroing makes the next call pass the check again. Only a pass in which an order acts
            // stores the current time, so the 100 ms pause follows only such a pass.
            lastRunMillis = 0;
            int i = 0;
            while (i < orderCount) {
                ScheduledOrder order = orders[i];
                int w;
                // type 2 spawns units of the target type, type 3 removes them
                if (order.type == 2) {
                    // Example: with gameTime G and elapsedTicks 5 the deadline is G + 5000 ms.
                    // With interval 3 the deadline moves to G + 8000 ms before any unit is
                    // searched.
                    if (GameState.gameTime + order.elapsedTicks * tickMillis <= System.currentTimeMillis()) {
                        // With interval 0 the deadline stays put, so the order is due again on
                        // every later pass.
                        if (order.interval != 0) {
                            order.elapsedTicks += order.interval;
                        }
                        w = 0;
                        while (w < Units.list.length) {
                            if (Units.list[w].typeId == ObjectTypes.types[order.targetId].id) {
                                int n = 0;
                                while (n < order.count) {
                                    // The last argument is true only when GameState.level is 17 or
                                    // higher.
                                    if (GameState.level < 17 || GameState.level == 12) {
                                        Units.spawn(Units.list[w], order.resourceType, false);
                                    } else {
                                        Units.spawn(Units.list[w], order.resourceType, true);
                                    }
                                    n++;
                                }
                                int first = 0;
                                // firstActive becomes the index of the first villager whose task
                                // type is hidden, raised to 1 when that index is 0. With no such
                                // villager it keeps its old value.
                                while (first < GameState.villagerCount) {
                                    if (GameState.villagers[first].task == null || !GameState.villagers[first].task.type.hidden) {
                                        first++;
                                        continue;
                                    }
                                    if (first == 0) {
                                        GameState.firstActive = (byte) (first + 1);
                                    } else {
                                        GameState.firstActive = (byte) first;
                                    }
                                    break;
                                }
                                // lastActive likewise takes the last such index, lowered by one
                                // when it is the final villager.
                                int last = GameState.villagerCount - 1;
                                while (last >= 0) {
                                    if (GameState.villagers[last].task == null || !GameState.villagers[last].task.type.hidden) {
                                        last--;
                                        continue;
                                    }
                                    if (GameState.villagerCount - 1 == last) {
                                        GameState.lastActive = (byte) (last - 1);
                                    } else {
                                        GameState.lastActive = (byte) last;
                                    }
                                    break;
                                }
                                lastRunMillis = System.currentTimeMillis();
                                // Only the first unit of the target type is used in a pass.
                                break;
                            }
                            w++;
                        }
                    }
                } else if (order.type == 3 && GameState.gameTime + order.elapsedTicks * tickMillis <= System.currentTimeMillis()) {
                    w = 0;
                    while (w < Units.list.length) {
                        if (Units.list[w].typeId == ObjectTypes.types[order.targetId].id) {
                            Units.remove(Units.list[w], order.resourceType);
                            lastRunMillis = System.currentTimeMillis();
                            break;
                        } else {
                            w++;
                        }
                    }
                    // Unlike type 2, the deadline advances after the search, whether or not a
                    // matching unit was found.
                    if (order.interval != 0) {
                        order.elapsedTicks += order.interval;
                    }
                }
                i++;
            }
        }
    }

    /**
     * Appends at orderCount, so orders must already be allocated. The new order is timed from
     * GameState.gameTime at the given tick offset.
     */
    public static void addOrder(int target, byte type, byte amount, int interval, byte resource, int elapsed, byte extra) {
        orders[orderCount] = new ScheduledOrder();
        orders[orderCount].targetId = target;
        orders[orderCount].type = type;
        orders[orderCount].count = amount;
        orders[orderCount].interval = interval;
        orders[orderCount].resourceType = resource;
        orders[orderCount].elapsedTicks = elapsed;
        orderCount++;
    }
}
