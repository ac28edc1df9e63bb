/*
 * Runs the app as a state machine whose state, dialog, is also the index into GameConstants'
 * dialog tables. For most states showDialog builds a FocusMenu. States 9 and 10 hand painting and
 * keys to the AccountMenuController until it goes idle, and state 0 updates and paints a Game.
 * Menu items come back through onItemSelected and soft-key commands through onCommand, and each
 * picks the next state with showDialog or startLevel. Progress lives in SaveData: a won level
 * advances and saves it, and NEW GAME resets it.
 */
package com.norvilia.championchase;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.AccountMenuController;
import unnamed.BorderedSkin;
import unnamed.FocusMenu;
import unnamed.InputItem;
import unnamed.KeyMapper;
import unnamed.MainCanvas;
import unnamed.MenuItem;
import unnamed.MenuListener;
import unnamed.NinePatch;
import unnamed.Screen;
import unnamed.Size;
import unnamed.SoundPlayer;
import unnamed.TextElement;

/**
 * The screen CcMIDlet starts: the dialogs of GameConstants' tables (state is the dialog's index),
 * the level in play (state 0), and the online score menus for dialogs 9 and 10.
 */
public final class GameScreen implements Screen, MenuListener {
    /**
     * PLAY is 0, the int default, so dialog reads as PLAY until the constructor's
     * showDialog(SOUND); that is why update and render also check that game is set.
     */
    private static final int PLAY = 0, SOUND = 1, MAIN_MENU = 2, WARNING = 3, PAUSED = 4, SELECT_CHARACTER = 5,
        INTRO = 6, TIME_UP = 7, WELL_DONE = 8, SUBMIT_SCORES = 9, HIGH_SCORES = 10, CONGRATULATIONS = 11,
        INSTRUCTIONS = 13, ABOUT = 14;
    /** how many scores HIGH SCORES asks for */
    private static final int SCORES_SHOWN = 10;

    /**
     * Also handed to each Game, which draws its HUD and hint boxes with it.
     */
    private final NinePatch frame;
    private final BorderedSkin titleStyle, buttonStyle;
    private final TextElement labelStyle;
    protected final AccountMenuController account;

    protected int dialog;
    private FocusMenu menu;
    protected Game game;
    private int character;

    protected GameScreen() {
        // the nine-grid holds four 16x16 patches with 3-pixel borders: normal, focused, pressed, frame
        final Image grid = CcMIDlet.getNineGridImage();
        final NinePatch normal = patch(grid, 0), focus = patch(grid, 1), pressed = patch(grid, 2);
        frame = patch(grid, 3);
        // the info font has a glyph for every character (its default is '!'); the small font has
        // none for punctuation, so it serves the HUD's letters and digits only
        final CcMIDlet midlet = CcMIDlet.instance;
        titleStyle = new BorderedSkin(midlet.infoFont, null, frame, frame, frame);
        buttonStyle = new BorderedSkin(midlet.infoFont, null, normal, focus, pressed);
        labelStyle = new TextElement(midlet.infoFont, null);
        // The score menus take their game id and server URL from the GameCom-GameID and
        // GameCom-URL app properties, and reuse the dialog styles for titles, buttons, labels and
        // the input field.
        account = new AccountMenuController(midlet.getAppProperty("GameCom-GameID"),
            midlet.getAppProperty("GameCom-URL"), titleStyle, buttonStyle, buttonStyle, labelStyle,
            labelStyle, new InputItem(midlet.infoFont, null, normal, focus, pressed), null);
        showDialog(SOUND);
    }

    private static NinePatch patch(Image grid, int index) {
        final int x = index * 16;
        // Patch index starts at x = index*16: for index 2 the patch spans x 32 to 48, and its
        // stretched middle runs from 35 to 45 across and from 3 to 13 down.
        return new NinePatch(grid, new Size(x, 0), new Size(x + 3, 3), new Size(x + 13, 13), new Size(x + 16, 16), true);
    }

    /** Shows dialog index of GameConstants' tables, or hands the screen to the score menus */
    private void showDialog(int index) {
        // dialog is set before the early returns, so update, render and the key handlers route to
        // the score menus.
        dialog = index;
        if (SUBMIT_SCORES == index) {
            // Neither score state builds a menu, so this.menu keeps the previous one, which is
            // neither painted nor fed keys while these states last.
            account.submitScore(SaveData.instance.score, false, false);
            return;
        }
        if (HIGH_SCORES == index) {
            account.requestScores(SCORES_SHOWN);
            return;
        }
        final String title = GameConstants.dialogTitles[index];
        final String[] buttons = GameConstants.dialogButtons[index];
        // The intro text follows the saved level, so after a win it describes the next level.
        String message = INTRO == index ? GameConstants.introTexts[SaveData.instance.level] : GameConstants.dialogMessages[index];

        // two labels are the soft-key commands, a null second one leaves a single command
        MenuItem[] commands = null;
        if (null != buttons && 2 == buttons.length)
            commands = new MenuItem[] {new BorderedSkin(buttonStyle, buttons[0]),
                null == buttons[1] ? null : new BorderedSkin(buttonStyle, buttons[1])};
        final FocusMenu menu = new FocusMenu(null == title ? null : new BorderedSkin(titleStyle, title), commands, this, null);

        if (ABOUT == index) {
            final CcMIDlet midlet = CcMIDlet.instance;
            message = midlet.getAppProperty("MIDlet-Name") + "\nVersion " + midlet.getAppProperty("MIDlet-Version")
                + "\n" + midlet.getAppProperty("MIDlet-Vendor");
        }
        if (null != message)
            menu.addItem(new TextElement(labelStyle, message));
        if (INSTRUCTIONS == index)
            for (int i = 0; i < GameConstants.hints.length; ++i)
                menu.addItem(new BorderedSkin(buttonStyle, GameConstants.hints[i]));
        // a longer array is the menu's items; CONTINUE is a plain label without a saved game
        if (null != buttons && 2 < buttons.length)
            for (int i = 0; i < buttons.length; ++i)
                menu.addItem(MAIN_MENU == index && 0 == i && !SaveData.instance.loaded
                    ? new TextElement(labelStyle, buttons[i]) : new BorderedSkin(buttonStyle, buttons[i]));
        this.menu = menu;

        if (MAIN_MENU == index)
            CcMIDlet.playSound(0, -1, true);
    }

    private void startLevel() {
        // dialog becomes PLAY only once the Game is built; if an asset fails to load, the player
        // lands on the main menu and the game field keeps its old value.
        try {
            game = new Game(SaveData.instance.level, character, frame, CcMIDlet.instance.infoFont,
                MainCanvas.instance.getSize());
            dialog = PLAY;
        } catch (IOException e) {
            showDialog(MAIN_MENU);
        }
    }

    public synchronized boolean update(long delta) {
        // Once the score menus go idle, a submission goes on to the next level's intro and a
        // high-score visit returns to the main menu.
        if (PLAY == dialog && null != game) {
            final int result = game.update(delta);
            if (Game.WON == result) {
                // progress is saved: the next level (the first again after the last one) and the score
                final SaveData save = SaveData.instance;
                // With three entries in lifeGoals, winning level 2 gives (2+1)%3 = 0, which shows
                // CONGRATULATIONS; the save also keeps the score that releaseCaptured added.
                save.level = (game.level + 1) % GameConstants.lifeGoals.length;
                save.save();
                showDialog(0 == save.level ? CONGRATULATIONS : WELL_DONE);
            } else if (Game.TIME_UP == result)
                showDialog(TIME_UP);
        } else if ((SUBMIT_SCORES == dialog || HIGH_SCORES == dialog) && account.isIdle())
            showDialog(SUBMIT_SCORES == dialog ? INTRO : MAIN_MENU);
        return true;
    }

    public synchronized void render(Graphics g, Size s) {
        if (PLAY == dialog && null != game)
            game.paint(g);
        else if (SUBMIT_SCORES == dialog || HIGH_SCORES == dialog)
            account.paint(g, s.width, s.height);
        else if (null != menu)
            menu.paint(g, 0, 0, s.width, s.height, Graphics.TOP | Graphics.LEFT);
    }

    /** MainCanvas calls this when a key is pressed */
    public synchronized void onKeyPressed(int keyCode) {
        if (PLAY == dialog) {
            // Fire sets action bit 16, which Game.update clears after the hero's tick, so one
            // press acts once; other keys set their direction bit until they are released.
            final int key = KeyMapper.mapKeyCode(keyCode);
            // Pausing also clears the held directions, because the releases of those keys arrive
            // while the pause menu has the keys and never reach the game.
            if (-201 == key || -202 == key) { // a soft key pauses
                game.directions = 0;
                showDialog(PAUSED);
            } else if (225 == key)
                game.actions |= 16;
            else
                game.directions |= directionBit(key);
        } else if (SUBMIT_SCORES == dialog || HIGH_SCORES == dialog)
            account.onKeyPressed(keyCode);
        else
            menu.handleKeyPressed(keyCode);
    }

    /** MainCanvas calls this when a key is released */
    public synchronized void onKeyReleased(int keyCode) {
        if (PLAY == dialog)
            game.directions &= ~directionBit(KeyMapper.mapKeyCode(keyCode));
        else if (SUBMIT_SCORES == dialog || HIGH_SCORES == dialog)
            account.onKeyReleased(keyCode);
        else
            menu.handleKeyReleased(keyCode);
    }

    /** up, down, left and right (221 to 224) are the direction bits 1, 2, 4 and 8 */
    private static int directionBit(int key) {
        // For left, 223: 1 << 2 = 4; keys outside 221 to 224 give 0 and leave the bits unchanged.
        return 221 <= key && key <= 224 ? 1 << (key - 221) : 0;
    }

    public void onItemSelected(MenuItem item) {
        final String label = ((TextElement) item).getText();
        final String[] items = GameConstants.dialogButtons[dialog];
        // selected is the chosen label's position in the dialog's button array, searched from the
        // end; a label that is not there, such as an instructions hint, gives -1 and matches no
        // case.
        int selected = items.length - 1;
        while (0 <= selected && !label.equals(items[selected]))
            --selected;
        // Only the main and pause menus act on items; in any other dialog a selection does nothing
        // here.
        if (MAIN_MENU == dialog)
            switch (selected) {
                case 0: // CONTINUE
                    // CONTINUE keeps the saved level and score and goes straight to choosing a
                    // hero.
                    showDialog(SELECT_CHARACTER);
                    break;
                case 1: // NEW GAME
                    // With a saved game, WARNING asks first, and its first command runs newGame.
                    if (SaveData.instance.loaded)
                        showDialog(WARNING);
                    else
                        newGame();
                    break;
                case 2:
                    showDialog(INSTRUCTIONS);
                    break;
                case 3:
                    showDialog(ABOUT);
                    break;
                case 4:
                    showDialog(HIGH_SCORES);
                    break;
                case 5:
                    CcMIDlet.instance.quit();
                    break;
            }
        else if (PAUSED == dialog)
            switch (selected) {
                case 0: // RESUME
                    // Resuming reuses the same Game, whose clock did not run during the pause
                    // because update advances it only in PLAY.
                    dialog = PLAY;
                    break;
                case 1:
                    game = null;
                    showDialog(MAIN_MENU);
                    break;
                case 2:
                    CcMIDlet.instance.quit();
                    break;
            }
    }

    private void newGame() {
        // Progress is reset before the hero is chosen, so the intro and level that follow read the
        // reset SaveData.
        SaveData.instance.reset();
        showDialog(SELECT_CHARACTER);
    }

    /**
     * cmd is the index of the pressed soft-key command, 0 for the first.
     */
    public void onCommand(int cmd) {
        switch (dialog) {
            case SOUND:
                if (0 == cmd) { // YES
                    // Any other answer leaves the sound setting as it was and still goes on to the
                    // menu.
                    SoundPlayer.setEnabled(true);
                    SaveData.instance.enableMusic();
                }
                showDialog(MAIN_MENU);
                break;
            case WARNING:
                if (0 == cmd)
                    newGame();
                else
                    showDialog(MAIN_MENU);
                break;
            case SELECT_CHARACTER: // THEMBA or NALEDI
                // The command index becomes the hero: Game builds the first hero for 0 and the
                // second for any other value.
                character = cmd;
                showDialog(INTRO);
                break;
            case INTRO:
                startLevel();
                break;
            case TIME_UP:
                // A retry reloads the same level, because SaveData.level moves only on a win.
                if (0 == cmd)
                    startLevel();
                else
                    showDialog(MAIN_MENU);
                break;
            case WELL_DONE:
                // Either way the next level follows, since update already advanced and saved it:
                // directly, or through the score submission once that goes idle.
                showDialog(0 == cmd ? SUBMIT_SCORES : INTRO);
                break;
            default: // CONGRATULATIONS, INSTRUCTIONS and ABOUT go back to the menu
                showDialog(MAIN_MENU);
                break;
        }
    }
}
