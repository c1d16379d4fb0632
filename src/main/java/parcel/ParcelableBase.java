/*
 * Parcelable base whose describeContents is fixed at 0 and final for subclasses.
 */
package parcel;

public abstract class ParcelableBase implements ParcelableItem {
   @Override
   public final int describeContents() {
      return 0;
   }
}
