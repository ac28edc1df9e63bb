/*
 * Mutable int pair used as a size or as a point, with width and height as x and y. Helpers taking
 * a result object fill it if given and allocate otherwise.
 */
package unnamed;

public final class Size
{

	/**
	 * A shared instance with public fields, so writing to it changes it for every user.
	 */
	public static final Size ZERO = new Size();
	public int width;
	public int height;

	public Size(){ }
	
	public Size(int x, int y )
	{

		width = x;
		height = y;
	}

	public final void set(int x, int y)
	{

		width = x;
		height = y;
	}
	
	public final void copyFrom(Size pos)
	{

		width = pos.width;
		height = pos.height;
	}

	public final void scaleDown( int scale )
	{

		// Division truncates toward zero, so 7 becomes 3; a scale of 0 throws ArithmeticException.
		width /= scale;
		height /= scale;
	}

	public final int lengthSquared()
	{

		return width * width + height * height;
	}

	public static final Size subtract(Size result, Size pos1, Size pos2 )
	{

		if (result == null )
		{

			result = new Size();
		}

		result.width = pos1.width - pos2.width;
		result.height = pos1.height - pos2.height;
		return result;
	}

	public static final Size halve(Size target, Size pos, int scale)
	{

		Size retSize = null == target ? new Size() : target;
		retSize.width = ( pos.width / 2 );
		retSize.height = ( pos.height / 2 );
		return retSize;
	}

	/**
	 * Touching edges count as overlap: boxes at 0 and 10, both 10 wide, intersect, since 10 > 0 +
	 * 10 is false.
	 */
	public static final boolean intersects(Size pos1, Size pos1Size, Size pos2, Size pos2Size )
	{

		if (pos1.width > pos2.width + pos2Size.width )
		{

			return false;
		}
		if (pos2.width > pos1.width + pos1Size.width )
		{

			return false;
		}
		if (pos1.height > pos2.height + pos2Size.height )
		{

			return false;
		}
		if (pos2.height > pos1.height + pos1Size.height )
		{

			return false;
		}
		return true;
	}

	/**
	 * Both ends are inclusive, so a point at origin + extent is contained.
	 */
	public static final boolean contains(Size pos, Size origin, Size extent )
	{

		if (pos.width < origin.width )
		{

			return false;
		}
		if (pos.height < origin.height )
		{

			return false;
		}
		if (pos.height > origin.height + extent.height )
		{

			return false;
		}
		if (pos.width > origin.width + extent.width )
		{

			return false;
		}
		return true;
	}
}
