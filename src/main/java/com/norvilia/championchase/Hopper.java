/*
 * Enemy that patrols horizontally while bobbing on a sine wave, and races off with a higher hop
 * after a successful attack. State 1 moves by velocity, reverses when getLeftBlockX or
 * getRightBlockX reports a blocking tile, and checks for contact with the player. State 0 is a
 * 2000 ms pause after a failed attack, and state 2 runs at double speed until the hopper leaves
 * the screen, then respawns at spawnPos in state 1. Actor.update then clamps the position to the
 * screen and advances the animation.
 */
package com.norvilia.championchase;

import javax.microedition.lcdui.game.Sprite;

import unnamed.FixedMath;

public final class Hopper extends Actor {
    protected Hopper(int startX, int startY, int delay, int left, int right) {
        super((byte) 10, Assets.trafficker, startX, startY, 0, 32, 32, Assets.traffickerFrames);

        // Velocity is in fixed-point units per millisecond, since each update adds velocity times
        // the elapsed time to pos.
        velocity.set(-30, 0); // move left

        setState((byte) 1, 0);
    }

    protected final boolean update(long time) {
        final Game game = Game.instance;

        switch (state) {
            case 0: {
                if (0 > (timer -= time))
                    setState((byte) 1, transform);
                break;
            }
            case 1: {
                final int oldX = pos.width;

                pos.width += velocity.width * time;

                // Each sine table entry lasts 100 ms; when the countdown goes negative it restarts
                // at the last index, so yTime / 100 always stays inside the table.
                if (0 > (yTime -= time))
                    yTime = (FixedMath.sineTable.length - 1) * 100;
                final int phase = FixedMath.sineTable[yTime / 100];
                // Height is recomputed from the spawn height on every step rather than
                // accumulated, so the bob cannot drift over time.
                pos.height = spawnPos.height - ((phase + 1000) * (size.height / 1000));

                if (0 <= getLeftBlockX() || 0 <= getRightBlockX()) {
                    velocity.width = -velocity.width;
                    // Stepping from the pre-move x with the reversed velocity moves the hopper
                    // back out of the blocking tile instead of leaving it inside.
                    pos.width = oldX + (int) (velocity.width * time);
                }

                setState((byte) 1, 0 < velocity.width ? 0 : Sprite.TRANS_MIRROR);

                final Hero player = game.player;

                if (!player.hidden && !player.recovering && hitsPlayer()) {
                    if (player.attack(this))
                        setState((byte) 2, transform);
                    else {
                        setState((byte) 0, transform);
                        timer = 2000;
                    }
                }
                break;
            }
            case 2: {
                pos.width += (velocity.width << 1) * time;

                // the hop phase reuses the timer
                if (0 > (timer -= time))
                    timer = (FixedMath.sineTable.length - 1) * 100;
                // The same sine phase scaled by 34 gives the larger hop of the escape run; the
                // next line keeps the height from going negative.
                pos.height = spawnPos.height + FixedMath.sineTable[timer / 100] * 34;
                pos.height = Math.max(0, pos.height);

                // Respawn only once fully past the left edge (x below minus its width) or beyond
                // the right screen edge.
                if (pos.width < -size.width || FixedMath.fromFixed(pos.width) > game.screenSize.width) {
                    pos.width = spawnPos.width;
                    pos.height = spawnPos.height;

                    setState((byte) 1, transform);
                }
                break;
            }
        }

        return super.update(time);
    }

    private int timer, yTime;
}
