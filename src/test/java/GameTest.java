/*
 * Plays one MIDlet started with plain.jad from the main menu through several levels, in name
 * order, so each test starts where the one before it stopped. Cheat key sequences and direct
 * writes to GameState fields move the game on, and the last two tests check that the save record
 * is gone after the final level and after Exit.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

/**
 * A game from New game to the end of the last level, in name order on one MIDlet.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameTest {

    @BeforeClass
    public static void toMenu() throws Exception {
        // Ends on the main menu with the first language chosen, sound on and no game under way.
        Emulator.toMenu("plain.jad");
    }

    @Test
    public void a_newGameStartsLevel1WithItsGoalPanel() throws Exception {
        // FIRE on the first row starts a new game at level 1 with the starting coins, a goal of 4
        // and its goal panel open.
        Emulator.press(Emulator.FIRE);
        Emulator.waitFor(() -> Config.currentScreen == 8 && GameState.playing);
        assertEquals(1, GameState.level);
        assertEquals(ItemType.startCoins, GameState.coins);
        assertEquals(4, GameState.goal);
        assertTrue(GameState.panelShown);
        assertEquals(50, GameState.panelText[0]);
        // The right soft key closes the goal panel just as FIRE does, which leaves play on screen
        // 8.
        Emulator.press(Emulator.RIGHT_SOFT);
        Emulator.waitFor(() -> !GameState.panelShown);
        assertEquals(8, Config.currentScreen);
    }

    @Test
    public void b_leftAndRightScrollTheViewWithinTheLevel() throws Exception {
        // Holding RIGHT moves the view. Three seconds is enough to reach the right edge, where
        // cameraX stops at the level width 400 less the HUD width.
        Emulator.hold(Emulator.RIGHT, 300);
        assertTrue(GameState.cameraX > 0);
        Emulator.hold(Emulator.RIGHT, 3000);
        assertEquals(400 - Hud.width, GameState.cameraX);
        assertEquals(400, GameState.maxScreenX);
        // Holding LEFT just as long brings the view back to 0 and no further.
        Emulator.hold(Emulator.LEFT, 3000);
        assertEquals(0, GameState.cameraX);
    }

    @Test
    public void c_pauseScreenStopsTheClockUntilResumed() throws Exception {
        // The right soft key opens the pause screen 12, and the start time is read once the game
        // is paused.
        Emulator.press(Emulator.RIGHT_SOFT);
        Emulator.waitFor(() -> Config.currentScreen == 12);
        assertTrue(GameState.paused);
        long started = GameState.gameTime;
        Thread.sleep(500);
        // Resuming returns to screen 9, not 8.
        Emulator.press(Emulator.LEFT_SOFT);
        Emulator.waitFor(() -> Config.currentScreen == 9 && !GameState.paused);
        // The paused time is not counted.
        assertTrue(GameState.gameTime - started >= 500);
    }

    @Test
    public void d_poundShowsTheGoalWhileTheGameWaits() throws Exception {
        // Pound opens the goal panel and pauses the game, and a second pound closes it and
        // resumes.
        Emulator.press(Emulator.POUND);
        Emulator.waitFor(() -> GameState.panelShown && GameState.paused);
        Emulator.press(Emulator.POUND);
        Emulator.waitFor(() -> !GameState.panelShown && !GameState.paused);
    }

    @Test
    public void e_hidingTheMidletPausesTheGame() throws Exception {
        // Making a Form current hides the game canvas, which sends the game to the pause screen.
        Display display = Display.getDisplay(Mid.ins);
        display.setCurrent(new Form("call"));
        Emulator.waitFor(() -> Config.currentScreen == 12 && GameState.paused);
        // Showing the canvas again does not resume the game; it stays on screen 12 until the left
        // soft key is pressed.
        display.setCurrent(Config.instance);
        Thread.sleep(300);
        assertEquals(12, Config.currentScreen);
        Emulator.press(Emulator.LEFT_SOFT);
        Emulator.waitFor(() -> Config.currentScreen == 9 && !GameState.paused);
    }

    @Test
    public void f_leavingToTheMenuThenContinueComesBackThroughThePause() throws Exception {
        // The position of building 1 is kept so the test can show that Continue resumes the same
        // level rather than laying out a new one.
        int x = GameState.buildings[1].x;
        Emulator.press(Emulator.LEFT_SOFT);
        Emulator.waitFor(() -> Config.currentScreen == 0);
        // The menu now starts with Continue.
        Emulator.press(Emulator.FIRE);
        // Continue goes through the pause screen before play resumes.
        Emulator.waitFor(() -> Config.currentScreen == 12);
        Emulator.press(Emulator.LEFT_SOFT);
        Emulator.waitFor(() -> Config.currentScreen == 9 && !GameState.paused);
        assertEquals(1, GameState.level);
        assertEquals(x, GameState.buildings[1].x);
    }

    @Test
    public void g_cheatKeysWinSkipAndOpenTheEndMenu() throws Exception {
        // 1749 wins the level and opens the end menu (menuState 0). FIRE there moves on to level 2
        // with the menu closed (-1) and the next goal panel open.
        Emulator.press('1', '7', '4', '9');
        Emulator.waitFor(() -> GameScreen.menuState == 0);
        assertEquals(70, GameState.panelText[0]);
        Emulator.press(Emulator.FIRE);
        Emulator.waitFor(() -> GameState.level == 2 && GameScreen.menuState == -1);
        Emulator.press(Emulator.FIRE);
        Emulator.waitFor(() -> !GameState.panelShown);
        // 3129 skips to level 3 without opening the end menu.
        Emulator.press('3', '1', '2', '9');
        Emulator.waitFor(() -> GameState.level == 3);
        assertEquals(-1, GameScreen.menuState);
        assertEquals(52, GameState.panelText[0]);
        Emulator.press(Emulator.FIRE);
        Emulator.waitFor(() -> !GameState.panelShown);
        // 1289 also opens the end menu, and FIRE leaves it for level 4.
        Emulator.press('1', '2', '8', '9');
        Emulator.waitFor(() -> GameScreen.menuState == 0);
        Emulator.press(Emulator.FIRE);
        Emulator.waitFor(() -> GameState.level == 4 && GameScreen.menuState == -1);
        Emulator.press(Emulator.FIRE);
        Emulator.waitFor(() -> !GameState.panelShown);
    }

    @Test
    public void h_killsEarnCoinsAndReachingTheGoalEndsTheLevel() throws Exception {
        int coins = GameState.coins;
        // Sets kills75 so that kills() sits one short of the goal. The test then expects coins to
        // rise by goal - 1 while the level stays open.
        GameState.kills75 = GameState.goal - GameState.kills() - 1;
        Emulator.waitFor(() -> GameState.coins == coins + GameState.goal - 1);
        assertEquals(-1, GameScreen.menuState);
        // One more kill in kills78 reaches the goal. The end menu opens and the coins have risen
        // by the whole goal.
        GameState.kills78 = 1;
        Emulator.waitFor(() -> GameScreen.menuState == 0);
        assertEquals(coins + GameState.goal, GameState.coins);
        // FIRE moves on to level 5, and the next FIRE closes its goal panel.
        Emulator.press(Emulator.FIRE);
        Emulator.waitFor(() -> GameState.level == 5);
        Emulator.press(Emulator.FIRE);
        Emulator.waitFor(() -> !GameState.panelShown);
    }

    @Test
    public void i_afterTheLastLevelTheSaveIsDeletedAndTheMenuReturns() throws Exception {
        Emulator.press(Emulator.RIGHT_SOFT);
        Emulator.waitFor(() -> Config.currentScreen == 12);
        // Level 18 is set and reset while on the pause screen, and an 8-byte record is written to
        // bobr.save so that its deletion can be seen.
        GameState.setLevel(18);
        GameState.reset();
        RecordStore store = RecordStore.openRecordStore("bobr.save", true);
        store.addRecord(new byte[8], 0, 8);
        store.closeRecordStore();
        Emulator.press(Emulator.LEFT_SOFT);
        // Resuming shows the goal panel for level 18.
        Emulator.waitFor(() -> Config.currentScreen == 9 && GameState.panelShown);
        Emulator.press(Emulator.FIRE);
        Emulator.waitFor(() -> !GameState.panelShown);
        // Winning level 18 opens an end menu whose FIRE returns to the main menu instead of going
        // to a next level, and the save record is deleted.
        Emulator.press('1', '7', '4', '9');
        Emulator.waitFor(() -> GameScreen.menuState == 0);
        assertEquals(73, GameState.panelText[0]);
        Emulator.press(Emulator.FIRE);
        Emulator.waitFor(() -> Config.currentScreen == 0);
        assertFalse(Emulator.hasRecord("bobr.save"));
    }

    @Test
    public void j_exitAfterTheLastLevelSavesNoProgress() throws Exception {
        // UP from row 0 wraps to the last row, Exit, and confirming it ends the MIDlet.
        Emulator.press(Emulator.UP, Emulator.FIRE);
        Emulator.waitFor(() -> Config.currentScreen == 7);
        Emulator.press(Emulator.FIRE);
        Emulator.waitFor(() -> MIDletBridge.getMIDletContext(Mid.ins) == null);
        assertFalse(Emulator.hasRecord("bobr.save"));
    }
}
