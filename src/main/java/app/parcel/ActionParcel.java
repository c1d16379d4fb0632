/*
 * Parcelable holding a request code, a pending intent, flags, an extras bundle, a byte payload and
 * a version, written as numbered fields that ActionParcelCreator reads back by the same numbers.
 */
package app.parcel;

import android.app.PendingIntent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import parcel.ParcelWriter;

import parcel.ParcelableBase;

public class ActionParcel extends ParcelableBase {

    public static final Parcelable.Creator<ActionParcel> CREATOR = new ActionParcelCreator();
    public final int requestCode;
    public final PendingIntent pendingIntent;
    public final int flags;
    public final byte[] payload;
    final int version;
    final Bundle extras;

    ActionParcel(int version, int requestCode, PendingIntent pendingIntent, int flags, Bundle extras, byte[] payload) {
        this.version = version;
        this.requestCode = requestCode;
        this.flags = flags;
        this.extras = extras;
        this.payload = payload;
        this.pendingIntent = pendingIntent;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Every field write must sit between beginHeader and finishHeader, which takes the
        // position beginHeader returned.
        int bodyPosition = ParcelWriter.beginHeader(dest);
        ParcelWriter.writeInt(dest, 1, this.requestCode);
        // Uses the method's flags argument, which shadows the field; the field itself goes out as
        // id 3.
        ParcelWriter.writeParcelable(dest, 2, pendingIntent, flags, false);
        ParcelWriter.writeInt(dest, 3, this.flags);
        ParcelWriter.writeBundle(dest, 4, this.extras, false);
        ParcelWriter.writeByteArray(dest, 5, payload, false);
        ParcelWriter.writeInt(dest, 1000, this.version);
        ParcelWriter.finishHeader(dest, bodyPosition);
    }
}
