/*
 * Runs queued fights at buildings: each active Lane is tied to a building by its index in
 * GameState.buildings and holds up to 20 friendly units and 20 enemies, each with a byte health.
 * Lanes come from a pool of 7 where the first laneCount are active; a closed lane is filled by
 * copying the last active lane into its slot. addLane opens a lane, and addUnit and addEnemy park
 * fighters in WAIT at the back of its queues. Each frame, updateLanes steps a bar marker toward
 * the weaker side, closes lanes missing a side and resolves front-against-front duels on a timer.
 * drawLanes renders the building animation and both markers, and initLanes must run before
 * everything else.
 */
import javax.microedition.lcdui.Graphics;

public final class Lane {
    /**
     * Fight budget in milliseconds. It is -1 until updateLanes first sets it, and each duel
     * subtracts interval from it.
     */
    private long cooldown;
    /**
     * Milliseconds between duels, derived from cooldown by recalcInterval; it is 0 when a side is
     * empty.
     */
    private long interval;
    /**
     * Time of the last duel or of the budget setup; a duel runs once more than interval has passed
     * since then.
     */
    private long lastTick;
    private long lastAddTime;
    public byte buildingIndex;
    private Units[] units;
    private byte[] unitHealth;
    private byte unitCount;
    /**
     * Each side's percentage of the combined health, set by recalcInterval and carried along when
     * a lane moves slots.
     */
    private int unitRatio;
    private Units[] enemies;
    private byte[] enemyHealth;
    private byte enemyCount;
    private int enemyRatio;
    public static Lane[] lanes;
    public static byte laneCount;
    /**
     * baseX is the building's x when the lane opened; markerX drifts around it and positions
     * the bar marker.
     */
    private int baseX;
    private int markerX;
    private long nextTick;
    /**
     * Kills of enemy kinds 59 to 64, indexed by kind minus 59, and zeroed by resetLanes.
     */
    public static byte[] killCounts;
    private int unitHealthSum;
    private int enemyHealthSum;
    private long startTime;
    private int frame;
    /**
     * Time of the last marker step, -1 before the first, so the elapsed-time check in updateLanes
     * passes on the first pass.
     */
    private long lastTickTime;
    private int markerJitter;

    static {
        Lane.laneCount = 0;
        Lane.killCounts = new byte[6];
    }

    /**
     * Every queue holds 20 entries, with one byte of health per slot.
     */
    public Lane() {
        this.units = new Units[20];
        this.unitHealth = new byte[20];
        this.enemies = new Units[20];
        this.enemyHealth = new byte[20];
        this.startTime = -1L;
        this.frame = 0;
        this.lastTickTime = -1L;
    }

    /**
     * lanes is null until this runs. The 7 Lane objects are then reused for every opening and are
     * never reallocated.
     */
    public static void initLanes() {
        Lane.lanes = new Lane[7];
        int i = 0;
        while (i < 7) {
            Lane.lanes[i] = new Lane();
            ++i;
        }
    }

    /**
     * Clears only the counts of active lanes and marks every lane inactive. Queued references,
     * health values and buildingIndex are left as they are, and queued units get no state
     * restored.
     */
    public static void resetLanes() {
        int i;
        for (i = 0; i < Lane.laneCount; ++i) {
            final Lane lane = Lane.lanes[i];
            lane.enemyCount = 0;
            lane.unitCount = 0;
        }
        Lane.laneCount = 0;
        i = 0;
        while (i < Lane.killCounts.length) {
            Lane.killCounts[i] = 0;
            ++i;
        }
    }

    /**
     * Returns false when the building is not among the first buildingCount entries, already owns a
     * lane, or all 7 slots are in use. Otherwise it sets up the next free slot and plays sound
     * 150.
     */
    public static boolean addLane(final Building building) {
        int buildingIndex = -1;
        for (int i = 0; i < GameState.buildingCount; ++i) {
            if (GameState.buildings[i] == building) {
                buildingIndex = i;
                break;
            }
        }
        if (buildingIndex == -1) {
            return false;
        }
        // buildingIndex stores the building's position in GameState.buildings, so one building
        // gets at most one lane.
        for (int i = 0; i < Lane.laneCount; ++i) {
            if (Lane.lanes[i].buildingIndex == buildingIndex) {
                return false;
            }
        }
        if (Lane.laneCount < 7) {
            // Fields not set here, such as nextTick, lastTickTime, frame and startTime, keep the
            // values from the slot's previous use. A cooldown of -1 makes updateLanes compute a
            // fresh budget once both sides are present.
            Lane.lanes[Lane.laneCount].buildingIndex = (byte) buildingIndex;
            Lane.lanes[Lane.laneCount].cooldown = -1L;
            Lane.lanes[Lane.laneCount].interval = -1L;
            Lane.lanes[Lane.laneCount].lastAddTime = -1L;
            for (int i = 0; i < 20; ++i) {
                Lane.lanes[Lane.laneCount].unitHealth[i] = -1;
                Lane.lanes[Lane.laneCount].enemyHealth[i] = -1;
            }
            Lane.lanes[Lane.laneCount].unitCount = 0;
            Lane.lanes[Lane.laneCount].enemyCount = 0;
            // Both start at the building's x, which puts the drifting marker exactly at the base
            // position.
            Lane.lanes[Lane.laneCount].markerX = GameState.buildings[Lane.lanes[Lane.laneCount].buildingIndex].x;
            Lane.lanes[Lane.laneCount].baseX = GameState.buildings[Lane.lanes[Lane.laneCount].buildingIndex].x;
            ++Lane.laneCount;
            Sound.play(150);
            return true;
        }
        return false;
    }

    /**
     * Queues the unit at the back with health equal to its maxHp. Returns false if the building
     * has no active lane or the unit is already queued.
     */
    public static boolean addUnit(final Units unit, final Building building) {
        final int index = findLaneIndex(building);
        for (int i = 0; index != -1 && i < Lane.lanes[index].unitCount; ++i) {
            if (Lane.lanes[index].units[i] == unit) {
                return false;
            }
        }
        if (index != -1) {
            Lane.lanes[index].units[Lane.lanes[index].unitCount] = unit;
            Lane.lanes[index].unitHealth[Lane.lanes[index].unitCount] = unit.spec.maxHp;
            ++Lane.lanes[index].unitCount;
            Lane.lanes[index].lastAddTime = System.currentTimeMillis();
            // State, pose, target and position are saved in the prev fields so that updateLanes
            // can restore them when the lane closes; WAIT and pose -3 hold the unit while it is
            // queued.
            unit.prevState = unit.state;
            unit.state = UnitState.WAIT;
            unit.prevPose = unit.pose;
            unit.pose = -3;
            unit.prevTarget = unit.target;
            unit.prevPos = unit.pos;
            // Once a budget is set, each newcomer extends it by 500 ms and the interval is
            // recomputed from the new counts and sums.
            if (Lane.lanes[index].unitCount > 0 && Lane.lanes[index].enemyCount > 0 && Lane.lanes[index].cooldown != -1L) {
                Lane.lanes[index].cooldown += 500L;
                Lane.lanes[index].recalcInterval();
            }
            Lane.lanes[index].recalcHealth();
            return true;
        }
        return false;
    }

    /**
     * Calls leave on the front unit, then moves references one place forward into a new array
     * while health values shift in place. Returns false on an empty queue.
     */
    private boolean removeFrontUnit(final int index) {
        if (this.unitCount > 0) {
            this.units[0].leave();
            final Units[] shifted = new Units[this.units.length];
            for (int i = 0; i < this.unitCount; ++i) {
                if (i < 0) {
                    shifted[i] = this.units[i];
                }
                else if (i > 0) {
                    shifted[i - 1] = this.units[i];
                    this.unitHealth[i - 1] = this.unitHealth[i];
                }
            }
            this.units = shifted;
            System.gc();
            --this.unitCount;
            return true;
        }
        return false;
    }

    /**
     * Works like addUnit but saves only state and target; pose becomes -3 without a saved copy,
     * because closing a lane redirects enemies instead of restoring them.
     */
    public static boolean addEnemy(final Units enemy, final Building building) {
        final int index = findLaneIndex(building);
        for (int i = 0; index != -1 && i < Lane.lanes[index].enemyCount; ++i) {
            if (Lane.lanes[index].enemies[i] == enemy) {
                return false;
            }
        }
        if (index != -1) {
            Lane.lanes[index].enemies[Lane.lanes[index].enemyCount] = enemy;
            Lane.lanes[index].enemyHealth[Lane.lanes[index].enemyCount] = enemy.spec.maxHp;
            ++Lane.lanes[index].enemyCount;
            Lane.lanes[index].lastAddTime = System.currentTimeMillis();
            enemy.prevState = enemy.state;
            enemy.prevTarget = enemy.target;
            enemy.state = UnitState.WAIT;
            enemy.pose = -3;
            if (Lane.lanes[index].unitCount > 0 && Lane.lanes[index].enemyCount > 0 && Lane.lanes[index].cooldown != -1L) {
                Lane.lanes[index].cooldown += 500L;
                Lane.lanes[index].recalcInterval();
            }
            Lane.lanes[index].recalcHealth();
            return true;
        }
        return false;
    }

    /**
     * Tallies the front enemy's kind before removing it: kinds 77, 75 and 78 go to GameState
     * counters and 59 to 64 to killCounts, while other kinds are not counted.
     */
    private boolean removeFrontEnemy(final int index) {
        if (this.enemyCount > 0) {
            this.enemies[0].toRemove = true;
            if (this.enemies[0].spec.kind == 77) {
                ++GameState.kills77;
            }
            else if (this.enemies[0].spec.kind == 75) {
                ++GameState.kills75;
            }
            else if (this.enemies[0].spec.kind == 78) {
                ++GameState.kills78;
            }
            else if (this.enemies[0].spec.kind == 59) {
                ++Lane.killCounts[0];
            }
            else if (this.enemies[0].spec.kind == 60) {
                ++Lane.killCounts[1];
            }
            else if (this.enemies[0].spec.kind == 61) {
                ++Lane.killCounts[2];
            }
            else if (this.enemies[0].spec.kind == 62) {
                ++Lane.killCounts[3];
            }
            else if (this.enemies[0].spec.kind == 63) {
                ++Lane.killCounts[4];
            }
            else if (this.enemies[0].spec.kind == 64) {
                ++Lane.killCounts[5];
            }
            final Units[] shifted = new Units[this.enemies.length];
            for (int i = 0; i < this.enemyCount; ++i) {
                if (i < 0) {
                    shifted[i] = this.enemies[i];
                }
                else if (i > 0) {
                    shifted[i - 1] = this.enemies[i];
                    this.enemyHealth[i - 1] = this.enemyHealth[i];
                }
            }
            // die runs before enemies is replaced, so it acts on the enemy being removed.
            this.enemies[0].die();
            this.enemies = shifted;
            System.gc();
            --this.enemyCount;
            return true;
        }
        return false;
    }

    /**
     * For each active lane per call: step the marker, close the lane if a side is empty, then
     * resolve at most one duel once its interval has elapsed.
     */
    public static void updateLanes() {
        for (int i = 0; i < Lane.laneCount; ++i) {
            final Lane lane = Lane.lanes[i];
            // The marker moves one pixel toward the weaker side each nextTick, staying within 15
            // pixels of baseX, with a jitter of -1 or 0 for drawing.
            if (System.currentTimeMillis() - lane.lastTickTime > lane.nextTick) {
                lane.markerJitter = MathUtil.randomBelow(2) - 1;
                lane.lastTickTime = System.currentTimeMillis();
                if (lane.unitHealthSum < lane.enemyHealthSum) {
                    if (lane.markerX < lane.baseX + 17 - 2) {
                        ++lane.markerX;
                    }
                }
                else if (lane.markerX > lane.baseX - 17 + 2) {
                    --lane.markerX;
                }
            }
            // A lane closes as soon as either queue is empty, so an opened lane needs both sides
            // queued before the next pass or it closes at once.
            if (Lane.lanes[i].enemyCount == 0 || Lane.lanes[i].unitCount == 0) {
                final Lane finished = Lane.lanes[i];
                int finishedIndex = -1;
                // finished is lanes[i], so this search yields i.
                for (int j = 0; j < Lane.laneCount; ++j) {
                    if (Lane.lanes[j] == finished) {
                        finishedIndex = j;
                    }
                }
                finished.buildingIndex = -1;
                // Hostile enemies turn around: one whose saved target was buildings[0] is sent to
                // the last building, and any other to buildings[0]. Non-hostile enemies get their
                // saved target back, and hostile ones that are ready are also marked for removal.
                for (int j = 0; j < finished.enemyCount; ++j) {
                    finished.enemies[j].state = UnitState.REMOVED;
                    finished.enemies[j].savedKind = finished.enemies[j].spec.kind;
                    if (finished.enemies[j].hostile && finished.enemies[j].ready) {
                        finished.enemies[j].toRemove = true;
                    }
                    if (finished.enemies[j].hostile) {
                        if (finished.enemies[j].prevTarget == GameState.buildings[0]) {
                            finished.enemies[j].target = GameState.buildings[GameState.buildingCount - 1];
                        }
                        else {
                            finished.enemies[j].target = GameState.buildings[0];
                        }
                    }
                    else {
                        finished.enemies[j].target = finished.enemies[j].prevTarget;
                    }
                }
                // Living units get back their saved state, pose and target, while dead ones are
                // reset to DEAD, pose 1, aimed at fallbackTarget. All of them get their path reset
                // and are deactivated.
                for (int j = 0; j < finished.unitCount; ++j) {
                    if (!finished.units[j].dead) {
                        finished.units[j].state = finished.units[j].prevState;
                        finished.units[j].pose = finished.units[j].prevPose;
                        finished.units[j].target = finished.units[j].prevTarget;
                    }
                    else {
                        finished.units[j].reset();
                        finished.units[j].clearTarget();
                        finished.units[j].state = UnitState.DEAD;
                        finished.units[j].pose = 1;
                        finished.units[j].target = GameState.fallbackTarget;
                    }
                    finished.units[j].resetPath();
                    finished.units[j].setActive(false);
                }
                finished.enemyCount = 0;
                finished.unitCount = 0;
                // Move the last active lane into the freed slot.
                final Lane slot = Lane.lanes[finishedIndex];
                final Lane last = Lane.lanes[Lane.laneCount - 1];
                // Entries are copied element by element, so each pooled Lane keeps its own arrays,
                // and frame, startTime and markerJitter stay with the slot. If finished is the
                // last lane it copies onto itself, and the decrement then drops it.
                slot.cooldown = last.cooldown;
                slot.interval = last.interval;
                slot.lastTick = last.lastTick;
                slot.lastAddTime = last.lastAddTime;
                slot.buildingIndex = last.buildingIndex;
                for (int j = 0; j < last.unitCount; ++j) {
                    slot.units[j] = last.units[j];
                    slot.unitHealth[j] = last.unitHealth[j];
                }
                slot.unitCount = last.unitCount;
                slot.unitRatio = last.unitRatio;
                for (int j = 0; j < last.enemyCount; ++j) {
                    slot.enemies[j] = last.enemies[j];
                    slot.enemyHealth[j] = last.enemyHealth[j];
                }
                slot.enemyCount = last.enemyCount;
                slot.enemyRatio = last.enemyRatio;
                slot.unitHealthSum = last.unitHealthSum;
                slot.enemyHealthSum = last.enemyHealthSum;
                slot.lastTickTime = last.lastTickTime;
                slot.baseX = last.baseX;
                slot.markerX = last.markerX;
                slot.nextTick = last.nextTick;
                // lanes[i] now holds the moved lane, so the fight step below runs on it in this
                // pass, while its marker step waits for the next call.
                --Lane.laneCount;
            }
            if (Lane.lanes[i].enemyCount > 0 && Lane.lanes[i].unitCount > 0) {
                if (Lane.lanes[i].cooldown == -1L) {
                    final Lane fighting = Lane.lanes[i];
                    long cooldown;
                    // Smaller health sum divided by larger, times 15 s, so even sides fight
                    // longest; the floor below keeps at least 5000.
                    if (fighting.enemyHealthSum >= fighting.unitHealthSum) {
                        cooldown = fighting.unitHealthSum * 15000L / fighting.enemyHealthSum;
                    }
                    else {
                        cooldown = fighting.enemyHealthSum * 15000L / fighting.unitHealthSum;
                    }
                    if (cooldown < 5000L) {
                        cooldown = 5000L;
                    }
                    // A front enemy of kind 77 replaces the computed budget with 15000 ms.
                    if (fighting.enemies[0].spec.kind == 77) {
                        cooldown = 15000L;
                    }
                    fighting.cooldown = cooldown;
                    fighting.recalcInterval();
                    fighting.lastTick = System.currentTimeMillis();
                }
                if (System.currentTimeMillis() - Lane.lanes[i].lastTick > Lane.lanes[i].interval) {
                    final Lane fighting = Lane.lanes[i];
                    if (fighting.unitCount != 0 && fighting.enemyCount != 0) {
                        if (fighting.lastTickTime == -1L) {
                            fighting.lastTickTime = System.currentTimeMillis();
                        }
                        int tie;
                        // Roll again as long as both sides come out equal.
                        do {
                            tie = 0;
                            // Each side's power is its front fighter's current health plus a roll
                            // from randomBelow(maxHp + 1). Example: unit health 4 rolling 3 gives
                            // 7 against enemy health 5 rolling 1 giving 6, so the unit wins by 1,
                            // which is below 4; its health drops to 1 and the front enemy is
                            // removed.
                            final byte unitBase = fighting.unitHealth[0];
                            final int unitRoll = MathUtil.randomBelow(fighting.units[0].spec.maxHp + 1);
                            final int unitPower = unitBase + unitRoll;
                            final byte enemyBase = fighting.enemyHealth[0];
                            final int enemyRoll = MathUtil.randomBelow(fighting.enemies[0].spec.maxHp + 1);
                            final int enemyPower = enemyBase + enemyRoll;
                            if (unitPower > enemyPower) {
                                final int diff;
                                // When the margin reaches the winner's health, the winner keeps
                                // that health, losing 1 only if the loser rolled maxHp. If this
                                // leaves it at 0, the winner is removed as well.
                                if ((diff = unitPower - enemyPower) < fighting.unitHealth[0]) {
                                    fighting.unitHealth[0] = (byte) diff;
                                }
                                else if (enemyRoll == fighting.enemies[0].spec.maxHp) {
                                    --fighting.unitHealth[0];
                                }
                                fighting.removeFrontEnemy(0);
                                if (fighting.unitHealth[0] == 0) {
                                    fighting.removeFrontUnit(0);
                                }
                            }
                            else if (unitPower < enemyPower) {
                                final int diff;
                                // Mirrors the branch above with the enemy winning.
                                if ((diff = enemyPower - unitPower) < fighting.enemyHealth[0]) {
                                    fighting.enemyHealth[0] = (byte) diff;
                                }
                                else if (unitRoll == fighting.units[0].spec.maxHp) {
                                    --fighting.enemyHealth[0];
                                }
                                fighting.removeFrontUnit(0);
                                if (fighting.enemyHealth[0] == 0) {
                                    fighting.removeFrontEnemy(0);
                                }
                            }
                            else {
                                tie = 1;
                            }
                        } while (tie != 0);
                    }
                    // Once the budget reaches 0 or less the interval keeps its last value, so
                    // duels go on at that pace until a side empties; cooldown never returns to -1
                    // while the lane is open.
                    Lane.lanes[i].cooldown -= Lane.lanes[i].interval;
                    if (Lane.lanes[i].cooldown > 0L) {
                        Lane.lanes[i].recalcInterval();
                    }
                    Lane.lanes[i].lastTick = System.currentTimeMillis();
                }
            }
        }
    }

    /**
     * Adds frameTime to each active lane's duel timestamp and marker wait, which pushes back both
     * the next duel and the next marker step.
     */
    public static void advanceTimers() {
        for (int i = 0; i < Lane.laneCount; ++i) {
            Lane.lanes[i].lastTick += GameState.frameTime;
            Lane.lanes[i].nextTick += GameState.frameTime;
        }
    }

    /**
     * Sums only the first count entries, so the -1 placeholders that addLane leaves beyond the
     * queues are ignored.
     */
    private void recalcHealth() {
        this.unitHealthSum = 0;
        this.enemyHealthSum = 0;
        for (int i = 0; i < this.enemyCount; ++i) {
            this.enemyHealthSum += this.enemyHealth[i];
        }
        for (int i = 0; i < this.unitCount; ++i) {
            this.unitHealthSum += this.unitHealth[i];
        }
    }

    /**
     * Divides the budget by the count of the side with the lower average health, or by the larger
     * count when the averages match. Example: cooldown 7500, 3 units summing 6 (average 2), 2
     * enemies summing 12 (average 6): ratios are 33 and 66, and interval is 7500 / 3 = 2500 ms.
     */
    private void recalcInterval() {
        if (this.unitCount != 0 && this.enemyCount != 0) {
            this.recalcHealth();
            this.unitRatio = this.unitHealthSum * 100 / (this.enemyHealthSum + this.unitHealthSum);
            this.enemyRatio = this.enemyHealthSum * 100 / (this.enemyHealthSum + this.unitHealthSum);
            if (this.enemyHealthSum / this.enemyCount > this.unitHealthSum / this.unitCount) {
                this.interval = this.cooldown / this.unitCount;
            }
            else if (this.enemyHealthSum / this.enemyCount < this.unitHealthSum / this.unitCount) {
                this.interval = this.cooldown / this.enemyCount;
            }
            else if (this.enemyCount > this.unitCount) {
                this.interval = this.cooldown / this.enemyCount;
            }
            else if (this.enemyCount <= this.unitCount) {
                this.interval = this.cooldown / this.unitCount;
            }
            // Example: with cooldown 7500 and markerX at baseX, nextTick is 7500 / 17 + 1 = 442
            // ms; with the units weaker and markerX at baseX + 15, it is 7500 / 2 + 1 = 3751 ms.
            if (this.unitHealthSum < this.enemyHealthSum) {
                // The marker steps less often as markerX nears its limit on either side, 15
                // pixels from baseX; the +1 keeps nextTick above zero.
                this.nextTick = this.cooldown / (this.baseX + 17 - this.markerX) + 1L;
                return;
            }
            this.nextTick = this.cooldown / (this.markerX - this.baseX + 17) + 1L;
            return;
        }
        // With a side empty, interval becomes 0 and nextTick keeps its old value.
        this.interval = 0L;
    }

    /**
     * Returns the active lane whose buildingIndex matches the building's position, or -1 when none
     * does; addLane keeps at most one match.
     */
    private static int findLaneIndex(final Building building) {
        int laneIdx = -1;
        int buildingIndex = -1;
        for (int i = 0; i < GameState.buildingCount; ++i) {
            if (GameState.buildings[i] == building) {
                buildingIndex = i;
                break;
            }
        }
        for (int i = 0; i < Lane.laneCount; ++i) {
            if (buildingIndex == Lane.lanes[i].buildingIndex) {
                laneIdx = i;
            }
        }
        return laneIdx;
    }

    /**
     * Draws active lanes in pool order: the building animation (sprite 3) at the lane's own frame,
     * then the base marker and the moving bar marker.
     */
    public static void drawLanes(final Graphics graphics) {
        for (int i = 0; i < Lane.laneCount; ++i) {
            final Lane lane = Lane.lanes[i];
            if (lane.startTime == -1L) {
                lane.startTime = System.currentTimeMillis();
            }
            // The building's animation is drawn only while its x lies between cameraX and
            // maxScreenX, and it advances only when not paused or fast-forwarding.
            if (GameState.buildings[lane.buildingIndex].x <= GameState.maxScreenX && GameState.buildings[lane.buildingIndex].x >= GameState.cameraX) {
                SpriteSheet.drawAnim(graphics, 3, GameState.buildings[lane.buildingIndex].x - GameState.cameraX, SpriteLayout.rowY, 0, false, SpriteLayout.frameBounds, lane.frame);
                if (!Config.fastForward && !GameState.paused) {
                    ++lane.frame;
                }
            }
            // The base marker is drawn at baseX and the moving marker at markerX plus the
            // jitter, both offset by the camera.
            SpriteSheet.drawFrame(graphics, 773, lane.baseX - GameState.cameraX, SpriteLayout.rowY, false, SpriteLayout.frameBounds);
            SpriteSheet.drawSprite(graphics, 374, lane.markerX + lane.markerJitter - GameState.cameraX, SpriteLayout.barY, 19, SpriteLayout.frameBounds, false);
        }
    }
}
