/*
 * Workers and building displays are checked in name order. Test a plays a new level 1 game live
 * and returns to screen 0. The later tests build Building, WorkGroup, Wheel and sprite data by
 * hand and check them directly. The workers and markers helpers count set entries in private
 * arrays read through Emulator.field. gameImages fills empty SpriteSheet image slots with blank
 * images so painting meets no null, and Drawn is a Graphics that only records drawRegion. The
 * SpriteSheet arrays that e edits are static and stay changed.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Workers and building displays in play on level 1, then their rules, run from the main menu
 * where nothing ticks.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class WorkerTest {

    @BeforeClass
    public static void toMenu() throws Exception {
        Emulator.toMenu("plain.jad");
    }

    private static int workers(WorkGroup group) throws Exception {
        // Every slot is dereferenced, so each must be non-null.
        Worker[] slots = (Worker[]) Emulator.field(WorkGroup.class, group, "slots");
        int n = 0;
        for (int i = 0; i < slots.length; i++) {
            if (slots[i].assigned) {
                n++;
            }
        }
        return n;
    }

    private static int markers(Wheel wheel) throws Exception {
        // An empty array gives 0.
        boolean[] flags = (boolean[]) Emulator.field(Wheel.class, wheel, "flags");
        int n = 0;
        for (int i = 0; i < flags.length; i++) {
            if (flags[i]) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void a_barWorkersLeaveAsItsStorageRunsDownAndAPlacedBuildingIsBuilt() throws Exception {
        Emulator.newGame();
        Building bar = GameState.buildings[1];
        assertEquals(5, workers(bar.workGroup));
        Emulator.press(Emulator.RIGHT_SOFT);
        Emulator.waitFor(() -> Config.currentScreen == 12);
        // Placed from screen 12, the building becomes building 4, still inactive, with two
        // workers.
        GameState.place(UnitType.TYPES[6]);
        Building placed = GameState.buildings[4];
        assertTrue(placed.inactive);
        assertEquals(2, workers(placed.workGroup));
        // Back in play, the bar's storage runs down while the placed building is built.
        Emulator.press(Emulator.LEFT_SOFT);
        Emulator.waitFor(() -> workers(bar.workGroup) < 5);
        Emulator.waitFor(() -> workers(bar.workGroup) == 0 && bar.storage == 0);
        Emulator.waitFor(() -> !placed.inactive);
        // Once built, its work group is inactive and it holds 80 items.
        assertFalse(placed.workGroup.active);
        assertEquals(80, placed.itemCount);
        Emulator.press(Emulator.LEFT_SOFT);
        Emulator.waitFor(() -> Config.currentScreen == 0);
    }

    @Test
    public void b_workersComeFromStorageAndAreReleasedAsItFalls() throws Exception {
        // Cooldown 0: four workers take storage from 230 to 200.
        Building building = new Building(UnitType.defaultStore, 0);
        building.storage = 230;
        WorkGroup group = new WorkGroup(building, 0, ActionInfo.BUILD);
        assertEquals(4, workers(group));
        assertEquals(200, building.storage);
        Building gone = new Building(UnitType.defaultStore, 0);
        gone.storage = 100;
        WorkGroup stale = new WorkGroup(gone, 0, ActionInfo.BUILD);
        // Registered and then dropped by reset, so its workers are never released, even after
        // gone's storage is 0.
        WorkGroup.register(stale);
        gone.storage = 0;
        WorkGroup.reset();
        WorkGroup.register(group);
        // From 120, three updates leave two workers and storage 100.
        building.storage = 120;
        // Each update releases at least one worker, until storage covers those left.
        WorkGroup.updateAll();
        WorkGroup.updateAll();
        WorkGroup.updateAll();
        assertEquals(2, workers(group));
        assertEquals(100, building.storage);
        assertTrue(group.active);
        // A group from before the reset is no longer updated.
        assertEquals(2, workers(stale));
        // Only a group made with cooldown -1 ends when its last worker goes.
        building.storage = 0;
        // With storage 0, two updates release the last two, yet a cooldown 0 group stays active.
        WorkGroup.updateAll();
        WorkGroup.updateAll();
        assertEquals(0, workers(group));
        assertTrue(group.active);
        // The -1 group ends on its first update while storage is 0.
        WorkGroup ending = new WorkGroup(building, -1, ActionInfo.BUILD);
        WorkGroup.register(ending);
        WorkGroup.updateAll();
        assertFalse(ending.active);
    }

    /**
     * The menus hold only their own images; the game's are blank stand-ins for drawing here.
     */
    private static Graphics gameImages() {
        // Keeps every non-null image and replaces the array for all later drawing.
        Image[] images = new Image[SpriteSheet.images.length];
        for (int i = 0; i < images.length; i++) {
            images[i] = SpriteSheet.images[i] != null ? SpriteSheet.images[i] : Image.createImage(128, 64);
        }
        SpriteSheet.images = images;
        return Image.createImage(Hud.width, Hud.height).getGraphics();
    }

    @Test
    public void c_gunMarkersAreTrimmedAsItsItemsFall() throws Exception {
        Graphics g = gameImages();
        Building gun = new Building(UnitType.TYPES[6], 0);
        gun.itemCount = 45;
        // Starting at 45 items gives three markers. Falling to 35 keeps three, 30 leaves two, and
        // 0 leaves none.
        Wheel wheel = new Wheel(gun.itemCount);
        wheel.paint(g, gun);
        assertEquals(3, markers(wheel));
        gun.itemCount = 35;
        wheel.paint(g, gun);
        assertEquals(3, markers(wheel));
        gun.itemCount = 30;
        wheel.paint(g, gun);
        assertEquals(2, markers(wheel));
        gun.itemCount = 0;
        wheel.paint(g, gun);
        assertEquals(0, markers(wheel));
    }

    @Test
    public void d_sunBuildingsShowTheirAmountOrStock() throws Exception {
        Graphics g = gameImages();
        Building sun = new Building(UnitType.TYPES[4], 0);
        // Each row holds mode, amount, stock and the sprite id that draw must pick.
        int[][] cases = {{0, 60, 0, 231}, {0, 30, 0, 232}, {0, 10, 0, 233}, {2, 0, 5, 738}, {2, 0, 0, 739}};
        for (int i = 0; i < cases.length; i++) {
            sun.mode = cases[i][0];
            sun.amount = cases[i][1];
            sun.stock = cases[i][2];
            ItemType.sunType.draw(g, sun);
            // spriteId is static, so it is read with a null instance and holds the id of the last
            // draw.
            assertEquals(cases[i][3], Emulator.field(ItemType.class, null, "spriteId"));
        }
    }

    /**
     * Records where and how a sub is drawn.
     */
    private static final class Drawn extends Graphics {
        int x;
        int transform;

        /**
         * Clip calls are ignored, and the clip width reads 1, not 0.
         */
        public void setClip(int x, int y, int w, int h) {
        }

        public void clipRect(int x, int y, int w, int h) {
        }

        public int getClipWidth() {
            return 1;
        }

        /**
         * Keeps only the latest call, so a test sees the last sub drawn.
         */
        public void drawRegion(Image image, int srcX, int srcY, int w, int h, int transform, int x, int y, int anchor) {
            this.x = x;
            this.transform = transform;
        }
    }

    @Test
    public void e_aFlippedFrameMirrorsItsChildFramesAndTurnedSubsKeepTheirTransform() throws Exception {
        short[] subInfo = (short[]) Emulator.field(SpriteSheet.class, null, "subInfo");
        short[] frameSub = (short[]) Emulator.field(SpriteSheet.class, null, "frameSub");
        short[] subOffX = (short[]) Emulator.field(SpriteSheet.class, null, "subOffX");
        // Frame 1 holds frame 2 at 10 px right; frame 2 draws sub 2, 8 px wide, with transform 5.
        frameSub[1] = (short) (1 << 13 | 2);
        subOffX[1] = 10;
        // ORing leaves the low bits of sub 2's entry unchanged.
        subInfo[2] = (short) (5 << 13 | subInfo[2]);
        Drawn g = new Drawn();
        // Flipped at x 50, the 10 px offset and the 8 px sub both reach left: 50 − 10 − 8 = 32. In
        // MIDP terms, TRANS_ROT90 (5) mirrored becomes TRANS_MIRROR_ROT90 (7).
        SpriteSheet.drawFrame(g, 1, 50, 0, true, SpriteLayout.frameBounds);
        assertEquals(32, g.x);
        assertEquals(7, g.transform);
    }
}
