/*
 * Text element framed by a nine-patch that follows its state: the pressed bit (4) of flags picks
 * the pressed border, else the focused bit (2) picks the focus border, else the normal one, in
 * both measure and paint. measure narrows the width by the border's side thickness before asking
 * TextElement for the text height, then adds the top and bottom thickness. paint turns its anchor
 * into a top-left corner, draws the border, and hands the text an anchor point inside it placed by
 * alignment.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * NinePatch skin behaves as a background for containing text.
 */
public class BorderedSkin extends TextElement {

	protected NinePatch normalBorder = null;
	protected NinePatch focusBorder = null;
	private NinePatch pressedBorder = null;
	private int alignment = Graphics.HCENTER | Graphics.VCENTER;

	public BorderedSkin(ImageFont font, String text, NinePatch normalBorder, NinePatch focusBorder, NinePatch pressedBorder) {
		super(font, text);
		this.enabled = true;
		this.normalBorder = normalBorder;
		this.focusBorder = focusBorder;
		this.pressedBorder = pressedBorder;
	}

	/**
	 * The copy shares the other skin's font, borders and alignment; only the text differs.
	 */
	public BorderedSkin(BorderedSkin other, String sLabel) {
		super(other.font, sLabel);
		this.enabled = true;
		this.normalBorder = other.normalBorder;
		this.focusBorder = other.focusBorder;
		this.pressedBorder = other.pressedBorder;
		this.alignment = other.alignment;
	}

	public int paint(Graphics g, int x, int y, int w, int h, int anchor) {

		NinePatch border;
		// 4: pressed, 2: focused
		if (0 != (this.flags & 4)) {

			border = pressedBorder;
		} else if (0 != (this.flags & 2)) {

			border = focusBorder;
		} else {

			border = normalBorder;
		}
		// measure picks the same border as above, so the frame fits the wrapped text: w 100 with
		// 8-pixel sides, 6-pixel top and bottom, and text 20 high at width 84 gives 32.
		final int height = measure( w );
		if (0 != (anchor & Graphics.BOTTOM)) {

			y -= height;
		} else if (0 != (anchor & Graphics.VCENTER)) {

			y -= height >> 1;
		}

		if (0 != (anchor & Graphics.RIGHT)) {

			x -= w;
		} else if (0 != (anchor & Graphics.HCENTER)) {

			x -= w >> 1;
		}
		if (border != null)	{

			border.draw( g, x, y, w, height, Graphics.LEFT | Graphics.TOP );
			y += border.topLeft.height;
			x += border.topLeft.width;
		}

		final int contentHeight = height - ( border != null ? border.topLeft.height + border.bottomRight.height : 0 );
		final int contentWidth = w - ( border != null ? border.topLeft.width + border.bottomRight.width : 0 );

		// With the default centred alignment, the example above puts the text anchor at x + 8 + 42
		// and y + 6 + 10.
		if ( 0 != ( alignment & Graphics.BOTTOM ) ) {

			y += contentHeight;
		}
		else {

			if ( 0 != ( alignment & Graphics.VCENTER ) ) {

				y += contentHeight >> 1;
			}
		}
		if ( 0 != ( alignment & Graphics.RIGHT ) ) {

			x += contentWidth;
		}
		else {

			if ( 0 != ( alignment & Graphics.HCENTER ) ) {

				x += contentWidth >> 1;
			}
		}
		super.paint( g, x, y, contentWidth, h, alignment );

		return height;
	}

	public final int measure(int screenWidth) {

		NinePatch border;
		if (0 != (this.flags & 4)) {
			border = this.pressedBorder;
		} else if (0 != (this.flags & 2)) {
			border = this.focusBorder;
		} else {
			border = this.normalBorder;
		}
		int borderHeight = 0;
		if (border != null) {
			borderHeight = border.topLeft.height + border.bottomRight.height;
			screenWidth -= border.topLeft.width + border.bottomRight.width;
		}
		final int textHeight = super.measure( screenWidth );
		return borderHeight + textHeight;
	}

	public TextElement withText(String text) {
		return new BorderedSkin(this, text);
	}
}
