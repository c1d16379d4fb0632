/*
 * Exposes one fixed integer id as a constant for other code.
 */
package app.res;

public abstract class ColorIds {
    public static final int colorResId = 2131034909;
}
