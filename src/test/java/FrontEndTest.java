/*
 * Drives the menus of one MIDlet started with plain.jad, using the key presses and taps that
 * Emulator sends, and checks the screen number, the option fields and the options record after
 * each step. The name order matters: b rewrites the record that a wrote, the tests end on the main
 * menu with row 0 selected for the next one, and h ends the MIDlet, so it must run last.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

/**
 * The front end as Mid starts it, from the first run to the exit. The tests run in name order on
 * one MIDlet, each from the main menu back to it.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class FrontEndTest {

    @BeforeClass
    public static void firstRun() throws Exception {
        // Only starts the MIDlet and waits for the language list, so test a is the one that
        // answers the first-run questions.
        Emulator.start("plain.jad");
    }

    @Test
    public void a_firstRunAsksLanguageThenSoundThenShowsMenu() throws Exception {
        // Two languages are listed, and DOWN then FIRE picks the second one, index 1.
        assertEquals(2, SpriteSet.languageCount());
        Emulator.press(Emulator.DOWN, Emulator.FIRE);
        Emulator.waitFor(() -> Config.currentScreen == 3);
        assertEquals(1, SpriteSet.languageIndex);
        // The right soft key on the sound question (screen 3) leaves music off. The saved record
        // holds music, effects and language in that order, as b's rewrite shows, so it reads 0, 1,
        // 1.
        Emulator.press(Emulator.RIGHT_SOFT);
        Emulator.waitFor(() -> Config.currentScreen == 0);
        assertFalse(Constants.musicOn);
        assertArrayEquals(new byte[] {0, 1, 1}, Emulator.record("bobr.save.opt"));
    }

    @Test
    public void b_laterRunsReadTheSavedOptionsAndSkipTheLanguages() throws Exception {
        // Rewrites the options record to music on, effects off and language 0, then switches to
        // screen 4. With a record present, that leads to screen 3 rather than to the language list
        // 10.
        RecordStore store = RecordStore.openRecordStore("bobr.save.opt", false);
        store.setRecord(1, new byte[] {1, 0, 0}, 0, 3);
        store.closeRecordStore();
        Config.changeScreen(4);
        Emulator.waitFor(() -> Config.currentScreen == 3);
        assertTrue(Constants.musicOn);
        assertFalse(Constants.sfxOn);
        assertEquals(0, SpriteSet.languageIndex);
        Emulator.press(Emulator.FIRE);
        Emulator.waitFor(() -> Config.currentScreen == 0);
    }

    @Test
    public void c_menuWrapsAndScrollsWithUpAndDown() throws Exception {
        // Rows: New game, Options, About, Help, Exit; four fit on the screen.
        Emulator.press(Emulator.UP, Emulator.FIRE);
        // From row 0, UP wrapped to Exit, the fifth row, and FIRE opened it as screen 7.
        Emulator.waitFor(() -> Config.currentScreen == 7);
        Emulator.press(Emulator.RIGHT_SOFT);
        Emulator.waitFor(() -> Config.currentScreen == 0);
        // Coming back from screen 7 puts the selection on row 0 again, so four DOWNs reach Exit,
        // row 4. With four rows visible, the list scrolls by 4 - 3 = 1.
        Emulator.press(Emulator.DOWN, Emulator.DOWN, Emulator.DOWN, Emulator.DOWN);
        assertEquals(1, Emulator.field(Config.class, null, "scrollOffset"));
        Emulator.press(Emulator.FIRE);
        Emulator.waitFor(() -> Config.currentScreen == 7);
        Emulator.press(Emulator.RIGHT_SOFT);
        Emulator.waitFor(() -> Config.currentScreen == 0);
        // Five DOWNs from row 0 wrap past Exit back to row 0, and the scroll returns to 0 with it.
        Emulator.press(Emulator.DOWN, Emulator.DOWN, Emulator.DOWN, Emulator.DOWN, Emulator.DOWN);
        assertEquals(0, Emulator.field(Config.class, null, "selectedRow"));
        assertEquals(0, Emulator.field(Config.class, null, "scrollOffset"));
    }

    @Test
    public void d_touchSelectsTheDrawnRowAndSwipesMove() throws Exception {
        // Taps are placed from the menu's own layout fields, so they land on the same rows at any
        // screen size.
        int top = (Integer) Emulator.field(Config.class, null, "contentTop");
        int row = (Integer) Emulator.field(Config.class, null, "rowHeight");
        // Rows: New game, Options, About, Help, Exit; scrolled by one, Exit is the fourth drawn.
        Emulator.press(Emulator.DOWN, Emulator.DOWN, Emulator.DOWN, Emulator.DOWN);
        // A tap five pixels below the top of the fourth drawn row selects Exit and opens it.
        Emulator.swipe(88, top + 3 * row + 5, 88, top + 3 * row + 5);
        Emulator.waitFor(() -> Config.currentScreen == 7);
        // A tap on the right of the bottom strip is the right soft key.
        Emulator.swipe(170, Config.screenHeight - 2, 170, Config.screenHeight - 2);
        Emulator.waitFor(() -> Config.currentScreen == 0);
        // A tap below the drawn rows selects nothing.
        Emulator.swipe(88, top + 4 * row, 88, top + 4 * row);
        // Back from screen 7 the list is unscrolled, so the fifth slot below top holds no row. The
        // pause gives a wrong selection time to change the screen.
        Thread.sleep(300);
        assertEquals(0, Config.currentScreen);
        // A 70-pixel drag upward leaves the last row, 4, selected, and the drag back down returns
        // to row 0.
        Emulator.swipe(88, 150, 88, 80);
        assertEquals(4, Emulator.field(Config.class, null, "selectedRow"));
        Emulator.swipe(88, 80, 88, 150);
        assertEquals(0, Emulator.field(Config.class, null, "selectedRow"));
    }

    @Test
    public void e_optionsToggleSoundAndChangeLanguage() throws Exception {
        // DOWN then FIRE opens Options, screen 6. The next two FIREs flip music from on to off and
        // effects from off to on, starting from the values b saved.
        Emulator.press(Emulator.DOWN, Emulator.FIRE);
        Emulator.waitFor(() -> Config.currentScreen == 6);
        Emulator.press(Emulator.FIRE, Emulator.DOWN, Emulator.FIRE);
        assertFalse(Constants.musicOn);
        assertTrue(Constants.sfxOn);
        Emulator.press(Emulator.DOWN, Emulator.FIRE);
        // The row below the two sound rows opens the language list, screen 10.
        Emulator.waitFor(() -> Config.currentScreen == 10);
        Emulator.press(Emulator.DOWN, Emulator.FIRE);
        // With the options saved before, the language list returns to the menu.
        Emulator.waitFor(() -> Config.currentScreen == 0);
        // The second language is chosen and all three options are written back, which gives the
        // same record as in a.
        assertEquals(1, SpriteSet.languageIndex);
        assertArrayEquals(new byte[] {0, 1, 1}, Emulator.record("bobr.save.opt"));
    }

    @Test
    public void f_helpTextIsWrappedAndScrolls() throws Exception {
        // Three DOWNs reach Help, screen 1.
        Emulator.press(Emulator.DOWN, Emulator.DOWN, Emulator.DOWN, Emulator.FIRE);
        Emulator.waitFor(() -> Config.currentScreen == 1);
        // textData is read by reflection. After its first entry the loop reads it in pairs, and
        // each span times six is checked against the width limit.
        short[] lines = (short[]) Emulator.field(Config.class, null, "textData");
        assertEquals(25, lines[0]);
        // Lines end at spaces and fit 90% of the width.
        for (int i = 1; i < lines.length; i += 2) {
            assertTrue((lines[i + 1] - lines[i]) * 6 <= Config.screenWidth * 9 / 10);
        }
        // Two DOWNs scroll the help by two lines, and three UPs then stop at 0 rather than going
        // below it.
        Emulator.press(Emulator.DOWN, Emulator.DOWN);
        assertEquals(2, Config.textOffset);
        Emulator.press(Emulator.UP, Emulator.UP, Emulator.UP);
        assertEquals(0, Config.textOffset);
        Emulator.press(Emulator.RIGHT_SOFT);
        Emulator.waitFor(() -> Config.currentScreen == 0);
        Emulator.press(Emulator.DOWN, Emulator.DOWN, Emulator.FIRE);
        Emulator.waitFor(() -> Config.currentScreen == 2);
        // The about text fits its box and does not scroll.
        Emulator.press(Emulator.DOWN);
        assertEquals(0, Config.textOffset);
        Emulator.press(Emulator.RIGHT_SOFT);
        Emulator.waitFor(() -> Config.currentScreen == 0);
    }

    @Test
    public void g_keys3388ShowTheKeyCodes() throws Exception {
        // The digits are sent as their character codes. 3388 turns the key-code display on, and
        // the same sequence turns it off again.
        Emulator.press('3', '3', '8', '8');
        assertTrue((Boolean) Emulator.field(Config.class, Config.instance, "showKeyCode"));
        Emulator.press('3', '3', '8', '8');
        // The two runs pressed 8 four times, which moved the selection to row 4, so the four UPs
        // bring it back to row 0 for h.
        assertFalse((Boolean) Emulator.field(Config.class, Config.instance, "showKeyCode"));
        // 8 is also down in the menu.
        Emulator.press(Emulator.UP, Emulator.UP, Emulator.UP, Emulator.UP);
    }

    @Test
    public void h_exitWithoutAGameEndsTheMidletAndSavesNoProgress() throws Exception {
        // From row 0, UP wraps to Exit. FIRE on screen 7 ends the MIDlet, after which
        // MicroEmulator has no context for it.
        Emulator.press(Emulator.UP, Emulator.FIRE);
        Emulator.waitFor(() -> Config.currentScreen == 7);
        Emulator.press(Emulator.FIRE);
        Emulator.waitFor(() -> MIDletBridge.getMIDletContext(Mid.ins) == null);
        // No game was started, so no progress record exists.
        assertFalse(Emulator.hasRecord("bobr.save"));
    }
}
