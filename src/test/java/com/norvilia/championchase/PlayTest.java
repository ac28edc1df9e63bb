/*
 * Plays levels through GameScreen and Game, driving the hero with held keys and set positions and
 * advancing time in 50 ms frames. The tests then check positions in whole pixels, which x and y
 * take from the fixed-point pos. Most tests clear spare or remove actors first, so that only the
 * enemy or pickup under test can act on the hero. child finds a waiting child by its hint number.
 */
package com.norvilia.championchase;

import static org.junit.Assert.*;

import org.junit.Test;

import unnamed.FixedMath;
import unnamed.Keypad;

/** A level played through GameScreen and Game, as the canvas joins them */
public class PlayTest extends EmulatorTest {
    private static int x(Actor actor) {
        // pos.width holds x and pos.height holds y, both in fixed point; fromFixed turns them into
        // whole pixels.
        return FixedMath.fromFixed(actor.pos.width);
    }

    private static int y(Actor actor) {
        return FixedMath.fromFixed(actor.pos.height);
    }

    private static Pickup child(Game game, int hint) {
        // A child's type is 16 plus its hint, so hint 3 is type 19.
        for (unnamed.ListNode n = game.spare.head; null != n; n = n.next)
            if (16 + hint == ((Pickup) n.value).type)
                return (Pickup) n.value;
        // Throws when no child in spare has that hint.
        throw new AssertionError("no child with hint " + hint);
    }

    @Test
    public void walksBothWaysAndStopsAtWalls() throws Exception {
        final Game game = play(0);
        game.spare.reset(); // no children in the way
        hold(Keypad.LEFT, 2000);
        assertEquals(16, x(game.player)); // the left wall's column ends at 16
        hold(Keypad.RIGHT, 4000);
        // The hero stops 32 px short of the 224 where the wall begins.
        assertEquals(192, x(game.player)); // the right wall's column starts at 224
        assertEquals(256, y(game.player)); // still on the bottom floor
    }

    @Test
    public void ridesTheLiftToAnotherFloor() throws Exception {
        final Game game = play(0);
        game.spare.reset();
        final Actor lift = (Actor) game.enemies.head.value;
        // The hero is placed at x 176 while it waits for the lift.
        game.player.pos.width = FixedMath.toFixed(176);
        stepUntil(() -> lift.pos.height == FixedMath.toFixed(288), 20000); // the lift comes down to the bottom floor
        // 300 ms of walking right carries the hero onto the lift.
        hold(Keypad.RIGHT, 300);
        stepUntil(() -> lift.pos.height == FixedMath.toFixed(192), 20000); // it takes the hero up to the middle floor
        // The hero stands 32 px above the floor line the lift stops at: 192 - 32 = 160.
        assertEquals(192 - 32, y(game.player));
        hold(Keypad.LEFT, 1000);
        step(500);
        assertEquals(160, y(game.player)); // the hero stays on the middle floor
        // Walking left takes the hero off the lift, and it stays on the middle floor.
        assertTrue(x(game.player) < 170);
    }

    @Test
    public void hidesInTheHouseWhileAnEnemyPasses() throws Exception {
        final Game game = play(1);
        game.spare.reset();
        final Pickup house = actor(game, Pickup.class, 15);
        final Patroller patroller = actor(game, Patroller.class, 0);
        visit(game, house);
        // FIRE on the house hides the hero and sets the house's state to 1.
        Keypad.tap(Keypad.FIRE);
        step(50);
        assertTrue(game.player.hidden);
        assertEquals(1, house.state);
        for (int t = 0; t < 12000; t += 50) { // the drug pusher walks to and fro across the house
            step(50);
            // The hero is never hit during 12 s of the patroller's walk.
            assertFalse(game.player.recovering);
        }
        // Both positions are fixed point, so the bound is 160 px converted to fixed point as well.
        assertTrue(Math.abs(patroller.pos.width - house.pos.width) < FixedMath.toFixed(160));
        Keypad.tap(Keypad.FIRE);
        step(50);
        assertFalse(game.player.hidden);
        assertEquals(0, house.state);
    }

    @Test
    public void catchesAChildShowsItsHintAndWaitsForTheKeysToBeReleased() throws Exception {
        final Game game = play(0);
        final Pickup child = child(game, 0);
        // The hero starts 40 px left of the child at the same height, so holding RIGHT walks it
        // into the child.
        game.player.pos.set(child.pos.width - FixedMath.toFixed(40), child.pos.height);
        Keypad.press(Keypad.RIGHT);
        step(1000);
        // The child's own nodeB is now the head of the captured list.
        assertSame(game.player.captured.head, child.nodeB);
        assertSame(child, game.player.target);
        assertTrue(game.hintTime > 0);
        assertTrue(child.lines.length > 1);
        final int caughtAt = x(game.player);
        step(500);
        // The key held since before the catch does not move the hero.
        assertEquals(caughtAt, x(game.player)); // the key is still held from before
        Keypad.release(Keypad.RIGHT);
        step(50);
        // A release followed by a new press lets the hero walk again.
        hold(Keypad.RIGHT, 500);
        assertTrue(x(game.player) > caughtAt);
    }

    @Test
    public void beingCaughtDropsTheLastChildBackAtItsPlace() throws Exception {
        final Game game = play(0);
        final Pickup first = child(game, 0), last = child(game, 1); // on the top floor
        visit(game, first);
        visit(game, last);
        assertEquals(2, game.player.captured.size);
        final Hopper hopper = actor(game, Hopper.class, 0);
        // Holding LEFT for 50 ms is the new key press the hero waits for after a catch, so it can
        // move into the hopper and be caught.
        game.player.pos.set(FixedMath.toFixed(100), FixedMath.toFixed(160)); // in the trafficker's way
        hold(Keypad.LEFT, 50);
        stepUntil(() -> game.player.recovering, 20000);
        assertEquals(1, game.player.captured.size);
        assertSame(first.nodeB, game.player.captured.head);
        // The child that was caught last goes back to its spawnPos, and the first stays captured.
        assertEquals(last.spawnPos.width, last.pos.width);
        assertEquals(last.spawnPos.height, last.pos.height);
        assertEquals(2, hopper.state); // it carries off what it caught
        step(50);
        // 34 px in fixed point around its spawn height.
        assertTrue(Math.abs(hopper.pos.height - hopper.spawnPos.height) <= FixedMath.toFixed(34)); // hopping on its floor
    }

    @Test
    public void theDrugPusherAndTheAbuserHoldWhatTheyCaughtForTwoSeconds() throws Exception {
        for (Class<? extends Actor> kind : java.util.Arrays.asList(Patroller.class, Wanderer.class)) {
            final Game game = play(3);
            final Actor enemy = actor(game, kind, 0);
            for (unnamed.ListNode n = game.actors.head, next; null != n; n = next) {
                // next is read before the node may leave the list, so the walk can continue past
                // it.
                next = n.next;
                if (n.value != enemy && !(n.value instanceof Pickup))
                    game.actors.remove(n); // no other enemy in the way
            }
            visit(game, (Actor) game.spare.head.value);
            hold(Keypad.LEFT, 50); // the keys pressed again after the catch
            stepUntil(() -> {
                // The supplier also moves the hero onto the enemy in each frame, until the enemy
                // catches it.
                game.player.pos.copyFrom(enemy.pos);
                return 2 == enemy.state;
            }, 20000);
            step(1500);
            assertEquals(kind.getSimpleName(), 2, enemy.state);
            step(600);
            // The enemy held state 2 at 1500 ms but has left it by 2100 ms.
            assertNotEquals(2, enemy.state);
        }
    }

    @Test
    public void aBadgeKeepsTheEnemiesOffForEightSeconds() throws Exception {
        final Game game = play(0);
        game.spare.reset();
        final Hopper hopper = actor(game, Hopper.class, 0);
        visit(game, actor(game, Pickup.class, 5));
        // 150 frames, 7.5 s, with the hero kept on the hopper in each one.
        for (int t = 0; t < 7500; t += 50) {
            game.player.pos.copyFrom(hopper.pos);
            step(50);
            assertEquals(1, hopper.state); // it passes without a catch
        }
        // At 8.1 s the badge has worn off.
        step(600);
        game.player.pos.copyFrom(hopper.pos);
        step(50);
        assertEquals(0, hopper.state); // caught, with no child to take: it stops
    }

    @Test
    public void drugsSwapLeftAndRightForTenSeconds() throws Exception {
        final Game game = play(1);
        game.spare.reset();
        game.actors.remove(actor(game, Patroller.class, 0).nodeA);
        game.actors.remove(actor(game, EnemyWalker.class, 0).nodeA);
        visit(game, actor(game, Pickup.class, 6));
        game.player.pos.width = FixedMath.toFixed(100);
        // While dizzy, holding LEFT moves the hero right.
        hold(Keypad.LEFT, 500);
        assertTrue(x(game.player) > 100);
        // After 10 s the drugs have worn off, so LEFT moves the hero left again.
        step(10000);
        final int before = x(game.player);
        hold(Keypad.LEFT, 500);
        assertTrue(x(game.player) < before);
    }

    @Test
    public void deliversChildrenAtThePoliceStationAndByChildline() throws Exception {
        final Game game = play(2);
        visit(game, child(game, 5));
        visit(game, child(game, 6));
        visit(game, child(game, 8));
        final int score = SaveData.instance.score;
        // Childline releases one of the three children, adding 100 to the score.
        visit(game, actor(game, Pickup.class, 4)); // Childline takes one
        assertEquals(1, game.releasedCount);
        assertEquals(2, game.player.captured.size);
        assertEquals(score + 100, SaveData.instance.score);
        // The police station releases the remaining two, adding 100 for each, for 300 in all.
        visit(game, actor(game, Pickup.class, 2)); // the police station takes all
        assertEquals(3, game.releasedCount);
        assertTrue(game.player.captured.isEmpty());
        assertEquals(score + 300, SaveData.instance.score);
        // One sprite for each released child, and all three leave spriteList within 2 s.
        assertEquals(3, game.spriteList.size); // each flies to the count
        step(2000);
        assertTrue(game.spriteList.isEmpty());
    }

    @Test
    public void reachingTheGoalWinsTheLevel() throws Exception {
        final Game game = play(0);
        // With the hopper and the trap gone, nothing can take a caught child back.
        game.actors.remove(actor(game, Hopper.class, 0).nodeA);
        game.actors.remove(actor(game, Pickup.class, 3).nodeA);
        // Five catches in all, since hint 0 is caught twice, make the five releases the level
        // needs.
        final int[] hints = {0, 1, 6, 7};
        for (int i = 0; i < hints.length; ++i)
            visit(game, child(game, hints[i]));
        visit(game, child(game, 0)); // the second child with that hint
        visit(game, actor(game, Pickup.class, 2));
        assertEquals(5, game.releasedCount);
        step(50);
        assertEquals(8, screen().dialog); // WELL DONE!
        // The win saves the next level.
        assertEquals(1, SaveData.instance.level);
    }

    @Test
    public void theClockRunningOutIsTimeUp() throws Exception {
        final Game game = play(0);
        // Clearing the actors keeps any catch or pickup from stopping the clock test.
        game.actors.reset();
        step(GameConstants.timeLimits[0] - 100);
        assertEquals(0, screen().dialog);
        step(100);
        assertEquals(7, screen().dialog); // TOO BAD
        // The clock stops at 0 rather than going below it.
        assertEquals(0, game.timeLeft);
    }
}
