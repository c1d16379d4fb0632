/*
 * Rebuilds ActionParcel from a parcel by reading tagged fields up to the object's end position and
 * dispatching each on its field id. The ids must match those ActionParcel.writeToParcel uses;
 * fields that never appear keep zero or null.
 */
package app.parcel;

import android.app.PendingIntent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class ActionParcelCreator implements Parcelable.Creator {
    public ActionParcelCreator() {
    }

    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        int version = 0;
        int requestCode = 0;
        int flags = 0;
        PendingIntent pendingIntent = null;
        Bundle extras = null;
        byte[] payload = null;
        // Field order in the stream does not matter, and a repeated id overwrites the earlier
        // value.
        while (parcel.dataPosition() < end) {
            int readHeader = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(readHeader)) {
                case 1:
                    requestCode = SafeParcelReader.readInt(parcel, readHeader);
                    break;
                case 2:
                    pendingIntent = SafeParcelReader.createParcelable(parcel, readHeader, PendingIntent.CREATOR);
                    break;
                case 3:
                    flags = SafeParcelReader.readInt(parcel, readHeader);
                    break;
                case 4:
                    extras = SafeParcelReader.createBundle(parcel, readHeader);
                    break;
                case 5:
                    payload = SafeParcelReader.createByteArray(parcel, readHeader);
                    break;
                case 1000:
                    version = SafeParcelReader.readInt(parcel, readHeader);
                    break;
                default:
                    // Unknown ids are skipped, so extra fields from another writer do not break
                    // parsing.
                    SafeParcelReader.skipUnknownField(parcel, readHeader);
                    break;
            }
        }
        // Throws if reading stopped anywhere other than the end position.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new ActionParcel(version, requestCode, pendingIntent, flags, extras, payload);
    }

    public final Object[] newArray(int size) {
        // Returns an array of nulls for the framework to fill.
        return new ActionParcel[size];
    }
}
