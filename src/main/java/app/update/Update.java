/*
 * Empty marker interface holding a nested, equally empty Item marker type.
 */
package app.update;

public interface Update {

    interface Item {
    }
}
