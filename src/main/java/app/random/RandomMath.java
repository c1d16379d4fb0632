/*
 * Returns an int's top bits. Java masks a shift of 32 down to 0, so a sign mask zeroes the
 * bitCount 0 case.
 */
package app.random;

public abstract class RandomMath
{
    /**
     * The top bitCount bits of value, shifted down; 0 when bitCount is 0.
     */
    public static int upperBits(int value, int bitCount)
    {
        return (value >>> (32 - bitCount)) & (-bitCount >> 31);
    }
}
