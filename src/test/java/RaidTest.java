/*
 * Level 1 raids are checked in a fixed name order over one emulated MIDlet, whose static game
 * state carries from test to test. Tests a and b play a new game live and then leave it at screen
 * 0. From c on, the tests set state up by hand through GameState.reset, ScheduledOrder and the
 * raider helper, then drive moves, orders and lanes by direct calls. Later tests build on earlier
 * ones: d uses the walkers that c spawned, and f uses the lane and units that e left. Private Lane
 * methods and fields are reached by reflection.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Raids on level 1 as they come in play, then the rules they rest on, run from the main menu
 * where nothing ticks.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class RaidTest {

    @BeforeClass
    public static void toMenu() throws Exception {
        // Runs once for the whole class. Test b comes back to screen 0, and the tests after it
        // work on the game's statics directly.
        Emulator.toMenu("plain.jad");
    }

    private static int count(byte state) {
        int n = 0;
        // Scans every slot and skips entries whose typeId is 0. An empty list gives 0.
        for (int i = 0; i < Units.list.length; i++) {
            if (Units.list[i].typeId != 0 && Units.list[i].state == state) {
                n++;
            }
        }
        return n;
    }

    private static Units raider(int type, int pos, byte resource, boolean hostile) {
        // Spawns a standing unit carrying the given resource byte. The tests then use the last
        // list entry as the unit just spawned.
        Units.spawn(new Units(ObjectTypes.types[type], pos, UnitState.STAND), resource, hostile);
        return Units.list[Units.list.length - 1];
    }

    private static void call(Lane lane, String method) throws Exception {
        // getDeclaredMethod finds the method whatever its access, but only if it takes a single
        // int. setAccessible lets invoke reach it, and 0 is always passed. An exception inside the
        // method reaches the test wrapped in InvocationTargetException.
        Method m = Lane.class.getDeclaredMethod(method, int.class);
        m.setAccessible(true);
        m.invoke(lane, 0);
    }

    @Test
    public void a_raidersSetOutOnScheduleAndFightAtTheDefendedGun() throws Exception {
        Emulator.newGame();
        // The start of the new game, so the check below measures how long the first raider takes
        // to set out.
        long closed = System.currentTimeMillis();
        Emulator.waitFor(() -> count(UnitState.WALK) > 0);
        assertTrue(System.currentTimeMillis() - closed >= 3500);
        // Kept by reference, so the wait compares the lane's building to this exact object.
        Building gun = GameState.buildings[3];
        // Passes once exactly one lane is open, it sits at the gun, and villager 0 waits in it.
        Emulator.waitFor(() -> Lane.laneCount == 1 && GameState.buildings[Lane.lanes[0].buildingIndex] == gun && GameState.villagers[0].state == UnitState.WAIT);
    }

    @Test
    public void b_theFightEndsInAKillThatCountsTowardTheGoal() throws Exception {
        Emulator.waitFor(() -> GameState.kills() > 0);
        // Coins must equal the starting coins plus the kill count, e.g. two kills give startCoins
        // + 2.
        Emulator.waitFor(() -> GameState.coins == ItemType.startCoins + GameState.kills());
        Emulator.press(Emulator.LEFT_SOFT);
        Emulator.waitFor(() -> Config.currentScreen == 0);
    }

    @Test
    public void c_ordersFireWhenDueAndRepeatAtTheirInterval() throws Exception {
        // Clears the state the live game left before a single order is queued.
        GameState.reset();
        ScheduledOrder.reset();
        ScheduledOrder.addOrder(1, (byte) 2, (byte) 2, 10, (byte) 0, 3, (byte) 0);
        // With gameTime 2000 behind the clock the order does not fire. At 3000 behind it spawns
        // two walking raiders.
        GameState.gameTime = System.currentTimeMillis() - 2000;
        ScheduledOrder.processOrders();
        assertEquals(0, count(UnitState.WALK));
        GameState.gameTime -= 1000;
        ScheduledOrder.processOrders();
        assertEquals(2, count(UnitState.WALK));
        // The newest raider starts at building 4's x, heads for fallbackTarget and is not hostile.
        Units raider = Units.list[Units.list.length - 1];
        assertEquals(GameState.buildings[4].x, raider.pos);
        assertSame(GameState.fallbackTarget, raider.target);
        assertFalse(raider.hostile);
        // The clock moves on 110 ms, and processing again so soon must not spawn another pair.
        Thread.sleep(110);
        ScheduledOrder.processOrders();
        assertEquals(2, count(UnitState.WALK));
        // Another 10000 back, at level 17, the order fires again. Two more walkers make four, and
        // the newest is hostile.
        GameState.gameTime -= 10000;
        GameState.level = 17;
        ScheduledOrder.processOrders();
        assertEquals(4, count(UnitState.WALK));
        assertTrue(Units.list[Units.list.length - 1].hostile);
        // Level is static, so it is put back to avoid later tests running at 17.
        GameState.level = 1;
    }

    @Test
    public void d_aType3OrderTakesOneRaiderOfItsKindOut() throws Exception {
        // GameState is not reset, so c's four walkers are still there for this order.
        ScheduledOrder.reset();
        ScheduledOrder.addOrder(1, (byte) 3, (byte) 1, 30, (byte) 0, 0, (byte) 0);
        Thread.sleep(110);
        ScheduledOrder.processOrders();
        // Marked units stay listed until removeMarked. Exactly one is marked, and it is a walker.
        int taken = 0;
        for (int i = 0; i < Units.list.length; i++) {
            if (Units.list[i].toRemove) {
                taken++;
                assertEquals(UnitState.WALK, Units.list[i].state);
            }
        }
        assertEquals(1, taken);
        Units.removeMarked();
        assertEquals(3, count(UnitState.WALK));
        assertEquals(1, count(UnitState.STAND));
    }

    @Test
    public void e_raidersLootUndefendedBuildingsAndOpenLanesAtDefendedOnes() throws Exception {
        GameState.reset();
        Building sun = GameState.buildings[2];
        // Starting at sun.x + 1, a single move loots the sun building: amount drops to 25, ready
        // is set and the target changes to building 4.
        Units looter = raider(1, sun.x + 1, (byte) 2, false);
        looter.target = GameState.fallbackTarget;
        looter.move();
        assertEquals(25, sun.amount);
        assertTrue(looter.ready);
        assertSame(GameState.buildings[4], looter.target);
        // Goods of another kind are passed by.
        Units passer = raider(1, sun.x + 1, (byte) 0, false);
        passer.move();
        assertFalse(passer.ready);
        Building gun = GameState.buildings[3];
        // At the defended gun the raider opens a lane instead, and it waits there with villagers 0
        // and 1.
        Units attacker = raider(1, gun.x + 1, (byte) 1, false);
        attacker.move();
        assertEquals(1, Lane.laneCount);
        assertEquals(UnitState.WAIT, attacker.state);
        assertEquals(UnitState.WAIT, GameState.villagers[0].state);
        assertEquals(UnitState.WAIT, GameState.villagers[1].state);
        assertEquals(30, gun.itemCount);
    }

    @Test
    public void f_aClosingLaneRestoresTheWinnersAndSendsTheLosersOn() throws Exception {
        // The lane that e opened at the gun.
        Lane gunLane = Lane.lanes[0];
        call(gunLane, "removeFrontEnemy");
        Lane.updateLanes();
        assertEquals(0, Lane.laneCount);
        assertEquals(UnitState.STAND, GameState.villagers[0].state);
        assertSame(GameState.buildings[3], GameState.villagers[0].task);
        // At the bar the raiders win: its villager walks home, the raiders go on.
        Building bar = GameState.buildings[1];
        Units walker = raider(1, bar.x + 1, (byte) 1, false);
        Units hostile = raider(1, bar.x + 1, (byte) 1, true);
        Units fleeing = raider(1, bar.x + 1, (byte) 1, true);
        walker.move();
        hostile.move();
        fleeing.move();
        // Only this raider is ready when the lane closes, so only it ends up marked toRemove.
        fleeing.ready = true;
        // With the gun lane closed, index 0 now holds the lane the bar raiders opened.
        Lane barLane = Lane.lanes[0];
        // Removing the front unit kills villager 2 and points it at fallbackTarget. The next
        // updateLanes closes the lane.
        call(barLane, "removeFrontUnit");
        Units villager = GameState.villagers[2];
        assertEquals(UnitState.DEAD, villager.state);
        assertSame(GameState.fallbackTarget, villager.target);
        // Closing sends each raider on by its flags: the non-hostile one is removed toward
        // fallbackTarget, and the hostile one heads for building 4.
        Lane.updateLanes();
        assertEquals(0, Lane.laneCount);
        assertEquals(UnitState.REMOVED, walker.state);
        assertSame(GameState.fallbackTarget, walker.target);
        assertSame(GameState.buildings[4], hostile.target);
        assertTrue(fleeing.toRemove);
        // The beaten villager stands again at home.
        villager.pos = GameState.fallbackTarget.x + 1;
        villager.move();
        assertEquals(UnitState.STAND, villager.state);
        assertSame(GameState.fallbackTarget, villager.task);
    }

    @Test
    public void g_killsAreCountedByTheRaidersKind() throws Exception {
        GameState.reset();
        Building gun = GameState.buildings[3];
        // Four raiders of different types join the one gun lane. Each call then removes the
        // current front one.
        int[] types = {8, 7, 9, 2};
        for (int i = 0; i < types.length; i++) {
            raider(types[i], gun.x + 1, (byte) 1, false).move();
        }
        for (int i = 0; i < types.length; i++) {
            call(Lane.lanes[0], "removeFrontEnemy");
        }
        assertEquals(1, GameState.kills77);
        assertEquals(1, GameState.kills75);
        assertEquals(1, GameState.kills78);
        assertEquals(1, Lane.killCounts[1]);
        // The total 4 matches one kill in each of the four counters.
        assertEquals(4, GameState.kills());
    }

    @Test
    public void h_fightLengthFollowsTheHealthRatioAndTheMarkerPacesBothWays() throws Exception {
        GameState.reset();
        Building gun = GameState.buildings[3];
        // Two villagers of health 5 against two raiders of health 4.
        raider(2, gun.x + 1, (byte) 1, false).move();
        raider(2, gun.x + 1, (byte) 1, false).move();
        // Opening the fight sets its timing: cooldown 12000 for villagers of health 5 against
        // raiders of health 4, and nextTick above 0.
        Lane.updateLanes();
        Lane lane = Lane.lanes[0];
        assertEquals(12000L, Emulator.field(Lane.class, lane, "cooldown"));
        assertTrue((Long) Emulator.field(Lane.class, lane, "nextTick") > 0);
    }

    @Test
    public void i_aFallenFrontLeavesTheNextInLineItsOwnHealth() throws Exception {
        GameState.reset();
        Building gun = GameState.buildings[3];
        // Two villagers of health 5 against raiders of health 3, then 7.
        raider(1, gun.x + 1, (byte) 1, false).move();
        raider(8, gun.x + 1, (byte) 1, false).move();
        Lane lane = Lane.lanes[0];
        // The arrays are used by reference, so the write below changes the lane's own front
        // villager.
        byte[] unitHealth = (byte[]) Emulator.field(Lane.class, lane, "unitHealth");
        byte[] enemyHealth = (byte[]) Emulator.field(Lane.class, lane, "enemyHealth");
        // Lowered to 2, so a later 5 can only be the next villager's full health.
        unitHealth[0] = 2;
        call(lane, "removeFrontUnit");
        call(lane, "removeFrontEnemy");
        // Slot 0 of each array now holds the new front's own health: 5 for the second villager, 7
        // for the type 8 raider.
        assertEquals(5, unitHealth[0]);
        assertEquals(7, enemyHealth[0]);
    }

    @Test
    public void j_aBuildingWithNoLaneTakesNoFighters() throws Exception {
        GameState.reset();
        Building bar = GameState.buildings[1];
        // After reset the bar has no lane, so both adds return false. The raider at position 0
        // just gives a unit to pass.
        assertFalse(Lane.addUnit(GameState.villagers[2], bar));
        assertFalse(Lane.addEnemy(raider(1, 0, (byte) 1, false), bar));
    }
}
