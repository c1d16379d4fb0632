/*
 * Exposes a single compiled style resource id as a constant.
 */
package app.res2;

public abstract class StyleResources {
   public static final int styleId = 2131952829;
}
