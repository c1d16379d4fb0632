/*
 * Converts ParcelableItem objects to and from byte arrays through a temporary Parcel, and carries
 * those bytes either in an Intent extra or as a Base64 string. Both the Intent and the string
 * paths go through toBytes and fromBytes.
 */
package parcel;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.Preconditions;

import com.google.android.gms.common.util.Base64Utils;

public abstract class ParcelableCodec {
   public static void putInIntent(ParcelableItem object, Intent toIntent, String outKey) {
      toIntent.putExtra(outKey, toBytes(object));
   }

   public static ParcelableItem fromIntent(Intent fromIntent, String inKey, Parcelable.Creator creator) {
      byte[] value = fromIntent.getByteArrayExtra(inKey);
      // A missing extra yields null instead of an exception.
      return value == null ? null : fromBytes(value, creator);
   }

   public static String toEncodedString(ParcelableItem object) {
      return Base64Utils.encode(toBytes(object));
   }

   public static ParcelableItem fromEncodedString(String encoded, Parcelable.Creator creator) {
      byte[] decoded = Base64Utils.decode(encoded);
      return fromBytes(decoded, creator);
   }

   public static byte[] toBytes(ParcelableItem object) {
      // Parcel.obtain hands out a pooled parcel, so recycle returns it once marshall has copied
      // the bytes out.
      Parcel parcel = Parcel.obtain();
      object.writeToParcel(parcel, 0);
      byte[] bytes = parcel.marshall();
      parcel.recycle();
      return bytes;
   }

   public static ParcelableItem fromBytes(byte[] bytes, Parcelable.Creator creator) {
      // A null creator fails here, before a parcel is obtained.
      Preconditions.checkNotNull(creator);
      Parcel parcel = Parcel.obtain();
      parcel.unmarshall(bytes, 0, bytes.length);
      // Rewinding to 0 makes the creator read from the first byte rather than from wherever
      // unmarshall left the position.
      parcel.setDataPosition(0);
      ParcelableItem object = (ParcelableItem) creator.createFromParcel(parcel);
      parcel.recycle();
      return object;
   }
}
