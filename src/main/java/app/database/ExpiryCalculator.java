/*
 * Computes an item's expiry as an epoch-millisecond string: the earlier of its term date and its
 * opened date plus a number of 30-day months, dropping either part when it is unset.
 */
package app.database;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;

public abstract class ExpiryCalculator {
    public static String calculateExpiry(String item_term, String item_opened, String item_term_opened) {
        DateFormat df;

        long realExpiryDateMillis = 0;
        long realMonthsOpenedEndDateMillis = 0;
        long expiryDateMillis = 0;

        // Both inputs are round-tripped through datePattern text, which cuts them to local
        // midnight; a term that formats as 01/01/2030 leaves realExpiryDateMillis at 0 and so
        // counts as no term.
        String tempItemTerm = DateUtils.formatMillisString(item_term);
        String tempItemOpened = DateUtils.formatMillisString(item_opened);
        df = new SimpleDateFormat(DateUtils.datePattern);

        if (!tempItemTerm.contentEquals("01/01/2030")) {
            try {
                realExpiryDateMillis = df.parse(tempItemTerm).getTime();
            } catch (ParseException e) {
                realExpiryDateMillis = 0;
            }
        }

        try {
            realMonthsOpenedEndDateMillis = df.parse(tempItemOpened).getTime();
        } catch (ParseException e) {
            realMonthsOpenedEndDateMillis = 0;
        }

        // a date no later than one day after the epoch counts as not set
        if (realExpiryDateMillis == 0 && realMonthsOpenedEndDateMillis <= 86400001) {
            return "0";
        } else if (realMonthsOpenedEndDateMillis <= 86400001) {
            return DateUtils.parseToMillis(tempItemTerm);
        }

        long thirtyDays = 30L * 86400000;
        // With item_term_opened "6": D + 6 × 2,592,000,000 = D + 15,552,000,000 ms (180 days); if
        // that reaches a set term date, the term date is returned instead.
        expiryDateMillis = realMonthsOpenedEndDateMillis + (thirtyDays * Integer.parseInt(item_term_opened));

        if (expiryDateMillis >= realExpiryDateMillis && realExpiryDateMillis != 0) {
            return DateUtils.parseToMillis(tempItemTerm);
        } else {
            return String.valueOf(expiryDateMillis);
        }
    }
}
