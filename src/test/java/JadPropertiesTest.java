/*
 * Runs with more.jad, whose flags turn on touch cheats and the More games row. It records the text
 * of MicroEmulator's messages so that b can check the request made when that row is chosen.
 */
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;
import org.microemu.app.ui.Message;

/**
 * With MoreGamesOn and TouchCheats set to true in the JAD.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class JadPropertiesTest {
    private static String request = "";

    @BeforeClass
    public static void toMenu() throws Exception {
        // The listener keeps only the latest message text.
        Message.addListener((level, title, text, error) -> request = text);
        Emulator.toMenu("more.jad");
    }

    @Test
    public void a_touchCheatsWinAndOpenTheEndMenu() throws Exception {
        Emulator.newGame();
        int y = SpriteLayout.softkeyTop + 8;
        // A tap at x 60 in the softkey strip wins the level and opens the end menu, and a later
        // tap at x 100 opens it as well.
        Emulator.swipe(60, y, 60, y);
        Emulator.waitFor(() -> GameScreen.menuState == 0);
        Emulator.press(Emulator.FIRE);
        Emulator.waitFor(() -> GameState.level == 2 && GameScreen.menuState == -1);
        Emulator.press(Emulator.FIRE);
        Emulator.waitFor(() -> !GameState.panelShown);
        Emulator.swipe(100, y, 100, y);
        Emulator.waitFor(() -> GameScreen.menuState == 0);
        Emulator.press(Emulator.FIRE);
        Emulator.waitFor(() -> GameState.level == 3);
        // FIRE closes the goal panel for level 3, and the left soft key leaves to the main menu,
        // where Continue is now the first row.
        Emulator.press(Emulator.FIRE, Emulator.LEFT_SOFT);
        Emulator.waitFor(() -> Config.currentScreen == 0);
    }

    @Test
    public void b_moreGamesOpensTheSiteAndEnds() throws Exception {
        // Rows: Continue, New game, Options, About, Help, More games, Exit.
        Emulator.press(Emulator.DOWN, Emulator.DOWN, Emulator.DOWN, Emulator.DOWN, Emulator.DOWN, Emulator.FIRE);
        Emulator.waitFor(() -> MIDletBridge.getMIDletContext(Mid.ins) == null);
        // The message text is shown if the assertion fails.
        assertTrue(request, request.endsWith("http://localhost/more"));
    }
}
