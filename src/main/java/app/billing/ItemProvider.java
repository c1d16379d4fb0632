/*
 * Lets a list look up the product row at a given position.
 */
package app.billing;

/**
 * Gives the product row at a list position.
 */
public interface ItemProvider {
    ProductItem getItem(int position);
}
