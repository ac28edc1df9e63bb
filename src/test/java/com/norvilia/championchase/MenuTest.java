/*
 * Drives the start screen, menus and dialogs with key taps on the canvas, then checks
 * GameScreen.dialog and the texts that menuTexts reads from the current menu. Each test
 * cold-starts through restart. Passing false deletes the save, while saved followed by
 * restart(true) gives a start that loads a game. The first tap after a fresh start answers the
 * sound dialog, so most key sequences open with SOFT_RIGHT for NO.
 */
package com.norvilia.championchase;

import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.Test;

import unnamed.Keypad;

/** The start screen, menus and dialogs, through CcMIDlet and GameScreen */
public class MenuTest extends EmulatorTest {
    /**
     * Dialog codes as GameScreen.dialog holds them; 0 means play is running, with no dialog shown.
     */
    private static final int SOUND = 1, MENU = 2, WARNING = 3, PAUSED = 4, CHARACTER = 5, INTRO = 6, TOO_BAD = 7,
        WELL_DONE = 8, HIGH_SCORES = 10, CONGRATULATIONS = 11, INSTRUCTIONS = 13, ABOUT = 14;

    /** A saved game at level, as a won level leaves it */
    private static void saved(int level, int score) {
        SaveData.instance.level = level;
        SaveData.instance.score = score;
        // save reports success, so a failed write fails the test here rather than later.
        assertTrue(SaveData.instance.save());
    }

    private static void win() {
        // Setting releasedCount to the level's goal meets it; one frame then lets the game act on
        // the win.
        screen().game.releasedCount = GameConstants.lifeGoals[screen().game.level];
        step(50);
    }

    @Test
    public void theSoundDialogTurnsSoundOnOrLeavesItOff() throws Exception {
        GameScreen screen = restart(false);
        assertEquals(SOUND, screen.dialog);
        // With no focused item, menuTexts gives only the title and the one item.
        assertEquals(Arrays.asList("SOUND", "ENABLE SOUND?"), menuTexts());
        Keypad.tap(Keypad.SOFT_RIGHT); // NO
        assertEquals(MENU, screen.dialog);
        assertFalse(SaveData.instance.musicOn);
        screen = restart(false);
        // The left soft key answers YES and the right soft key answers NO.
        Keypad.tap(Keypad.SOFT_LEFT); // YES
        assertEquals(MENU, screen.dialog);
        assertTrue(SaveData.instance.musicOn);
    }

    @Test
    public void instructionsAboutAndHighScoresAreReachedAndLeft() throws Exception {
        final GameScreen screen = restart(false);
        Keypad.tap(Keypad.SOFT_RIGHT, Keypad.DOWN, Keypad.FIRE); // NEW GAME has the focus: INSTRUCTIONS
        assertEquals(INSTRUCTIONS, screen.dialog);
        // The title comes first, so index 9 is the ninth item, which holds the last hint.
        assertEquals(GameConstants.hints[8], menuTexts().get(9));
        Keypad.tap(Keypad.SOFT_LEFT); // BACK
        assertEquals(MENU, screen.dialog);
        Keypad.tap(Keypad.DOWN, Keypad.DOWN, Keypad.FIRE);
        assertEquals(ABOUT, screen.dialog);
        assertEquals(Arrays.asList("ABOUT", "Champion Chase\nVersion 1.0.0\nNorvilia"), menuTexts());
        Keypad.tap(Keypad.FIRE); // fire is the only command
        assertEquals(MENU, screen.dialog);
        Keypad.tap(Keypad.DOWN, Keypad.DOWN, Keypad.DOWN, Keypad.FIRE);
        assertEquals(HIGH_SCORES, screen.dialog);
        // The account is busy with the user choice that high scores open with.
        assertFalse(screen.account.isIdle()); // SELECT USER
        Keypad.tap(Keypad.SOFT_RIGHT); // Cancel
        // Cancel returns to the menu only after a frame has run.
        step(50);
        assertEquals(MENU, screen.dialog);
    }

    @Test
    public void continueIsSelectableOnlyWithASavedGame() throws Exception {
        restart(false);
        Keypad.tap(Keypad.SOFT_RIGHT);
        // With no save, the focus starts on NEW GAME; the focused item's text comes last in
        // menuTexts, at index 6 for this menu.
        assertEquals("NEW GAME", menuTexts().get(6)); // the focus passes CONTINUE by
        saved(2, 500);
        final GameScreen screen = restart(true);
        Keypad.tap(Keypad.SOFT_RIGHT);
        assertEquals("CONTINUE", menuTexts().get(6));
        // FIRE picks CONTINUE and the left soft key picks a character, which leads to the intro of
        // the saved level.
        Keypad.tap(Keypad.FIRE, Keypad.SOFT_LEFT);
        assertEquals(INTRO, screen.dialog);
        assertEquals(GameConstants.introTexts[2], menuTexts().get(0));
        Keypad.tap(Keypad.SOFT_RIGHT); // a one-button dialog: the right soft key does nothing
        assertEquals(INTRO, screen.dialog);
        Keypad.tap(Keypad.SOFT_LEFT);
        // Play starts at the saved level with the saved score kept.
        assertEquals(0, screen.dialog);
        assertEquals(2, screen.game.level);
        assertEquals(500, SaveData.instance.score);
    }

    @Test
    public void newGameWarnsOnlyOverASavedGame() throws Exception {
        GameScreen screen = restart(false);
        Keypad.tap(Keypad.SOFT_RIGHT, Keypad.FIRE);
        assertEquals(CHARACTER, screen.dialog); // no warning
        saved(3, 900);
        screen = restart(true);
        // With a save, the focus starts on CONTINUE, so one DOWN reaches NEW GAME.
        Keypad.tap(Keypad.SOFT_RIGHT, Keypad.DOWN, Keypad.FIRE); // NEW GAME
        assertEquals(WARNING, screen.dialog);
        assertEquals(Arrays.asList("WARNING", "THIS WILL OVERWRITE YOUR EXISTING GAME"), menuTexts());
        Keypad.tap(Keypad.SOFT_RIGHT); // CANCEL
        assertEquals(MENU, screen.dialog);
        // Cancelling leaves the save as it was.
        assertEquals(3, SaveData.instance.level);
        Keypad.tap(Keypad.DOWN, Keypad.FIRE, Keypad.SOFT_LEFT); // NEW GAME, OK
        assertEquals(CHARACTER, screen.dialog);
        // Confirming the warning resets level and score to 0 before the character is chosen.
        assertEquals(0, SaveData.instance.level);
        assertEquals(0, SaveData.instance.score);
        Keypad.tap(Keypad.SOFT_RIGHT); // NALEDI
        assertEquals(GameConstants.introTexts[0], menuTexts().get(0));
        Keypad.tap(Keypad.FIRE);
        assertEquals(0, screen.dialog);
    }

    @Test
    public void aSoftKeyPausesThePlay() throws Exception {
        final Game game = play(1);
        Keypad.tap(Keypad.SOFT_LEFT);
        assertEquals(PAUSED, screen().dialog);
        // RESUME appears twice, once as an item and once more, last, as the focused one.
        assertEquals(Arrays.asList("PAUSED", "RESUME", "MENU", "QUIT", "RESUME"), menuTexts());
        final long left = game.timeLeft;
        step(500);
        // While paused, timeLeft stays fixed across frames.
        assertEquals(left, game.timeLeft); // the clock stands still
        Keypad.tap(Keypad.FIRE); // RESUME
        assertEquals(0, screen().dialog);
        step(500);
        assertTrue(game.timeLeft < left);
        Keypad.tap(Keypad.SOFT_RIGHT, Keypad.DOWN, Keypad.FIRE); // MENU
        assertEquals(MENU, screen().dialog);
    }

    @Test
    public void aWonLevelIsSavedAndSurvivesARestart() throws Exception {
        play(0);
        // The score is set before the win, so the save written by the win can be checked after a
        // restart.
        SaveData.instance.score = 700;
        win();
        assertEquals(WELL_DONE, screen().dialog);
        assertEquals(Arrays.asList("WELL DONE!"), menuTexts());
        Keypad.tap(Keypad.SOFT_RIGHT); // CONTINUE
        assertEquals(INTRO, screen().dialog);
        // CONTINUE leads to the intro of the next level, level 1.
        assertEquals(GameConstants.introTexts[1], menuTexts().get(0));

        final GameScreen screen = restart(true); // a cold start reads the save back
        // restart(true) keeps the record store, so the new SaveData reads it back and is marked
        // loaded.
        assertTrue(SaveData.instance.loaded);
        assertEquals(1, SaveData.instance.level);
        assertEquals(700, SaveData.instance.score);
        Keypad.tap(Keypad.SOFT_RIGHT, Keypad.FIRE, Keypad.SOFT_LEFT, Keypad.FIRE); // CONTINUE, THEMBA, OK
        assertEquals(1, screen.game.level);
    }

    @Test
    public void theLastLevelWonCompletesTheGame() throws Exception {
        play(3);
        win();
        assertEquals(CONGRATULATIONS, screen().dialog);
        assertEquals(Arrays.asList("CONGRATULATIONS!", "YOU COMPLETED THE GAME"), menuTexts());
        Keypad.tap(Keypad.FIRE);
        assertEquals(MENU, screen().dialog);
    }

    @Test
    public void timeUpPlaysTheLevelAgainOrGoesToTheMenu() throws Exception {
        final Game game = play(2);
        // With 50 ms left, one 50 ms frame runs the clock out.
        game.timeLeft = 50;
        step(50);
        assertEquals(TOO_BAD, screen().dialog);
        assertEquals(Arrays.asList("TOO BAD", "TIME UP, TRY AGAIN?"), menuTexts());
        Keypad.tap(Keypad.SOFT_LEFT); // YES
        assertEquals(0, screen().dialog);
        // YES builds a new Game for the same level with a full time limit.
        assertNotSame(game, screen().game);
        assertEquals(2, screen().game.level);
        assertEquals(GameConstants.timeLimits[2], screen().game.timeLeft);
        screen().game.timeLeft = 50;
        step(50);
        Keypad.tap(Keypad.SOFT_RIGHT); // NO
        assertEquals(MENU, screen().dialog);
    }
}
