import javax.microedition.lcdui.Graphics;

/**
 * Game screen: reads key flags once per frame, runs the game tick when no key was handled, and
 * always draws the frame.
 */
public final class GameScreen extends Config
{
    public GameScreen()
    {
        setLoadingSteps(14);
    }

    /**
     * Starts a new game from level 1, then drops the sprite images and background before reloading
     * sheet "ch" so old and new images never share memory.
     */
    public final void startNewGame()
    {
        gameLoaded = true;
        paused = false;
        menuState = -1;
        GameState.setLevel(1);
        // reset follows setLevel so the reset state belongs to level 1 before that level is
        // loaded.
        GameState.reset();
        GameState.loadLevel(GameState.level);

        try 
        {
            SpriteSheet.images = null;
            background = null;
            // The references are cleared before gc so the old images can be collected before the
            // reload allocates new ones.
            System.gc();
            SpriteSheet.load("ch");
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    public final void playFrame(Graphics graphics)
    {
        // A handled key skips the game tick but the frame is still drawn
handled:
        {
            if(GameState.playing)
            {
                // A non-negative menuState means the end-of-level menu from openEndMenu is showing;
                // the right soft key or fire leaves it.
                if(menuState >= 0)
                {
                    if(keyStates[ACTION_RIGHT_SOFT] || keyStates[ACTION_FIRE])
                    {
                        clearKeys();
                        // Cleared explicitly as well, so the same press does not also count on the
                        // next frame.
                        keyStates[ACTION_RIGHT_SOFT] = false;
                        advanceLevel();
                        // Reset only after advanceLevel, so openEndMenu cannot open a second menu
                        // while the level changes.
                        menuState = -1;
                    }
                } else
                if(GameState.panelShown)
                {
                    if(keyStates[ACTION_RIGHT_SOFT] || keyStates[ACTION_FIRE] || keyStates[ACTION_POUND])
                    {
                        clearKeys();
                        GameState.timer = 0;
                        GameState.panelShown = false;
                        GameState.phase = 0;
                        if(paused)
                            resumeGame();
                    }
                } else
                {
                    if(keyStates[ACTION_LEFT_SOFT])
                    {
                        clearKeys();
                        pauseGame();
                        changeScreen(0);
                        // Level -1 is loaded when leaving to screen 0 and after the last level, so
                        // it stands for no level in play.
                        GameState.loadLevel(-1);
                        try
                        {
                            SpriteSheet.images = null;
                            background = null;
                            System.gc();
                            SpriteSheet.load("ch");
                            gameLoaded = true;
                        }
                        catch(Exception e) { }
                        // A failed reload is ignored, and the frame is still drawn with whatever
                        // images remain.
                        break handled;
                    }
                    if(keyStates[ACTION_RIGHT_SOFT] && !paused)
                    {
                        clearKeys();
                        pauseGame();
                        changeScreen(12);
                        break handled;
                    }
                    if(keyStates[ACTION_FIRE])
                    {
                        clearKeys();
                        pauseGame();
                        changeScreen(13);
                        break handled;
                    }
                    if(keyStates[ACTION_POUND])
                    {
                        clearKeys();
                        GameState.timer = 0;
                        GameState.panelShown = true;
                        GameState.phase = 2;
                        if(!paused)
                            pauseGame();
                        break handled;
                    }
                }
            }
            // Reached only when no key was handled; a break skips the tick for this frame.
            if(GameState.playing)
                GameState.tick();
        }
        drawBody(graphics);
    }

    /**
     * Runs one loading step; steps with no case simply return.
     */
    public final void loadStep(int step)
    {
        switch(step)
        {
        default:
            return;

        case 4:
            return;

        case 8:
            try
            {
                ObjectTypes.init(1);
            }
            catch(Exception exception)
            {
                exception.printStackTrace();
            }
            return;

        case 3:
            // loadMode -1 makes SpriteSheet.load fetch only images 0 and 23.
            GameState.loadMode = -1;
            try
            {
                SpriteSheet.load("ch");
                return;
            }
            catch(Exception exception1)
            {
                exception1.printStackTrace();
            }
            return;

        case 1:
        case 2:
        case 9:
        case 10:
        case 12:
            return;

        case 6:
        case 7:
            return;

        case 5:
            GameState.readScreenSize(this);
            GameState.initLayout(this);
            return;

        case 11:
            return;

        case 13:
            GameState.initTypes(this);
            return;

        case 0:
            GameState.initLanesAndOrders();
            return;
        }
    }

    public final void drawBody(Graphics graphics)
    {
        Hud.draw(graphics);
        GameState.draw(graphics);
    }

    /**
     * After the menu: from level 18 the save is deleted, control returns to screen 0 and no game
     * stays loaded, so Exit saves nothing; otherwise the next level is loaded. When startingNew is
     * false the current level is only reset.
     */
    private static void advanceLevel()
    {
        if(startingNew)
        {
            if(GameState.level == 18)
            {
                gameLoaded = false;
                deleteRecord("bobr.save");
                changeScreen(0);
                System.gc();
                GameState.loadLevel(-1);
            } else
            {
                GameState.setLevel(GameState.level + 1);
                GameState.loadLevel(GameState.level);
                GameState.reset();
            }
        } else
        {
            GameState.reset();
        }
        try
        {
            SpriteSheet.images = null;
            background = null;
            System.gc();
            SpriteSheet.load("ch");
            gameLoaded = GameState.level != 18;
        }
        catch(Exception exception) { }
    }

    /**
     * Runs only when no menu is showing, so repeat calls while it shows do nothing. The flag
     * argument is unused; menu 73 follows level 18 and menu 70 any other level.
     */
    public static void openEndMenu(boolean flag)
    {
        if(menuState == -1)
        {
            startingNew = true;
            menuState = 0;
            if(GameState.level == 18)
                endTextId = 73;
            else
                endTextId = 70;
            GameState.timer = 0;
            GameState.panelText = SpriteSet.wrapText(endTextId, SpriteLayout.totalH + SpriteLayout.arrowPad, Settings2.flag);
            GameState.panelShown = true;
            GameState.phase = 2;
        }
    }

    public static int menuState = -1;
    private static boolean startingNew = false;
    private static int endTextId;
}
