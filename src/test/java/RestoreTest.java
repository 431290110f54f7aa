import static org.junit.Assert.assertEquals;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class RestoreTest {

    @Test
    public void continueRestoresTheSavedLevelAndCoins() throws Exception {
        Emulator.start("plain.jad");
        // What Exit wrote in an earlier run: level 5, 77 coins.
        RecordStore store = RecordStore.openRecordStore("bobr.save", true);
        store.addRecord(new byte[] {0, 0, 0, 5, 0, 0, 0, 77}, 0, 8);
        store.closeRecordStore();
        Emulator.press(Emulator.FIRE);
        Emulator.waitFor(() -> Config.currentScreen == 3);
        Emulator.press(Emulator.FIRE);
        Emulator.waitFor(() -> Config.currentScreen == 0);
        Emulator.press(Emulator.FIRE);
        Emulator.waitFor(() -> Config.currentScreen == 9 && GameState.playing);
        assertEquals(5, GameState.level);
        assertEquals(77, GameState.coins);
        assertEquals(8, GameState.goal);
        assertEquals(5, GameState.buildingCount);
    }
}
