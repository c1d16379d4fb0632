/*
 * Converts between text dates and epoch-millisecond strings, with datePattern shared by parsing
 * and formatting, so changing it changes both directions at once.
 */
package app.database;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public abstract class DateUtils {
    public static String datePattern = "dd/MM/yyyy";
    public static boolean monthFirst;

    /**
     * Returns the parsed date as millisecond text, or "0" when the text does not match
     * datePattern; a day-only pattern yields local midnight of that day.
     */
    public static String parseToMillis(String textDate) {
        String timeMillis = "0";

        DateFormat df = new SimpleDateFormat(datePattern);
        try {
            Date date = df.parse(textDate);
            timeMillis = String.valueOf(date.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return timeMillis;
    }

    public static String formatMillis(long millis) {
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(millis);

            return (android.text.format.DateFormat.format(datePattern, calendar)).toString();
        } catch (NumberFormatException e) {
            return "";
        }
    }

    /**
     * Returns "" when millis is not a base-10 long, such as "12a".
     */
    public static String formatMillisString(String millis) {
        try {
            long millisLong = Long.parseLong(millis);

            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(millisLong);

            return (android.text.format.DateFormat.format(datePattern, calendar)).toString();
        } catch (NumberFormatException e) {
            return "";
        }
    }

    /**
     * Non-numeric input throws NumberFormatException here, unlike formatMillisString.
     */
    public static Date toDate(String dateInMillis) {
        Date date = new Date();
        date.setTime(Long.parseLong(dateInMillis));

        return date;
    }
}
