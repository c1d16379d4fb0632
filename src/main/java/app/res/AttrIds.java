/*
 * Exposes one fixed integer id as a constant for other code.
 */
package app.res;

public abstract class AttrIds {
    public static final int attrResId = 2130772038;
}
