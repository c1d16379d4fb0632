/*
 * Carries a version and several typed values (a string, an int, a long, bytes and a Bundle), all
 * fixed when it is constructed.
 */
package app.parcel;

import android.os.Bundle;

public class TokenParcel {

    public final String stringValue;
    public final int intValue;
    public final long longValue;
    public final byte[] bytes;
    public final Bundle bundle;
    final int version;

    /**
     * Package-private, so only classes in app.parcel can create one; the array and the bundle are
     * stored as given.
     */
    TokenParcel(int version, String stringValue, int intValue, long longValue, byte[] bytes, Bundle bundle) {
        this.version = version;
        this.stringValue = stringValue;
        this.intValue = intValue;
        this.longValue = longValue;
        this.bytes = bytes;
        this.bundle = bundle;
    }
}
