/*
 * Enemy that enters like the other walkers, then wanders between fixed wall limits with
 * stop-and-go motion and a hop. While entering, moveOrSwitch moves it until the player comes near,
 * then swaps to the abuser sprites in state 3; once that intro has shown its last frame after the
 * 500 ms timer, state 1 begins. In state 1, flipTimer alternates three seconds of movement with
 * one second standing still, while the height and the animation frame both follow a sine table.
 * Contact with the player triggers an attack that puts it into state 2 or state 0 for 2000 ms, and
 * state 0 can attack again on contact before its timer returns it to state 1.
 */
package com.norvilia.championchase;

import javax.microedition.lcdui.game.Sprite;

import unnamed.FixedMath;
import unnamed.Utils;

public final class Wanderer extends Actor {
    protected Wanderer(int startX, int startY, int level) {
        super((byte) 8, Assets.human, startX, startY, 0, 32, 32, Assets.humanFrames);

        velocity.set(30, 0); // moving right
        entering = true;

        stopped = false;
        // The first stop comes at a random time between 0 and 999 ms, so wanderers do not all
        // pause together.
        flipTimer = Utils.getRandom().nextInt(1000);
        minX = getLeftWallX();
        maxX = getRightWallX();
    }

    protected final boolean update(long time) {
        // Walks in with its first image until moveOrSwitch sees the player close by and switches
        // to the abuser sprites.
        if (entering) { // initial appearance
            if (moveOrSwitch(time, Assets.abuser, minX, maxX,
                32, 32, Assets.abuserFrames)) {
                entering = false;
                timer = 500;
            }
        } else
            switch (state) {
                case 0: {
                    final Hero player = Game.instance.player;

                    if (!player.hidden && !player.recovering && hitsPlayer()) {
                        if (player.attack(this)) {
                            setState((byte) 2, transform);
                            timer = 2000;
                        } else {
                            setState((byte) 0, transform);
                            timer = 2000;
                        }
                        break;
                    }

                    if (0 > (timer -= time))
                        setState((byte) 1, transform);
                    break;
                }
                case 1: {
                    final int oldX = pos.width;

                    if (0 > (flipTimer -= time)) {
                        // savedSpeed keeps the direction while velocity is zero, so movement
                        // resumes the same way and the sprite keeps facing it.
                        if (stopped) { // currently stopped
                            velocity.width = savedSpeed; // continue at saved speed
                            stopped = false;
                            flipTimer = 3000; // keep moving for three seconds
                        } else { // currently moving left or right
                            savedSpeed = velocity.width;
                            velocity.width = 0; // stop
                            stopped = true;
                            flipTimer = 1000; // stationary for one second
                        }
                    }

                    pos.width += velocity.width * time;

                    // update hopping and compute y-position
                    if (0 > (yTime -= time))
                        yTime = (FixedMath.sineTable.length - 1) * 10;
                    final Game game = Game.instance;
                    final int phase = FixedMath.sineTable[yTime / 10];
                    // Shifting by 3 scales the phase by 8 before adding it to the spawn height,
                    // recomputed each step so it cannot drift.
                    pos.height = spawnPos.height + (phase << 3);

                    // pick the animation frame from the hop phase
                    final int length = Assets.abuserFrames[state].length;
                    // The phase is multiplied by the sequence length and converted from fixed
                    // point to pick the frame, then clamped to a valid index, so the legs follow
                    // the hop.
                    setFrame(Utils.clamp(FixedMath.fromFixed(phase * length), 0, length - 1));

                    // reverse at the patrol limits
                    if (pos.width < minX || pos.width > maxX) {
                        velocity.width = -velocity.width;
                        pos.width = oldX;
                    }

                    final int newFlip;
                    if (stopped) // return to previous orientation
                        newFlip = savedSpeed > 0 ? 0 : Sprite.TRANS_MIRROR;
                    else
                        newFlip = 0 < velocity.width ? 0 : Sprite.TRANS_MIRROR;

                    setState((byte) 1, newFlip);

                    final Hero player = game.player;

                    if (!player.hidden && !player.recovering && hitsPlayer()) {
                        if (player.attack(this)) {
                            setState((byte) 2, transform);
                            timer = 2000;
                        } else {
                            setState((byte) 0, transform);
                            timer = 2000;
                        }
                    }

                    // State 1 places the sprite itself and returns early, skipping Actor.update,
                    // so the shared frame timer never overrides the phase-driven frame.
                    final int px = Utils.clamp(FixedMath.fromFixed(pos.width), 0, game.screenSize.width - getWidth());
                    final int py = Utils.clamp(FixedMath.fromFixed(pos.height), 0, game.screenSize.height - getHeight()) + yOffset;
                    setPosition(px, py);

                    return true;
                }
                case 3:
                    // The intro ends only when both the timer has expired and the last frame is
                    // showing.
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

    private int timer, yTime;
    private int flipTimer, savedSpeed, minX, maxX;

    private boolean entering, stopped;
}
