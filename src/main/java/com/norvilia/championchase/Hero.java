package com.norvilia.championchase;

import javax.microedition.lcdui.Image;

import unnamed.FixedMath;
import unnamed.ListNode;
import unnamed.NodePool;
import unnamed.Size;

/**
 * The player-controlled Hero actor. Responds to directional input for movement,
 * rides on patrol enemies, tracks the currently targeted pickup, keeps the
 * captured Allies, and handles being hit, releasing Allies and reversed controls.
 */
public final class Hero extends Actor
{

	/** Currently highlighted target pickup, or null if nothing is targeted. */
	protected Pickup target;

	/** Last pickup this Hero was near, used to detect target changes. */
	protected Pickup lastTarget;

	/** Captured Allies. */
	protected final NodePool captured = new NodePool();

	/** Reversed-controls, airborne and target-seen flags. */
	protected boolean dizzy, falling, targetSeen;

	/** Countdown timers in ms. */
	protected int recoverTimer, jumpTimer;

	/** Countdown timers in ms. */
	protected int dizzyTimer, actionTimer;

	/** State flags of the Hero. */
	protected boolean recovering, jumpPending, hidden;

	/** True while the Hero is being knocked back after a hit. */
	private boolean knockedBack;

	/** Safe house the action key toggles this frame, or null. */
	protected Pickup house;

	/** Platform the Hero is currently resting on, or null if over empty air. */
	private PatrolEnemy platform = null;

	protected Hero(final Image spriteImg, final int startX, final int startY, final int speed,
	            final int recoveryTime, final int ticksPerFrame, final int[][] frames)
	{
		super((byte)1, spriteImg, startX, startY, 0, 32, 32, frames);
			
		house = null;
		// Recovering with a zero timer ends on the first tick that has elapsed time.
		recovering = true;
        recoverTimer = 0;
    	dizzy = false;
    	dizzyTimer = -1;
    	knockedBack = false;
        hidden = false;

	}

	/**
	 * Per-frame Hero update: processes held movement/action keys, moves the
	 * Hero, handles platforms and landing, and picks the animation.
     * @param elapsedTime ms since the last frame
     * @param actions action key bits
     * @param directions direction key bits
	 * @return false while blinking off or hidden, true otherwise
	 */
	protected final boolean tick(final long elapsedTime, final int actions, final int directions)
	{
        // After a new target is set, the Hero does not move until all direction keys are released
        // and then pressed again. The first idle frame marks the target as seen.
        if (this.target != null && this.target != this.lastTarget)
        {
            if (!targetSeen && directions == 0)
                targetSeen = true;
            if (!targetSeen || directions == 0)
                return true;
            lastTarget = target;
        }
        
        if (!knockedBack)
		{
            // Horizontal speed is cleared every frame so the Hero stops when no key is held.
            // Knockback keeps its own speed.
            this.velocity.width = 0;
            
            if (this.state == 0 || 5 == this.state || 1 == this.state || 7 == this.state)
            {
                if (!hidden)
                {
                	// Bits 4 and 8 give left and right. While dizzy, their directions are
                	// swapped.
                	if (4 == (directions & 4))
                    {
            			if (!dizzy)
            				this.velocity.width = -90;
            			else
            				this.velocity.width = 90;
                    }
                    else if (8 == (directions & 8))
                    {
            			if (dizzy)
            				this.velocity.width = -90;
            			else
            				this.velocity.width = 90;
                    }

                    // Vertical input is read only when SaveData.instance.musicOn is set. Otherwise
                    // velocity.height keeps its last value.
                    if (SaveData.instance.musicOn)
                    {
                        if (1 == (directions & 1))
                        	this.velocity.height = -90;
                        else if (2 == (directions & 2))
                        	this.velocity.height = 90;
                    }
                }

        		// Action bit 16 toggles hiding in the house pickup. Returning early skips all
        		// movement for this frame.
        		if (16 == (actions & 16) && this.house != null)
        		{
        			if (hidden)
        			{
        				this.house.setState((byte)0, this.house.transform);
        				this.setState((byte)8, this.transform);
        				this.actionTimer = 250;
        				hidden = false;
        			}
        			else
        			{
        				this.house.setState((byte)1, this.house.transform);
        				this.setState((byte)7, this.transform);
        				this.actionTimer = 250;
        				hidden = true;
        			}
        			return true;
        		}
        	}
        }
        
        // The house must be set again before each tick to be usable.
        this.house = null;
        
        if (this.velocity.width != 0)
        {
            this.pos.width += this.velocity.width * elapsedTime;
            
            if (this.velocity.width > 0)
            {
                final int block = getRightBlockX();
                
                // A negative value means no blocking tile. Otherwise the Hero's right edge is
                // placed at that x.
                if (block >= 0)
                {
                    this.pos.width = FixedMath.toFixed(block) - this.size.width;
                }
            }
            else
            {
                final int block = getLeftBlockX();
                
                if (block >= 0)
                {
                    this.pos.width = FixedMath.toFixed(block);
                }
            }
        }
        
        if (this.platform != null)
        {
            // While riding, the Hero's feet stay on top of the platform as it moves.
            this.pos.height = this.platform.pos.height - this.size.height;
        }
        else
        {
        	if (this.velocity.height != 0)
        		this.pos.height += this.velocity.height * elapsedTime;
        }
        
        final boolean prevFalling = this.falling;
        
        // This Size holds a point rather than an area: the middle of the Hero's feet.
        final Size bounds = new Size(this.pos.width + (this.size.width >> 1), this.pos.height + this.size.height);
        boolean hit = false;
        
        if (this.platform != null && Size.contains(bounds, this.platform.pos, this.platform.size))
            hit = true;
        else for (ListNode cur = Game.instance.enemies.head; cur != null; cur = cur.next)
        {
            final PatrolEnemy platform = (PatrolEnemy)cur.value;
            
            if (platform == this.platform || !Size.contains(bounds, platform.pos, platform.size))
                continue;
            
            // Only the first overlapping enemy is considered
            if (this.falling || 1000 > Math.abs(bounds.height - platform.pos.height))
            {
                this.pos.height = platform.pos.height - this.size.height;
                this.platform = platform;
                hit = true;
            }
            break;
        }
        if (!hit)
        	this.platform = null;
        
        this.falling = !hit;
 
        if (this.falling) 
        {
            final int block = getFloorY();
            
            if (block < 0)
                this.falling = true;
            else
            {
            	if (!SaveData.instance.musicOn || 1 != (directions & 1))
            	{
            		this.falling = false;
            		this.pos.height = FixedMath.toFixed(block) - this.size.height;
            	}
            }
        }
        
        byte anim = this.state;
        int transform = this.transform;
        
        if (this.falling)
        {
        	// Falling speed is fixed at 120, whatever the input. Transform 2 is the mirrored
        	// sprite, which faces left.
        	this.velocity.height = 120;
            anim = 5;
            
            if (0 < this.velocity.width)
                transform = 0;
            else if (0 > this.velocity.width)
            {
                transform = 2;
                this.actionTimer = 250;
            }
        }
        else
        {
        	this.velocity.height = 0;
            
            if (prevFalling)
            {
                // Animation 6 plays once on landing.
                anim = 6;
                this.actionTimer = 250;
                transform = this.transform;
            }
            else if (6 != this.state && 3 != this.state && 7 != this.state && 8 != this.state &&
                2 != this.state)
            {
                if (0 < this.velocity.width)
                {
                    anim = 1;
                    transform = 0;
                }
                else if (0 > this.velocity.width)
                {
                    anim = 1;
                    transform = 2;
                }
                else if (1 == this.state)
                    anim = 0;
            }
            else if (0 > (this.actionTimer -= elapsedTime) && 0 == this.getFrame())
                anim = 0;
        }
        
        this.setState(anim, transform);
        
        super.update(elapsedTime);
        
        // =============================================
        // Count down the jump timer
        if (this.jumpPending)
            this.jumpPending = 0 <= (this.jumpTimer -= elapsedTime);
        
        // Count down the reversed controls, also while recovering
    	if (this.dizzy)
    	{
            if (0 > (this.dizzyTimer -= elapsedTime))
        		this.dizzy = false;
    	}
        
        // =============================================
        // Make the Hero blink while recovering
        if (this.recovering)
        {
            // Knockback speed lasts exactly as long as the recovery time.
            if (0 > (this.recoverTimer -= elapsedTime))
        	{
        		this.recovering = false;
        		if (this.knockedBack)
        		{
        			this.knockedBack = false;
        			this.velocity.width = 0;
        		}
        	}
            else
            	if (!hidden)
            		return (this.recoverTimer % 100 > 50);
        }
        
        return !hidden;
    }

	/**
	 * Hands the given pickup to the game as captured and switches the Hero
	 * to the capture animation.
	 * 
	 * @param ally
	 *            the Ally picked up by the Hero
	 */
	protected final void capture(final Pickup ally)
	{
        final Game game = Game.instance;
        
        game.registerPickup(ally);
        
        this.setState((byte)3, this.transform);
        this.actionTimer = 250;
        this.setFrame(0);
        
        CcMIDlet.playSound(2, 0, true);
	}

	/**
	 * Hits the Hero unless it is hidden, recovering or in an enter or leave animation.
	 * The last captured Ally is dropped and returned to its spawn position,
	 * the Hero starts recovering and, when hit by an actor, is knocked back.
	 * 
	 * @param owner
	 *            the actor that hit this Hero, or null
	 * @return true if a captured Ally was dropped
	 */
	protected final boolean attack(final Actor owner)
	{
        // The Hero cannot be hit while hidden, recovering, or in the enter and leave animations 7
        // and 8.
        if (this.hidden || this.recovering || 7 == this.state || 8 == this.state)
            return false;
		
        final Game game = Game.instance;
        
        // Only the most recently captured Ally is dropped. Its node goes to game.spare and the
        // Ally returns to its spawn position in state 0.
        ListNode node = this.captured.tail;
        
        if (null != node)
        {
            this.captured.unlink(node);
            game.spare.addFirst(node);
            
            final Pickup ally = (Pickup)node.value;
            
            ally.setState((byte)0, ally.transform);
            ally.pos.copyFrom(ally.spawnPos);
        }

        this.setState((byte)2, this.transform);
        this.setFrame(0);
        this.actionTimer = 250;
        CcMIDlet.playSound(5, 0, true);
        
        this.recovering = true;
        // Hits are ignored for 1000 ms after this one.
        recoverTimer = 1000;
        
        if (null != owner)
        {
                this.knockedBack = true;
        
                // The Hero is pushed against its current motion. When standing still, it is pushed
                // in the direction the attacker faces.
                if (this.velocity.width > 0)
                {
                	this.velocity.width = -45;
                	this.transform = 0;
                }
                else if (this.velocity.width < 0)
                {
                	this.velocity.width = 45;
                	this.transform = 2;
                }
                else if (owner.transform == 0)
                	this.velocity.width = 45;
                else
                	this.velocity.width = -45;
        }
        
        return (node != null);
	}

	/**
	 * Releases up to num captured Allies back into the world (all of them if
	 * num is -1), switching to the release animation.
	 * 
	 * @param num
	 *            how many captured Allies to release, or -1 for all
	 */
	protected final void release(final int num)
	{
		int n; boolean all;
		
		if (-1 == num)
		{
			n = this.captured.size;
			all = true;
		}
		else
		{
			// A num below -1 gives a negative n. No node is then unlinked and releasedCount goes
			// down by that amount.
			n = Math.min(num, captured.size);
			all = false;
		}
		
		// Both calls use n before the loop below counts it down to zero.
		Game.instance.releasedCount += n;
		Game.instance.releaseCaptured(n, all);

		for (; n > 0; --n)
        {
			// Allies leave from the head, so the earliest captured go first.
			captured.unlink(captured.head);
        }

		this.setState((byte)3, this.transform);
		this.actionTimer = 250;
		this.setFrame(0);
		
		CcMIDlet.playSound(3, 0, true);
	}

	/**
	 * Sets the pickup currently highlighted as the target.
	 * 
	 * @param target
	 *            the Pickup this Hero is near
	 */
	public final void setTarget(final Pickup target)
	{
		this.target = target;
		// Clearing the flag makes tick freeze movement until the direction keys are released.
		this.targetSeen = false;
	}

	
	/** Reverses the horizontal controls for a while unless recovering. */
	protected final void stun()
	{
		// A stun is ignored while recovering. Otherwise it swaps left and right for 2500 ms.
		if (this.recovering)
			return;
		this.dizzy = true;
		this.dizzyTimer = 2500;
	}
}
