/*
 * Runs the app's full-screen canvas: a background thread reads key codes, picks the menu sets, and
 * then asks for a repaint about every 20 ms. For most screen types each paint first advances the
 * current screen with updateScreen and then draws it with drawScreen. Screens are rows of
 * screenTable chosen by currentScreen, and changeScreen is the only method that assigns
 * currentScreen, running setup for each screen type such as building menu rows or loading a level.
 * Key presses, and touches turned into key presses, only set flags in keyStates, which the next
 * updateScreen reads and clears. Options, progress and purchases are each kept in their own record
 * store, as one record written and read as a DataOutput/DataInput byte stream.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

/**
 * The constructor stores the new object in instance, and the static screen code reaches the canvas
 * through that field for size queries and loadStep.
 */
public class Config extends Canvas implements Runnable {
    /**
     * Set while a game is paused. While it is set during play and not on the last level,
     * changeScreen sends a request for screen 9 to screen 12 instead, and a type 6 screen sets it
     * on every frame.
     */
    public static boolean paused = false;
    /**
     * Cached image for the loading screen. Level loads set it to null to free memory, and the next
     * loading frame creates it again.
     */
    public static Image background = null;
    /**
     * Indexed by the ACTION_ constants. keyPressed sets a flag, updateScreen reads it, and
     * clearKeys or any key release clears all of them.
     */
    public static boolean[] keyStates = new boolean[9];
    public static int ACTION_NONE = -1;
    public static int ACTION_UP = 0;
    public static int ACTION_DOWN = 1;
    public static int ACTION_LEFT = 2;
    public static int ACTION_RIGHT = 3;
    public static int ACTION_FIRE = 4;
    public static int ACTION_LEFT_SOFT = 5;
    public static int ACTION_RIGHT_SOFT = 6;
    public static int ACTION_POUND = 7;
    /**
     * Minimum gap between images of the type -2 sequence. updateScreen loads the next image once
     * more than this many milliseconds have passed since lastAnimationTime, and changeScreen
     * resets that time to 0 so the first image loads at once.
     */
    private static long ANIMATION_INTERVAL_MS = 3000L;
    private static long lastAnimationTime = 0L;
    /**
     * Set once a level has been loaded or a game started. It decides whether screen 0 offers the
     * extra first row, whether quitting from screen 7 saves, and whether a type -3 screen loads
     * the save or resumes.
     */
    protected static boolean gameLoaded = false;
    /**
     * Key code sequences that keyPressed tracks side by side; each completed sequence runs its own
     * action.
     */
    private static int[][] cheatSequences = {{49, 50, 56, 57}, {51, 51, 56, 57}, {51, 51, 56, 56}, {49, 55, 52, 57}, {51, 49, 50, 57}};
    /**
     * cheatProgress[i] counts how many leading codes of sequence i have matched in a row.
     */
    private static int[] cheatProgress = {0, 0, 0, 0, 0};
    /**
     * Scratch sprite id and position shared by the draw helpers. Each draw sets them before use,
     * so no value carries over between calls.
     */
    private static int currentSprite;
    private static int spriteX, spriteY, listShift;
    public static Config instance = null;
    /**
     * Toggled by one of the key sequences; while set, paint prints lastKeyCode in the corner.
     */
    private boolean showKeyCode = false;
    /**
     * Stays false until run has made its first screen change, and paint draws nothing until then.
     */
    private boolean ready;
    /**
     * Set by run after the first screen change and read again each frame while a type -1 or -2
     * screen is shown.
     */
    public static int screenWidth, screenHeight;
    private static int lastKeyCode = 0;
    /**
     * Row index into screenTable.
     */
    public static int currentScreen = 0;
    /**
     * Image that type -2 screens show centred. updateScreen replaces it on each animation step,
     * and changeScreen clears it for every screen type except 6.
     */
    private static Image overlayImage;
    // Per screen: [0] screen type, [5] target on ACTION_RIGHT_SOFT, [6] target on select, [7] text
    // id, [8] menu item set
    public static final short[][] screenTable = {{0, 9, 23, 7, -1, 7, -1, -1, 0}, {2, 4, -1, 9, -1, 0, -1, 25},
            {2, 5, -1, 9, -1, 0, -1, 26}, {2, 11, 21, 22, 0, 0, -1, 72}, {-1, -1, -1, -1, -1, -1, -1, -1},
            {-2, -1, -1, -1, -1, -1, -1, -1}, {0, 3, 23, 10, -1, 0, -1, -1, 2}, {2, 7, 21, 22, -1, 0, -1, 7},
            {-3, -1, -1, -1, -1, -1, -1}, {-3, -1, -1, -1, -1, -1, -1}, {0, 14, 23, -1, -1, -1, -1, -1, -1},
            {2, 5, -1, 9, -1, 0, -1, 26}, {5, -1, -1, -1, 8, 0, -1, 13}, {6, -1, -1, -1, -1, -1, -1}};
    // Menu sets as pairs of (text id, target screen)
    private static int[][] menuItems = {{2, 8, 3, 6, 5, 2, 4, 1, 6, 11, 7, 7}, {8, 9, 2, 8, 3, 6, 5, 2, 4, 1, 6, 11, 7, 7},
            {-2, -1, -3, -1, 14, -1}};
    private static int visibleRows = 0;
    private static int totalRows = 0;
    /**
     * Selected menu row on type 0 screens, but also the step counter on type -1 screens and the
     * image number on type -2 screens; changeScreen resets it to 0 for each of these.
     */
    private static int selectedRow = 0;
    /**
     * Index of the first visible row. updateScreen keeps selectedRow between scrollOffset and
     * scrollOffset + visibleRows - 1.
     */
    private static int scrollOffset = 0;
    /**
     * Flat (text id, target screen) pairs for the current menu: row r uses rowData[2r] for its
     * text and rowData[2r + 1] for its target.
     */
    private static int[] rowData;
    /**
     * Y of the first drawn menu row, used by touch picking on type 0 screens.
     */
    private static int contentTop = 0;
    private static short[] textData;
    /**
     * Scroll position into textData. It is reset to 0 when a text screen opens and replaced each
     * frame by the value SpriteSet.drawText returns.
     */
    public static int textOffset;
    /**
     * Starts at 20 until loading step 0 replaces it with SpriteSet.getRowHeight. Type 0 screens
     * set it to one item height plus pad.
     */
    private static int rowHeight = 20;
    /**
     * Number of loadStep calls the loading screen makes after its two fixed steps; 0 means none.
     */
    private static int loadingSteps = 0;
    /**
     * Purchase flags. loadBuys and saveBuys both use the order buyItemTwo, then buyItemOne, and
     * the two orders have to match.
     */
    public static boolean buyItemOne = false;
    public static boolean buyItemTwo = false;
    // The first values of the two purchase locks on UnitType 13 and 14: locked.
    public static boolean debugMode = true;
    public static boolean testMode = true;
    // Nothing sets it; Lane stops its fight animation while it is set.
    public static boolean fastForward = false;
    /**
     * Device key codes read from the keys resource in run. keyPressed uses them in this order:
     * left soft, right soft, up, down, left, right, fire (indices 0 to 6).
     */
    private static int[] keyCodes = new int[7];
    /**
     * Press and release points of the last touch. Most touch targets need both points inside the
     * same box, so a press that slides off a button does nothing.
     */
    private static int pointerDownX;
    private static int pointerUpX;
    private static int pointerDownY;
    private static int pointerUpY;
    /**
     * Set by handleBottomTap when a touch hits the bottom softkey strip, so type 0 screens skip
     * swipe and row handling for that touch; clearKeys resets it.
     */
    private static boolean bottomTapped = false;

    /**
     * Draws the top frame sprite at the origin, clipped to SpriteLayout.frameBounds;
     * drawBottomSprite does the same with the bottom sprite.
     */
    private static void drawTopSprite(Graphics g) {
        Config.spriteX = 0;
        Config.spriteY = 0;
        currentSprite = SpriteLayout.topSprite;
        SpriteSheet.drawSprite(g, currentSprite, Config.spriteX, Config.spriteY, 0, SpriteLayout.frameBounds, false);
    }

    private static void drawBottomSprite(Graphics g) {
        Config.spriteX = 0;
        Config.spriteY = 0;
        currentSprite = SpriteLayout.bottomSprite;
        SpriteSheet.drawSprite(g, currentSprite, Config.spriteX, Config.spriteY, 0, SpriteLayout.frameBounds, false);
    }

    /**
     * Draws the bar at the bottom of the Hud height, then the left softkey image at its left end
     * and the right one against the right edge, each only when asked.
     */
    private static void drawSoftkeyBar(Graphics g, boolean showLeft, boolean showRight) {
        Config.spriteY = Hud.height - SpriteLayout.barHeight;
        Config.spriteX = 0;
        SpriteSheet.drawSprite(g, SpriteLayout.barSprite, Config.spriteX, Config.spriteY, 0, SpriteLayout.frameBounds, false);
        if (showLeft) {
            Config.spriteX = 0;
            SpriteSheet.drawSprite(g, SpriteLayout.leftSoftkeySprite, Config.spriteX, Config.spriteY, 0, SpriteLayout.frameBounds, false);
        }
        if (showRight) {
            Config.spriteX = Hud.width - SpriteSheet.getWidth(SpriteLayout.rightSoftkeySprite);
            SpriteSheet.drawSprite(g, SpriteLayout.rightSoftkeySprite, Config.spriteX, Config.spriteY, 0, SpriteLayout.frameBounds, false);
        }
    }

    /**
     * The loading screen calls this once per extra step, with step 0 up to loadingSteps - 1; the
     * body is empty.
     */
    public void loadStep(int step) {
    }

    /**
     * Marks a game as loaded and running. changeScreen calls it through instance when screen 8
     * opens, after purchases are loaded.
     */
    public void startNewGame() {
        gameLoaded = true;
        paused = false;
    }

    /**
     * Sets paused and calls GameState.pause; resumeGame below clears paused and calls
     * GameState.resume.
     */
    public static void pauseGame() {
        paused = true;
        GameState.pause();
    }

    /**
     * Also sets gameLoaded, so a later quit from screen 7 saves progress and purchases.
     */
    public static void resumeGame() {
        gameLoaded = true;
        paused = false;
        GameState.resume();
    }

    /**
     * instance is stored before the thread starts, because run and the static screen code reach
     * the canvas through it.
     */
    public Config() {
        instance = this;
        setFullScreenMode(true);
        paused = false;
        gameLoaded = false;
        new Thread(this).start();
    }

    public void drawBody(Graphics g) {
    }

    /**
     * Type -3 screens draw only through playFrame, without updateScreen. Types 5 and 6 run
     * updateScreen, drawBody and drawScreen with no fill first, and every other type is first
     * filled with a fixed colour. The key-code text goes on top of any screen.
     */
    protected void paint(Graphics g) {
        if (!ready) {
            return;
        }
        if (screenTable[currentScreen][0] == -3) {
            playFrame(g);
        } else if (screenTable[currentScreen][0] == 5 || screenTable[currentScreen][0] == 6) {
            updateScreen();
            drawBody(g);
            drawScreen(g);
        } else {
            updateScreen();
            g.setClip(0, 0, screenWidth, screenHeight);
            g.setColor(2236962);
            g.fillRect(0, 0, screenWidth, screenHeight);
            drawScreen(g);
        }
        if (showKeyCode) {
            g.setClip(0, 0, screenWidth, screenHeight);
            g.drawString(new StringBuffer().append("Key ").append(lastKeyCode).toString(), 10, 10, 0);
        }
    }

    /**
     * Runs once on the thread the constructor starts: it reads the key table, picks the menu sets
     * from the MoreGamesOn property, waits 100 ms, opens screen 5, records the screen size, and
     * then asks for a repaint every 20 ms with no end.
     */
    public void run() {
        // Any failure here, such as a missing resource, is ignored, and the keyCodes entries not
        // yet read keep the value 0.
        try {
            DataInputStream dis = StreamUtil.open("keys");
            for (int i = 0; i < keyCodes.length; i++) {
                keyCodes[i] = dis.readInt();
                System.out.println(new StringBuffer().append(keyCodes[i]).append(" code").toString());
            }
            dis.close();
        } catch (Exception e) {
        }
        // Only the exact value true keeps the (6, 11) pair in sets 0 and 1; its target 11 makes
        // changeScreen open the site. A missing or different value leaves that pair out.
        String moreGamesEnabled = Mid.ins.getAppProperty("MoreGamesOn");
        boolean moreGamesFlag = false;
        if (moreGamesEnabled == null) {
            moreGamesFlag = false;
        } else if (moreGamesEnabled.equals("true")) {
            moreGamesFlag = true;
        } else {
            moreGamesFlag = false;
        }
        if (moreGamesFlag) {
            menuItems = new int[][]{{2, 8, 3, 6, 5, 2, 4, 1, 6, 11, 7, 7}, {8, 9, 2, 8, 3, 6, 5, 2, 4, 1, 6, 11, 7, 7}, {-2, -1, -3, -1, 14, -1}};
        } else {
            menuItems = new int[][]{{2, 8, 3, 6, 5, 2, 4, 1, 7, 7}, {8, 9, 2, 8, 3, 6, 5, 2, 4, 1, 7, 7}, {-2, -1, -3, -1, 14, -1}};
        }
        try {
            Thread.sleep(100L);
        } catch (Exception e) {
        }
        changeScreen(5);
        ready = true;
        screenWidth = getWidth();
        screenHeight = getHeight();
        // The frame clip rectangle spans the whole screen: entries 2 and 3 are its width and
        // height, used by every sprite draw and every text clip.
        SpriteLayout.frameBounds[2] = screenWidth;
        SpriteLayout.frameBounds[3] = screenHeight;
        // This loop never ends. Each pass only asks for a repaint, and all screen logic runs
        // inside paint.
        while (true) {
            repaint();
            try {
                Thread.sleep(20L);
            } catch (Exception e2) {
            }
        }
    }

    /**
     * Drops every pending action and the bottom-tap mark. changeScreen calls it so no key carries
     * over into a new screen.
     */
    public static void clearKeys() {
        for (int i = 0; i < keyStates.length; i++) {
            keyStates[i] = false;
        }
        bottomTapped = false;
    }

    /**
     * Updates every key-sequence tracker, then maps the code to at most one action flag. A
     * configured key matches both its code and the negated code, so a keys table entry works
     * whichever sign the device reports.
     */
    protected void keyPressed(int keyCode) {
        int i;
        lastKeyCode = keyCode;
        // Each sequence is checked on its own: a matching code advances its count, and any other
        // code resets the count to 0 without testing it against the first code again. Example: for
        // {51, 51, 56, 57}, the keys 51, 51, 51 reach count 2 and then drop to 0, so 56 and 57
        // after them do not complete the sequence.
        for (i = 0; i < cheatSequences.length; i = i + 1) {
            if (cheatSequences[i][cheatProgress[i]] == keyCode) {
                cheatProgress[i]++;
            } else {
                cheatProgress[i] = 0;
            }
            // A completed sequence runs its action, if it has one, and then starts over from 0.
            if (cheatProgress[i] == cheatSequences[i].length) {
                switch (i) {
                    case 0:
                        GameScreen.openEndMenu(true);
                        break;
                    case 2:
                        showKeyCode = !showKeyCode;
                        break;
                    case 3:
                        GameState.winLevel();
                        break;
                    case 4:
                        GameState.skipLevel();
                        break;
                }
                cheatProgress[i] = 0;
            }
        }
        // The fixed codes 54, 52, 50, 56, 53 and 35 work alongside the configured codes, while the
        // soft keys have only configured codes. The chain stops at the first match, so a code
        // listed for two actions sets only the earlier one.
        if (keyCode == 54 || keyCode == keyCodes[5] || keyCode == (-keyCodes[5])) {
            keyStates[ACTION_RIGHT] = true;
        } else if (keyCode == 52 || keyCode == keyCodes[4] || keyCode == (-keyCodes[4])) {
            keyStates[ACTION_LEFT] = true;
        } else if (keyCode == 50 || keyCode == keyCodes[2] || keyCode == (-keyCodes[2])) {
            keyStates[ACTION_UP] = true;
        } else if (keyCode == 56 || keyCode == keyCodes[3] || keyCode == (-keyCodes[3])) {
            keyStates[ACTION_DOWN] = true;
        } else if (keyCode == 53 || keyCode == keyCodes[6] || keyCode == (-keyCodes[6])) {
            keyStates[ACTION_FIRE] = true;
        } else if (keyCode == keyCodes[0] || keyCode == (-keyCodes[0])) {
            keyStates[ACTION_LEFT_SOFT] = true;
        } else if (keyCode == keyCodes[1] || keyCode == (-keyCodes[1])) {
            keyStates[ACTION_RIGHT_SOFT] = true;
        } else if (keyCode == 57 || keyCode == 51 || keyCode == 49 || keyCode == 48) {
            // these digit keys set no action
        } else if (keyCode == 35) {
            keyStates[ACTION_POUND] = true;
        }
    }

    /**
     * Switches to screenIndex, running the side effects of leaving the old screen and entering the
     * new one. Target 11 opens the site and closes the app, -1 only clears keys and may save
     * options, 13 only switches the game mode, and every other target is set up by its screen
     * type. Sound is paused on entering 12 and refreshed on leaving it.
     */
    public static void changeScreen(int screenIndex) {
        // The loop runs at most twice: only the rewrite of 9 to 12 continues it, and with 12 the
        // second pass breaks out.
        while (true) {
            if (screenIndex == 11) {
                // With no SiteURL property a built-in address is used. The app asks the platform
                // to open it and then destroys itself, and on failure the error is printed and the
                // current screen stays.
                String siteUrl = Mid.ins.getAppProperty("SiteURL");
                if (siteUrl == null) {
                    siteUrl = "http://wap.games.example";
                }
                try {
                    Mid.ins.platformRequest(siteUrl);
                    Mid.ins.destroyApp(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }
            clearKeys();
            // Leaving the options screen 6 or the language screen 10 saves options, whatever the
            // target is.
            if (currentScreen == 6 || currentScreen == 10) {
                saveOptions();
            }
            // A target of -1, as found in table entries, means stay on the current screen after
            // clearing keys.
            if (screenIndex == -1) {
                return;
            }
            if (screenIndex != 9 || !paused || !GameState.playing || GameState.lastLevel) {
                break;
            }
            screenIndex = 12;
        }
        if (screenIndex == 12) {
            Sound.pause();
        } else if (currentScreen == 12) {
            Sound.refresh();
        }
        if (screenIndex == 13) {
            GameState.setMode(1);
            currentScreen = screenIndex;
            return;
        }
        short screenType = screenTable[screenIndex][0];
        // Type 6 keeps overlayImage and only sets up lanes and orders; every other type drops the
        // overlay first.
        if (screenType == 6) {
            GameState.initLanesAndOrders();
        } else {
            overlayImage = null;
            switch (screenType) {
                case -3:
                    // Screen 8 loads purchases and starts a new game. Otherwise a loaded game is
                    // resumed only while paused, and with no game loaded the save is loaded.
                    if (screenIndex == 8) {
                        loadBuys();
                        instance.startNewGame();
                    } else if (gameLoaded) {
                        if (paused) {
                            resumeGame();
                        }
                    } else {
                        loadGame();
                        loadBuys();
                    }
                    break;
                case -2:
                    // Restarts the image sequence at image 0, with the timer at 0 so the first
                    // image shows at once.
                    selectedRow = 0;
                    lastAnimationTime = 0L;
                    break;
                case -1:
                    // Restarts the loading steps at step 0.
                    selectedRow = 0;
                    break;
                case 0:
                    // rowHeight becomes one item height plus pad, and contentTop starts one row
                    // down so the row-count formula below reserves that space.
                    contentTop = rowHeight = SpriteLayout.itemHeight + SpriteLayout.pad;
                    if (overlayImage != null) {
                        contentTop += overlayImage.getHeight();
                    }
                    selectedRow = 0;
                    scrollOffset = 0;
                    // A -1 set builds two slots per language, both holding -10 - k; e.g. 3
                    // languages give -10, -10, -11, -11, -12, -12. The target half is never
                    // followed, because screen 10 handles select itself.
                    if (screenTable[screenIndex][8] == -1) {
                        rowData = new int[(SpriteSet.languageCount() << 1)];
                        for (int i = 0; i < rowData.length; i = i + 1) {
                            rowData[i] = -10 - (i / 2);
                        }
                    } else {
                        // The row array is shared with menuItems, not copied. On screen 0 the next
                        // set, with its extra leading (8, 9) pair, is used when a save exists or a
                        // game is loaded.
                        rowData = menuItems[screenTable[screenIndex][8]];
                        if ((hasRecord("bobr.save") || gameLoaded) && screenIndex == 0) {
                            rowData = menuItems[screenTable[screenIndex][8] + 1];
                        }
                    }
                    totalRows = rowData.length / 2;
                    // Rows fit the height left after one row and the top offset, at rowHeight + 3
                    // each, capped by totalRows. Example: height 320, rowHeight 40, contentTop 40
                    // gives (320 - 40 - 40) / 43 = 5 rows. contentTop is then the top of the first
                    // row as drawScreen draws it, where taps pick rows.
                    visibleRows = (screenHeight - rowHeight - contentTop) / (rowHeight + 3);
                    visibleRows = Math.min(totalRows, visibleRows);
                    contentTop = SpriteLayout.menuTop + SpriteLayout.pad + (screenHeight - SpriteLayout.barHeight - SpriteLayout.menuTop - visibleRows * rowHeight - SpriteLayout.pad) / 2 * 3 / 4;
                    break;
                case 2:
                    // Text is wrapped to the screen width less a tenth; for example 240 px gives
                    // 240 - 24 = 216.
                    textOffset = 0;
                    textData = SpriteSet.wrapText(screenTable[screenIndex][7], screenWidth - (screenWidth / 10), Settings2.flag);
                    break;
                case 5:
                    textOffset = 0;
                    textData = SpriteSet.wrapText(screenTable[screenIndex][7], screenWidth - (screenWidth / 10), Settings2.flag);
                    // Type 5 also loads the current level and reloads the ch sprite sheet,
                    // dropping the old images and background first so their memory can be freed
                    // before loading. gameLoaded is set only if the load does not throw.
                    GameState.loadLevel(GameState.level);
                    try {
                        SpriteSheet.images = null;
                        background = null;
                        System.gc();
                        SpriteSheet.load("ch");
                        gameLoaded = true;
                    } catch (Exception e) {
                    }
                    break;
                default:
                    break;
            }
        }
        // Returning to the main menu from screens 8, 9 or 12 unloads the level with -1 and reloads
        // the sprite sheet in the same way.
        if ((currentScreen == 9 || currentScreen == 8 || currentScreen == 12) && screenIndex == 0) {
            GameState.loadLevel(-1);
            try {
                SpriteSheet.images = null;
                background = null;
                System.gc();
                SpriteSheet.load("ch");
                gameLoaded = true;
            } catch (Exception e) {
            }
        }
        // Assigned last, so the setup above still sees the previous screen in currentScreen.
        currentScreen = screenIndex;
    }

    /**
     * Draws the current screen by its type after updateScreen has advanced it for this frame. Type
     * 6 hands drawing to GameState, and all types except 5 and -3 start from a black fill.
     */
    private static void drawScreen(Graphics g) {
        short screenType = screenTable[currentScreen][0];
        if (screenType == 6) {
            GameState.draw(g);
            return;
        }
        if (screenType != 5 && screenType != -3) {
            g.setClip(0, 0, screenWidth, screenHeight);
            g.setColor(0);
            g.fillRect(0, 0, screenWidth, screenHeight);
        }
        // spacing is the row height, used as the top margin and bottom reserve for text screens.
        int spacing = rowHeight;
        switch (screenTable[currentScreen][0]) {
            case -2:
                g.setClip(0, 0, screenWidth, screenHeight);
                g.setColor(-1);
                g.fillRect(0, 0, screenWidth, screenHeight);
                // Anchor 3 combines horizontal and vertical centring, so the overlay is centred on
                // the screen middle.
                g.drawImage(overlayImage, screenWidth / 2, screenHeight / 2, 3);
                return;
            case -1:
                g.setColor(0);
                g.setClip(0, 0, screenWidth, screenHeight);
                g.fillRect(0, 0, screenWidth, screenHeight);
                // The image is created once and kept until a level load clears it; if loading
                // fails, only the black fill shows.
                if (background == null) {
                    try {
                        background = Image.createImage("/440.png");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (background != null) {
                    g.drawImage(background, 0, 0, 20);
                }
                g.setColor(13747086);
                // The progress bar width is screenWidth * step / (loadingSteps + 2). Example:
                // loadingSteps 14, step 8 on 240 px gives 120 px.
                g.fillRect(0, screenHeight - (rowHeight / 2), (screenWidth * selectedRow) / (loadingSteps + 2), rowHeight);
                return;
            case 0:
                drawTopSprite(g);
                drawBottomSprite(g);
                if (currentScreen == 10) {
                    drawSoftkeyBar(g, true, false);
                } else {
                    drawSoftkeyBar(g, true, true);
                }
                // Only visibleRows rows are drawn, starting at scrollOffset, each with the text id
                // at the even index of its pair.
                for (int row = 0; row < visibleRows; row++) {
                    boolean selected = row + scrollOffset == selectedRow;
                    int textId = rowData[(row + scrollOffset) << 1];
                    spriteX = Hud.centerX - (SpriteLayout.itemWidth / 2);
                    // Row y is menuTop plus pad plus row times (item height plus pad), then
                    // shifted down by three quarters of half the free space under the list,
                    // matching the formula changeScreen uses for contentTop. Example: Hud height
                    // 320, bar 40, menuTop 60, 4 rows of 40 and pad 0 give (320 - 40 - 60 - 160) /
                    // 2 = 30, and 30 * 3 / 4 = 22.
                    spriteY = (SpriteLayout.menuTop + SpriteLayout.pad) + (row * (SpriteLayout.itemHeight + SpriteLayout.pad));
                    listShift = (Hud.height - SpriteLayout.barHeight - SpriteLayout.menuTop - visibleRows * (SpriteLayout.itemHeight + SpriteLayout.pad) - SpriteLayout.pad) / 2;
                    listShift = listShift * 3 / 4;
                    spriteY += listShift;
                    // Sprites alternate by absolute row index, so the even/odd pattern stays with
                    // the items while the list scrolls.
                    if ((row + scrollOffset) % 2 == 0) {
                        if (selected) {
                            currentSprite = SpriteLayout.evenItemSelectedSprite;
                        } else {
                            currentSprite = SpriteLayout.evenItemSprite;
                        }
                    } else if (selected) {
                        currentSprite = SpriteLayout.oddItemSelectedSprite;
                    } else {
                        currentSprite = SpriteLayout.oddItemSprite;
                    }
                    SpriteSheet.drawSprite(g, currentSprite, spriteX, spriteY, 0, SpriteLayout.frameBounds, false);
                    SpriteSet.drawString(g, textId, Hud.centerX, spriteY + (SpriteLayout.itemHeight / 2), 5, Settings2.flag);
                }
                return;
            case 2:
                drawTopSprite(g);
                drawBottomSprite(g);
                // Text screens 1 and 2 show only the right softkey; other type 2 screens show
                // both.
                if (currentScreen == 2 || currentScreen == 1) {
                    drawSoftkeyBar(g, false, true);
                } else {
                    drawSoftkeyBar(g, true, true);
                }
                g.setClip(SpriteLayout.frameBounds[0], SpriteLayout.frameBounds[1], SpriteLayout.frameBounds[2], SpriteLayout.frameBounds[3]);
                // drawText returns the offset to keep for the next frame, so the scroll position
                // lives in textOffset.
                textOffset = SpriteSet.drawText(g, textData, textOffset, new int[]{0, spacing, screenWidth, screenHeight - spacing}, 5, Settings2.flag);
                return;
            case 5:
                g.setClip(SpriteLayout.frameBounds[0], SpriteLayout.frameBounds[1], SpriteLayout.frameBounds[2], SpriteLayout.frameBounds[3]);
                // Type 5 draws no frame sprites and passes twice Settings2.flag as the last
                // argument.
                textOffset = SpriteSet.drawText(g, textData, textOffset, new int[]{0, spacing, screenWidth, screenHeight - spacing}, 5, 2 * Settings2.flag);
                return;
            case 6:
                GameState.draw(g);
                break;
            default:
                break;
        }
    }

    /**
     * Advances the current screen by one frame. Type -1 runs one loading step, -2 one animation
     * step, 0 moves the selection and 6 updates the picker. After that, screens of type 0, 2, 5
     * and -3, and a type -2 screen whose image load failed, act on the softkey and fire flags.
     */
    private static void updateScreen() {
        if (screenTable[currentScreen][0] == -1) {
            screenWidth = instance.getWidth();
            screenHeight = instance.getHeight();
            // Each loading step runs in its own frame, so the progress bar repaints between steps.
            // Step 0 loads f1 to f4 and takes rowHeight from SpriteSet. Step 1 loads their images.
            // Steps 2 to loadingSteps + 1 call loadStep(step - 2), and the step after that
            // leaves the screen.
            switch (selectedRow) {
                case 0:
                    SpriteSet.load("f1");
                    SpriteSet.load("f2");
                    SpriteSet.load("f3");
                    SpriteSet.load("f4");
                    rowHeight = SpriteSet.getRowHeight();
                    break;
                case 1:
                    SpriteSet.loadTexts("t");
                    try {
                        SpriteSet.image = Image.createImage("/f1.png");
                        SpriteSet.image = Image.createImage("/f2.png");
                        SpriteSet.image = Image.createImage("/f3.png");
                        SpriteSet.image = Image.createImage("/f4.png");
                        break;
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        break;
                    }
                default:
                    // With saved options, they are read and the app goes to screen 3; otherwise it
                    // goes to screen 10. With the default loadingSteps of 0 this happens at step
                    // 2, so loadStep is never called.
                    if (selectedRow > loadingSteps + 1) {
                        if (hasRecord("bobr.save.opt")) {
                            DataInputStream dis = openRecord("bobr.save.opt");
                            try {
                                Constants.musicOn = dis.readBoolean();
                                Constants.sfxOn = dis.readBoolean();
                                SpriteSet.languageIndex = dis.readByte();
                                dis.close();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            changeScreen(3);
                            return;
                        }
                        changeScreen(10);
                        return;
                    }
                    instance.loadStep(selectedRow - 2);
                    break;
            }
            selectedRow++;
            return;
        } else if (screenTable[currentScreen][0] == -2) {
            try {
                screenWidth = instance.getWidth();
                screenHeight = instance.getHeight();
                // Each l<n>.png image shows for at least ANIMATION_INTERVAL_MS. When image n is
                // missing, createImage throws and the sequence ends by switching to screen 4.
                long currentTimeMillis = System.currentTimeMillis();
                if (currentTimeMillis - lastAnimationTime > ANIMATION_INTERVAL_MS) {
                    overlayImage = Image.createImage(new StringBuffer().append("/l").append(selectedRow).append(".png").toString());
                    selectedRow++;
                    lastAnimationTime = currentTimeMillis;
                }
                return;
            } catch (Exception ex) {
                // The switch happens inside the catch, so the key handling below already sees the
                // new screen, with its keys cleared.
                changeScreen(4);
            }
        } else if (screenTable[currentScreen][0] == 0) {
            // Up from the top visible row scrolls one row up, or from row 0 wraps to the last row
            // with the list scrolled to its end. Example: 8 rows with 5 visible give selectedRow 7
            // and scrollOffset 3.
            if (keyStates[ACTION_UP]) {
                keyStates[ACTION_UP] = false;
                if (selectedRow <= scrollOffset) {
                    if (scrollOffset > 0) {
                        scrollOffset--;
                        selectedRow--;
                    } else {
                        selectedRow = totalRows - 1;
                        scrollOffset = Math.max(totalRows - visibleRows, 0);
                    }
                } else {
                    selectedRow--;
                }
            } else {
                // Down moves within the visible rows, scrolls when on the last visible row, and
                // wraps to row 0 with scroll 0 past the end of the list.
                if (keyStates[ACTION_DOWN]) {
                    keyStates[ACTION_DOWN] = false;
                    if (selectedRow < (scrollOffset + visibleRows) - 1) {
                        if (selectedRow < totalRows - 1) {
                            selectedRow++;
                        } else {
                            selectedRow = 0;
                        }
                    } else if (scrollOffset < totalRows - visibleRows) {
                        scrollOffset++;
                        selectedRow++;
                    } else {
                        selectedRow = 0;
                        scrollOffset = 0;
                    }
                }
            }
        } else if (screenTable[currentScreen][0] == 6) {
            // A type 6 screen keeps the game paused while it is shown and skips the softkey
            // handling below.
            paused = true;
            GameState.updatePicker();
            return;
        }
        // ACTION_RIGHT_SOFT goes to the row's back target; on screen 3 it also turns music off.
        if (keyStates[ACTION_RIGHT_SOFT]) {
            clearKeys();
            if (currentScreen == 3) {
                Constants.musicOn = false;
                Sound.refresh();
            }
            changeScreen(screenTable[currentScreen][5]);
        } else if (!keyStates[ACTION_LEFT_SOFT] || currentScreen != 12 || !GameState.playing) {
            if (!keyStates[ACTION_LEFT_SOFT] || currentScreen != 8 || !GameState.playing) {
                if (keyStates[ACTION_LEFT_SOFT] || keyStates[ACTION_FIRE]) {
                    clearKeys();
                    // Screen 3 asks about music: select turns it on and goes to screen 0, while
                    // the right softkey turns it off and follows the back target, which is also 0.
                    if (currentScreen == 3) {
                        Constants.musicOn = true;
                        Sound.refresh();
                        changeScreen(0);
                    } else if (currentScreen == 10) {
                        // The row index is used as the language index, since the language menu has
                        // one pair per language. On a first run, with no saved options, the app
                        // goes on to screen 3.
                        SpriteSet.languageIndex = selectedRow;
                        if (hasRecord("bobr.save.opt")) {
                            changeScreen(0);
                        } else {
                            changeScreen(3);
                        }
                    } else if (currentScreen == 6) {
                        // Row 0 toggles music, row 1 toggles sound effects, and any other row
                        // opens the language screen; options are saved after each choice.
                        if (selectedRow == 0) {
                            Constants.musicOn = !Constants.musicOn;
                            Sound.refresh();
                        } else if (selectedRow == 1) {
                            Constants.sfxOn = !Constants.sfxOn;
                        } else {
                            changeScreen(10);
                        }
                        saveOptions();
                    } else if (currentScreen == 7) {
                        try {
                            // Progress and purchases are saved only while gameLoaded is set.
                            if (gameLoaded) {
                                saveGame();
                                saveBuys();
                            }
                            Mid.ins.destroyApp(true);
                            return;
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            return;
                        }
                    } else {
                        // Screens other than menus use the table's select target; menus use the
                        // odd entry of the selected row's pair.
                        int target = screenTable[currentScreen][6];
                        if (screenTable[currentScreen][0] == 0) {
                            target = rowData[(selectedRow << 1) + 1];
                        }
                        changeScreen(target);
                    }
                }
                return;
            }
            keyStates[ACTION_LEFT_SOFT] = false;
            changeScreen(12);
        } else {
            clearKeys();
            resumeGame();
            changeScreen(9);
        }
    }

    /**
     * Type -3 screens draw through this each frame in place of updateScreen and drawScreen; the
     * body is empty.
     */
    public void playFrame(Graphics g) {
    }

    /**
     * Read by the loading screen from step 2 on, so a call takes effect for the steps checked
     * after it.
     */
    public static void setLoadingSteps(int steps) {
        loadingSteps = steps;
    }

    /**
     * Reads the level and then the coins, in the order saveGame writes them, then resets the game,
     * loads that level and reloads the sprite sheet. If the record cannot be opened, openRecord
     * returns null, the read throws into the catch, and the current level and coins are used.
     */
    private static void loadGame() {
        DataInputStream dis = openRecord("bobr.save");
        try {
            GameState.setLevel(dis.readInt());
            GameState.coins = dis.readInt();
            dis.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        GameState.reset();
        GameState.loadLevel(GameState.level);
        try {
            SpriteSheet.images = null;
            background = null;
            System.gc();
            SpriteSheet.load("ch");
            gameLoaded = true;
        } catch (Exception e) {
        }
    }

    /**
     * Writes level then coins into the byte buffer, which writeRecord copies into the store as
     * record 1.
     */
    private static void saveGame() {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);
        try {
            dos.writeInt(GameState.level);
            dos.writeInt(GameState.coins);
            writeRecord(bos, "bobr.save");
            dos.close();
            bos.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Reads the two purchase flags in the order saveBuys writes them; if the record cannot be
     * read, the flags keep their current values.
     */
    private static void loadBuys() {
        DataInputStream dis = openRecord("buys.save");
        try {
            buyItemTwo = dis.readBoolean();
            buyItemOne = dis.readBoolean();
            dis.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Each type stays locked until its item is bought.
        UnitType.baseType.requiresFlag = !buyItemOne;
        UnitType.rootType.requiresFlag = buyItemTwo ? false : true;
    }

    private static void saveBuys() {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);
        try {
            dos.writeBoolean(buyItemTwo);
            dos.writeBoolean(buyItemOne);
            writeRecord(bos, "buys.save");
            dos.close();
            bos.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Writes music, sound effects and the language index as one byte, the same layout the loading
     * screen reads back.
     */
    private static void saveOptions() {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);
        try {
            dos.writeBoolean(Constants.musicOn);
            dos.writeBoolean(Constants.sfxOn);
            dos.writeByte(SpriteSet.languageIndex);
            writeRecord(bos, "bobr.save.opt");
            dos.close();
            bos.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Opens an existing store without creating it and reads record 1, the only record writeRecord
     * uses. Returns null when the store or the record is missing.
     */
    private static final DataInputStream openRecord(String recordName) {
        try {
            RecordStore rms = RecordStore.openRecordStore(recordName, false);
            byte[] data = rms.getRecord(1);
            rms.closeRecordStore();
            return new DataInputStream(new ByteArrayInputStream(data));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Removes the whole store; errors such as a missing store are only printed.
     */
    public static final void deleteRecord(String recordName) {
        try {
            RecordStore.deleteRecordStore(recordName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tells whether the store exists by opening it without create; the record inside is not
     * checked.
     */
    private static boolean hasRecord(String recordName) {
        try {
            RecordStore rms = RecordStore.openRecordStore(recordName, false);
            rms.closeRecordStore();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Creates the store if needed and overwrites record 1. When record 1 does not exist yet,
     * setRecord throws and the data is added as a new record, which in a new store gets id 1.
     * Returns false if opening, adding or closing fails.
     */
    private static boolean writeRecord(ByteArrayOutputStream data, String recordName) {
        try {
            RecordStore rs = RecordStore.openRecordStore(recordName, true);
            try {
                rs.setRecord(1, data.toByteArray(), 0, data.size());
            } catch (Exception e) {
                rs.addRecord(data.toByteArray(), 0, data.size());
                e.printStackTrace();
            }
            rs.closeRecordStore();
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * Checks for a bundled resource by opening it through the class of Mid.ins and closing it
     * again.
     */
    public static boolean resourceExists(String resourcePath) {
        boolean found = false;
        try {
            InputStream is = Mid.ins.getClass().getResourceAsStream(resourcePath);
            if (is != null) {
                found = true;
                is.close();
            }
        } catch (Exception e) {
            found = false;
        }
        return found;
    }

    /**
     * When the canvas is hidden, sound pauses. A game on a type -3 screen that is not paused yet
     * is paused and, except on the last level, sent to screen 12.
     */
    protected void hideNotify() {
        Sound.pause();
        if (screenTable[currentScreen][0] == -3 && !paused) {
            paused = true;
            GameState.pause();
            if (!GameState.lastLevel) {
                changeScreen(12);
            }
        }
    }

    protected void showNotify() {
        // On show during play, the last level only marks the game as loaded; otherwise
        // resumeGame runs and screen 12 opens. Menus refresh sound.
        if (screenTable[currentScreen][0] == -3) {
            if (GameState.lastLevel) {
                gameLoaded = true;
            } else {
                resumeGame();
                changeScreen(12);
            }
        } else if (screenTable[currentScreen][0] == 0) {
            Sound.refresh();
        }
    }

    /**
     * Any release clears every action flag, so each press is read by at most one frame.
     */
    protected void keyReleased(int keyCode) {
        for (int i = 0; i < keyStates.length; i++) {
            keyStates[i] = false;
        }
    }

    /**
     * Stores the press point for pointerReleased and drops pending keys.
     */
    public void pointerPressed(int x, int y) {
        pointerDownX = x;
        pointerDownY = y;
        clearKeys();
    }

    /**
     * Turns a completed touch into key presses based on the screen type and, during play,
     * GameState.pointerMode, so the rest of the code only sees keyPressed.
     */
    public void pointerReleased(int x, int y) {
        pointerUpX = x;
        pointerUpY = y;
        switch (screenTable[currentScreen][0]) {
            case -3:
                switch (GameState.pointerMode) {
                    case 0:
                        if (GameScreen.menuState != -1) {
                            handleBottomTap(pointerUpX, pointerUpY);
                            break;
                        }
                        // Mode 0 checks the left and right arrows beside the controls row, then
                        // fire in the centre, then the softkey slots along softkeyTop. Sprite 786
                        // gives the arrow size, and each arrow box is twice its height, starting
                        // one height above controlsY.
                        if (hitTest(pointerUpX, pointerUpY, SpriteLayout.pad, (SpriteLayout.controlsY - SpriteSheet.frameBounds(786)[3]), SpriteSheet.frameBounds(786)[2], (SpriteSheet.frameBounds(786)[3] << 1)) && hitTest(pointerDownX, pointerDownY, SpriteLayout.pad, (SpriteLayout.controlsY - SpriteSheet.frameBounds(786)[3]), SpriteSheet.frameBounds(786)[2], (SpriteSheet.frameBounds(786)[3] << 1))) {
                            keyPressed(keyCodes[4]);
                            break;
                        } else if (hitTest(pointerUpX, pointerUpY, ((Hud.width - SpriteLayout.pad) - SpriteSheet.frameBounds(786)[2]), (SpriteLayout.controlsY - SpriteSheet.frameBounds(786)[3]), SpriteSheet.frameBounds(786)[2], (SpriteSheet.frameBounds(786)[3] << 1)) && hitTest(pointerDownX, pointerDownY, ((Hud.width - SpriteLayout.pad) - SpriteSheet.frameBounds(786)[2]), (SpriteLayout.controlsY - SpriteSheet.frameBounds(786)[3]), SpriteSheet.frameBounds(786)[2], (SpriteSheet.frameBounds(786)[3] << 1))) {
                            keyPressed(keyCodes[5]);
                            break;
                        } else if (hitTest(pointerUpX, pointerUpY, (Hud.centerX - (SpriteLayout.fireWidth / 2)), (SpriteLayout.controlsY - SpriteLayout.fireOffset), SpriteSheet.getWidth(SpriteLayout.fireSprite), (SpriteSheet.getHeight(SpriteLayout.fireSprite) << 2)) && hitTest(pointerDownX, pointerDownY, (Hud.centerX - (SpriteLayout.fireWidth / 2)), (SpriteLayout.controlsY - SpriteLayout.fireOffset), SpriteSheet.getWidth(SpriteLayout.fireSprite), (SpriteSheet.getHeight(SpriteLayout.fireSprite) << 2))) {
                            keyPressed(keyCodes[6]);
                            break;
                        } else if (hitTest(pointerUpX, pointerUpY, 0, SpriteLayout.softkeyTop, SpriteSheet.getWidth(SpriteLayout.softkeySprite), SpriteSheet.getHeight(SpriteLayout.softkeySprite)) && hitTest(pointerDownX, pointerDownY, 0, SpriteLayout.softkeyTop, SpriteSheet.getWidth(SpriteLayout.softkeySprite), SpriteSheet.getHeight(SpriteLayout.softkeySprite))) {
                            // The leftmost softkey slot sends 35, which keyPressed maps to
                            // ACTION_POUND.
                            keyPressed(35);
                            break;
                        } else if (hitTest(pointerUpX, pointerUpY, Hud.width - SpriteSheet.getWidth(SpriteLayout.softkeySprite), SpriteLayout.softkeyTop, SpriteSheet.getWidth(SpriteLayout.softkeySprite), SpriteSheet.getHeight(SpriteLayout.softkeySprite)) && hitTest(pointerDownX, pointerDownY, Hud.width - SpriteSheet.getWidth(SpriteLayout.softkeySprite), SpriteLayout.softkeyTop, SpriteSheet.getWidth(SpriteLayout.softkeySprite), SpriteSheet.getHeight(SpriteLayout.softkeySprite))) {
                            keyPressed(keyCodes[1]);
                            break;
                        } else if (hitTest(pointerUpX, pointerUpY, 0 + SpriteSheet.getWidth(SpriteLayout.softkeySprite), SpriteLayout.softkeyTop, SpriteSheet.getWidth(SpriteLayout.softkeySprite), SpriteSheet.getHeight(SpriteLayout.softkeySprite)) && hitTest(pointerDownX, pointerDownY, 0 + SpriteSheet.getWidth(SpriteLayout.softkeySprite), SpriteLayout.softkeyTop, SpriteSheet.getWidth(SpriteLayout.softkeySprite), SpriteSheet.getHeight(SpriteLayout.softkeySprite))) {
                            // The second and third slots act only when the TouchCheats property is
                            // exactly true. A missing property makes the equals call throw, and
                            // the catch ends the touch.
                            try {
                                if (Mid.ins.getAppProperty("TouchCheats").equals("true")) {
                                    GameState.winLevel();
                                    break;
                                }
                            } catch (Exception e) {
                                break;
                            }
                        } else if (hitTest(pointerUpX, pointerUpY, 0 + (SpriteSheet.getWidth(SpriteLayout.softkeySprite) << 1), SpriteLayout.softkeyTop, SpriteSheet.getWidth(SpriteLayout.softkeySprite), SpriteSheet.getHeight(SpriteLayout.softkeySprite)) && hitTest(pointerDownX, pointerDownY, 0 + (SpriteSheet.getWidth(SpriteLayout.softkeySprite) << 1), SpriteLayout.softkeyTop, SpriteSheet.getWidth(SpriteLayout.softkeySprite), SpriteSheet.getHeight(SpriteLayout.softkeySprite))) {
                            try {
                                if (Mid.ins.getAppProperty("TouchCheats").equals("true")) {
                                    GameScreen.openEndMenu(true);
                                    break;
                                }
                            } catch (Exception e2) {
                                break;
                            }
                        } else if (pointerDownX - pointerUpX > 50) {
                            keyPressed(keyCodes[5]);
                            break;
                        } else if (pointerUpX - pointerDownX > 50) {
                            keyPressed(keyCodes[4]);
                            break;
                        }
                        break;
                    case 1:
                        handleSettingsTouch();
                        break;
                    case 2:
                        if (GameScreen.menuState != -1) {
                            handleBottomTap(pointerUpX, pointerUpY);
                            break;
                        }
                        // Mode 2 checks fire with a box of one sprite height, then the two outer
                        // softkeys, then vertical swipes over 50 px: an upward swipe sends
                        // keyCodes[3] and a downward one keyCodes[2].
                        if (hitTest(pointerUpX, pointerUpY, (Hud.centerX - (SpriteLayout.fireWidth / 2)), (SpriteLayout.controlsY - SpriteLayout.fireOffset), SpriteSheet.getWidth(SpriteLayout.fireSprite), SpriteSheet.getHeight(SpriteLayout.fireSprite)) && hitTest(pointerDownX, pointerDownY, (Hud.centerX - (SpriteLayout.fireWidth / 2)), (SpriteLayout.controlsY - SpriteLayout.fireOffset), SpriteSheet.getWidth(SpriteLayout.fireSprite), SpriteSheet.getHeight(SpriteLayout.fireSprite))) {
                            keyPressed(keyCodes[6]);
                            break;
                        } else if (hitTest(pointerUpX, pointerUpY, 0, SpriteLayout.softkeyTop, SpriteSheet.getWidth(SpriteLayout.softkeySprite), SpriteSheet.getHeight(SpriteLayout.softkeySprite)) && hitTest(pointerDownX, pointerDownY, 0, SpriteLayout.softkeyTop, SpriteSheet.getWidth(SpriteLayout.softkeySprite), SpriteSheet.getHeight(SpriteLayout.softkeySprite))) {
                            keyPressed(keyCodes[0]);
                            break;
                        } else if (hitTest(pointerUpX, pointerUpY, Hud.width - SpriteSheet.getWidth(SpriteLayout.softkeySprite), SpriteLayout.softkeyTop, SpriteSheet.getWidth(SpriteLayout.softkeySprite), SpriteSheet.getHeight(SpriteLayout.softkeySprite)) && hitTest(pointerDownX, pointerDownY, Hud.width - SpriteSheet.getWidth(SpriteLayout.softkeySprite), SpriteLayout.softkeyTop, SpriteSheet.getWidth(SpriteLayout.softkeySprite), SpriteSheet.getHeight(SpriteLayout.softkeySprite))) {
                            keyPressed(keyCodes[1]);
                            break;
                        } else if (pointerDownY - pointerUpY > 50) {
                            keyPressed(keyCodes[3]);
                            break;
                        } else if (pointerUpY - pointerDownY > 50) {
                            keyPressed(keyCodes[2]);
                            break;
                        }
                        break;
                    case 3:
                        // Mode 3 only answers the two outer softkeys.
                        if (hitTest(pointerUpX, pointerUpY, 0, SpriteLayout.softkeyTop, SpriteSheet.getWidth(SpriteLayout.softkeySprite), SpriteSheet.getHeight(SpriteLayout.softkeySprite)) && hitTest(pointerDownX, pointerDownY, 0, SpriteLayout.softkeyTop, SpriteSheet.getWidth(SpriteLayout.softkeySprite), SpriteSheet.getHeight(SpriteLayout.softkeySprite))) {
                            keyPressed(keyCodes[0]);
                            break;
                        } else if (hitTest(pointerUpX, pointerUpY, Hud.width - SpriteSheet.getWidth(SpriteLayout.softkeySprite), SpriteLayout.softkeyTop, SpriteSheet.getWidth(SpriteLayout.softkeySprite), SpriteSheet.getHeight(SpriteLayout.softkeySprite)) && hitTest(pointerDownX, pointerDownY, Hud.width - SpriteSheet.getWidth(SpriteLayout.softkeySprite), SpriteLayout.softkeyTop, SpriteSheet.getWidth(SpriteLayout.softkeySprite), SpriteSheet.getHeight(SpriteLayout.softkeySprite))) {
                            keyPressed(keyCodes[1]);
                            break;
                        }
                        break;
                    case 4:
                        // Mode 4 ignores touches.
                        return;
                    default:
                        // Any other mode only uses the bottom strip, tested at the release point.
                        handleBottomTap(x, y);
                        return;
                }
                break;
            case 0:
                // On menus the bottom strip is checked first. Without a strip tap, vertical swipes
                // over 50 px move the selection, and a tap inside the list selects a row.
                handleBottomTap(pointerUpX, pointerUpY);
                if (!bottomTapped) {
                    if (pointerDownY - pointerUpY > 50) {
                        keyPressed(keyCodes[2]);
                        return;
                    } else if (pointerUpY - pointerDownY > 50) {
                        keyPressed(keyCodes[3]);
                        return;
                    } else if (pointerUpX <= screenWidth / 20 || pointerUpX >= screenWidth - (screenWidth / 20) || pointerUpY < contentTop || pointerUpY >= contentTop + (visibleRows * rowHeight) - SpriteLayout.pad) {
                        return;
                    } else {
                        // The drawn row comes from the tap height in rowHeight steps from
                        // scrollOffset and is then selected through keyCodes[6].
                        selectedRow = scrollOffset + (pointerUpY - contentTop) / rowHeight;
                        keyPressed(keyCodes[6]);
                        return;
                    }
                }
                return;
            case 5:
                if (GameScreen.menuState == -1) {
                    // Type 5 screens split the screen into zones: the left and right thirds
                    // between 1/8 and 7/8 of the height send left and right, the lower middle
                    // third sends fire, and the lower halves send the soft keys. Checks run in
                    // order, so an overlap goes to the earlier zone. Example: on 240 x 320, a tap
                    // at (20, 300) is below the left third and lands in the left softkey half.
                    if (hitTest(pointerUpX, pointerUpY, 0, screenHeight / 8, screenWidth / 3, (6 * screenHeight) / 8)) {
                        keyPressed(keyCodes[4]);
                        return;
                    } else if (hitTest(pointerUpX, pointerUpY, (2 * screenWidth) / 3, screenHeight / 8, screenWidth / 3, (6 * screenHeight) / 8)) {
                        keyPressed(keyCodes[5]);
                        return;
                    } else if (hitTest(pointerUpX, pointerUpY, screenWidth / 3, screenHeight / 2, screenWidth / 3, screenHeight / 2)) {
                        keyPressed(keyCodes[6]);
                        return;
                    } else if (hitTest(pointerUpX, pointerUpY, 0, screenHeight / 2, screenWidth / 2, screenHeight / 2)) {
                        keyPressed(keyCodes[0]);
                        return;
                    } else if (hitTest(pointerUpX, pointerUpY, screenWidth / 2, screenHeight / 2, screenWidth / 2, screenHeight / 2)) {
                        keyPressed(keyCodes[1]);
                        return;
                    } else {
                        return;
                    }
                } else {
                    handleBottomTap(pointerUpX, pointerUpY);
                    return;
                }
            case 6:
                // During play on a type 6 screen, mode 1 uses the settings controls and any other
                // mode only the bottom strip.
                switch (GameState.pointerMode) {
                    case 1:
                        handleSettingsTouch();
                        return;
                    default:
                        handleBottomTap(x, y);
                        return;
                }
            default:
                handleBottomTap(pointerUpX, pointerUpY);
                return;
        }
    }

    /**
     * A release in the bottom rowHeight of the screen presses the left softkey on the left half
     * and the right softkey on the right half, and sets bottomTapped.
     */
    private void handleBottomTap(int x, int y) {
        if (y >= screenHeight - rowHeight) {
            bottomTapped = true;
            if (x < screenWidth / 2) {
                keyPressed(keyCodes[0]);
            } else {
                keyPressed(keyCodes[1]);
            }
        }
    }

    /**
     * Bounds are strict: a point on any edge is outside, so a box with left 0 never matches x 0.
     */
    private static boolean hitTest(int touchX, int touchY, int left, int top, int width, int height) {
        if (touchX > left && touchX < left + width && touchY > top && touchY < top + height) {
            return true;
        }
        return false;
    }

    /**
     * With no menu open, the sprite 327 buttons below and above the settings box send down and up,
     * the box sends fire, and then come the outer softkeys and vertical swipes over 50 px. With a
     * menu open only the bottom strip counts.
     */
    private void handleSettingsTouch() {
        if (GameScreen.menuState == -1) {
            // The lower button starts 3 pads below the box, and the upper one ends 2 pads plus
            // arrowH above it.
            if (hitTest(pointerUpX, pointerUpY, ((Hud.centerX - (SpriteSheet.getWidth(327) / 2)) + 0), (((SpriteLayout.settingsCenterY + (SpriteLayout.boxH / 2)) + 0) + (3 * SpriteLayout.pad)), SpriteSheet.getWidth(327), SpriteSheet.getHeight(327)) && hitTest(pointerDownX, pointerDownY, ((Hud.centerX - (SpriteSheet.getWidth(327) / 2)) + 0), (((SpriteLayout.settingsCenterY + (SpriteLayout.boxH / 2)) + 0) + (3 * SpriteLayout.pad)), SpriteSheet.getWidth(327), SpriteSheet.getHeight(327))) {
                keyPressed(keyCodes[3]);
            } else if (hitTest(pointerUpX, pointerUpY, ((Hud.centerX - (SpriteSheet.getWidth(327) / 2)) + 0), (((SpriteLayout.settingsCenterY - (SpriteLayout.boxH / 2)) + 0) - ((2 * SpriteLayout.pad) + SpriteLayout.arrowH)) - SpriteSheet.getHeight(327), SpriteSheet.getWidth(327), SpriteSheet.getHeight(327)) && hitTest(pointerDownX, pointerDownY, ((Hud.centerX - (SpriteSheet.getWidth(327) / 2)) + 0), (((SpriteLayout.settingsCenterY - (SpriteLayout.boxH / 2)) + 0) - ((2 * SpriteLayout.pad) + SpriteLayout.arrowH)) - SpriteSheet.getHeight(327), SpriteSheet.getWidth(327), SpriteSheet.getHeight(327))) {
                keyPressed(keyCodes[2]);
            } else if (hitTest(pointerUpX, pointerUpY, (Hud.centerX - (SpriteLayout.boxW / 2)), (SpriteLayout.settingsCenterY - (SpriteLayout.boxH / 2)), SpriteLayout.boxW, SpriteLayout.boxH) && hitTest(pointerDownX, pointerDownY, (Hud.centerX - (SpriteLayout.boxW / 2)), (SpriteLayout.settingsCenterY - (SpriteLayout.boxH / 2)), SpriteLayout.boxW, SpriteLayout.boxH)) {
                keyPressed(keyCodes[6]);
            } else if (hitTest(pointerUpX, pointerUpY, 0, SpriteLayout.softkeyTop, SpriteSheet.getWidth(SpriteLayout.softkeySprite), SpriteSheet.getHeight(SpriteLayout.softkeySprite)) && hitTest(pointerDownX, pointerDownY, 0, SpriteLayout.softkeyTop, SpriteSheet.getWidth(SpriteLayout.softkeySprite), SpriteSheet.getHeight(SpriteLayout.softkeySprite))) {
                keyPressed(keyCodes[0]);
            } else if (hitTest(pointerUpX, pointerUpY, Hud.width - SpriteSheet.getWidth(SpriteLayout.softkeySprite), SpriteLayout.softkeyTop, SpriteSheet.getWidth(SpriteLayout.softkeySprite), SpriteSheet.getHeight(SpriteLayout.softkeySprite)) && hitTest(pointerDownX, pointerDownY, Hud.width - SpriteSheet.getWidth(SpriteLayout.softkeySprite), SpriteLayout.softkeyTop, SpriteSheet.getWidth(SpriteLayout.softkeySprite), SpriteSheet.getHeight(SpriteLayout.softkeySprite))) {
                keyPressed(keyCodes[1]);
            } else if (pointerDownY - pointerUpY > 50) {
                keyPressed(keyCodes[2]);
            } else if (pointerUpY - pointerDownY > 50) {
                keyPressed(keyCodes[3]);
            }
        } else {
            handleBottomTap(pointerUpX, pointerUpY);
        }
    }
}
