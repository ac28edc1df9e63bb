/*
 * Framed image grid whose border follows the pressed (4) and then focused (2) bits of flags. The
 * grid height is summed once from the first image of each row; measure returns it plus the
 * border's top and bottom thickness and ignores the width. paint resolves its anchor to a top-left
 * corner, draws the border over the full width and measured height, then gives Utils.drawImageGrid
 * an alignment point inside it.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ImageFrame extends MenuItem {

	private NinePatch normalBorder;
	private NinePatch focusBorder;
	private NinePatch pressedBorder;
	private final Image[][] frames;
	/**
	 * The grid is centred inside the frame by default.
	 */
	private int alignment = Graphics.HCENTER | Graphics.VCENTER;
	private final int totalHeight;

	public ImageFrame( Image[][] frames, NinePatch normalBorder, NinePatch focusBorder, NinePatch pressedBorder, boolean enabled ) {

		this.normalBorder = normalBorder;
		this.focusBorder = focusBorder;
		this.pressedBorder = pressedBorder;
		this.frames = frames;
		this.enabled = enabled;

		int totalHeightTemp = 0;
		for ( int i = 0; i < frames.length; ++i ) {

			// Every row needs at least one image; an empty frames array gives a height of 0.
			totalHeightTemp += frames[ i ][ 0 ].getHeight();
		}
		totalHeight = totalHeightTemp;
	}

	@Override
	public final int paint( Graphics g, int x, int y, int w, int h, int anchor ) {

		NinePatch border;
		// 4: pressed, 2: focused
		if ( 0 != ( flags & 4 ) ) {
			border = pressedBorder;
		}
		else {
			if ( 0 != ( flags & 2 ) ) {
				border = focusBorder;
			}
			else {
				border = normalBorder;
			}
		}

		final int height = measure( w );
		if ( 0 != ( anchor & Graphics.BOTTOM ) ) {
			y -= height;
		}
		else if ( 0 != ( anchor & Graphics.VCENTER ) ) {
			y -= height >> 1;
		}

		if ( 0 != ( anchor & Graphics.RIGHT ) ) {
			x -= w;
		}
		else if ( 0 != ( anchor & Graphics.HCENTER ) ) {
			x -= w >> 1;
		}
		if ( border != null ) {

			border.draw( g, x, y, w, height, Graphics.LEFT | Graphics.TOP );
			// Step past the top-left border edge so the grid starts inside the frame, and align
			// it within the width between the two side edges.
			y += border.topLeft.height;
			x += border.topLeft.width;
			w -= border.topLeft.width + border.bottomRight.width;
		}

		// drawImageGrid takes the same offset back off, so the grid top always lands at the inner
		// edge: with totalHeight 40 and VCENTER, y moves down 20 and the grid starts 20 above
		// that.
		if ( 0 != ( alignment & Graphics.BOTTOM ) ) {

			y += totalHeight;
		}
		else {

			if ( 0 != ( alignment & Graphics.VCENTER ) ) {

				y += totalHeight >> 1;
			}
		}
		// w 100 with 8-pixel sides leaves 84, so x moves 42 in and a 60-wide centred grid starts
		// 20 from the frame's left edge.
		if ( 0 != ( alignment & Graphics.RIGHT ) ) {

			x += w;
		}
		else {

			if ( 0 != ( alignment & Graphics.HCENTER ) ) {

				x += w >> 1;
			}
		}

		Utils.drawImageGrid( g, frames, x, y, alignment );

		return height;
	}

	@Override
	public final int measure( int screenWidth ) {

		NinePatch border;
		if ( 0 != ( flags & 4 ) ) {
			border = pressedBorder;
		}
		else {
			if ( 0 != ( flags & 2 ) ) {
				border = focusBorder;
			}
			else {
				border = normalBorder;
			}
		}
		int borderHeight = 0;
		if ( border != null ) {
			borderHeight = border.topLeft.height + border.bottomRight.height;
		}
		return totalHeight + borderHeight;
	}
}
