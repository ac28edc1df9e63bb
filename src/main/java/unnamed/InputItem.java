package unnamed;

/**
 * Text field of the account forms, typed into with the keypad: a digit key cycles through its
 * letters when pressed again within a second (multi-tap), and clear deletes the last character.
 * inputType 1 takes digits only.
 */
public final class InputItem extends BorderedSkin {

	/**
	 * Letters of keys 0 to 9, the digit last; key 1 holds what an e-mail address needs.
	 */
	private static final String[] keyLetters = {
		"0", ".@1-_", "abc2", "def3", "ghi4", "jkl5", "mno6", "pqrs7", "tuv8", "wxyz9"
	};

	public int inputType = 0;

	/**
	 * -1 matches no key, so the first press always starts a new character.
	 */
	private int lastKey = -1;
	private int letterIndex;
	private long lastTime;

	public InputItem(ImageFont font, String text, NinePatch normalBorder, NinePatch focusBorder, NinePatch pressedBorder) {
		super(font, text, normalBorder, focusBorder, pressedBorder);
	}

	/**
	 * Copies the style's font and borders, holding value.
	 */
	public InputItem(InputItem style, String value) {
		super(style, value);
		inputType = style.inputType;
	}

	public String getValue() {
		return null == getText() ? "" : getText();
	}

	protected boolean handleKey(int keyCode) {
		final String value = getValue();
		if (-204 == keyCode) { // clear
			if (0 < value.length()) setText(value.substring(0, value.length() - 1));
			// Forgetting the key makes the next press add a character instead of replacing one.
			lastKey = -1;
			return true;
		}
		int key;
		// Keys 201 to 209 are digits 1 to 9.
		if (201 <= keyCode && keyCode <= 209) key = keyCode - 200;
		else if (200 == keyCode || -203 == keyCode) key = 0; // key 0, or the middle key it stands in for
		else return false;

		final long now = System.currentTimeMillis();
		if (1 == inputType) {
			// Digit mode skips multi-tap: every press of key 7 appends '7'.
			setText(value + (char) ('0' + key));
		} else if (key == lastKey && now - lastTime < 1000 && 0 < value.length()) {
			letterIndex = (letterIndex + 1) % keyLetters[key].length();
			setText(value.substring(0, value.length() - 1) + keyLetters[key].charAt(letterIndex));
		} else {
			letterIndex = 0;
			setText(value + keyLetters[key].charAt(0));
		}
		lastKey = key;
		// The one-second window runs from the latest press, not the first.
		lastTime = now;
		return true;
	}
}
