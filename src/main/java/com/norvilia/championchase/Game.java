package com.norvilia.championchase;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.lcdui.game.TiledLayer;

import unnamed.FixedMath;
import unnamed.ImageFont;
import unnamed.ImageFrame;
import unnamed.ListNode;
import unnamed.NinePatch;
import unnamed.NodePool;
import unnamed.Size;

/**
 * One level in play: the map, the hero, the lifts, the other actors and the HUD. Children sit in
 * spare through nodeB while in the world and in the hero's captured list once caught; every other
 * pickup and enemy sits in actors through nodeA; lifts in enemies.
 */
public final class Game {
    /** update results */
    protected static final int PLAYING = 0, WON = 1, TIME_UP = 2;

    /**
     * Set by the constructor, so it always names the most recently built level.
     */
    protected static Game instance;

    protected Hero player;
    protected Size screenSize, tileSize, mapSize, tileHalf, worldSize;
    protected final Size offset = new Size();
    /** byte[row][column]: bit 1 floor, bit 2 side that blocks to the right, bit 8 to the left */
    protected byte[][] grid;
    protected TiledLayer mainLayer, decorLayer;
    protected final NodePool enemies = new NodePool(), actors = new NodePool(), spare = new NodePool(),
        spriteList = new NodePool();
    /**
     * The level is won once this reaches GameConstants.lifeGoals[level]; update checks it before
     * the clock.
     */
    protected int releasedCount;
    /** ms the current target's hint stays shown */
    protected long hintTime;
    /**
     * Leaves an 8-pixel margin on each side of the hint box drawn at x 8; a 240-pixel screen gives
     * 224.
     */
    protected final int textWidth;
    protected final NinePatch hud;
    protected final ImageFont font;

    protected final int level;
    private final int character;
    /** ms left on the level clock */
    protected long timeLeft;
    /** direction keys held (1 up, 2 down, 4 left, 8 right) and actions pressed since the last frame (16 fire) */
    protected int directions, actions;
    private boolean heroVisible = true;
    private final ImageFrame background;

    protected Game(int level, int character, NinePatch hud, ImageFont font, Size screenSize) throws IOException {
        instance = this;
        this.level = level;
        this.character = character;
        this.hud = hud;
        this.font = font;
        this.screenSize = screenSize;
        textWidth = screenSize.width - 16;
        timeLeft = GameConstants.timeLimits[level];

        Assets.loadImages();
        final Image[][] tiles = new Image[3][3];
        // The nine images fill the 3x3 grid row by row: i 4 lands in tiles[1][1], i 5 in
        // tiles[1][2].
        for (int i = 0; i < 9; ++i)
            tiles[i / 3][i % 3] = Image.createImage(GameConstants.backgroundPaths[level][i]);
        background = new ImageFrame(tiles, null, null, null, false);

        // level counts from 0 for GameConstants' tables; selectLevel is given it counted from 1.
        LevelLoader.selectLevel(this, level + 1);
        CcMIDlet.playSound(1, 0, true);
    }

    /** Spawns the actor whose type code each attribute byte holds, once the map is read */
    protected final void setAttributes(byte[][] attributes) {
        for (int row = 0; row < mapSize.height; ++row)
            for (int column = 0; column < mapSize.width; ++column) {
                final byte type = attributes[row][column];
                // With 16-pixel tiles, an actor in row 2 gets y = 3 * 16 - 32 = 16.
                final int x = column * tileSize.width;
                // 32-pixel actors stand on the bottom of their cell
                final int y = (row + 1) * tileSize.height - 32;
                Actor actor = null;
                switch (type) {
                    case 0:
                        continue;
                    case 1:
                        // The hero joins no list; character 0 picks the first sprite set, any
                        // other value the second.
                        player = 0 == character
                            ? new Hero(Assets.thabo, x, y, 90, 1000, 250, Assets.thaboFrames)
                            : new Hero(Assets.naledi, x, y, 90, 1000, 250, Assets.nalediFrames);
                        continue;
                    case 2:
                        actor = new Pickup(type, Assets.cops, x, y, level, 32, 1, Assets.copsFrames);
                        break;
                    case 3:
                        actor = new Pickup(type, Assets.onlinePredator, x, y, level, 32, 1, Assets.animatedPickupFrames);
                        break;
                    case 4:
                        actor = new Pickup(type, Assets.childline, x, y, level, 32, 1, Assets.childlineFrames);
                        break;
                    case 5:
                        actor = new Pickup(type, Assets.info, x, y, level, 32, 1, Assets.infoFrames);
                        break;
                    case 6:
                        actor = new Pickup(type, Assets.community, x, y, level, 32, 1, Assets.communityFrames);
                        break;
                    case 15:
                        actor = new Pickup(type, Assets.safeHouse, x, y, level, 32, 1, Assets.animatedPickupFrames);
                        break;
                    case 7:
                        actor = new Patroller(x, y, level);
                        break;
                    case 8:
                        actor = new Wanderer(x, y, level);
                        break;
                    case 9:
                        actor = new EnemyWalker(x, y, 0);
                        break;
                    case 10:
                        actor = new Hopper(x, y, 0, 0, 0);
                        break;
                    case 12: {
                        // The lift stops at each row with a floor beside its shaft, from its own row down.
                        int count = 0;
                        // A lift has at most one stop per row, so the map height bounds the array.
                        // The shaft spans columns column and column + 1, hence the floor checks at
                        // column - 1 and column + 2.
                        final int[] stops = new int[mapSize.height];
                        for (int r = row; r < mapSize.height; ++r)
                            if (hasFloor(r, column - 1) || hasFloor(r, column + 2))
                                stops[count++] = r;
                        final int[] turnTiles = new int[count];
                        System.arraycopy(stops, 0, turnTiles, 0, count);
                        // The map must give every lift at least one stop; with none, count - 1 is
                        // -1 and the index throws. A lift starts at the top of its own row, not 32
                        // pixels above the cell's bottom like other actors.
                        final PatrolEnemy lift = new PatrolEnemy(Assets.elevator, x, row * tileSize.height,
                            turnTiles[count - 1] * tileSize.height, 0, turnTiles, 0, 40, Assets.elevatorFrames);
                        // Lifts go only to enemies; the continue keeps them out of actors.
                        enemies.addLast(lift.nodeA);
                        continue;
                    }
                    default:
                        // Codes 16 to 24 are children, linked through nodeB; 11, 13, 14 and every
                        // other unlisted code spawns nothing.
                        if (16 <= type && type <= 24) {
                            final Pickup child = new Pickup(type, Assets.child, x, y, level, 32, 1, Assets.childFrames);
                            spare.addLast(child.nodeB);
                        }
                        continue;
                }
                // Every branch that leaves actor null continues, so actor is always set here.
                actors.addLast(actor.nodeA);
            }
    }

    private boolean hasFloor(int row, int column) {
        // Columns outside the map count as no floor; row is not checked and must be in range.
        return 0 <= column && column < mapSize.width && 1 == (1 & grid[row][column]);
    }

    /** A caught child leaves the world for the hero's list and becomes the hero's target */
    protected final void registerPickup(Pickup child) {
        // The same nodeB links the child into both lists, so it leaves spare before joining
        // captured.
        spare.remove(child.nodeB);
        player.captured.addLast(child.nodeB);
        player.setTarget(child);
        // The target's hint shows for the next 4 seconds.
        hintTime = 4000;
    }

    /**
     * The first n children the hero carries are saved: each adds to the score and flies to the
     * HUD's count.
     */
    protected final void releaseCaptured(int n, boolean all) {
        ListNode node = player.captured.head;
        // Stops after n children or at the end of the list, whichever comes first.
        for (int i = 0; i < n && null != node; ++i, node = node.next) {
            SaveData.instance.score += 100;
            // Each child adds 100, so three add 300. The flight ends at y 0 and half the screen
            // width in fixed point, e.g. toFixed(120) on a 240-pixel screen; i * 250 steps 0, 250,
            // 500 across the children.
            final SpriteMover mover = new SpriteMover(Assets.childSav, player.pos.width, player.pos.height,
                FixedMath.toFixed(screenSize.width >> 1), 0, 1000, i * 250, 0, 0);
            spriteList.addLast(mover.tracker);
        }
    }

    /** Advances the level by time ms; returns PLAYING, WON or TIME_UP */
    protected final int update(long time) {
        // This loop reads n.next after the update, so a lift's update must not unlink its node.
        for (ListNode n = enemies.head; null != n; n = n.next)
            ((Actor) n.value).update(time);
        // a node may leave its list while it updates, so the next one is taken first
        for (ListNode n = actors.head, next; null != n; n = next) {
            next = n.next;
            ((Actor) n.value).update(time);
        }
        for (ListNode n = spare.head, next; null != n; n = next) {
            next = n.next;
            ((Actor) n.value).update(time);
        }
        // The hero moves after every other actor. actions is cleared so a fire press acts in one
        // frame only, while directions stay set until the key is released.
        heroVisible = player.tick(time, actions, directions);
        actions = 0;
        for (ListNode n = spriteList.head, next; null != n; n = next) {
            next = n.next;
            ((SpriteMover) n.value).update(time);
        }
        // hintTime may go below zero; only its sign is read.
        if (0 < hintTime)
            hintTime -= time;
        timeLeft -= time;

        // The goal is checked first, so a level that reaches it in the frame where time runs out
        // is won.
        if (releasedCount >= GameConstants.lifeGoals[level]) {
            CcMIDlet.playSound(7, 0, true);
            return WON;
        }
        if (0 >= timeLeft) {
            // Clamped so the HUD shows 0 rather than a negative time.
            timeLeft = 0;
            CcMIDlet.playSound(6, 0, true);
            return TIME_UP;
        }
        return PLAYING;
    }

    protected final void paint(Graphics g) {
        // Drawn back to front: background, map layers, actors, hero, flying sprites, then the HUD
        // over all.
        background.paint(g, 0, 0, screenSize.width, screenSize.height, Graphics.TOP | Graphics.LEFT);
        mainLayer.setPosition(offset.width, offset.height);
        mainLayer.paint(g);
        decorLayer.setPosition(offset.width, offset.height);
        decorLayer.paint(g);

        paintAll(g, enemies);
        paintAll(g, actors);
        paintAll(g, spare);
        if (heroVisible)
            player.paint(g);
        paintAll(g, spriteList);

        // Rounds up to whole seconds: 1500 ms shows 2, 1 ms shows 1, 0 shows 0.
        final String status = "TIME " + (timeLeft + 999) / 1000 + "  SAVED " + releasedCount + "/"
            + GameConstants.lifeGoals[level] + "  SCORE " + SaveData.instance.score;
        final ImageFont small = CcMIDlet.instance.smallFont;
        // One small-font line plus the frame's top and bottom borders; with 3-pixel borders and a
        // 10-pixel font, 16.
        final int height = small.height + hud.topLeft.height + hud.bottomRight.height;
        hud.draw(g, 0, 0, screenSize.width, height, Graphics.TOP | Graphics.LEFT);
        small.drawString(g, status, screenSize.width >> 1, hud.topLeft.height, Graphics.TOP | Graphics.HCENTER);

        final Pickup target = player.target;
        if (0 < hintTime && null != target && null != target.lines) {
            // With 3 lines of a 12-pixel font and 3-pixel borders the box is 42 pixels high, its
            // bottom 8 pixels above the screen's.
            final int boxHeight = target.lines.length * font.height + hud.topLeft.height + hud.bottomRight.height;
            int y = screenSize.height - boxHeight - 8;
            hud.draw(g, 8, y, textWidth, boxHeight, Graphics.TOP | Graphics.LEFT);
            y += hud.topLeft.height;
            for (int i = 0; i < target.lines.length; ++i, y += font.height)
                font.drawString(g, target.lines[i], 8 + hud.topLeft.width, y, Graphics.TOP | Graphics.LEFT);
        }
    }

    /**
     * Every node value in these lists must be a Sprite, or the cast throws.
     */
    private static void paintAll(Graphics g, NodePool list) {
        for (ListNode n = list.head; null != n; n = n.next)
            ((Sprite) n.value).paint(g);
    }
}
