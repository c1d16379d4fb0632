/*
 * Abstract random source; subclasses supply ints, longs, bit groups and bounded values.
 */
package app.random;

public abstract class RandomSource
{
    public abstract int nextInt();

    public abstract long nextLong();

    public abstract int nextBits(int bitCount);

    public abstract int nextIntBounded(int max);
}
