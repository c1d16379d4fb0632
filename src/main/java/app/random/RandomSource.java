package app.random;

public abstract class RandomSource
{
    public abstract int nextInt2();

    public abstract long nextLong2();

    public abstract int nextIntMixed(int length);

    public abstract int nextIntBounded(int max);
}
