import java.lang.reflect.Field;

import javax.microedition.rms.RecordStore;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts Mid in MicroEmulator without a window, as the README's start command does in one, and
 * uses it as a user does: keys, taps and waiting for what follows. Each test class runs in its own
 * JVM (see the pom), so each starts the MIDlet afresh with an empty record store.
 */
final class Emulator {
    /**
     * Key codes as MicroEmulator reports the soft keys and arrows. Digits and # are passed as
     * their characters, '#' being 35.
     */
    static final int LEFT_SOFT = -6;
    static final int RIGHT_SOFT = -7;
    static final int UP = -1;
    static final int DOWN = -2;
    static final int LEFT = -3;
    static final int RIGHT = -4;
    static final int FIRE = -5;
    static final int POUND = 35;

    interface Check {
        boolean ok() throws Exception;
    }

    /**
     * Starts the MIDlet with the JAD's properties and waits for the first run's language list.
     */
    static void start(String jad) throws Exception {
        // --rms memory keeps record stores in memory, so each JVM starts with none. Screen 10 is
        // the language list.
        Headless.main(new String[] {"--usesystemclassloader", "--rms", "memory", "Mid", "--propertiesjad", "src/test/resources/" + jad});
        waitFor(() -> Config.currentScreen == 10);
    }

    /**
     * Starts, takes the first language and turns the sound on, to the main menu.
     */
    static void toMenu(String jad) throws Exception {
        start(jad);
        press(FIRE);
        waitFor(() -> Config.currentScreen == 3);
        press(FIRE);
        waitFor(() -> Config.currentScreen == 0);
    }

    /**
     * From the main menu: New game, then closes the goal panel.
     */
    static void newGame() throws Exception {
        press(FIRE);
        waitFor(() -> Config.currentScreen == 8 && GameState.playing && GameState.panelShown);
        press(FIRE);
        waitFor(() -> !GameState.panelShown);
    }

    static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess(Mid.ins).getDisplayAccess();
    }

    /**
     * Holds each key 150 ms and waits 50 ms after release, so each press stays apart from the
     * next.
     */
    static void press(int... codes) throws Exception {
        for (int code : codes) {
            DisplayAccess display = display();
            display.keyPressed(code);
            Thread.sleep(150);
            display.keyReleased(code);
            Thread.sleep(50);
        }
    }

    static void hold(int code, long ms) throws Exception {
        display().keyPressed(code);
        Thread.sleep(ms);
        display().keyReleased(code);
    }

    static void swipe(int x0, int y0, int x1, int y1) throws Exception {
        // The same start and end point makes a tap.
        display().pointerPressed(x0, y0);
        Thread.sleep(50);
        display().pointerReleased(x1, y1);
        Thread.sleep(150);
    }

    static void waitFor(Check check) throws Exception {
        // Polls every 20 ms for up to 40 s. The AssertionError fails the test.
        long end = System.currentTimeMillis() + 40000;
        while (!check.ok()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
        }
    }

    static byte[] record(String name) throws Exception {
        RecordStore store = RecordStore.openRecordStore(name, false);
        // Only record 1 is read.
        byte[] data = store.getRecord(1);
        store.closeRecordStore();
        return data;
    }

    static boolean hasRecord(String name) {
        String[] names = RecordStore.listRecordStores();
        // listRecordStores returns null when there are no stores.
        for (int i = 0; names != null && i < names.length; i++) {
            if (names[i].equals(name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reads private fields; owner is null for static ones.
     */
    static Object field(Class<?> type, Object owner, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
