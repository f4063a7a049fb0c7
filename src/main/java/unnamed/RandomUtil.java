package unnamed;

import java.util.Random;

public final class RandomUtil
{
    /**
     * One shared generator. nextInt throws IllegalArgumentException for n of zero or less.
     */
    private static Random random = new Random();

    /** A number from 0 to n - 1. */
    public static int nextInt(int n)
    {
        return random.nextInt(n);
    }
}
