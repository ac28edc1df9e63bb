package com.norvilia.championchase;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.TiledLayer;

import unnamed.Size;

/**
 * Loads a level's tile map (Level{n}.dat) plus its matching tileset images
 * from the resources and initializes the Game's tilemap buffers from the
 * packed main/decoration layer data.
 */
final class LevelLoader
{
    /**
     * Loads the tile map resource for a level, together with the given
     * terrain and decoration tile images.
     *
     * @param game the Game instance to populate with map data
     * @param levelName resource path of the level data
     * @param terrainName resource path of the terrain tileset
     * @param decorName resource path of the decoration tileset
     * @param tileWidth tile width in pixels
     * @param tileHeight tile height in pixels
     */
    private static void loadLevel(final Game game, final String levelName, final String terrainName,
            final String decorName, final int tileWidth, final int tileHeight)
    {
        try
        {
            final DataInputStream in =
                new DataInputStream(game.getClass().getResourceAsStream(levelName));
            // The file starts with two big-endian ints, width then height in tiles, followed by 3
            // bytes per cell. A 40x30 map is 8 + 3600 bytes long.
            final int width = in.readInt();
            final int height = in.readInt();
            
            game.mapSize = new Size(width, height);
            game.tileSize = new Size(tileWidth, tileHeight);
            game.tileHalf = Size.halve(null, game.tileSize, 2);
            game.worldSize = new Size(width * tileWidth, height * tileHeight);
            game.grid = new byte[height][width];
            
            final byte[][] attrs = new byte[height][width];
            
            final Image terrainImage = Image.createImage(terrainName);
            
            game.mainLayer = new TiledLayer(width, height, terrainImage, tileWidth, tileHeight);
            // This is the number of tiles in the terrain image; a 128x64 image of 16-pixel tiles
            // holds 8 * 4 = 32.
            final int regularTiles = (terrainImage.getWidth() / tileWidth) *
                (terrainImage.getHeight() / tileHeight);
            
            final Image decorImage = Image.createImage(decorName);
            game.decorLayer =
                new TiledLayer(width, height, decorImage, tileWidth, tileHeight);
            
            // The cells are stored column by column. Each cell holds a tile byte, a cell byte and
            // an attribute byte, in that order.
            for (int column = 0; column < width; ++column)
            {
                for (int row = 0; row < height; ++row)
                {
                    final byte tile = in.readByte();
                    game.grid[row][column] = in.readByte();
                    attrs[row][column] = in.readByte();
                    
                    // Tiles beyond the terrain tileset's count belong to
                    // the decoration layer; everything else is terrain.
                    if (tile <= regularTiles)
                        game.mainLayer.setCell(column, row, tile);
                    else
                        game.decorLayer.setCell(column, row, tile - regularTiles);
                }
            }
            
            in.close();
            
            // Attributes are handed over only after the whole map has been read.
            game.setAttributes(attrs);
        }
        catch (final IOException ioe)
        {
            // On a read error the fields set so far stay as they are, and the error is only
            // printed.
            System.out.println("IO Exception =: " + ioe);
        }
    }
    
    
    
    /**
     * Chooses and loads the correct terrain/decoration tileset for the
     * given level number.
     *
     * @param game the Game instance to populate with map data
     * @param level the level number (1-4)
     */
    protected static final void selectLevel(final Game game, final int level)
    {
        // Levels 1 and 2 share one tileset pair, and levels 3 and 4 share another. Any other
        // number leaves the game unchanged.
        switch (level)
        {
            case 1:
                loadLevel(game, "/Level1.dat", "/tset10.png", "/tset11.png", 16, 16);
                break;
            case 2:
                loadLevel(game, "/Level2.dat", "/tset10.png", "/tset11.png", 16, 16);
                break;
            case 3:
                loadLevel(game, "/Level3.dat", "/tset20.png", "/tset21.png", 16, 16);
                break;
            case 4:
                loadLevel(game, "/Level4.dat", "/tset20.png", "/tset21.png", 16, 16);
                break;
            default:
                break;
        }
    }
}
