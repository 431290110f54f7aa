/*
 * Manages groups of up to MAX_SLOTS (5) workers tied to a building. A new group turns the
 * building's storage into workers, one per ActionInfo amount, and register adds it to a shared
 * static table. updateAll releases workers at random when the owner's storage falls to the group's
 * income, and deactivates groups left empty once cooldown is -1. tickAll advances each worker of
 * active groups by GameState.frameTicks, and paint draws assigned workers. initLayout must run
 * first because it allocates the table and the ActionInfo kinds, and reset empties the table.
 */
import javax.microedition.lcdui.Graphics;

public final class WorkGroup {
    private static int MAX_SLOTS = 5;
    private Worker[] slots;
    private int workerCount = 0;
    /**
     * Per-slot x,y offsets. With pad 10 and baseY 4, initLayout yields (-20,4), (-10,-4), (0,4),
     * (10,-4), (20,4): x steps by pad around 0 and y flips sign each slot.
     */
    static int[][] layout;
    private static int layoutX;
    private static int layoutY;
    static int totalDeaths = 0;
    Building owner;
    private int income;
    private static WorkGroup[] all;
    private static int count = 0;
    public int cooldown = 100000;
    ActionInfo kind = ActionInfo.IDLE;
    boolean active = true;
    private static int scratch;
    private static int index;
    private static int skip;
    private static int slot;
    private static int iter;
    private static int iterA;
    private static int iterB;
    private static int drawIndex;
    private static int updateIndex;

    static void initLayout() {
        layout = new int[MAX_SLOTS][2];
        layoutX = -((MAX_SLOTS - 1) * SpriteLayout.pad) / 2;
        layoutY = SpriteLayout.baseY;
        for (int slotIndex = 0; slotIndex < layout.length; slotIndex++) {
            layout[slotIndex][0] = layoutX;
            layout[slotIndex][1] = layoutY;
            layoutX += SpriteLayout.pad;
            layoutY = -layoutY;
        }
        all = new WorkGroup[Constants.GROUP_CAPACITY];
        // The ActionInfo kinds are created here, so any WorkGroup using them must be built after
        // initLayout.
        ActionInfo.IDLE = new ActionInfo();
        ActionInfo.GATHER = new ActionInfo();
        ActionInfo.GATHER.spriteIndex = 35;
        ActionInfo.GATHER.iconId = 34;
        ActionInfo.GATHER.amount = 10;
        ActionInfo.GATHER.timeout = 5000;
        ActionInfo.GATHER.offset = 5 * SpriteLayout.spriteY[ActionInfo.GATHER.spriteIndex];
        ActionInfo.BUILD = new ActionInfo();
        ActionInfo.BUILD.spriteIndex = 37;
        ActionInfo.BUILD.iconId = 36;
        ActionInfo.BUILD.amount = 50;
        ActionInfo.BUILD.timeout = 5000;
        ActionInfo.BUILD.offset = 1 * SpriteLayout.spriteY[ActionInfo.BUILD.spriteIndex];
    }

    /**
     * Returns false when the table is full; the same group can be registered twice.
     */
    static boolean register(WorkGroup workGroup) {
        if (count == all.length) {
            return false;
        }
        all[count] = workGroup;
        count++;
        return true;
    }

    /**
     * Adds one amount to both storage and income and counts the worker; the displayed storage is
     * synced to the new total.
     */
    final void assignSlot(Worker worker) {
        Building building = this.owner;
        building.storage += this.kind.amount;
        this.owner.displayedStorage = this.owner.storage;
        this.income += this.kind.amount;
        this.workerCount++;
        worker.assign();
    }

    /**
     * Only an assigned worker changes the counts, so releasing the same slot twice counts once.
     * Each release adds to totalDeaths.
     */
    private void releaseSlot(Worker worker) {
        if (worker.assigned) {
            this.income -= this.kind.amount;
            this.workerCount--;
            totalDeaths++;
            worker.release();
        }
    }

    WorkGroup(Building building, int cooldown, ActionInfo actionInfo) {
        this.owner = building;
        // Example: storage 23 and amount 10 give 2 workers. storage is reset to 0 and income to
        // -10, then each assignSlot adds 10, ending with storage 20 and income 10, one amount
        // below storage.
        scratch = Math.min(this.owner.storage / actionInfo.amount, MAX_SLOTS);
        building.storage = 0;
        this.owner.displayedStorage = 0;
        this.income = -actionInfo.amount;
        this.slots = new Worker[scratch];
        this.kind = actionInfo;
        for (int slotIndex = 0; slotIndex < this.slots.length; slotIndex++) {
            this.slots[slotIndex] = new Worker(actionInfo, this);
            assignSlot(this.slots[slotIndex]);
        }
        this.cooldown = cooldown;
    }

    static void updateAll() {
        index = 0;
        while (index < count) {
            WorkGroup group;
            // Null, inactive and disabled-owner groups are skipped; only the count registered since
            // the last reset are scanned.
            if (!(all[index] == null || !all[index].active || all[index].owner.disabled)) {
                group = all[index];
                // storage dropped below what the workers hold: release random workers
                if (group.workerCount != 0 && group.owner.storage <= group.income) {
                    // Continuing the example, storage falling to 10 meets income 10. scratch
                    // becomes 1, and storage is rounded down to a whole number of amounts before
                    // workers are released.
                    scratch = group.owner.storage / group.kind.amount;
                    group.owner.storage = group.kind.amount * scratch;
                    iter = 0;
                    while (iter < group.workerCount - scratch) {
                        if (scratch == 0) {
                            // skip is 0 when scratch is 0, else MathUtil.randomBelow(scratch).
                            // That many assigned slots are passed over before one is released, and
                            // none is released if fewer are assigned.
                            skip = 0;
                        } else {
                            skip = MathUtil.randomBelow(scratch);
                        }
                        slot = 0;
                        while (slot < group.slots.length) {
                            if (group.slots[slot].assigned) {
                                if (skip == 0) {
                                    group.releaseSlot(group.slots[slot]);
                                    break;
                                }
                                skip--;
                            }
                            slot++;
                        }
                        iter++;
                    }
                }
                // A group with no workers stays active until its cooldown is -1. Every slot's
                // update runs, assigned or not.
                if (group.workerCount != 0 || group.cooldown != -1) {
                    slot = 0;
                    while (slot < group.slots.length) {
                        group.slots[slot].update(group);
                        slot++;
                    }
                } else {
                    group.active = false;
                }
            }
            index++;
        }
    }

    /**
     * Ticks every slot of each active group among the first count entries.
     */
    static void tickAll() {
        iterA = 0;
        while (iterA < count) {
            if (all[iterA].active) {
                WorkGroup group = all[iterA];
                iterB = 0;
                while (iterB < group.slots.length) {
                    group.slots[iterB].tick(GameState.frameTicks);
                    iterB++;
                }
            }
            iterA++;
        }
    }

    /**
     * Two passes draw slots with progress above 0 after, and so over, those at 0 or below;
     * unassigned slots are not drawn.
     */
    final void paint(Graphics g) {
        drawIndex = 0;
        while (drawIndex < this.slots.length) {
            if (this.slots[drawIndex].assigned && this.slots[drawIndex].progress <= 0) {
                this.slots[drawIndex].draw(g);
            }
            drawIndex++;
        }
        drawIndex = 0;
        while (drawIndex < this.slots.length) {
            if (this.slots[drawIndex].assigned && this.slots[drawIndex].progress > 0) {
                this.slots[drawIndex].draw(g);
            }
            drawIndex++;
        }
    }

    final void refresh() {
        releaseAll();
    }

    final void releaseAll() {
        updateIndex = 0;
        while (updateIndex < this.slots.length) {
            releaseSlot(this.slots[updateIndex]);
            updateIndex++;
        }
    }

    /**
     * Only count is cleared: old entries stay in the array but are no longer scanned, and later
     * register calls overwrite them.
     */
    public static void reset() {
        count = 0;
        totalDeaths = 0;
    }
}
