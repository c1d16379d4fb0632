/*
 * Adapts a java.util.Random, supplied anew by subclasses through getRandom on every call, to the
 * RandomSource interface.
 */
package app.random;

import java.util.Random;

public abstract class BaseRandom extends RandomSource
{
    public abstract Random getRandom();

    @Override
    public int nextInt()
    {
        return getRandom().nextInt();
    }

    @Override
    public long nextLong()
    {
        return getRandom().nextLong();
    }

    @Override
    public int nextBits(int bitCount)
    {
        // A full 32-bit draw is handed to RandomMath.upperBits together with bitCount.
        int value = getRandom().nextInt();
        return RandomMath.upperBits(value, bitCount);
    }

    @Override
    public int nextIntBounded(int max)
    {
        // Returns 0 to max-1; java.util.Random throws IllegalArgumentException when max is zero or
        // less.
        return getRandom().nextInt(max);
    }
}
