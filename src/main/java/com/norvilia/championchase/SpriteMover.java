/*
 * Moves a sprite in a straight line between two points held in fixed-point units, starting after a
 * delay. The constructor works out a per-time-unit velocity once. Each update call advances the
 * position, clamps it at the end point and hands the pixel position to Sprite.setPosition. When an
 * axis reaches its end, the mover's tracker node is taken out of Game.instance.spriteList.
 */
package com.norvilia.championchase;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import unnamed.FixedMath;
import unnamed.ListNode;
import unnamed.Size;

public final class SpriteMover extends Sprite {
    // link to self used inside list
    protected final ListNode tracker = new ListNode(this);
    // movement properties
    private Size start = new Size();
    private Size end = new Size();
    private Size position = new Size();
    private Size velocity = new Size();
    private int elapsed;
    private int delay;


    protected SpriteMover(Image image, int x1, int y1, int x2, int y2, int time, int delay, int cycle, int fps) {
        super(image, 32, 32);
        // Integer division truncates: moving 1000 over a time of 300 gives 3 per unit, and a time
        // of zero throws ArithmeticException.
        velocity.width = (x2 - x1) / time;
        velocity.height = (y2 - y1) / time;
        end.set(x2, y2);
        start.set(x1, y1);
        position.copyFrom(start);
        elapsed = 0;
        this.delay = delay;
    }


    protected final boolean update(long time) {
        // Delay time counts too, so movement begins on the first call after elapsed passes delay.
        elapsed += time;

        boolean atEnd = false;

        // movement starts once the delay has passed
        if (elapsed > delay) {

            position.width += velocity.width * time;

            // Reaching the end point on either axis, in either direction, marks the end as reached.
            if (end.width < start.width) {
                if (position.width < end.width) {
                    position.width = end.width;
                    atEnd = true;
                }
            }
            else {
                // With start and end equal on an axis, velocity there is zero and this test never
                // holds, so only the other axis can end the move.
                if (position.width > end.width) {
                    position.width = end.width;
                    atEnd = true;
                }
            }

            position.height += velocity.height * time;

            if (end.height < start.height) {
                if (position.height < end.height) {
                    position.height = end.height;
                    atEnd = true;
                }
            }
            else {
                if (position.height > end.height) {
                    position.height = end.height;
                    atEnd = true;
                }
            }
        }

        if (atEnd) {
            Game.instance.spriteList.remove(tracker);
        }

        setPosition(FixedMath.fromFixed(position.width), FixedMath.fromFixed(position.height));

        return true;
    }
}
