package com.norvilia.championchase;

import javax.microedition.lcdui.Image;

import unnamed.FixedMath;
import unnamed.Utils;

/**
 * A simple enemy that moves up and down between two fixed bounds,
 * reversing at each bound. When it reaches one of the configured rows
 * it snaps onto that row and waits a moment before moving on.
 */
public final class PatrolEnemy extends Actor
{
    
    /** Lower bound of the patrol, in fixed point. */
    private int minBound;
    
    /** Upper bound of the patrol, in fixed point. */
    private int maxBound;
    
    /** Rows at which the enemy stops for a moment. */
    private int[] turnTiles;
    
    /** Time in ms left to wait before moving again. */
    private int timer = Utils.getRandom().nextInt(500);
    
    /** Last row the enemy stopped at. */
    private int lastTile;
    
    
    protected PatrolEnemy(final Image image, final int x, final int y1, final int y2,
                       final int turnSpeed, final int[] turnTiles, final int goalY,
                       final int speed, final int[][] frames)
    {
        super((byte)12, image, x, y1, 0, 32, 16, frames);
        // The initial wait is 500 to 999 ms and replaces the value from the field initializer.
        timer = Utils.getRandom().nextInt(500) + 500;
        // A positive height velocity moves the enemy toward larger y, so it first heads toward the
        // larger bound.
        this.velocity.set(0, 40);
        // Taking min and max lets y1 and y2 be given in either order.
        this.minBound = FixedMath.toFixed(Math.min(y1, y2));
        this.maxBound = FixedMath.toFixed(Math.max(y1, y2));
        this.turnTiles = turnTiles;
        // Starting at the smaller bound's row means that row does not trigger a stop at once when
        // the enemy starts there.
        this.lastTile = Math.min(y1, y2) / Game.instance.tileSize.height;
    }
    
    
    protected final boolean update(final long elapsedTime)
    {
        if (this.state == 0)     // Waiting
        {
            this.timer -= elapsedTime;
            
            // Once the timer drops below zero, state 1 starts moving again.
            if (0 > this.timer)
            {
                this.state = 1;
            }
        }
        else
        {
            this.pos.height += this.velocity.height * elapsedTime;
            
            final Game game = Game.instance;
            final int currentTile = getRow();
            
            // Stops are checked only on entering a new row, so the row just left cannot stop the
            // enemy a second time.
            if (this.lastTile != currentTile)
            {
                for (int i = 0; i < turnTiles.length; ++i)
                {
                    if (currentTile == turnTiles[i])
                    {
                        final int pixelY = FixedMath.fromFixed(this.pos.height);
                        // turnY is the top of the current row in fixed point; with 16-pixel tiles,
                        // pixel y 37 gives row top 32.
                        final int turnY =
                            FixedMath.toFixed((pixelY / game.tileSize.height) * game.tileSize.height);
                        
                        // Only snap onto the row when already close to it.
                        if (3000 > Math.abs(this.pos.height - turnY))
                        {
                            this.lastTile = currentTile;
                        
                            // Wait briefly at the row before moving on.
                            this.timer = 500;
                            this.pos.height = turnY;
                            setState((byte)0, this.transform);
                        }
                        // Only the first matching entry is used. When the enemy is not yet close
                        // enough, lastTile stays unchanged, so the check repeats on the next
                        // frame.
                        break;
                    }
                }
            }
        
            if (this.pos.height < this.minBound || this.pos.height > this.maxBound)
            {
                // Moving back by one step of the reversed velocity returns the enemy toward the
                // bounds in the same frame.
                this.velocity.height = -this.velocity.height;
                this.pos.height += this.velocity.height * elapsedTime;
            }
        }
        
        return super.update(elapsedTime);
    }
    
    
}
