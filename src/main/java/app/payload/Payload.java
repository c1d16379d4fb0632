/*
 * Declares an empty marker type with no methods.
 */
package app.payload;

public interface Payload {
}
