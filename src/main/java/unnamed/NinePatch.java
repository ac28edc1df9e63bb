/*
 * Draws a resizable frame from one source image split into nine regions: fixed corners, edges
 * tiled along their length, and a centre that is either tiled or filled with one colour sampled
 * from the image. The constructor turns the four source points into corner and tile sizes. draw
 * turns the anchor into a top-left point, then for each piece narrows the clip to that piece's
 * destination rectangle and draws the whole image offset so the wanted source region lands inside
 * it, restoring the saved clip after each piece. The clip also trims partial tiles at the far
 * edges.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class NinePatch {
	private final Image image;
	private final Size patchStart;
	private final Size centerStart;
	private final Size centerEnd;
	private final boolean fillCenter;
	private final int centerColor;
	public final Size topLeft;
	private Size tile;
	public final Size bottomRight;

	/**
	 * The four points are source-image coordinates in order: the patch start, the centre start, the
	 * centre end and the patch end. E.g. (0,0),(4,4),(12,12),(16,16)
	 * gives 4x4 corners and an 8x8 tile.
	 */
	public NinePatch(Image source, Size patchStart, Size centerStart, Size centerEnd, Size patchEnd, boolean fillCenter) {
		this.patchStart = patchStart;
		this.centerStart = centerStart;
		this.topLeft = Size.subtract(null, centerStart, patchStart);
		this.centerEnd = centerEnd;
		this.tile = Size.subtract(null, centerEnd, centerStart);
		this.bottomRight = Size.subtract(null, patchEnd, centerEnd);
		this.image = source;
		this.fillCenter = fillCenter;
		int[] tempInt = new int[1];
		// Samples the first centre pixel, at the centre start, as the solid fill colour.
		image.getRGB(tempInt, 0, 1, centerStart.width, centerStart.height, 1, 1);
		this.centerColor = tempInt[0];
	}

	public final void draw(Graphics g, int x, int y, int width, int height, int anchor) {
		// Only BOTTOM, VCENTER, RIGHT and HCENTER move the point; any other anchor treats x and y
		// as the top-left.
		if (0 != (anchor & Graphics.BOTTOM))
			y -= height;
		else if (0 != (anchor & Graphics.VCENTER))
			y -= height >> 1;
		if (0 != (anchor & Graphics.RIGHT))
			x -= width;
		else if (0 != (anchor & Graphics.HCENTER))
			x -= width >> 1;

		final int clipX = g.getClipX(), clipY = g.getClipY(), clipW = g.getClipWidth(), clipH = g.getClipHeight();

		int fillStartX = x + topLeft.width;
		int fillStartY = y + topLeft.height;

		// Image x that puts source column centerStart.width at fillStartX; with the constructor's
		// example and x 10, fillStartX is 14 and tileStartX is 10.
		int tileStartX = fillStartX - centerStart.width;

		// Where the right and bottom corners begin; with the example sizes, width 30 at x 10 gives
		// fillEndX 36, so the top and bottom edges span 22 pixels: two full 8-pixel tiles and a
		// 6-pixel partial one cut by the min below.
		final int fillEndX = x + width - bottomRight.width;
		final int fillEndY = y + height - bottomRight.height;

		if (fillCenter) {
			g.setColor(centerColor);
			// The solid fill covers the whole centre, so this loop tiles only the top and bottom
			// edges.
			g.fillRect(fillStartX, fillStartY, width - topLeft.width - bottomRight.width, height - topLeft.height - bottomRight.height);
			while (fillStartX < fillEndX) {
				int w = Math.min(tile.width, fillEndX - fillStartX);
				g.clipRect(fillStartX, y, w, topLeft.height);
				// Offsetting by patchStart.height puts the source's top edge row at y.
				g.drawImage(image, tileStartX, y - patchStart.height, Graphics.TOP | Graphics.LEFT);
				g.setClip(clipX, clipY, clipW, clipH);

				g.clipRect(fillStartX, fillEndY, w, bottomRight.height);
				// Offsetting by centerEnd.height puts the source's bottom edge row at fillEndY.
				g.drawImage(image, tileStartX, fillEndY - centerEnd.height, Graphics.TOP | Graphics.LEFT);
				fillStartX += tile.width;
				tileStartX += tile.width;
				g.setClip(clipX, clipY, clipW, clipH);
			}
		} else {
			while (fillStartX < fillEndX) {
				int w = Math.min(tile.width, fillEndX - fillStartX);
				g.clipRect(fillStartX, y, w, topLeft.height);
				g.drawImage(image, tileStartX, y - patchStart.height, Graphics.TOP | Graphics.LEFT);
				g.setClip(clipX, clipY, clipW, clipH);

				fillStartY = y + topLeft.height;
				// Tiles the centre down one column at a time, each column the width of the current
				// edge tile.
				while (fillStartY < fillEndY) {
					int h = Math.min(tile.height, fillEndY - fillStartY);
					g.clipRect(fillStartX, fillStartY, w, h);
					g.drawImage(image, tileStartX, fillStartY - centerStart.height, Graphics.TOP | Graphics.LEFT);
					fillStartY += tile.height;
					g.setClip(clipX, clipY, clipW, clipH);
				}

				g.clipRect(fillStartX, fillEndY, w, bottomRight.height);
				g.drawImage(image, tileStartX, fillEndY - centerEnd.height, Graphics.TOP | Graphics.LEFT);
				fillStartX += tile.width;
				tileStartX += tile.width;
				g.setClip(clipX, clipY, clipW, clipH);
			}
		}
		// The left and right edges are tiled down together, sharing one vertical source offset per
		// row.
		fillStartY = y + topLeft.height;
		tileStartX = x - patchStart.width;
		int tileEndX = fillEndX - centerEnd.width;
		int tileStartY = fillStartY - centerStart.height;
		while (fillStartY < fillEndY) {
			int h = Math.min(tile.height, fillEndY - fillStartY);
			g.clipRect(x, fillStartY, topLeft.width, h);
			g.drawImage(image, tileStartX, tileStartY, Graphics.TOP | Graphics.LEFT);
			g.setClip(clipX, clipY, clipW, clipH);
			g.clipRect(fillEndX, fillStartY, bottomRight.width, h);
			g.drawImage(image, tileEndX, tileStartY, Graphics.TOP | Graphics.LEFT);
			fillStartY += tile.height;
			tileStartY += tile.height;
			g.setClip(clipX, clipY, clipW, clipH);
		}

		// Corners go last, each clipped to its fixed size, so they draw over the ends of the tiled
		// edges.
		g.clipRect(x, y, topLeft.width, topLeft.height);
		g.drawImage(image, x - patchStart.width, y - patchStart.height, Graphics.TOP | Graphics.LEFT);
		g.setClip(clipX, clipY, clipW, clipH);

		g.clipRect(x, fillEndY, topLeft.width, bottomRight.height);
		g.drawImage(image, x - patchStart.width, fillEndY - centerEnd.height, Graphics.TOP | Graphics.LEFT);
		g.setClip(clipX, clipY, clipW, clipH);

		g.clipRect(fillEndX, y, bottomRight.width, topLeft.height);
		g.drawImage(image, fillEndX - centerEnd.width, y - patchStart.height, Graphics.TOP | Graphics.LEFT);
		g.setClip(clipX, clipY, clipW, clipH);

		g.clipRect(fillEndX, fillEndY, bottomRight.width, bottomRight.height);
		g.drawImage(image, fillEndX - centerEnd.width, fillEndY - centerEnd.height, Graphics.TOP | Graphics.LEFT);
		g.setClip(clipX, clipY, clipW, clipH);
	}
}
