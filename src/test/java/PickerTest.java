/*
 * Exercises the build picker on screen 13 and the rules of UnitType.canUse. Test a places
 * buildings with keys and taps. The later tests call GameState.setLevel, reset and place directly
 * and then read which types are allowed. The purchase test writes buys.save itself and starts a
 * new game so that the flags are read again.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Placing buildings on screen 13 in play, the rules of what may be built, run from the main menu
 * where nothing ticks, and the purchase locks.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PickerTest {

    @BeforeClass
    public static void toMenu() throws Exception {
        Emulator.toMenu("plain.jad");
    }

    private static String allowed() {
        // Lists the indices of the visible types that canUse allows, separated by spaces, so that
        // one string comparison checks the whole set.
        StringBuffer types = new StringBuffer();
        for (int i = 0; i < UnitType.TYPES.length; i++) {
            if (UnitType.TYPES[i].visible && UnitType.TYPES[i].canUse()) {
                types.append(i).append(' ');
            }
        }
        return types.toString().trim();
    }

    @Test
    public void a_fireOpensThePickerAndPlacesTheChosenType() throws Exception {
        Emulator.newGame();
        Emulator.press(Emulator.FIRE);
        // FIRE in play opens the picker in pointer mode 1 with type 0 picked, and DOWN moves to
        // the next type.
        Emulator.waitFor(() -> Config.currentScreen == 13 && GameState.pointerMode == 1);
        assertEquals(0, Emulator.field(GameState.class, null, "picked"));
        Emulator.press(Emulator.DOWN);
        assertEquals(1, Emulator.field(GameState.class, null, "picked"));
        Emulator.press(Emulator.FIRE);
        Emulator.waitFor(() -> Config.currentScreen == 9 && GameState.pointerMode == 0 && !GameState.paused);
        // After one placement there are six buildings: the new one sits at index 4 at the view's
        // centre, and the last entry is type 16.
        assertEquals(6, GameState.buildingCount);
        Building placed = GameState.buildings[4];
        assertSame(UnitType.TYPES[1], placed.type);
        assertEquals(GameState.cameraX + Hud.centerX, placed.x);
        assertSame(UnitType.TYPES[16], GameState.buildings[5].type);
        // The right soft key leaves without placing; taps work the arrows and the box.
        Emulator.press(Emulator.FIRE, Emulator.RIGHT_SOFT);
        Emulator.waitFor(() -> Config.currentScreen == 9 && !GameState.paused);
        assertEquals(6, GameState.buildingCount);
        Emulator.press(Emulator.FIRE);
        Emulator.waitFor(() -> Config.currentScreen == 13);
        // This point lies below the box by half its height plus three pads and four pixels. A tap
        // there works as DOWN and moves picked from 1 to 2.
        int below = SpriteLayout.settingsCenterY + SpriteLayout.boxH / 2 + 3 * SpriteLayout.pad + 4;
        Emulator.swipe(Hud.centerX, below, Hud.centerX, below);
        assertEquals(2, Emulator.field(GameState.class, null, "picked"));
        Emulator.swipe(Hud.centerX, SpriteLayout.settingsCenterY, Hud.centerX, SpriteLayout.settingsCenterY);
        // The second placement goes in at index 5, still before the type 16 entry, and the count
        // reaches seven.
        Emulator.waitFor(() -> Config.currentScreen == 9 && GameState.buildingCount == 7);
        assertSame(UnitType.TYPES[2], GameState.buildings[5].type);
        Emulator.press(Emulator.LEFT_SOFT);
        Emulator.waitFor(() -> Config.currentScreen == 0);
    }

    @Test
    public void b_whatMayBeBuiltFollowsKindAndTheHallsTier() throws Exception {
        GameState.setLevel(1);
        GameState.reset();
        // Right after a level 1 reset, types 0 to 3 are allowed.
        assertEquals("0 1 2 3", allowed());
        GameState.place(UnitType.TYPES[1]);
        // A hall under way counts only against other halls.
        assertEquals("0 2 3", allowed());
        // Clearing inactive on the hall at index 4 opens types 4, 6, 8 and 10, while type 1 stays
        // closed.
        GameState.buildings[4].inactive = false;
        assertEquals("0 2 3 4 6 8 10", allowed());
        GameState.place(UnitType.TYPES[2]);
        // A finished type 2 opens types 5, 7, 9, 11 and 12 and drops type 2 itself from the list.
        GameState.buildings[5].inactive = false;
        assertEquals("0 3 4 5 6 7 8 9 10 11 12", allowed());
    }

    @Test
    public void c_hutsAreCappedByLevel() throws Exception {
        GameState.setLevel(2);
        GameState.reset();
        // On level 2 the first hut still leaves room for another, and after the second one canUse
        // is false.
        GameState.place(UnitType.TYPES[0]);
        assertTrue(UnitType.TYPES[0].canUse());
        GameState.place(UnitType.TYPES[0]);
        assertFalse(UnitType.TYPES[0].canUse());
    }

    @Test
    public void d_theLockedTypesOpenOnlyWhenBought() throws Exception {
        GameState.setLevel(1);
        GameState.reset();
        // After a level 1 reset, both locked types need their flag and canUse refuses them.
        assertTrue(UnitType.baseType.requiresFlag);
        assertTrue(UnitType.rootType.requiresFlag);
        assertFalse(UnitType.baseType.canUse());
        assertFalse(UnitType.rootType.canUse());
        // The record a purchase would leave: item two not bought, item one bought.
        RecordStore store = RecordStore.openRecordStore("buys.save", true);
        store.addRecord(new byte[] {0, 1}, 0, 2);
        store.closeRecordStore();
        // New game reads the purchases.
        Emulator.press(Emulator.DOWN, Emulator.FIRE);
        Emulator.waitFor(() -> Config.currentScreen == 8 && !UnitType.baseType.requiresFlag);
        // With that record only baseType loses its flag, while rootType still needs one.
        assertTrue(UnitType.rootType.requiresFlag);
        assertTrue(UnitType.baseType.canUse());
        assertFalse(UnitType.rootType.canUse());
    }
}
