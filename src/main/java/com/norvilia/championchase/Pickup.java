/*
 * Collectible object that reacts to the player's touch according to its type byte. In state 0,
 * types from 16 are clues: their hint is wrapped once to the HUD's inner width and the pickup is
 * passed to player.capture. Lower types apply effects such as invincibility, dizziness or
 * releasing captured items, and most then call collect, which plays a sound and moves to state 1
 * with a 1000 ms timer. When that timer expires, the pickup either returns to state 0 or unlinks
 * itself from the actor list. Type 15 only records itself as player.house.
 */
package com.norvilia.championchase;

import javax.microedition.lcdui.Image;

public final class Pickup extends Actor {
    protected Pickup(byte type, Image image, int x, int y, int level, int frameWidth, int frames, int[][] frameSeq) {
        super(type, image, x, y, 0, frameWidth, 32, frameSeq);
    }

    protected String[] lines;

    protected final boolean update(long time) {
        if (state == 0) { // one-time pickups, including powerups and clues
            if (hitsPlayer()) {
                // Clue types index GameConstants.hints by type - 16, so type 16 uses the first
                // hint.
                if (type >= 16) { // store clue
                    if (null == lines) { // first pickup
                        // wrap the hint to the available width
                        final Game game = Game.instance;
                        // The wrap width is the text width minus the HUD frame's left and right
                        // margins; a null hint wraps as an empty string.
                        final int width = game.textWidth - game.hud.topLeft.width - game.hud.bottomRight.width;

                        final String hint = null == GameConstants.hints[type - 16] ? "" : GameConstants.hints[type - 16];
                        lines = game.font.wrapText(hint, width);
                    }

                    // Clues stay in state 0 here, so capture is called on each update while the
                    // player overlaps the pickup.
                    Game.instance.player.capture(this); // add clue to list
                } else {
                final Game game = Game.instance;
                final Hero player = game.player;

                switch (type) {
                    case 3:
                        player.attack(this);
                        collect();
                        break;
                    case 5: // invincible for 8 seconds
                        player.recovering = true;
                        player.recoverTimer = 8000;
                        collect();
                        break;
                    case 6: // dizzy for 10 seconds
                        player.dizzy = true;
                        player.dizzyTimer = 10000;
                        collect();
                        break;
                    case 2:
                        // Types 2 and 4 take effect only while the player holds captured items;
                        // otherwise the pickup stays in state 0 untouched.
                        if (!player.captured.isEmpty()) {
                            collect();
                            player.release(-1);
                        }
                        break;
                    case 4: // set the hint timer to 2 seconds
                        if (!player.captured.isEmpty()) {
                            game.hintTime = 2000L;
                            collect();
                            player.release(1);
                        }
                        break;
                    case 15:
                        player.house = this;
                        break;
                }
                }
            }
        } else if (15 == type) // can be revisited
            Game.instance.player.house = this;
        else if (0 > (timer -= time)) { // decide whether to erase or reappear
            final Game game = Game.instance;
            final Hero player = game.player;

            // A clue outside state 0 returns to state 0 once its timer expires, and becomes
            // player.target if the player is overlapping it at that moment.
            if (type >= 16) {
                if (hitsPlayer())
                    player.target = this;

                setState((byte) 0, transform); // reappear
            } else
                switch (type) {
                    case 4:
                    case 5:
                    case 6:
                        // Timed-effect pickups unlink through nodeA, yet this update still
                        // finishes through Actor.update below.
                        game.actors.remove(nodeA);
                        break;
                    case 2:
                        setState((byte) 0, transform); // reappear
                        break;
                    case 3: // remove from actor and player list
                        game.actors.remove(nodeA);
                        player.captured.remove(nodeA);
                        // Returning false tells the caller the actor was deleted; the other paths
                        // return true.
                        return false; // deleted
                    case 15:
                        if (1 == state)
                            player.hidden = true;
                        else
                            player.hidden = false;

                        player.house = this;
                        player.setState((byte) 0, player.transform);
                        setState((byte) 0, transform);
                        return true;
                }
        }

        return super.update(time);
    }

    /**
     * Moves the pickup out of state 0 so it cannot be collected again, and starts the 1000 ms
     * timer that the final branch of update counts down.
     */
    private void collect() {
        CcMIDlet.playSound(4, 0, true);
        setState((byte) 1, transform);
        timer = 1000;
    }

    private int timer;
}
