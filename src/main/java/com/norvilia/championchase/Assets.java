/*
 * Keeps the game's images and animation tables in static fields shared by the actor classes, such
 * as EnemyWalker, which passes Assets.human with humanFrames to its constructor and later switches
 * to criminal with criminalFrames. loadImages must run before any image is read, since each image
 * field stays null until then. Each frame table holds one row per actor state, and each row lists
 * frame indices into the matching image, played in order. A row with a single entry shows a still
 * frame.
 */
package com.norvilia.championchase;

import java.io.IOException;

import javax.microedition.lcdui.Image;

/**
 * Has only static members, so it is used through the class name rather than through instances.
 */
final class Assets {
    // images used in the game
    protected static Image thabo;
    protected static Image child;
    protected static Image abuser;
    protected static Image criminal;
    protected static Image onlinePredator;
    protected static Image drugPusher;
    protected static Image safeHouse;
    protected static Image cops;
    protected static Image trafficker;
    /**
     * EnemyWalker is constructed with this image. Its states 0 to 3 are set only after
     * moveOrSwitch has swapped in criminal and criminalFrames, which has five rows.
     */
    protected static Image human;
    protected static Image childline;
    protected static Image childCol;
    protected static Image childSav;
    protected static Image community;
    protected static Image info;
    protected static Image elevator;
    protected static Image naledi;
    protected static Image door;

    /**
     * Frame animation tables.  Each array in a table holds the frames
     * which belong to a particular state.
     */
    protected static final int[][] thaboFrames = {
           {0, 1},
           {4, 5, 6, 7},
           {10, 11},
           {2, 3},
           {12, 13},
           {8},
           {9},
           {14},
           {15}
    },
            elevatorFrames = {
           {0},
           {0, 1, 2, 3},
    },
            copsFrames = {
           {0},
           {0},
    },
            childlineFrames = {
           {0},
           {0},
    },
            infoFrames = {
           {0},
           {0},
    },
            communityFrames = {
           {0},
           {0},
    },
            childFrames = {
           {0},
           {0},
    },
            traffickerFrames = {
           {7, 0, 1, 1},
           {0, 1, 4, 5, 6, 5, 4, 1, 0, 7},
           {2, 3},
           {0},
           {0}
    },
            nalediFrames = {
                   {0, 1},
                   {4, 5, 6, 7},
                   {10, 11},
                   {2, 3},
                   {12, 13},
                   {8},
                   {9},
                   {14},
                   {15}
            },
            animatedPickupFrames = {
                   {4},
                   {0, 1, 2, 3},
            },
            abuserFrames = {
           {0, 0, 1, 1},
           {0, 0, 1, 1, 3},
           {0, 0, 2, 2},
           {4, 5, 6, 7, 8, 9, 10, 11, 0},
           {0},
    },
    /**
     * Frame animation used with the criminal image.
     */
            criminalFrames = {
           {0, 1},
           {4, 5, 6, 7},
           {2, 3},
           {8, 9, 10, 11, 12, 13, 14, 15, 0},
           {0},
    },
            drugPusherFrames = {
           {0, 1},
           {4, 5, 6, 7},
           {2, 3},
           {8, 9, 10, 11, 12, 13, 14, 15},
           {0},
    },
    /**
     * Frame animation used with the human image.
     */
            humanFrames = {
           {0, 1},
           {4, 5, 6, 7},
           {2, 3},
    },
            frameTableP = {
           {0},
           {3, 2, 1, 1},
           {4, 5, 6, 7},
           {0},
    };
    // whether the images are already loaded
    private static boolean imagesLoaded = false;


    /** Loads character images */
    protected static final void loadImages() throws IOException {
        // The flag makes later calls return at once. If any createImage throws IOException, the
        // flag stays false and the exception leaves the method, so the next call starts again from
        // the first image and reloads those already set.
        if (!imagesLoaded) {
            thabo = Image.createImage("/thabo.png");
            child = Image.createImage("/child.png");
            safeHouse = Image.createImage("/sfhouse.png");
            elevator = Image.createImage("/elevator.png");
            childline = Image.createImage("/childln.png");
            community = Image.createImage("/comnty.png");
            cops = Image.createImage("/cops.png");
            info = Image.createImage("/info.png");
            trafficker = Image.createImage("/trafikr.png");
            naledi = Image.createImage("/naledi.png");
            door = Image.createImage("/door.png");
            abuser = Image.createImage("/pabuser.png");
            criminal = Image.createImage("/criminal.png");
            drugPusher = Image.createImage("/drugpshr.png");
            human = Image.createImage("/human.png");
            onlinePredator = Image.createImage("/olnepred.png");
            childCol = Image.createImage("/childcol.png");
            childSav = Image.createImage("/childsav.png");
            // Set only after all eighteen loads have succeeded.
            imagesLoaded = true;
        }
    }

    /**
     * Two rows of unequal length, ten and seven entries, so code reading it must bound each index
     * by its own row's length.
     */
    protected static final int[][] pathTable = {
            {11, 9, 8, 7, 6, 5,
            4, 0, 8, 9 },
            {0, 1, 2, 3, 1, 2, 0}
    };
}
