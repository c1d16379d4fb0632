/*
 * Rebuilds TokenParcel from a parcel: it reads tagged fields up to the object's end, assigns each
 * by field id, and passes them to the constructor in version, string, int, long, bytes, bundle
 * order.
 */
package app.parcel;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class TokenParcelCreator implements Parcelable.Creator {
    public TokenParcelCreator() {
    }

    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        long longValue = 0;
        String stringValue = null;
        Bundle bundle = null;
        byte[] bytes = null;
        int intValue = 0;
        int version = 0;
        // Fields arrive in any order; absent ids leave their defaults of zero or null, and a
        // repeated id keeps the last value.
        while (parcel.dataPosition() < end) {
            int readHeader = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(readHeader)) {
                case 1:
                    stringValue = SafeParcelReader.createString(parcel, readHeader);
                    break;
                case 2:
                    intValue = SafeParcelReader.readInt(parcel, readHeader);
                    break;
                case 3:
                    longValue = SafeParcelReader.readLong(parcel, readHeader);
                    break;
                case 4:
                    bytes = SafeParcelReader.createByteArray(parcel, readHeader);
                    break;
                case 5:
                    bundle = SafeParcelReader.createBundle(parcel, readHeader);
                    break;
                case 1000:
                    version = SafeParcelReader.readInt(parcel, readHeader);
                    break;
                default:
                    // Ids other than one to five and 1000 are skipped, so unknown fields do not
                    // stop parsing.
                    SafeParcelReader.skipUnknownField(parcel, readHeader);
                    break;
            }
        }
        // Fails unless parsing ended exactly at the end position from validateObjectHeader.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new TokenParcel(version, stringValue, intValue, longValue, bytes, bundle);
    }

    public final Object[] newArray(int size) {
        return new TokenParcel[size];
    }
}
