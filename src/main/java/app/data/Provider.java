/*
 * Declares an empty marker type with no methods.
 */
package app.data;

public interface Provider {
}
