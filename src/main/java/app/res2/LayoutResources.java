/*
 * Exposes a single compiled layout resource id as a constant.
 */
package app.res2;

public abstract class LayoutResources {
   public static final int layoutId = 2130903400;
}
