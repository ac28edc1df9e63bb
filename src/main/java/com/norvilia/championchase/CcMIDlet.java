/*
 * Application entry point: the constructor stores the singleton, loads the two image fonts,
 * creates the SaveData singleton and builds the canvas with its key mapping, and startApp then
 * shows that canvas. A new GameScreen is built only on a first start, because paused is true only
 * between pauseApp and the next startApp, so a resume keeps the current screen. Sounds are loaded
 * lazily by id in playSound and then queued through SoundPlayer, and the nine-grid image is
 * likewise loaded on first request.
 */
package com.norvilia.championchase;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import unnamed.ImageFont;
import unnamed.KeyMapper;
import unnamed.MainCanvas;
import unnamed.SoundPlayer;

public final class CcMIDlet extends MIDlet {
    private boolean paused;

    private MainCanvas canvas;
    private GameScreen startScreen;

    /* Fonts */
    protected final ImageFont smallFont, infoFont;
    protected static CcMIDlet instance;
    private static Image nineGridImage;

    static {
        // Static initialisation runs before any constructor, so the player slots exist before
        // playSound can first be called.
        SoundPlayer.initPlayers(8); // one slot per sound
    }

    public CcMIDlet() {
        instance = this;
        paused = false;

        smallFont = new ImageFont("/comnfont.png",
            GameConstants.smallFontRects, 13, 1, -2, '!');
        infoFont = new ImageFont("/infofont.png",
            GameConstants.infoFontRects, 14, 5, -2, '!');

        // The SaveData constructor registers itself as SaveData.instance and either loads the
        // stored values or resets them, so no local reference is kept.
        new SaveData();

        canvas = new MainCanvas(20);
        KeyMapper.init(canvas);
    }

    /**
     * Called each time the MIDlet is started or resumed
     */
    public final void startApp() {
        // Skipped on resume so that the running screen and its state survive a pause.
        if (!paused) {
            startScreen = new GameScreen();
            canvas.setScreen(startScreen, 0xFFFFFF);
        }
        Display.getDisplay(this).setCurrent(canvas);

        paused = false;
    }

    /**
     * Called when the game is paused
     */
    public final void pauseApp() {
        if (!paused) {
            paused = true;
        }
    }

    public final void destroyApp(boolean forced) {
    }

    protected final void quit() {
        Display.getDisplay(this).setCurrent(null);
        notifyDestroyed();
    }

    /** Returns the nine-grid image, loading it on first use */
    protected static Image getNineGridImage() {
        if (null == nineGridImage) {
            // A failed load is swallowed and leaves the field null, so callers may get null and
            // the next call tries again.
            try {
                nineGridImage = Image.createImage("/ninegrid.png");
            } catch (Exception e) {}
        }
        return nineGridImage;
    }

    protected static final void playSound(int sound, int priority, boolean keep) {
        SoundPlayer player = SoundPlayer.getPlayer(sound);

        // Ids 1 to 6 map to named WAV resources and 0 to the MIDI music; any other id falls back
        // to the win sound.
        if (null == player) { // not already loaded
            switch (sound) {
                case 1:
                    player = SoundPlayer.loadWav(sound, "/start");
                    break;
                case 2:
                    player = SoundPlayer.loadWav(sound, "/child");
                    break;
                case 3:
                    player = SoundPlayer.loadWav(sound, "/safehs");
                    break;
                case 4:
                    player = SoundPlayer.loadWav(sound, "/powerup");
                    break;
                case 5:
                    player = SoundPlayer.loadWav(sound, "/enemy");
                    break;
                case 6:
                    player = SoundPlayer.loadWav(sound, "/time");
                    break;
                case 0:
                    player = SoundPlayer.loadPlayer(sound, "/music.mid", "audio/midi");
                    break;
                default:
                    player = SoundPlayer.loadWav(sound, "/win");
                    break;
            }
        }

        if (null != player)
            SoundPlayer.queue(player, priority, true);
    }
}
