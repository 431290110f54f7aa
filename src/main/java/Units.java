/**
 * A unit in play: a villager standing at its building, a raider, or a raider source standing at the
 * far end. list holds every unit in play, with no null entries.
 */
public final class Units {
    static Units[] list = new Units[0];
    int typeId;
    ObjectTypes spec;
    byte state;
    byte prevState;
    int pose = 0;
    int prevPose;
    Building target;
    Building prevTarget;
    int pos;
    int prevPos;
    // Raiders: hostile ones head for the other end after a fight; ready ones carry goods back.
    boolean hostile = false;
    boolean ready = false;
    boolean dead = false;
    boolean toRemove = false;
    int savedKind;
    // The building a villager stands at, or the last one a raider dealt with.
    Building task;
    byte resourceType;
    // Set while it walks, so its animation runs.
    boolean active = false;

    Units(ObjectTypes spec, int pos, byte state) {
        this.spec = spec;
        this.typeId = spec.id;
        this.pos = pos;
        this.prevPos = pos;
        this.state = state;
    }

    /**
     * Copies list into an array one longer on every add; the new unit goes last.
     */
    static void add(Units unit) {
        Units[] grown = new Units[list.length + 1];
        System.arraycopy(list, 0, grown, 0, list.length);
        grown[list.length] = unit;
        list = grown;
    }

    /**
     * Drops the units marked toRemove from list.
     */
    static void removeMarked() {
        // Two passes: count the kept units, then copy them in their old order into an array of
        // exactly that size. With none kept, list becomes empty.
        int kept = 0;
        for (int i = 0; i < list.length; i++) {
            if (!list[i].toRemove) {
                kept++;
            }
        }
        Units[] rest = new Units[kept];
        kept = 0;
        for (int i = 0; i < list.length; i++) {
            if (!list[i].toRemove) {
                rest[kept++] = list[i];
            }
        }
        list = rest;
    }

    /**
     * A raider of the source's type sets out from the source toward the home building, after goods
     * of resourceType.
     */
    static void spawn(Units source, byte resourceType, boolean hostile) {
        // The raider starts at the source's position with the source's task, so move() does not
        // deal with that building on its first step.
        Units unit = new Units(source.spec, source.pos, UnitState.WALK);
        unit.resourceType = resourceType;
        unit.hostile = hostile;
        unit.task = source.task;
        unit.target = GameState.fallbackTarget;
        add(unit);
    }

    /**
     * Takes out of play the first raider of the source's type after goods of resourceType that is
     * not held in a fight.
     */
    static void remove(Units source, byte resourceType) {
        // Skips the source itself, units already marked and units in WAIT. Only the first match in
        // list order is marked, and nothing happens when none matches.
        for (int i = 0; i < list.length; i++) {
            Units unit = list[i];
            if (unit != source && unit.typeId == source.typeId && unit.resourceType == resourceType && unit.state != UnitState.WAIT && !unit.toRemove) {
                unit.toRemove = true;
                return;
            }
        }
    }

    /**
     * A villager beaten in a Lane walks to GameState.fallbackTarget.
     */
    void leave() {
        this.dead = true;
        // reset clears task, so no building is skipped on the walk back.
        this.reset();
        this.state = UnitState.DEAD;
        this.pose = 1;
        this.target = GameState.fallbackTarget;
    }

    /**
     * A raider beaten in a Lane leaves play.
     */
    void die() {
        this.dead = true;
        this.toRemove = true;
    }

    void reset() {
        this.ready = false;
        this.task = null;
    }

    void clearTarget() {
        this.target = null;
        this.prevTarget = null;
    }

    /**
     * The walk starts again from here.
     */
    void resetPath() {
        this.prevPos = this.pos;
    }

    void setActive(boolean active) {
        this.active = active;
    }

    /**
     * Walks one pixel toward the target and deals with a building it comes to.
     */
    void move() {
        // && binds before ||. Units that are neither walking, removed nor dead stay put, and so
        // does any unit without a target.
        if (this.state != UnitState.WALK && this.state != UnitState.REMOVED && this.state != UnitState.DEAD || this.target == null) {
            return;
        }
        // At the target's x no step is taken, but the building check below still runs.
        if (this.pos != this.target.x) {
            this.prevPos = this.pos;
            this.pos += this.target.x < this.pos ? -1 : 1;
            this.active = true;
        }
        for (int i = 0; i < GameState.buildingCount; i++) {
            // The building in task is skipped, so a unit does not deal again with the building it
            // just handled. Only the first building at this x, in array order, is handled per
            // call.
            if (GameState.buildings[i].x == this.pos && GameState.buildings[i] != this.task) {
                arrive(GameState.buildings[i]);
                return;
            }
        }
    }

    /**
     * A beaten villager stands again at the building it was sent to. A raider fights where
     * villagers stand, takes one good of its kind from an undefended building and turns back, and
     * leaves play at the end it was sent to.
     */
    private void arrive(Building building) {
        // A beaten villager passes other buildings and stops only at its target.
        if (this.state == UnitState.DEAD) {
            if (building == this.target) {
                this.state = UnitState.STAND;
                this.dead = false;
                this.pose = 0;
                this.task = building;
                this.active = false;
            }
            return;
        }
        if (defended(building)) {
            // Each building has one lane, and a level has fewer defended buildings than Lane's
            // seven slots, so the lane is there for addEnemy.
            Lane.addLane(building);
            Lane.addEnemy(this, building);
            for (int i = 0; i < GameState.villagerCount; i++) {
                // Only standing villagers join. Those in WAIT count as defence but are not added
                // again.
                if (GameState.villagers[i].task == building && GameState.villagers[i].state == UnitState.STAND) {
                    Lane.addUnit(GameState.villagers[i], building);
                }
            }
            return;
        }
        // Setting task stops move() from handling this building again on the next step.
        this.task = building;
        // A raider takes one good only. After that, or when nothing is taken, reaching its target
        // takes it out of play.
        if (!this.ready && GameState.take(building, this.resourceType)) {
            this.ready = true;
            // Loaded, it heads for the last building in GameState.buildings.
            this.target = GameState.buildings[GameState.buildingCount - 1];
        } else if (building == this.target) {
            this.toRemove = true;
        }
    }

    private static boolean defended(Building building) {
        for (int i = 0; i < GameState.villagerCount; i++) {
            Units villager = GameState.villagers[i];
            // A villager in WAIT still counts, so a building whose villagers are already fighting
            // draws new raiders into its lane.
            if (villager.task == building && (villager.state == UnitState.STAND || villager.state == UnitState.WAIT)) {
                return true;
            }
        }
        return false;
    }
}
