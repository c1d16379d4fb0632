/*
 * Extends Provider with a test for accepting an update item, resolving it, and returning a
 * payload.
 */
package app.data;

import app.payload.Payload;

import app.resolve.Resolution;

import app.update.Update;

public interface DataProvider extends Provider {

    boolean accepts(Update.Item updateItem);

    Resolution resolve(Update.Item updateItem);

    Payload getData();
}
