/*
 * Static helpers: lazily created Random and Timer, integer maths, drawing an anchored image grid,
 * placing content around a point within bounds, and splitting a string on a separator.
 */
package unnamed;

import java.util.Random;
import java.util.Timer;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Utils
{

	private static Random random;
	private static Timer timer;
	
	private Utils() {}

	public static final Random getRandom()
	{

		if (random == null)
		{

			random = new Random();
		}
		return random;
	}

	public static final Timer getTimer()
	{

		if (timer == null)
		{

			timer = new Timer();
		}
		return timer;
	}

	/**
	 * Newton steps starting from (x+1)/2 until they stop shrinking. For example, x=100 gives 50,
	 * 26, 14, 10.
	 */
	public static final int sqrt(int x)
	{

		if (x == 0)
		{

			return 0;
		}

		// Shifts bind looser than addition, so this is (x + 1) / 2 and each step is (x / r + r) /
		// 2; 15 gives 8, 4, 3, the floor root.
		int r = x + 1 >> 1;
		for (int next = x / r + r >> 1; next < r; next = x / r + r >> 1)
			r = next;

		return r;
	}

	public static final int clamp(int n, int min, int max)
	{

		if (n < min)
		{

			return min;
		}
		else
		{
			if (n > max)
			{

				return max;
			}
			else
			{

				return n;
			}
		}
	}

	public static final int sign(int n)
	{

		if (n < 0)
		{

			return -1;
		}
		else
		{

			// Zero counts as positive and gives 1.
			return 1;
		}
	}

	/**
	 * Widths come from the first row and heights from the first column; images needs at least one
	 * row. The anchor moves x and y to the grid's top-left.
	 */
	public static final int drawImageGrid(Graphics g, Image[][] images, int x, int y, int anchor)
	{

		int gridWidth = 0;
		for (int i = 0; i < images[0].length; ++i)
		{

			gridWidth += images[0][i].getWidth();
		}
		int gridHeight = 0;
		for (int i = 0; i < images.length; ++i)
		{

			gridHeight += images[i][0].getHeight();
		}

		if (0 != (anchor & Graphics.RIGHT))
		{

			x -= gridWidth;
		}
		else if (0 != (anchor & Graphics.HCENTER))
		{

			x -= gridWidth >> 1;
		}

		if (0 != (anchor & Graphics.BOTTOM))
		{

			y -= gridHeight;
		}
		else if (0 != (anchor & Graphics.VCENTER))
		{

			y -= gridHeight >> 1;
		}

		for (int i = 0; i < images.length; ++i)
		{

			int tempX = x;
			for (int j = 0; j < images[i].length; ++j)
			{

				Image img = images[i][j];
				g.drawImage(img, tempX, y, Graphics.LEFT | Graphics.TOP);
				tempX += img.getWidth();
			}
			y += images[i][0].getHeight();
		}

		return gridHeight;
	}

	public static final Size centerPoint(Size retSize, Size originSize, Size bounds, Size point)
	{
		//centers the point within the specified bounds

		if (retSize == null)
		{
			retSize = new Size();
		}

		// The box goes where point is its middle, clamped inside bounds: box 100, bounds 240,
		// point 30 gives -20, clamped to 0. A box at least as big as bounds is centred instead:
		// 300 in 240 gives -30.
		if (bounds.width > originSize.width)
		{
			retSize.width = clamp(point.width - (originSize.width >> 1), 0, bounds.width - originSize.width);
		}
		else
		{
			retSize.width = (bounds.width >> 1) - (originSize.width >> 1);
		}
		if (bounds.height > originSize.height)
		{
			retSize.height = clamp(point.height - (originSize.height >> 1), 0, bounds.height - originSize.height);
		}
		else
		{
			retSize.height = (bounds.height >> 1) - (originSize.height >> 1);
		}
		return retSize;
	}
	public static final int centerOffset(int contentSize, int boundsSize, int centerPoint)
	{
		// centralize 'centerPoint' on a dimension that has a
		// size 'boundsSize' containing a content of size
		// 'contentSize'
		if (boundsSize > contentSize)
		{
			return clamp(centerPoint - (contentSize >> 1), 0, boundsSize - contentSize);
		}
		else
		{
			return (boundsSize >> 1) - (contentSize >> 1);
		}
	}

	public static final Vector splitByBar(String text, char separator, int start, int end)
	{

		Vector vector = new Vector();
		end = Math.min(end, text.length());
		while (start < end)
		{

			// The pre-increment skips the character at start, so text is read as separator then
			// token; "|a||b" from 0 yields a, an empty string and b.
			int nextBar = text.indexOf(separator, ++start);
			if (-1 == nextBar || nextBar >= end)
			{

				vector.addElement(text.substring(start, end));
				break;
			}
			vector.addElement(text.substring(start, nextBar));
			start = nextBar;
		}
		return vector;
	}
}
