/*
 * Integer comparison and random helpers; random values come from one Random seeded with the clock
 * when the class loads.
 */
import java.util.Random;

public final class MathUtil
{

    public static int max(int i, int j)
    {
        if(i > j)
            return i;
        else
            return j;
    }

    public static int min(int i, int j)
    {
        if(i < j)
            return i;
        else
            return j;
    }

    public static int identity(int i)
    {
        return i;
    }

    /**
     * A bound of zero throws ArithmeticException from the remainder.
     */
    public static int randomBelow(int i)
    {
        return Math.abs(rng.nextInt()) % i;
    }

    private static Random rng = new Random(System.currentTimeMillis());

}
