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
    /** where the descriptor points the online scores */
    protected static String gameComUrl;

    @BeforeClass
    public static void startEmulator() throws Exception {
        // The emulator starts once per JVM, so a test class that runs after another finds
        // CcMIDlet.instance already set and reuses the running MIDlet.
        if (null == CcMIDlet.instance) {
            // the descriptor, with the GameCom stand-in on a free port
            try (java.net.ServerSocket socket = new java.net.ServerSocket(0)) {
                // Port 0 lets the system pick a free port. The socket is closed again at once, so
                // the port is only written into the URL and nothing listens on it here.
                gameComUrl = "http://localhost:" + socket.getLocalPort() + "/gamecom";
            }
            final java.nio.file.Path jad = java.nio.file.Files.createTempFile("championchase", ".jad");
            jad.toFile().deleteOnExit();
            // The descriptor's fixed localhost:8777 URL is replaced in a temporary copy, so the
            // MIDlet reads gameComUrl from its properties.
            java.nio.file.Files.write(jad, new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(
                "src/main/jad/championchase.jad"))).replace("http://localhost:8777/gamecom", gameComUrl).getBytes());
            Headless.main(new String[] {"--usesystemclassloader", "--device", "org/microemu/device/large/device.xml",
                "--propertiesjad", jad.toString(), CcMIDlet.class.getName()});
            // Waits at most 200 × 50 ms = 10 s for the canvas to show a screen. It does not fail
            // if none appears.
            for (int i = 0; i < 200 && null == Keypad.screen(); ++i)
                Thread.sleep(50);
            // With the timer cancelled, step() is the only thing that advances the screen, so
            // frames come only when a test asks for them.
            Utils.getTimer().cancel();
            // An off-screen 240×320 image takes the painting that step() does.
            graphics = Image.createImage(240, 320).getGraphics();
        }
    }

    /** A cold start of the MIDlet's screen, with no saved game unless keepSave */
    protected static GameScreen restart(boolean keepSave) throws Exception {
        if (!keepSave) {
            // A missing store throws. The exception is ignored, so a cold start works whether or
            // not a save exists.
            try {
                RecordStore.deleteRecordStore("CcSave");
            } catch (Exception e) {
            }
        }
        // A new SaveData is built before startApp, so values a previous test left in memory are
        // not carried into the restart.
        new SaveData();
        CcMIDlet.instance.startApp();
        return screen();
    }

    /** From a cold start with a saved game at level, CONTINUE with THEMBA into that level */
    protected static Game play(int level) throws Exception {
        restart(false);
        // The saved game is set in memory only and is never written to the store. loaded makes
        // CONTINUE selectable.
        SaveData.instance.level = level;
        SaveData.instance.loaded = true;
        Keypad.tap(Keypad.SOFT_RIGHT, Keypad.FIRE, Keypad.SOFT_LEFT, Keypad.FIRE); // no sound, CONTINUE, THEMBA, OK
        step(50); // every sprite stands at its place
        return screen().game;
    }

    /** The texts of the dialog's title and items, and last the focused item's */
    protected static java.util.List<String> menuTexts() throws Exception {
        final java.util.List<String> texts = new java.util.ArrayList<>();
        // Private fields are read by reflection, so renaming menu, title, items or focused breaks
        // this.
        final Object menu = field(GameScreen.class, "menu").get(screen());
        for (String name : new String[] {"title", "items", "focused"}) {
            final Object value = field(unnamed.FocusMenu.class, name).get(menu);
            // Each item adds one entry and a null field adds none, so the index of the focused
            // text depends on how many items there are.
            if (value instanceof unnamed.NodePool)
                for (unnamed.ListNode n = ((unnamed.NodePool) value).head; null != n; n = n.next)
                    texts.add(((unnamed.TextElement) n.value).getText());
            else if (null != value)
                texts.add(((unnamed.TextElement) value).getText());
        }
        return texts;
    }

    protected static java.lang.reflect.Field field(Class<?> owner, String name) throws Exception {
        // getDeclaredField finds only fields declared on owner itself, not inherited ones.
        final java.lang.reflect.Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    protected static GameScreen screen() {
        return (GameScreen) Keypad.screen();
    }

    /** Holds a key for ms */
    protected static void hold(int keyCode, long ms) {
        Keypad.press(keyCode);
        step(ms);
        Keypad.release(keyCode);
    }

    /** The first actor of the kind (of the type, unless 0) in the level's actors list, or null */
    protected static <T> T actor(Game game, Class<T> kind, int type) {
        // A type of 0 matches an actor of any type.
        for (unnamed.ListNode n = game.actors.head; null != n; n = n.next)
            if (kind.isInstance(n.value) && (0 == type || type == ((Actor) n.value).type))
                return kind.cast(n.value);
        return null;
    }

    /**
     * Puts the hero on the place and steps it on a little (after a catch the hero waits for the
     * keys to be released and pressed again), so that its sprite stands there for the place to see
     */
    protected static void visit(Game game, Actor place) {
        game.player.pos.copyFrom(place.pos);
        step(50);
        hold(Keypad.RIGHT, 50);
        step(50);
    }

    /** Steps the screen until done holds, failing past ms */
    protected static void stepUntil(java.util.function.BooleanSupplier done, long ms) {
        // The condition is checked before each 50 ms frame, so one that is already true costs no
        // frame. For example, ms 120 allows at most 3 frames.
        for (; !done.getAsBoolean(); ms -= 50) {
            if (ms <= 0)
                throw new AssertionError("not reached in time");
            step(50);
        }
    }

    /** Advances the screen by ms in frames of 50 ms, painting each, as the canvas timer does */
    protected static void step(long ms) {
        for (; ms > 0; ms -= 50) {
            // The last frame may be shorter. step(120) runs frames of 50, 50 and 20 ms.
            screen().update(Math.min(ms, 50));
            screen().render(graphics, MainCanvas.instance.getSize());
        }
    }
}
