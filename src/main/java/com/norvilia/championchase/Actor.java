package com.norvilia.championchase;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import unnamed.FixedMath;
import unnamed.ListNode;
import unnamed.Size;
import unnamed.Utils;

/**
 * Base sprite with fixed-point position, size and velocity in Size width/height fields, plus a
 * frame table indexed by state.
 */
public class Actor extends Sprite {
    /**
     * Creates an Actor
     *
     * @param type Actor Identifier
     * @param image The sprite's image
     * @param x X start position
     * @param y Y start position
     * @param yOffset Y offset added to the drawn position
     * @param width Sprite tile width
     * @param height Sprite tile height
     * @param frames Array of frames used in the sprite's animation
     */
    protected Actor(byte type, Image image, int x, int y, int yOffset,
    int width, int height, int[][] frames) {
        super(image, width, height);

        this.type = type;
        this.yOffset = yOffset;
        frameTable = frames;

        // Positions are kept in fixed point; toFixed and fromFixed convert to pixels.
        spawnPos.set(FixedMath.toFixed(x), FixedMath.toFixed(y));
        // start at the spawn position
        pos.copyFrom(spawnPos);

        // -1 differs from every real state, so setState(0) always loads the frame sequence and
        // size.
        state = -1; // force the frame sequence to be set
        setState((byte) 0, 0);

        // Random phase so actors of the same kind don't animate in lockstep.
        frameTimer = Utils.getRandom().nextInt(250);
    }

    protected boolean update(long time) {
        final Game game = Game.instance;

        // Drawn position is clamped to the screen even if pos goes outside it.
        final int px = Utils.clamp(FixedMath.fromFixed(pos.width), 0, game.screenSize.width - getWidth());
        final int py = Utils.clamp(FixedMath.fromFixed(pos.height), 0, game.screenSize.height - getHeight()) + yOffset;
        setPosition(px, py);

        // advance the animation frame
        if (0 > (frameTimer -= time)) {
            int frameInc = getFrame() + 1;
            if (frameInc == getFrameSequenceLength())
                frameInc = 0;
            setFrame(frameInc);

            // Each frame is shown for 250 ms.
            frameTimer = 250;
        }

        return true;
    }

    /** Returns the grid row (map coordinates) of the actor's vertical centre */
    public final int getRow() {
        int row = FixedMath.fromFixed(pos.height + (size.height >> 1)) / Game.instance.tileSize.height;
        if (0 > row)
            row = 0;
        else if (row >= Game.instance.mapSize.height)
            row = Game.instance.mapSize.height - 1;
        return row;
    }

    /** Returns the grid column (map coordinates) of the actor's horizontal centre */
    private int getColumn() {
        final Game game = Game.instance;
        int column = FixedMath.fromFixed(pos.width + (size.width >> 1)) / game.tileSize.width;
        if (0 > column)
            column = 0;
        else if (column >= game.mapSize.width)
            column = game.mapSize.width - 1;
        return column;
    }

    /** Returns the screen y-coordinate of a floor to the actor's base */
    protected final int getFloorY() {
        final Game game = Game.instance;
        int row = FixedMath.fromFixed(pos.height + size.height) / game.tileSize.height;
        if (0 > row)
            row = 0;

        // return an invalid value if there is air immediately below
        if (game.mapSize.height > row && 1 != (1 & game.grid[row][getColumn()]))
            return -1;

        return row * game.tileSize.height;
    }

    /** Returns the fixed-point x-coordinate of a wall to the actor's left */
    protected final int getLeftWallX() {
        final Game game = Game.instance;
        int column = getColumn();
        int row = getRow();

        // Walk down to the first floor row under the actor.
        while (row < game.mapSize.height && 1 != (1 & game.grid[row][column]))
            ++row;

        if (row == game.mapSize.height) { // no floor
            return 0;
        }

        final int r0 = row - 1;
        // Scan left along the floor until a gap or a cell whose row above has bit 8; the column
        // beside the actor is checked, not the scanned one.
        while (0 <= column && 0 != game.grid[row][column] && (0 > r0 || 8 != (8 & game.grid[r0][getColumn()])))
            --column; // find the column edge

        // Adds a quarter of the width as margin; 0 is returned when there is no floor at all.
        return FixedMath.toFixed(Math.max(0, column * game.tileSize.width)) + (size.width >> 2);
    }

    /** Returns the fixed-point x-coordinate of a wall to the actor's right */
    protected final int getRightWallX() {
        final Game game = Game.instance;
        int column = getColumn();
        int row = getRow();

        while (row < game.mapSize.height && 1 != (1 & game.grid[row][column]))
            ++row;

        if (row == game.mapSize.height) { // no floor
            // With no floor, the limit is the screen width minus half the sprite.
            return FixedMath.toFixed(game.screenSize.width) - (size.width >> 1);
        }

        final int r0 = row - 1;
        while (column < game.mapSize.width && 0 != game.grid[row][column] && (0 > r0 || 2 != (2 & game.grid[r0][getColumn()])))
            ++column; // find the column edge

        // Subtracts three quarters of the width so the right edge stays inside the wall.
        return FixedMath.toFixed(Math.min(game.screenSize.width, column * game.tileSize.width)) - 3 * (size.width >> 2);
    }

    /** Returns the screen x-coordinate of the wall to the actor's left or -1 if there is none */
    protected final int getLeftBlockX() {
        // At or left of 0 the screen edge counts as a wall at x 0.
        if (pos.width <= 0)
            return 0;

        final Game game = Game.instance;
        int column = FixedMath.fromFixed(pos.width - game.offset.width) / game.tileSize.width;
        if (0 > column)
            column = 0;
        else if (column >= game.mapSize.width)
            column = game.mapSize.width - 1;

        final int row = getRow();
        // Bit 8 marks a left-blocking side, bit 2 a right-blocking side.
        return 8 == (8 & game.grid[row][column]) ? (column + 1) * game.tileSize.width + game.offset.width : -1;
    }

    /** Returns the screen x-coordinate of the wall to the actor's right or -1 if there is none */
    protected final int getRightBlockX() {
        final Game game = Game.instance;
        // At the right screen edge, returns the screen width as the block.
        if (pos.width >= FixedMath.toFixed(game.screenSize.width) - size.width)
            return game.screenSize.width;

        int column = FixedMath.fromFixed(pos.width + size.width - game.offset.width) / game.tileSize.width;
        if (0 > column)
            column = 0;
        else if (column >= game.mapSize.width)
            column = game.mapSize.width - 1;

        final int row = getRow();
        return 2 == (2 & game.grid[row][column]) ? column * game.tileSize.width + game.offset.width : -1;
    }

    /**
     * Set the Actor's State
     *
     * @param newState The State
     * @param newTransform The Transform
     * @return true if the state changed
     */
    public final boolean setState(byte newState, int newTransform) {
        if (transform != newTransform) {
            transform = newTransform;
            setTransform(newTransform);
        }

        if (state != newState) {
            state = newState;

            // switch to the new state's frame sequence
            setFrameSequence(frameTable[newState]);
            // size follows the new sequence's frame size, in fixed point.
            size.set(FixedMath.toFixed(getWidth()), FixedMath.toFixed(getHeight()));
            // Starts the new sequence on a random frame.
            setFrame(Utils.getRandom().nextInt(frameTable[newState].length));
            frameTimer = 250L;

            return true;
        }

        return false;
    }

    protected final boolean hitsPlayer() {
        final Hero player = Game.instance.player;
        // Cheap box test first; pixel collision only when the boxes overlap and the player is
        // visible.
        if (!player.hidden && Size.intersects(pos, size, player.pos, player.size))
            return collidesWith(player, true);
        return false;
    }

    /** Returns true if the actor has switched to its new image and frames */
    protected final boolean moveOrSwitch(long time, Image image, int minX, int maxX,
        int frameWidth, int frameHeight, int[][] frames) {
        final int oldX = pos.width;
        pos.width += velocity.width * time;
        pos.height += velocity.height * time;

        if (pos.width < minX || pos.width > maxX) {
            velocity.width = -velocity.width;
            pos.width = oldX;
        }

        Size.subtract(Size.ZERO,
            Game.instance.player.pos, pos);

        // Switches once the player is within 192000 horizontally in fixed point and closer
        // vertically than the actor's height.
        if (192000 > Math.abs(Size.ZERO.width) && size.height > Math.abs(Size.ZERO.height)) {
            // switch to the new image and frames
            frameTable = frames;
            // The new image is always cut into 32x32 tiles; frameWidth and frameHeight are not
            // used.
            setImage(image, 32, 32);
            setState((byte) 3, 0 < velocity.width ? 0 : Sprite.TRANS_MIRROR);
            setFrame(0); // intro animation
            return true;
        } else
            setState((byte) 1, 0 < velocity.width ? 0 : Sprite.TRANS_MIRROR);
        return false;
    }

    protected final byte type;
    /**
     * Two list nodes so the actor can sit in two lists at once, such as game actors and player
     * pickups.
     */
    protected final ListNode nodeA = new ListNode(this);
    protected final ListNode nodeB = new ListNode(this);
    protected final int yOffset;
    protected byte state;
    private int[][] frameTable;
    protected final Size spawnPos = new Size(); // in fixed-point format

    protected final Size pos = new Size(), size = new Size(),
        velocity = new Size();
    protected int transform;

    // per-actor animation frame timer
    private long frameTimer;
}
