import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The game in play: the one-time setup run by the loading steps, the level table, the tick that
 * runs a level and the drawing of the row of buildings, the units, the lanes, the info panel and
 * the box for placing buildings.
 */
public final class GameState {
    /**
     * Counts from 1; reset reads levels[level - 1], so it must stay within 1 to 18.
     */
    static int level = 1;
    static boolean lastLevel = false;
    // A level is set up.
    static boolean playing = false;
    // The images the next SpriteSheet.load("ch") reads: -1 the menus', any other value the game's.
    static int loadMode = -1;
    /**
     * reset adds five buildings, and place adds more until all 24 slots are used.
     */
    static Building[] buildings = new Building[24];
    static int buildingCount = 0;
    static Building fallbackTarget;
    static Units[] villagers = new Units[0];
    static int villagerCount = 0;
    static byte firstActive;
    static byte lastActive;
    static int cameraX = 0;
    // The right edge of the view.
    static int maxScreenX = 0;
    static int coins = ItemType.startCoins;
    static int kills77;
    static int kills75;
    static int kills78;
    static int goal;
    static int side;
    static int sheetW;
    // When the level started, moved on by the time that is not counted.
    static long gameTime;
    // The last stretch of time that was not counted.
    static long frameTime;
    // ms since the last tick.
    static int frameTicks;
    static boolean paused = false;
    // The info panel shows panelText.
    static boolean panelShown = false;
    static int phase;
    static int timer;
    static short[] panelText;
    // 0 in play, 1 while placing a building.
    static int pointerMode = 0;
    /**
     * Must equal the number of rows in levels; skipLevel stops here.
     */
    private static int lastLevelNumber = 18;
    /**
     * The far end stands at 360, and the camera stops at levelWidth - Hud.width.
     */
    private static int levelWidth = 400;
    private static int scrollStep = 4;
    // What a raider takes of a good.
    private static int loot = 10;
    private static long lastFrame;
    private static long pausedAt;
    private static long playTime;
    private static boolean winPending = false;
    private static boolean skipPending = false;
    private static int countedKills;
    private static int panelOffset;
    // The UnitType offered in the placing box, or -1 for none.
    private static int picked = -1;
    // Per level: side, goal text, raider type, the raiders' resource type, the sun building's mode,
    // first raid and raid interval in s.
    private static final short[][] levels = {{0, 50, 1, 1, 0, 4, 12}, {1, 51, 1, 2, 1, 4, 12}, {2, 52, 2, 0, 2, 4, 11},
            {0, 53, 2, 1, 3, 4, 11}, {1, 54, 3, 2, 0, 3, 10}, {2, 55, 7, 0, 1, 3, 10}, {0, 56, 3, 1, 2, 3, 10},
            {1, 57, 4, 2, 3, 3, 9}, {2, 58, 9, 0, 0, 3, 9}, {0, 59, 4, 1, 1, 3, 9}, {1, 60, 5, 2, 2, 3, 8},
            {2, 61, 7, 0, 3, 3, 8}, {0, 62, 5, 1, 0, 2, 8}, {1, 63, 6, 2, 1, 2, 7}, {2, 64, 9, 0, 2, 2, 7},
            {0, 65, 6, 1, 3, 2, 7}, {1, 66, 8, 2, 0, 2, 6}, {2, 67, 8, 0, 1, 2, 6}};

    /**
     * Loading step 0: lanes and the order table are made once, before any level is set up.
     */
    static void initLanesAndOrders() {
        Lane.initLanes();
        ScheduledOrder.allocateOrders();
    }

    /**
     * Loading step 5, before initLayout: the screen size.
     */
    static void readScreenSize(Canvas canvas) {
        Hud.width = canvas.getWidth();
        Hud.height = canvas.getHeight();
        // Integer halving: a 175 wide screen gives 87.
        Hud.centerX = Hud.width / 2;
    }

    /**
     * Loading step 5, after the sheet is loaded: the layout, then the item types, whose init lays
     * out the Wheel and WorkGroup slots from it.
     */
    static void initLayout(Canvas canvas) {
        SpriteLayout.initSprites();
        ItemType.init();
    }

    /**
     * Loading step 13: the unit types need the item types, the task types the layout.
     */
    static void initTypes(Canvas canvas) {
        UnitType.initTypes();
        TaskType.initAll();
    }

    /**
     * A new game starts at level 1 with the starting coins; a saved game sets its coins after.
     */
    static void setLevel(int n) {
        level = n;
        lastLevel = n == lastLevelNumber;
        // Any other level keeps the coins carried over from the one before.
        if (n == 1) {
            coins = ItemType.startCoins;
        }
    }

    static void loadLevel(int n) {
        // Any level number is other than -1, so the next sheet load reads the game's images.
        loadMode = n;
    }

    /**
     * Builds the level: home, bar, sun and gun buildings and the far end, the villagers at the bar
     * and gun, the raider source at the far end, the orders and the goal, and opens the info panel
     * with the goal text. The level number scales the counts.
     */
    static void reset() {
        short[] row = levels[level - 1];
        side = row[0];
        buildingCount = 0;
        // The previous level's units, groups and lanes are dropped before this level adds its own.
        Units.list = new Units[0];
        WorkGroup.reset();
        Lane.resetLanes();
        Building home = addBuilding(UnitType.lockedType, 40);
        Building bar = addBuilding(UnitType.defaultStore, 120);
        bar.storage = 5 * ActionInfo.GATHER.amount;
        bar.workGroup = new WorkGroup(bar, 0, ActionInfo.GATHER);
        WorkGroup.register(bar.workGroup);
        Building sun = addBuilding(UnitType.TYPES[4], 200);
        sun.mode = row[4];
        // Example for level 4: amount 50 and stock 28.
        sun.amount = 30 + 5 * level;
        sun.stock = 20 + 2 * level;
        Building gun = addBuilding(UnitType.TYPES[6], 280);
        // 30 at level 1, 45 at level 4 and 90 at level 18.
        gun.itemCount = 15 * (2 + level / 4);
        gun.wheel = new Wheel(gun.itemCount);
        Building far = addBuilding(UnitType.TYPES[16], levelWidth - 40);
        fallbackTarget = home;
        villagerCount = 0;
        // Sized to exactly 2 + level / 6 gun villagers plus 1 + level / 9 bar villagers, so 8 at
        // level 18.
        villagers = new Units[3 + level / 6 + level / 9];
        // Villagers stand 6 px apart from their building's x.
        for (int i = 0; i < 2 + level / 6; i++) {
            addVillager(gun, i);
        }
        for (int i = 0; i < 1 + level / 9; i++) {
            addVillager(bar, i);
        }
        Units source = new Units(ObjectTypes.types[row[2]], far.x, UnitState.STAND);
        source.task = far;
        Units.add(source);
        ScheduledOrder.reset();
        ScheduledOrder.addOrder(row[2], (byte) 2, (byte) (1 + level / 6), row[6], (byte) row[3], row[5], (byte) 0);
        ScheduledOrder.addOrder(row[2], (byte) 3, (byte) 1, 30, (byte) row[3], 25, (byte) 0);
        // Goal is level + 3 kills, so 21 at level 18.
        goal = 3 + level;
        kills77 = 0;
        kills75 = 0;
        kills78 = 0;
        countedKills = 0;
        cameraX = 0;
        maxScreenX = Hud.width;
        pointerMode = 0;
        paused = false;
        winPending = false;
        skipPending = false;
        panelText = SpriteSet.wrapText(row[1], SpriteLayout.totalH + SpriteLayout.arrowPad, Settings2.flag);
        panelOffset = 0;
        panelShown = true;
        phase = 2;
        timer = 0;
        // lastFrame starts now, so the first tick does not count the time spent loading.
        gameTime = System.currentTimeMillis();
        lastFrame = gameTime;
        playing = true;
    }

    private static Building addBuilding(UnitType type, int x) {
        Building building = new Building(type, x);
        // There is no bounds check here; reset adds only five buildings, which fits the array.
        buildings[buildingCount++] = building;
        return building;
    }

    private static void addVillager(Building building, int i) {
        Units villager = new Units(ObjectTypes.types[0], building.x + 6 * i, UnitState.STAND);
        villager.task = building;
        Units.add(villager);
        villagers[villagerCount++] = villager;
    }

    static void pause() {
        // A second pause keeps the first pausedAt, so the whole pause is skipped on resume.
        if (!paused) {
            paused = true;
            pausedAt = System.currentTimeMillis();
        }
    }

    /**
     * The paused time is not counted: the order clock and the lanes' timers move on by it.
     */
    static void resume() {
        if (paused) {
            paused = false;
            lastFrame = System.currentTimeMillis();
            // frameTime must be set before Lane.advanceTimers, which moves the lanes on by it.
            frameTime = lastFrame - pausedAt;
            gameTime += frameTime;
            Lane.advanceTimers();
        }
    }

    static void winLevel() {
        winPending = true;
    }

    static void skipLevel() {
        skipPending = true;
    }

    static int kills() {
        // The three counters plus every lane's own count.
        int count = kills77 + kills75 + kills78;
        for (int i = 0; i < Lane.killCounts.length; i++) {
            count += Lane.killCounts[i];
        }
        return count;
    }

    /**
     * One frame of play. Nothing moves while paused or while the panel shows, and that time is not
     * counted.
     */
    static void tick() {
        long now = System.currentTimeMillis();
        // lastFrame moves on even while paused, so the pause is never added to playTime.
        frameTicks = (int) (now - lastFrame);
        lastFrame = now;
        if (paused) {
            return;
        }
        if (panelShown) {
            // The time the panel is shown is pushed out of gameTime and the lanes' timers, and
            // playTime does not grow.
            frameTime = frameTicks;
            gameTime += frameTime;
            Lane.advanceTimers();
            return;
        }
        if (skipPending) {
            skipPending = false;
            // A skip at the last level only clears the flag.
            if (level < lastLevelNumber) {
                setLevel(level + 1);
                loadLevel(level);
                reset();
            }
            return;
        }
        if (Config.keyStates[Config.ACTION_LEFT]) {
            cameraX = Math.max(0, cameraX - scrollStep);
        }
        if (Config.keyStates[Config.ACTION_RIGHT]) {
            // The outer max keeps cameraX at 0 when the screen is wider than the level.
            cameraX = Math.max(0, Math.min(levelWidth - Hud.width, cameraX + scrollStep));
        }
        maxScreenX = cameraX + Hud.width;
        // playTime drives the units' animation frames in draw.
        playTime += frameTicks;
        ScheduledOrder.processOrders();
        for (int i = 0; i < Units.list.length; i++) {
            Units.list[i].move();
        }
        // Units marked while moving are dropped before the lanes read the list, and those marked
        // by the lanes are dropped before the groups run.
        Units.removeMarked();
        Lane.updateLanes();
        Units.removeMarked();
        WorkGroup.updateAll();
        WorkGroup.tickAll();
        // A building is ready once its BUILD group has no workers left.
        for (int i = 0; i < buildingCount; i++) {
            // Only place sets inactive, and it always gives the building a workGroup.
            if (buildings[i].inactive && !buildings[i].workGroup.active) {
                buildings[i].inactive = false;
            }
        }
        // Each kill earns a coin, up to maxCoins.
        int count = kills();
        if (count > countedKills) {
            // Coins rise by the new kills only; example: three new kills with coins two short of
            // maxCoins add two.
            coins = Math.min(ItemType.maxCoins, coins + count - countedKills);
            countedKills = count;
        }
        if (count >= goal || winPending) {
            winPending = false;
            GameScreen.openEndMenu(true);
        }
    }

    /**
     * A raider takes one good of its resource type, if the building holds goods of that type.
     */
    static boolean take(Building building, byte resourceType) {
        ItemType wanted = ItemType.typeAt(resourceType);
        // A building still under way cannot be robbed.
        if (building.type.category != wanted || building.inactive) {
            return false;
        }
        if (wanted == ItemType.barType && building.storage > 0) {
            // With loot 10, a storage of 7 drops to 0; the raid counts as long as any good was
            // there.
            building.storage = Math.max(0, building.storage - loot);
            building.displayedStorage = building.storage;
        } else if (wanted == ItemType.gunType && building.itemCount > 0) {
            building.itemCount = Math.max(0, building.itemCount - loot);
        } else if (wanted == ItemType.sunType && building.mode == 0 && building.amount > 0) {
            building.amount = Math.max(0, building.amount - loot);
        } else if (wanted == ItemType.sunType && building.mode != 0 && building.stock > 0) {
            building.stock = Math.max(0, building.stock - loot);
        } else {
            return false;
        }
        return true;
    }

    static void setMode(int mode) {
        pointerMode = mode;
        if (mode == 1) {
            // Starts the search at index 0.
            picked = nextAllowed(-1, 1);
        }
    }

    /**
     * The next type from index from on, in direction step, that may be built now; -1 if none.
     */
    private static int nextAllowed(int from, int step) {
        int count = UnitType.TYPES.length;
        for (int n = 1; n <= count; n++) {
            // The double modulo keeps negative indexes in range: from 0 with step -1 and 21 types
            // gives 20. At n = count the search comes back to from itself.
            int i = ((from + step * n) % count + count) % count;
            if (UnitType.TYPES[i].visible && UnitType.TYPES[i].canUse()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Screen 13, each frame: up and down move through the types that may be built, fire or the
     * left soft key places the one shown and the right soft key leaves; either way the game goes
     * on.
     */
    static void updatePicker() {
        if (Config.keyStates[Config.ACTION_UP] || Config.keyStates[Config.ACTION_DOWN]) {
            int step = Config.keyStates[Config.ACTION_UP] ? -1 : 1;
            // Keys are cleared so a held key moves one step per press.
            Config.clearKeys();
            picked = nextAllowed(picked, step);
        } else if ((Config.keyStates[Config.ACTION_FIRE] || Config.keyStates[Config.ACTION_LEFT_SOFT]) && picked >= 0) {
            Config.clearKeys();
            place(UnitType.TYPES[picked]);
            leavePicker();
        } else if (Config.keyStates[Config.ACTION_RIGHT_SOFT]) {
            Config.clearKeys();
            leavePicker();
        }
    }

    private static void leavePicker() {
        setMode(0);
        Config.resumeGame();
        Config.changeScreen(9);
    }

    /**
     * The new building stands at the centre of the view, before the far end, and is built by a
     * BUILD group from its type's values.
     */
    static void place(UnitType type) {
        // A full array leaves the call without effect.
        if (buildingCount == buildings.length) {
            return;
        }
        Building building = new Building(type, cameraX + Hud.centerX);
        // The new building goes just before the last one, so the far end stays last; buildingCount
        // must be at least 1.
        buildings[buildingCount] = buildings[buildingCount - 1];
        buildings[buildingCount - 1] = building;
        buildingCount++;
        // storage is the sum of all the type's values.
        for (int i = 0; i < type.values.length; i++) {
            building.storage += type.values[i];
        }
        building.itemCount = type.values[ItemType.indexOf(ItemType.gunType)];
        building.amount = type.values[ItemType.indexOf(ItemType.sunType)];
        if (type.category == ItemType.gunType) {
            building.wheel = new Wheel(building.itemCount);
        }
        building.inactive = true;
        building.workGroup = new WorkGroup(building, -1, ActionInfo.BUILD);
        WorkGroup.register(building.workGroup);
    }

    static void draw(Graphics g) {
        // Only the menu images are loaded (loadMode -1) on the frame that leaves play.
        if (loadMode == -1) {
            return;
        }
        for (int i = 0; i < buildingCount; i++) {
            Building building = buildings[i];
            SpriteSheet.drawAnim(g, building.type.spriteId, building.x - cameraX, SpriteLayout.rowY, 0, false, SpriteLayout.frameBounds, 0);
            building.type.category.draw(g, building);
            // ItemType draws nothing of a building under way, so its workers are painted here.
            if (building.inactive) {
                building.workGroup.paint(g);
            }
        }
        for (int i = 0; i < Units.list.length; i++) {
            Units unit = Units.list[i];
            // A unit held in a lane is drawn as the lane's fight.
            if (unit.state != UnitState.WAIT) {
                // Units that are not active keep frame 0.
                int frame = unit.active ? (int) (playTime / SpriteLayout.spriteX[unit.spec.kind]) : 0;
                // The sprite is flipped while the unit moves right.
                SpriteSheet.drawAnim(g, unit.spec.kind, unit.pos - cameraX, SpriteLayout.rowY, 0, unit.pos > unit.prevPos, SpriteLayout.frameBounds, frame);
            }
        }
        Lane.drawLanes(g);
        if (panelShown) {
            int x = Hud.centerX - SpriteLayout.listW / 2;
            SpriteSheet.drawSprite(g, SpriteLayout.listId, x, SpriteLayout.panelY, 0, SpriteLayout.frameBounds, false);
            StreamUtil.setClip(g, SpriteLayout.frameBounds);
            // The returned offset is kept, so the scroll position carries to the next frame.
            panelOffset = SpriteSet.drawText(g, panelText, panelOffset, new int[] {x, SpriteLayout.panelY, x + SpriteLayout.listW, SpriteLayout.panelY + SpriteLayout.listH}, 5, Settings2.flag);
        }
        if (pointerMode == 1) {
            drawPicker(g);
        }
    }

    /**
     * The box with an arrow above and below, where Config.handleSettingsTouch takes taps, and the
     * type on offer: its icon, name and description.
     */
    private static void drawPicker(Graphics g) {
        int top = SpriteLayout.settingsCenterY - SpriteLayout.boxH / 2;
        int arrowX = Hud.centerX - SpriteSheet.getWidth(327) / 2;
        SpriteSheet.drawSprite(g, SpriteLayout.boxId, Hud.centerX - SpriteLayout.boxW / 2, top, 0, SpriteLayout.frameBounds, false);
        SpriteSheet.drawSprite(g, 327, arrowX, top - 2 * SpriteLayout.pad - SpriteLayout.arrowH - SpriteSheet.getHeight(327), 0, SpriteLayout.frameBounds, false);
        SpriteSheet.drawSprite(g, 327, arrowX, top + SpriteLayout.boxH + 3 * SpriteLayout.pad, 0, SpriteLayout.frameBounds, false);
        if (picked >= 0) {
            UnitType type = UnitType.TYPES[picked];
            SpriteSheet.drawFrame(g, type.iconId, Hud.centerX - SpriteSheet.frameBounds(type.iconId)[2] / 2, top + SpriteLayout.gapSmall, false, SpriteLayout.frameBounds);
            StreamUtil.setClip(g, SpriteLayout.frameBounds);
            SpriteSet.drawString(g, type.textId, Hud.centerX, top + SpriteLayout.boxH / 2, Graphics.TOP | Graphics.HCENTER, Settings2.flag);
            SpriteSet.drawString(g, type.descId, Hud.centerX, top + SpriteLayout.boxH / 2 + SpriteSet.getRowHeight(), Graphics.TOP | Graphics.HCENTER, Settings2.flag);
        }
    }
}
