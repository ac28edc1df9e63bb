/*
 * Holds fixed game data as parallel static tables read by index. lifeGoals, timeLimits,
 * backgroundPaths and introTexts each have four entries and can share one index from 0 to 3.
 * dialogTitles, dialogButtons and dialogMessages each have fifteen entries and share one dialog
 * index. The menu and character-name arrays are placed inside dialogButtons by reference, so one
 * array object is reachable both by its own field and through dialogButtons. The two font tables
 * map an index to a five-value glyph region and hold null where there is no glyph.
 */
package com.norvilia.championchase;

final class GameConstants {
	/**
	 * Every entry is 5, which matches the "5" asked for in each entry of introTexts.
	 */
	protected static final int[] lifeGoals = {5, 5, 5, 5};
	/**
	 * These are long values and rise with the index, from 100000 at index 0 to 300000 at index 3.
	 */
	protected static final long[] timeLimits = {100000, 180000, 240000, 300000};
	/**
	 * Each row has nine paths whose two-digit suffixes run through every pair of digits from 0 to
	 * 2, 00 to 22. Rows 0 and 1 list the same "bcka" files, and rows 2 and 3 list the same "bckb"
	 * files. Each path starts with "/".
	 */
	protected static final String[][] backgroundPaths = {
		{"/bcka00.png", "/bcka01.png", "/bcka02.png", "/bcka10.png", "/bcka11.png", "/bcka12.png", "/bcka20.png", "/bcka21.png", "/bcka22.png"},
		{"/bcka00.png", "/bcka01.png", "/bcka02.png", "/bcka10.png", "/bcka11.png", "/bcka12.png", "/bcka20.png", "/bcka21.png", "/bcka22.png"},
		{"/bckb00.png", "/bckb01.png", "/bckb02.png", "/bckb10.png", "/bckb11.png", "/bckb12.png", "/bckb20.png", "/bckb21.png", "/bckb22.png"},
		{"/bckb00.png", "/bckb01.png", "/bckb02.png", "/bckb10.png", "/bckb11.png", "/bckb12.png", "/bckb20.png", "/bckb21.png", "/bckb22.png"},
	};
	
	/**
	 * This field is not final and is reached only through dialogButtons[5], which holds this same
	 * array. Assigning an element here changes the button labels seen at dialogButtons[5], but
	 * assigning a new array to the field leaves dialogButtons[5] pointing at the old one.
	 */
	private static String[] characterNames = {"THEMBA", "NALEDI"};
	
	/**
	 * Nine entries. Entries 2, 4 and 5 end with the same advice, to hide in the house.
	 */
	protected static final String[] hints = {
		"Bring the lost children to the safety of the police station.",
		"Beware of promises from strangers. Human traffickers steal children to trade them. Avoid them above.",
		"Beware! Criminals use children to protect themselves. Save yourself and others by hiding in the house.",
		"Speak out against abuse. Calling Childline saves lives. Use it now to send one child to safety.",
		"Drugs Destroy Lives! Save yourself and others by hiding in the house.",
		"Hitting or hurting children is a crime. Save yourself and others by hiding in the house.",
		"Online friends may not be who you think they are. Run past the predator when his hand is above you.",
		"The police can help you. Use the badge to become invincible.",
		"Your community can help. Use the shield to guide you."
	};
	/**
	 * A null title means that index has no title. For example, index 7 pairs "TOO BAD" with the
	 * buttons {"YES", "NO"} and the message "TIME UP, TRY AGAIN?". Index 2 has no title or
	 * message, and its buttons are the six mainMenuItems.
	 */
	protected static final String[] dialogTitles =
		{null, "SOUND", null, "WARNING", "PAUSED", "SELECT CHARACTER", null,
		"TOO BAD", "WELL DONE!", "SUBMIT SCORES",
		"HIGH SCORES", "CONGRATULATIONS!", null, "INSTRUCTIONS", "ABOUT"};
	/**
	 * This array is also dialogButtons[2], so its length of six sets the number of buttons that
	 * index has.
	 */
	protected static final String[] mainMenuItems = {"CONTINUE", "NEW GAME", "INSTRUCTIONS", "ABOUT", "HIGH SCORES", "QUIT"};
	/**
	 * This array is also dialogButtons[4], the button row paired with the "PAUSED" title.
	 */
	protected static final String[] pauseMenuItems = {"RESUME", "MENU", "QUIT"};
	/**
	 * Each entry is either null, meaning no buttons, or an array of labels. A second label of
	 * null, as in {"OK", null}, leaves only the first. Entries 2, 4 and 5 hold arrays of three,
	 * six and two labels.
	 */
	protected static final String[][] dialogButtons =
		{null, {"YES", "NO"}, mainMenuItems, {"OK", "CANCEL"}, pauseMenuItems, characterNames, {"OK", null},
		{"YES", "NO"}, {"SUBMIT", "CONTINUE"},
		null, null, {"OK", null}, null, {"BACK", null}, {"BACK", null}};
	/**
	 * Indexed in parallel with dialogTitles and dialogButtons; a null entry means no message.
	 */
	protected static final String[] dialogMessages =
		{null, "ENABLE SOUND?", null, "THIS WILL OVERWRITE YOUR EXISTING GAME", null, null, null,
		"TIME UP, TRY AGAIN?", null,
		null, null, "YOU COMPLETED THE GAME", null, null, null};
	protected static final String[] introTexts = {
		"10 kids reported missing in Limpopo.\nSave 5 from being trafficked.\nDon't get tricked.\nAlways let an adult know where you are.",
		"Western Cape: 15 kids targeted by criminals and" +
				" drug dealers.\nYour mission is to save 5 from a life of crime and drugs.",
		"10 kids in KZN are being sexually abused at home.\nFind and rescue 5 from the cruelty of" +
				" uncles and family members.",
		"Speak out about the problems around you!\nThere are always people that can help.\nYour final" +
					"\u00a0mission\u00a0is to\u00a0find and\u00a0rescue 5 kids in need."
	};
	
	//Glyph regions of the small font's sheet: x, y, width, height and a y offset; null where an index has no region
	protected static final int[][] smallFontRects = {
		null, null, null, null,
		null, null, null, null, null, null, null, null,
		null, null,
		{0, 0, 10, 16, 0}, {60, 43, 11, 13, 1}, {22, 59, 10, 13, 1}, {72, 43, 11, 13, 1}, {84, 43, 11, 13, 1}, {96, 43, 11, 13, 1}, {13, 31, 11, 13, 1}, {25, 31, 11, 13, 1},
		{24, 45, 11, 13, 1}, {37, 30, 11, 13, 1}, {49, 29, 11, 13, 1}, {120, 0, 6, 11, 3},
		null, null, null, null, null, null,
		{61, 29, 11, 13, 1}, {73, 29, 11, 13, 1}, {85, 29, 11, 13, 1}, {0, 31, 12, 13, 1}, {0, 59, 10, 13, 1}, {108, 43, 10, 13, 1},
		{28, 16, 12, 13, 1}, {41, 15, 12, 13, 1}, {119, 14, 8, 13, 1}, {33, 59, 10, 13, 1}, {97, 29, 11, 13, 1}, {109, 28, 11, 13, 1},
		{0, 17, 13, 13, 1}, {93, 15, 12, 13, 1}, {14, 17, 13, 13, 1}, {0, 45, 11, 13, 1}, {20, 0, 13, 15, 1}, { 80, 15, 12, 13, 1},
		{12, 45, 11, 13, 1}, { 106, 14, 12, 13, 1}, {67, 15, 12, 13, 1}, {36, 45, 11, 13, 1}, {103, 0, 16, 13, 1}, {48, 44, 11, 13, 1},
		{54, 15, 12, 13, 1}, {44, 59, 10, 13, 1},
		null, null, null, null, null, null,
		{22, 73, 10, 11, 3}, {46, 0, 10, 14, 0}, {0, 73, 10, 11, 3}, {68, 0, 10, 14, 0},
		{11, 73, 10, 11, 3}, {79, 0, 9, 14, 0}, {11, 59, 10, 13, 3}, {57, 0, 10, 14, 0}, {89, 0, 6, 14, 0}, {11, 0, 8, 16, 0},
		{34, 0, 11, 14, 0},{96, 0, 6, 14, 0}, {98, 57, 14, 11, 3}, {33, 73, 10, 11, 3}, {44, 73, 10, 11, 3}, {55, 58, 10, 13, 3},
		{66, 57, 10, 13, 3}, {88, 71, 9, 11, 3}, {98, 69, 9, 11, 3},
		{88, 57, 9, 13, 1}, {55, 72, 10, 11, 3}, {66, 71, 10, 11, 3}, {113, 57, 14, 11, 3}, {77, 71, 10, 11, 3}, {77, 57, 10, 13, 3}, {108, 69, 9, 11, 3}
	};
	/**
	 * Same five-value layout as smallFontRects and the same null gaps at 2 to 4, 9 to 10, 26 to 29
	 * and 58 to 63. Indexes 14 to 25 hold the same ids in both arrays, so a lookup by one id reads
	 * a region from either array. The entry lengths differ, so that pairing does not hold at every
	 * index.
	 */
	public static final int[][] infoFontRects = {
			{121, 26, 6, 12, 1}, {0, 78, 9, 7, 1}, null, null,
			null, {24, 15, 11, 12, 1}, {10, 78, 6, 7, 1}, {23, 0, 7, 14, 1}, {31, 0, 7, 14, 1}, null,
			null, {116, 63, 6, 8, 7}, {24, 78, 7, 5, 6}, {17, 78, 6, 6, 7},
			{120, 0, 7, 12, 1}, {115, 39, 9, 12, 1}, {60, 53, 8, 12, 1}, {10, 54, 9, 12, 1}, {20, 54, 9, 12, 1}, {99, 26, 10, 12, 1}, {30, 54, 9, 12, 1}, {40, 54, 9, 12, 1},
			{118, 13, 9, 12, 1}, {95, 39, 9, 12, 1}, {55, 40, 9, 12, 1}, {109, 63, 6, 10, 3},
			null, null, null, null,
			{0, 54, 9, 12, 1}, {0, 0, 14, 14, 1}, {94, 0, 12, 12, 1}, {22, 41, 10, 12, 1}, {48, 14, 11, 12, 1}, {33, 41, 10, 12, 1},
			{85, 39, 9, 12, 1}, {50, 54, 9, 12, 1}, {84, 13, 11, 12, 1}, {44, 41, 10, 12, 1}, {76, 52, 6, 12, 1}, {65, 40, 9, 12, 1},
			{60, 13, 11, 12, 1}, {96, 13, 10, 12, 1}, {67, 0, 13, 12, 1}, {107, 13, 10, 12, 1}, {36, 15, 11, 12, 1}, {11, 28, 10, 12, 1},
			{39, 0, 11, 13, 1}, {0, 15, 11, 12, 1}, {22, 28, 10, 12, 1}, {33, 28, 10, 12, 1}, {44, 28, 10, 12, 1}, {72, 13, 11, 12, 1},
			{51, 0, 15, 12, 1}, {107, 0, 12, 12, 1}, {81, 0, 12, 12, 1}, {55, 27, 10, 12, 1},
			null, null, null, null, null, null,
			{79, 65, 9, 10, 3}, {66, 26, 10, 12, 1}, {89, 65, 9, 10, 3}, {77, 26, 10, 12, 1}, {24, 67, 10, 10, 3}, {105, 39, 9, 12, 1},
			{88, 26, 10, 12, 3}, {110, 26, 10, 12, 1}, {83, 52, 6, 12, 1}, {15, 0, 7, 14, 1}, {0, 41, 10, 12, 1}, {69, 53, 6, 12, 1},
			{90, 52, 14, 10, 3}, {35, 67, 10, 10, 3}, {46, 67, 10, 10, 3}, {11, 41, 10, 12, 3}, {0, 28, 10, 12, 3},
			{119, 52, 8, 10, 3}, {57, 67, 10, 10, 3}, {75, 39, 9, 12, 1}, {68, 66, 10, 10, 3}, {0, 67, 11, 10, 3},
			{105, 52, 13, 10, 3}, {12, 67, 11, 10, 3}, {12, 15, 11, 12, 3}, {99, 63, 9, 10, 3}
	};
	}
