package com.norvilia.championchase;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.microemu.app.Headless;

import unnamed.Keypad;
import unnamed.MainCanvas;
import unnamed.Utils;

/**
 * Runs the MIDlet in headless MicroEmulator in the test's JVM (one JVM a test class); the canvas
 * timer is stopped so that each test steps the screen itself, as the timer's task does.
 */
public abstract class EmulatorTest {
    private static Graphics graphics;

    @BeforeClass
    public static void startEmulator() throws Exception {
        if (null == CcMIDlet.instance) {
            Headless.main(new String[] {"--usesystemclassloader", "--device", "org/microemu/device/large/device.xml",
                "--propertiesjad", "src/main/jad/championchase.jad", CcMIDlet.class.getName()});
            for (int i = 0; i < 200 && null == Keypad.screen(); ++i)
                Thread.sleep(50);
            Utils.getTimer().cancel();
            graphics = Image.createImage(240, 320).getGraphics();
        }
    }

    /** A cold start of the MIDlet's screen, with no saved game unless keepSave */
    protected static GameScreen restart(boolean keepSave) throws Exception {
        if (!keepSave) {
            try {
                RecordStore.deleteRecordStore("CcSave");
            } catch (Exception e) {
            }
        }
        new SaveData();
        CcMIDlet.instance.startApp();
        return screen();
    }

    protected static GameScreen screen() {
        return (GameScreen) Keypad.screen();
    }

    /** Advances the screen by ms in frames of 50 ms, painting each, as the canvas timer does */
    protected static void step(long ms) {
        for (; ms > 0; ms -= 50) {
            screen().update(Math.min(ms, 50));
            screen().render(graphics, MainCanvas.instance.getSize());
        }
    }
}
