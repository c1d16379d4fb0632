/*
 * Marker extending Parcelable without adding any methods.
 */
package parcel;

import android.os.Parcelable;

public interface ParcelableItem extends Parcelable {
}
