/*
 * Checks that picking QUIT from the start menu ends the MIDlet, seen as MicroEmulator holding no
 * context for its instance.
 */
package com.norvilia.championchase;

import static org.junit.Assert.*;

import org.junit.Test;
import org.microemu.MIDletBridge;

import unnamed.Keypad;

public class QuitTest extends EmulatorTest {
    @Test
    public void quitEndsTheMIDlet() throws Exception {
        restart(false);
        Keypad.tap(Keypad.SOFT_RIGHT, Keypad.UP, Keypad.FIRE); // from NEW GAME up to QUIT
        assertNull(MIDletBridge.getMIDletContext(CcMIDlet.instance));
    }
}
