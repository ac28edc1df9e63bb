package unnamed;

/** Presses keys on the game's canvas, as the device does; the codes are MicroEmulator's. */
public final class Keypad {
    /**
     * Negative codes, as MicroEmulator sends them for the arrows, fire and soft keys.
     */
    public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;

    public static void press(int keyCode) {
        MainCanvas.instance.keyPressed(keyCode);
    }

    public static void release(int keyCode) {
        MainCanvas.instance.keyReleased(keyCode);
    }

    /**
     * Each key is released before the next is pressed, with no frame stepped between them.
     */
    public static void tap(int... keyCodes) {
        for (int keyCode : keyCodes) {
            press(keyCode);
            release(keyCode);
        }
    }

    /** The screen the canvas shows */
    public static Screen screen() {
        // This is null until the MIDlet shows its first screen, which is what startEmulator polls
        // for.
        return MainCanvas.instance.currentScreen;
    }
}
