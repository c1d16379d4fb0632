/*
 * Exposes one fixed integer id as a constant for other code.
 */
package app.res;

public abstract class LayoutIds {
    public static final int layoutResId = 2131492961;
}
