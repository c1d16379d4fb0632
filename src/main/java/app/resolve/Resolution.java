/*
 * Empty marker interface; implementing it adds no methods, only a type to test against.
 */
package app.resolve;

public interface Resolution {
}
