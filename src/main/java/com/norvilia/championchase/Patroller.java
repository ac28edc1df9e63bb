/*
 * Enemy that walks back and forth between wall limits found at construction. While entering,
 * moveOrSwitch moves it with the first sprite set and, once the player comes near, swaps to the
 * drug pusher sprites in state 3, whose intro must reach its last frame after the 500 ms timer
 * before walking in state 1 starts. On contact in state 1 it stuns the player and then attacks,
 * and either outcome parks it in state 2 or 0 for 2000 ms before it walks again.
 */
package com.norvilia.championchase;

import javax.microedition.lcdui.game.Sprite;

public final class Patroller extends Actor {
    protected Patroller(int startX, int startY, int level) {
        super((byte) 7, Assets.human, startX, startY, 0, 32, 32, Assets.humanFrames);

        velocity.set(30, 0); // moving right
        entering = true;
        // Limits are computed once from the spawn position in fixed point, and bound pos.width
        // both while entering and while walking.
        minX = getLeftWallX();
        maxX = getRightWallX();
    }

    protected final boolean update(long time) {
        if (entering) { // initial appearance
            if (moveOrSwitch(time, Assets.drugPusher, minX, maxX,
                32, 32, Assets.drugPusherFrames)) {
                entering = false;
                timer = 500;
            }
        } else
            switch (state) {
                case 1: {
                    final int oldX = pos.width;
                    pos.width += velocity.width * time;

                    // Restoring the old x rather than clamping keeps the patroller strictly inside
                    // its limits after a reversal.
                    if (pos.width < minX || pos.width > maxX) {
                        velocity.width = -velocity.width;
                        pos.width = oldX;
                    }

                    setState((byte) 1, 0 < velocity.width ? 0 : Sprite.TRANS_MIRROR);

                    final Hero player = Game.instance.player;

                    if (!player.hidden && !player.recovering && hitsPlayer()) {
                        // stun comes first: it is ignored once attack has started the recovery.
                        player.stun();

                        if (player.attack(this)) {
                            setState((byte) 2, transform);
                            timer = 2000;
                        } else {
                            setState((byte) 0, transform);
                            timer = 2000;
                        }
                    }
                    break;
                }
                case 3:
                    // Both conditions are needed: the timer alone could cut the intro animation
                    // short, and the frame check alone could end it on its first loop.
                    if (0 > (timer -= time) && getFrame() == getFrameSequenceLength() - 1)
                        setState((byte) 1, transform);
                    break;
                default:
                    if (0 > (timer -= time))
                        setState((byte) 1, transform);
                    break;
            }

        return super.update(time);
    }

    private int timer;
    private int minX, maxX;

    private boolean entering;
}
