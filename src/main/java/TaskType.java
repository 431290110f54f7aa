/**
 * Defines the fixed set of task kinds as static singletons built once by initAll. Each kind
 * carries a group (move, idle or work), a duration, whether it may be interrupted, a priority
 * code, a priority and a skipPath flag. The fields stay null until initAll runs. initAll in turn
 * needs SpriteSheet and SpriteLayout ready, because the eat and shamanstvo durations come from
 * computeCost over their animation data. The two shorter constructors fill priority with -1 and
 * skipPath with false, and only standingFree, movingFree and standingHungry set skipPath to true.
 */
public final class TaskType {
    static TaskType none;
    static TaskType exit;
    static TaskType eat;
    static TaskType moveToEat;
    static TaskType moveToGetResources;
    static TaskType getResources;
    static TaskType moveToStoreResources;
    static TaskType storeResources;
    static TaskType moveToStoreForResources;
    static TaskType getResourcesFromStore;
    static TaskType moveResourcesToConstruction;
    static TaskType construct;
    static TaskType moveToDeconstruct;
    static TaskType deconstruct;
    static TaskType moveToBarak;
    static TaskType barak;
    static TaskType movingFree;
    static TaskType standingFree;
    static TaskType standingHungry;
    static TaskType fight;
    static TaskType moveTo;
    static TaskType patrol;
    static TaskType shamanstvo;
    boolean interruptible = false;
    int duration;
    static byte codeNone = 0;
    static byte codeMove = 1;
    static byte codeEat = 2;
    static byte codeGet = 3;
    static byte codeStand = 4;
    static byte codeConstruct = 5;
    static byte codeStore = 6;
    static byte codeResourceMove = 7;
    static byte codeDeliver = 8;
    static byte codeRest = 9;
    static byte codeEatAlt = 10;
    byte priorityCode;
    int priority;
    private static byte GROUP_MOVE = 1;
    static byte GROUP_IDLE = 2;
    static byte GROUP_WORK = 3;
    byte group;
    boolean skipPath = false;
    /**
     * Scratch result of computeCost, shared by every call.
     */
    private static int lastCost;

    private TaskType(String name, byte group, int duration, boolean interruptible, byte priorityCode) {
        this(name, group, duration, interruptible, priorityCode, -1, false);
    }

    private TaskType(String name, byte group, int duration, boolean interruptible, byte priorityCode, int priority) {
        this(name, group, duration, interruptible, priorityCode, priority, false);
    }

    private TaskType(String name, byte group, int duration, boolean interruptible, byte priorityCode, int priority, boolean skipPath) {
        this.skipPath = skipPath;
        this.group = group;
        this.duration = duration;
        this.interruptible = interruptible;
        this.priorityCode = priorityCode;
        this.priority = priority;
    }

    /**
     * Returns spriteX[index] times one less than the animation length. For example, an animation
     * of 4 frames with spriteX 10 gives 30, and a one-frame animation gives 0.
     */
    static int computeCost(int index) {
        lastCost = SpriteSheet.animLength(index);
        lastCost = SpriteLayout.spriteX[index] * (lastCost - 1);
        return lastCost;
    }

    static void initAll() {
        none = new TaskType("OP_NONE", GROUP_MOVE, 0, false, (byte) 0);
        exit = new TaskType("OP_EXIT", GROUP_MOVE, 0, false, (byte) 0);
        moveToEat = new TaskType("OP_MOVE_TO_EAT", GROUP_MOVE, 0, false, codeMove);
        // eat's duration is computed from animation 19 when initAll runs, so it reflects the
        // sprite data present at that moment.
        eat = new TaskType("OP_EAT", GROUP_WORK, computeCost(19), true, codeEatAlt);
        moveToGetResources = new TaskType("OP_MOVE_TO_GET_RESOURCES", GROUP_MOVE, 0, false, codeMove);
        getResources = new TaskType("OP_GET_RESOURCES", GROUP_WORK, 3000, true, codeStore);
        moveToStoreResources = new TaskType("OP_MOVE_TO_STORE_RESOURCES", GROUP_MOVE, 0, true, codeResourceMove);
        storeResources = new TaskType("OP_STORE_RESOURCES", GROUP_WORK, 3000, true, codeDeliver);
        moveToStoreForResources = new TaskType("OP_MOVE_TO_STORE_FOR_RESOURCES", GROUP_MOVE, 0, false, codeMove);
        getResourcesFromStore = new TaskType("OP_GET_RESOURCES_FROM_STORE", GROUP_WORK, 3000, false, codeDeliver);
        moveResourcesToConstruction = new TaskType("OP_MOVE_RESOURCES_TO_CONSTRUCTION", GROUP_MOVE, 0, false, codeResourceMove);
        // construct is the only fixed-duration task given its own priority, 13.
        construct = new TaskType("OP_CONSTRUCT", GROUP_WORK, 3000, true, codeConstruct, 13);
        moveToDeconstruct = new TaskType("OP_MOVE_TO_DECONSTRUCT", GROUP_MOVE, 0, false, codeMove);
        deconstruct = new TaskType("OP_DECONSTRUCT", GROUP_WORK, 3000, false, codeDeliver);
        moveToBarak = new TaskType("OP_MOVE_TO_BARAK", GROUP_MOVE, 0, false, codeMove);
        barak = new TaskType("OP_BARAK", GROUP_WORK, 3000, true, codeDeliver);
        standingFree = new TaskType("OP_STANDING_FREE", GROUP_IDLE, 5000, false, codeRest, -1, true);
        movingFree = new TaskType("OP_MOVING_FREE", GROUP_IDLE, 5000, false, codeMove, -1, true);
        standingHungry = new TaskType("OP_STANDING_HUNGRY", GROUP_IDLE, 5000, false, codeGet, -1, true);
        moveTo = new TaskType("OP_MOVE_TO", GROUP_MOVE, 0, false, codeMove);
        fight = new TaskType("OP_FIGHT", GROUP_MOVE, 0, false, codeDeliver);
        patrol = new TaskType("OP_PATROL", GROUP_IDLE, 9000, false, codeStand);
        // shamanstvo uses 70 both as the animation index for its cost and as its priority.
        shamanstvo = new TaskType("OP_SHAMANSTVO", GROUP_WORK, computeCost(70), false, codeConstruct, 70);
    }
}
