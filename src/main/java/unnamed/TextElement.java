/*
 * A menu item that shows text in an ImageFont, word-wrapped to the width it is given. The wrapped
 * lines are cached with the width they were wrapped for, and setText clears that width so the next
 * paint or measure wraps again. paint draws each line one font height below the last and returns
 * the total height, and measure returns that same height without drawing.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class TextElement extends MenuItem {
	protected ImageFont font = null;
	private String text = null;
	/**
	 * -1 marks the cached lines as invalid for every width.
	 */
	private int cachedWidth = -1;
	private String [] lines = null;

	public TextElement(ImageFont font, String text) {
		this.font = font;
		setText(text);
	}
	public TextElement(TextElement style, String text) {
		this.font = style.font;
		setText(text);
	}
	
	public void setText(String text) {
		this.text = text;
		cachedWidth = -1;
	}
	
	public String getText() {
		return text;
	}
	
	public int paint(Graphics g, int x, int y, int width, int height, int anchor) {
		if (null != text) {
			int totalHeight = 0;
			if (width != cachedWidth) {
				lines = font.wrapText(text, width);
				cachedWidth = width;
			}
			// a centred block of lines: each line is centred on its own row of the block
			if (0 != (anchor & Graphics.VCENTER))
				y -= (lines.length - 1) * font.height >> 1;
			for (int i = 0; i < lines.length; ++i) {
				font.drawString(g, lines[i], x, y, anchor);
				totalHeight += font.height;
				y += font.height;
			}
			return totalHeight;
		} else {
			// With no text nothing is drawn, but one line's height, capped at the space given, is
			// still reported.
			return Math.min(font.height, height);
		}
	}

	public int measure(int width) {
		if (width != cachedWidth) {
			lines = font.wrapText(text, width);
			cachedWidth = width;
		}
		// For example, 3 wrapped lines of a 12-pixel font give 36.
		return lines.length * font.height;
	}

	/**
	 * The copy takes only the font; it starts with no wrapped lines and no cached width.
	 */
	public TextElement withText(String text) {
		return new TextElement(this, text);
	}
}
