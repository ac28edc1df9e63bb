/*
 * Checks the rules of a level in the headless emulator. Each test enters a level through play,
 * which deletes any save, cold-starts the MIDlet and taps through the menus. It then moves the
 * hero by setting its position or holding keys, and advances time in 50 ms frames with step.
 * Assertions read the game's state directly: the actors, spare and enemies lists, the grid bits
 * and the player's flags. All tests share one emulator and one record store, so play's cold start
 * is what keeps one test's level from leaking into the next.
 */
package com.norvilia.championchase;

import static org.junit.Assert.*;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

import unnamed.FixedMath;
import unnamed.Keypad;
import unnamed.ListNode;

/** The rules a level rests on: its map, falling, hits and recovery, and each pickup */
public class GameRulesTest extends EmulatorTest {
    @Test
    public void eachLevelLoadsItsMapAndActors() throws Exception {
        // Gathers every kind seen over all four levels, so the checks after the loop only need
        // each pickup type to appear in some level.
        final Set<String> kinds = new HashSet<>();
        // Enemy class names expected in each level, indexed by level; the last level holds all
        // four.
        final String[][] enemiesOfIntro = {{"Hopper"}, {"EnemyWalker", "Patroller"}, {"Wanderer"},
            {"Hopper", "EnemyWalker", "Patroller", "Wanderer"}};
        for (int level = 0; level < 4; ++level) {
            final Game game = play(level);
            assertEquals(15, game.mapSize.width);
            assertEquals(20, game.mapSize.height);
            assertNotNull(game.player);
            // The spare list holds the children still to catch, so a level has at least enough of
            // them to reach its release goal.
            assertTrue(game.spare.size >= GameConstants.lifeGoals[level]);
            // Exactly one member, which the lift tests take as the lift.
            assertEquals(1, game.enemies.size);
            final Set<String> here = new HashSet<>();
            for (ListNode n = game.actors.head; null != n; n = n.next) {
                final Actor actor = (Actor) n.value;
                // Pickups are told apart by type, giving names such as Pickup2; other actors go by
                // simple class name, matching the strings in enemiesOfIntro.
                here.add(actor instanceof Pickup ? "Pickup" + actor.type : actor.getClass().getSimpleName());
            }
            // Children waiting in spare are not in the actors list, so they are added here; this
            // is how the hint types 16 to 24 reach the set.
            for (ListNode n = game.spare.head; null != n; n = n.next)
                kinds.add("Pickup" + ((Actor) n.value).type);
            for (String enemy : enemiesOfIntro[level])
                assertTrue(level + " " + enemy, here.contains(enemy));
            assertTrue(here.contains("Pickup2")); // a police station in every level
            kinds.addAll(here);
            // walls at both ends of every row, floors under the hero
            for (int row = 0; row < 20; ++row)
                assertTrue(8 == (8 & game.grid[row][0]) && 2 == (2 & game.grid[row][14]));
            // Tiles are 16 px: for a hero at x 48 the column is 48 / 16 + 1 = 4, and row 18 of
            // that column must have bit 1 set.
            assertEquals(1, 1 & game.grid[18][FixedMath.fromFixed(game.player.pos.width) / 16 + 1]);
        }
        for (String kind : new String[] {"Pickup3", "Pickup4", "Pickup5", "Pickup6", "Pickup15"})
            assertTrue(kind, kinds.contains(kind));
        // Hint n is pickup type 16 + n, so types 16 to 24 cover hints 0 to 8.
        for (int type = 16; type <= 24; ++type)
            assertTrue("hint " + (type - 16), kinds.contains("Pickup" + type));
    }

    @Test
    public void theLiftStopsAtEachFloorAndTheHeroFallsDownAnEmptyShaft() throws Exception {
        final Game game = play(0);
        game.spare.reset();
        final Actor lift = (Actor) game.enemies.head.value;
        final Set<Integer> stops = new HashSet<>();
        // 240 frames of 50 ms; the lift's pixel height is recorded in each frame where its state
        // is 0.
        for (int t = 0; t < 12000; t += 50) {
            step(50);
            if (0 == lift.state)
                stops.add(FixedMath.fromFixed(lift.pos.height));
        }
        // The three stops lie 96 px apart.
        assertEquals(new HashSet<>(java.util.Arrays.asList(96, 192, 288)), stops);
        stepUntil(() -> lift.pos.height == FixedMath.toFixed(96), 20000); // at the top
        // A hero standing on the middle floor at 192 has y 160, 32 px above the floor line.
        game.player.pos.set(FixedMath.toFixed(150), FixedMath.toFixed(160)); // on the middle floor
        step(50);
        Keypad.press(Keypad.RIGHT);
        stepUntil(() -> game.player.falling, 2000); // into the shaft
        Keypad.release(Keypad.RIGHT);
        stepUntil(() -> !game.player.falling, 2000);
        // 256 is 288 less the same 32 px, so the hero lands on the bottom floor.
        assertEquals(256, FixedMath.fromFixed(game.player.pos.height)); // on the bottom floor
    }

    @Test
    public void aHitHeroRecoversForASecondAndAHidingHeroIsNotHit() throws Exception {
        final Game game = play(0);
        step(50);
        assertFalse(game.player.attack(null)); // nothing carried to drop
        assertTrue(game.player.recovering);
        // A second hit during recovery is ignored.
        assertFalse(game.player.attack(null)); // not again while it recovers
        // Just over the one second that recovery lasts.
        step(1050);
        assertFalse(game.player.recovering);
        game.player.hidden = true;
        game.player.attack(null);
        assertFalse(game.player.recovering);
    }

    @Test
    public void theCatchingPickupTakesTheLastChildAndGoes() throws Exception {
        final Game game = play(0);
        final Pickup trap = actor(game, Pickup.class, 3);
        visit(game, (Actor) game.spare.head.value); // the first child, on the top floor
        assertEquals(1, game.player.captured.size);
        // One second of frames before the next visit.
        step(1000);
        visit(game, trap);
        assertTrue(game.player.captured.isEmpty());
        assertTrue(game.player.recovering);
        step(1100);
        // The trap leaves the actors list once the catch's recovery has run.
        assertNull(actor(game, Pickup.class, 3));
    }

    @Test
    public void thePoliceAndChildlineActOnlyWithAChildChildlineOnce() throws Exception {
        final Game game = play(2);
        final Pickup police = actor(game, Pickup.class, 2), childline = actor(game, Pickup.class, 4);
        visit(game, police);
        visit(game, childline);
        assertEquals(0, police.state);
        assertEquals(0, childline.state);
        assertEquals(0, game.releasedCount);
        // The police later counts two releases, so these two visits to the spare list's tail catch
        // two children.
        visit(game, (Actor) game.spare.tail.value);
        visit(game, (Actor) game.spare.tail.value);
        visit(game, childline);
        step(1100);
        // Childline takes one child and then leaves the actors list.
        assertNull(actor(game, Pickup.class, 4)); // used up
        visit(game, police);
        assertEquals(1, police.state);
        step(1100);
        assertEquals(0, police.state); // open again
        assertEquals(2, game.releasedCount);
    }

    @Test
    public void spritesMovingRightOrDownLeaveTheListAtTheirEnd() throws Exception {
        final Game game = play(0);
        final SpriteMover right = new SpriteMover(Assets.childSav, 0, 0, FixedMath.toFixed(100), 0, 1000, 0, 0, 0);
        final SpriteMover down = new SpriteMover(Assets.childSav, 0, 0, 0, FixedMath.toFixed(50), 1000, 0, 0, 0);
        game.spriteList.addLast(right.tracker);
        game.spriteList.addLast(down.tracker);
        step(1100);
        // After 1100 ms both movers have reached their targets of 100 px across and 50 px down.
        assertEquals(100, right.getX());
        assertEquals(50, down.getY());
        // A finished mover's tracker is taken out of spriteList.
        assertTrue(game.spriteList.isEmpty());
    }

    @Test
    public void theBadgeAndDrugsAreTakenOnce() throws Exception {
        final Game game = play(3);
        visit(game, actor(game, Pickup.class, 5));
        visit(game, actor(game, Pickup.class, 6));
        // The badge sets recovering and the drugs set dizzy.
        assertTrue(game.player.recovering);
        assertTrue(game.player.dizzy);
        step(1100);
        assertNull(actor(game, Pickup.class, 5));
        assertNull(actor(game, Pickup.class, 6));
    }
}
