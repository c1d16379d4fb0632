/*
 * Turns an expiry time in epoch milliseconds into a short, localized remaining-time label by
 * sorting the whole days left into buckets.
 */
package app.database;

import android.content.Context;

import com.solbevel.beautistics.R;

import java.time.ZonedDateTime;
import java.util.concurrent.TimeUnit;

public abstract class ExpiryFormatter {

    public static String formatRemaining(long expiryDate, Context context) {
        String displayString;

        long currentDate = ZonedDateTime.now().toInstant().toEpochMilli();

        long millisUntilExpiry = expiryDate - currentDate;

        // toDays truncates, so 23 hours left gives 0 days and the label reads as expired.
        int days = (int) TimeUnit.MILLISECONDS.toDays(millisUntilExpiry);

        if (days <= 0) {
            displayString = context.getString(R.string.expired) ;
        } else if (days > 365 && days <= 730) {
            displayString = "> 1 " + context.getString(R.string.moreThanYear);
        } else if (days > 730) {
            int years = days/365;
            if (years < 5) {
                displayString = "> " + years + " " + context.getString(R.string.lessThan5Years);
            } else {
                displayString = "> " + years + " " + context.getString(R.string.moreThanYears);
            }
        } else if (days <= 365 && days > 30) {
            displayString = "> " + days/30 + " " + context.getString(R.string.moreThanMonths);
        } else if (days <= 30 && days > 4) {
            displayString = days + " " + context.getString(R.string.moreThan5Days);
        } else if (days <= 4) {
            displayString = days + " " + context.getString(R.string.lessThan5Days);
        } else {
            displayString = "";
        }

        return displayString;
    }

}
