package com.norvilia.championchase;

/**
 * Enemy that first plays an entry movement, then walks between the walls it found at construction,
 * turning toward or away from the player and reacting to contact.
 */
public final class EnemyWalker extends Actor {
    // true until the entry movement has finished
    private boolean entering;
    // timer for the current state
    private int timer;
    // movement bounds
    private int minX, maxX;

    protected EnemyWalker(int startX, int startY, int transform) {
        super((byte) 9, Assets.human, startX, startY, 0, 32, 32, Assets.humanFrames);
        velocity.set(-30, 0);
        entering = true;

        // Bounds are read once here, so later changes to the walls do not affect this walker.
        minX = getLeftWallX();
        maxX = getRightWallX();
    }

    protected final boolean update(long time) {
        if (entering) {
            // While entering, the criminal image and its frames are used; once the entry
            // finishes, a half-second timer is set for the first idle state.
            if (moveOrSwitch(time, Assets.criminal, minX, maxX, 32, 32, Assets.criminalFrames)) {
                entering = false;
                timer = 500;
            }
        }
        else {
            Hero player;

            switch (state) {

                case 0:
                    // start walking depending on where the player is and which way it faces
                    player = Game.instance.player;
                    // Starts walking when the player is hidden or faces away: player to the left
                    // facing transform 2, or to the right facing transform 0.
                    if ((player.hidden || (player.pos.width < pos.width
                                        && 2 == player.transform)
                                     ||(player.pos.width >= pos.width
                                        && 0 == player.transform))) {
                        setState((byte) 1, transform);
                    }
                    // only check for collisions if the player is not hidden or invincible
                    if (!player.hidden && !player.recovering && hitsPlayer()) {
                        // inform the player of the collision
                        if (player.attack(this)) {
                            setState((byte) 2, transform);
                            timer = 2000;
                        }
                        else {
                            setState((byte) 0, transform);
                            timer = 2000;
                        }
                    }
                    break;

                case 1:
                    player = Game.instance.player;
                    // first check turning opportunities, but only if the player
                    // is near enough to be worth paying attention to
                    if (!player.hidden
                     && (Math.abs(player.pos.height - pos.height) < size.height)
                     && (Math.abs(player.pos.width - pos.width) < 96000)) {
                        // the criminal and player are on the same floor
                        if (player.pos.width < pos.width) {
                            // player is on the left
                            if (0 == player.transform) {
                                // The player faces this enemy while it is not yet facing back, so
                                // it stops instead of continuing to walk.
                                if (transform != 0) {
                                    /** stop and turn around to face the player */
                                    setState((byte) 0, transform);
                                    break;
                                }
                            }
                            else {
                                // Only chases while the player is within this walker's bounds, so
                                // it never steers toward a point it cannot reach.
                                if (player.pos.width >= minX) {
                                    velocity.width = -30;
                                }
                            }
                        }
                        else {
                            // player is on the right
                            if (2 == player.transform) {
                                if (transform != 2) {
                                    /** stop and turn around to face the player */
                                    setState((byte) 0, transform);
                                    break;
                                }
                            }
                            else {
                                // Same bound check as on the left, against the right wall.
                                if (player.pos.width <= maxX) {
                                    velocity.width = 30;
                                }
                            }
                        }
                    }


                    // move the criminal
                    int lastX = pos.width;

                    // The old x is kept so a step that crosses a wall can be undone rather than
                    // leaving the walker outside its bounds.
                    pos.width += (velocity.width * time);
                    pos.height += (velocity.height * time);

                    // reverse direction if we're at a wall
                    if (pos.width < minX || pos.width > maxX) {
                        // Reversing and restoring the old x means the walker loses this step's
                        // movement but stays inside minX..maxX.
                        velocity.width = -velocity.width;
                        pos.width = lastX;
                    }

                    // face the direction of movement
                    setState((byte) 1, 0 < velocity.width ? 0 : 2);

                    // check again if the player collides with us
                    if (!player.hidden && !player.recovering && hitsPlayer()) {
                        // inform the player of the collision
                        if (player.attack(this)) {
                            setState((byte) 2, transform);
                            timer = 2000;
                        }
                        else {
                            setState((byte) 0, transform);
                            timer = 2000;
                        }
                    }
                    break;

                case 3:
                    timer -= time;
                    // Both the timer and the last frame of the animation must be reached, so a
                    // long animation holds the state past 2000 ms.
                    if (0 > timer && getFrame() == (getFrameSequenceLength() - 1)) {
                        // walk again once the timer has run out and the animation has finished
                        setState((byte) 1, transform);
                    }
                    break;

                default:
                    // Covers state 2 and any other value: once the timer goes negative the
                    // enemy walks again.
                    timer -= time;
                    if (0 > timer) {
                        // it's time for the enemy to walk again
                        setState((byte) 1, transform);
                    }
                    break;
            }
        }
        return super.update(time);
    }
}
