/*
 * Supplies DatabaseHelper's key argument through one static call that gives the same value for any
 * context.
 */
package app.database;

import android.content.Context;

/**
 * Supplies the second argument of DatabaseHelper(Context, String). The database is plain SQLite
 * and is not encrypted, so there is no key: an empty string is returned.
 */
public abstract class DatabaseKeyProvider {
    public static String getKey(Context context) {
        return "";
    }
}
