package com.norvilia.championchase;

import static org.junit.Assert.*;

import org.junit.Test;

import unnamed.Keypad;
import unnamed.FixedMath;

public class SmokeTest extends EmulatorTest {
    static String p(Actor a) { return "(" + FixedMath.fromFixed(a.pos.width) + "," + FixedMath.fromFixed(a.pos.height) + " s" + a.state + ")"; }
    @Test
    public void starts() throws Exception {
        GameScreen s = restart(false);
        Keypad.tap(Keypad.SOFT_RIGHT); // no sound
        Keypad.tap(Keypad.FIRE); // NEW GAME
        assertEquals(5, s.dialog);
        Keypad.tap(Keypad.SOFT_LEFT); // THEMBA
        assertEquals(6, s.dialog);
        Keypad.tap(Keypad.FIRE);
        assertEquals(0, s.dialog);
        Game g = s.game;
        step(300);
        System.out.println("hero " + p(g.player));
        Keypad.press(Keypad.LEFT); step(3000); Keypad.release(Keypad.LEFT);
        System.out.println("hero after left " + p(g.player));
        Keypad.press(Keypad.RIGHT); step(4000); Keypad.release(Keypad.RIGHT);
        System.out.println("hero after right " + p(g.player) + " captured " + g.player.captured.size + " target " + g.player.target);
        for (unnamed.ListNode n = g.enemies.head; n != null; n = n.next) System.out.println("lift " + p((Actor) n.value));
        for (unnamed.ListNode n = g.actors.head; n != null; n = n.next) System.out.println("actor " + n.value.getClass().getSimpleName() + p((Actor) n.value));
        for (int i = 0; i < 20; i++) { step(500); System.out.print(" lift " + p((Actor) g.enemies.head.value)); }
    }
}
