package unnamed;

/**
 * Class for performing fixed point math.
 */
public final class FixedMath
{

    /**
     * One entry per 5 degrees from 0 to 360 (73 entries), scaled by 1000. For example, index 6 (30
     * degrees) gives 500.
     */
    public static final int sineTable[];

    static
    {
        sineTable = new int[]
        {
            0, 87, 173, 258, 342, 422, 500, 573, 642, 707, 766, 819, 866, 906, 939, 965, 984, 996, 1000, 996, 984, 965, 939, 906,
            866, 819, 766, 707, 642, 573, 500, 422, 342, 258, 173, 87, 0, -87, -173, -258, -342, -422, -500, -573, -642, -707, -766,
            -819, -866, -906, -939, -965, -984, -996, -1000, -996, -984, -965, -939, -906, -866, -819, -766, -707, -642, -573, -500,
            -422, -342, -258, -173, -87, 0
        };
    }

    private FixedMath()
    {
    }

    /**
     * Converts an integer value to a fixed-point value.
     * @param a the value to convert.
     * @return the fixed-point form of the value.
     */
    public static final int toFixed(int a)
    {
        // Scale of 1000; large values overflow int above about 2,147,483.
        return a * 1000;
    }

    /**
     * Converts a fixed-point value to an integer value.
     * @param a the value to convert.
     * @return the integer form of the value.
     */
    public static final int fromFixed(int a)
    {
        // Integer division truncates toward zero, so -1500 gives -1.
        return a / 1000;
    }

    /**
     * Converts a size to a fixed-point value.
     * @param a the size to convert.
     * @return the fixed-point form of the value.
     */
    public static final Size toFixedPoint(Size a, Size b)
    {
        // Writes into b when it is given, to avoid an allocation; otherwise it allocates a new
        // Size.
        if (null == b)
        {
            b = new Size();
        }
        b.set(a.width * 1000, a.height * 1000);
        return b;
    }
}
