/*
 * A saved game is continued and then left through Exit, with both tests sharing one MIDlet in name
 * order. Test a writes an eight-byte record into bobr.save before the first key press and checks
 * that continuing loads it. Test b plays on, exits, and reads the record back.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.rms.RecordStore;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

/**
 * A saved game continued, then left with Exit, in name order on one MIDlet.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class RestoreTest {

    @Test
    public void a_continueRestoresTheSavedLevelAndCoins() throws Exception {
        Emulator.start("plain.jad");
        // What Exit wrote in an earlier run: level 5, 77 coins.
        RecordStore store = RecordStore.openRecordStore("bobr.save", true);
        // Two four-byte big-endian values, level then coins. openRecordStore with true creates the
        // store if it is absent.
        store.addRecord(new byte[] {0, 0, 0, 5, 0, 0, 0, 77}, 0, 8);
        store.closeRecordStore();
        // The three FIRE presses pass screens 3 and 0 and reach screen 9 with play running.
        Emulator.press(Emulator.FIRE);
        Emulator.waitFor(() -> Config.currentScreen == 3);
        Emulator.press(Emulator.FIRE);
        Emulator.waitFor(() -> Config.currentScreen == 0);
        Emulator.press(Emulator.FIRE);
        Emulator.waitFor(() -> Config.currentScreen == 9 && GameState.playing);
        assertEquals(5, GameState.level);
        assertEquals(77, GameState.coins);
        // Goal and building count are not in the record.
        assertEquals(8, GameState.goal);
        assertEquals(5, GameState.buildingCount);
    }

    @Test
    public void b_exitSavesTheLevelAndCoinsOfTheGameInProgress() throws Exception {
        Emulator.press(Emulator.FIRE);
        Emulator.waitFor(() -> !GameState.panelShown);
        // These keys, pressed in play, raise the level from 5 to 6.
        Emulator.press('3', '1', '2', '9');
        Emulator.waitFor(() -> GameState.level == 6);
        Emulator.press(Emulator.FIRE);
        Emulator.waitFor(() -> !GameState.panelShown);
        Emulator.press(Emulator.LEFT_SOFT);
        Emulator.waitFor(() -> Config.currentScreen == 0);
        int coins = GameState.coins;
        Emulator.press(Emulator.UP, Emulator.FIRE);
        Emulator.waitFor(() -> Config.currentScreen == 7);
        Emulator.press(Emulator.FIRE);
        // The wait ends once the MIDlet's context is gone, so Exit has run before the record is
        // read.
        Emulator.waitFor(() -> MIDletBridge.getMIDletContext(Mid.ins) == null);
        // Coins are read before exiting and compared as the record's last byte.
        assertArrayEquals(new byte[] {0, 0, 0, 6, 0, 0, 0, (byte) coins}, Emulator.record("bobr.save"));
        assertTrue(Emulator.hasRecord("buys.save"));
    }
}
