/*
 * A stateless static helper: each call builds a fresh parameter Bundle and hands it to Firebase
 * Analytics as one event.
 */
package app.rating;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Logs a changed item rating as an analytics event, with the item's id, name and brand and the
 * new star count.
 */
public abstract class RatingLogger {
    public static void logRating(Context context, String itemName, String brandName, int rating, String itemId) {
        Bundle params = new Bundle();
        params.putString("item_id", itemId);
        params.putString("item_name", itemName);
        params.putString("item_brand", brandName);
        params.putInt("rating", rating);
        // The analytics instance is looked up from the given Context on every call, so callers
        // keep no reference to it.
        FirebaseAnalytics.getInstance(context).logEvent("item_rating", params);
    }
}
