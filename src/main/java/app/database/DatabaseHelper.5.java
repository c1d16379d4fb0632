package app.database;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.solbevel.beautistics.R;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.Year;
import java.time.YearMonth;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * An SQLiteOpenHelper whose list queries return ArrayLists of HashMaps. Each map is keyed by
 * column name and holds values read with getString, so a NULL column gives a null value. An empty
 * result gives an empty list.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    private Context context;

    private static SQLiteDatabase database;

   public ArrayList getSubcategoriesByCategory(int categoryId) {
       ArrayList list = new ArrayList();
       SQLiteDatabase db =  this.getReadableDatabase();
       // categoryId is an int, so concatenating it can only add digits to the SQL.
       Cursor res = db.rawQuery("select subcategory_name," +
               "subcategory_id " +
               "from subcategory " +
               "where subcategory_category=" + categoryId +
               " order by subcategory_name asc",null);

       // On an empty cursor moveToFirst leaves isAfterLast true, so the loop is skipped. A column
       // name missing from the query makes getColumnIndex return -1, and getString then throws.
       res.moveToFirst();

       while(!res.isAfterLast()){
           HashMap map = new HashMap();

           map.put("subcategory_name", res.getString(res.getColumnIndex("subcategory_name")));
           map.put("subcategory_id", res.getString(res.getColumnIndex("subcategory_id")));

           list.add(map);

           res.moveToNext();
       }

       res.close();

       return list;
   }

    public void updateBudgetSpent(int budgetId, String uttedAmount){
        // The amount is parsed as a float and truncated toward zero, so "12.99" stores 12 and
        // "-3.7" stores -3. Text that is not a number throws NumberFormatException.
        int amount = (int) Float.parseFloat(uttedAmount);

        ContentValues cv = new ContentValues();
        cv.put("budget_spent", amount);
        // This writes through the static handle. In this class only the item queries assign it, so
        // one of them must run before this call. An unknown budgetId updates no rows.
        database.update("budget", cv, "budget_id = ? ", new String[]{String.valueOf(budgetId)});
    }

    public ArrayList getItemsByMonthOrYear(String oldDate){
        ArrayList list = new ArrayList();
        database = this.getReadableDatabase();

        long start_date = 0;
        long end_date = 0;

        String[] monthlyDateSplit = oldDate.split("/");

        // Three parts (day/month/year) select one month, otherwise the whole year
        if(monthlyDateSplit.length == 3){
            YearMonth yearMonth = YearMonth.of(Integer.parseInt(monthlyDateSplit[2]), Integer.parseInt(monthlyDateSplit[1]));

            LocalDateTime firstTimeOfMonth = yearMonth.atDay(1).atStartOfDay();
            LocalDateTime lastTimeOfMonth = yearMonth.atEndOfMonth().atTime(23, 59, 59);

            // Bounds are epoch milliseconds in the device's default time zone. The same stored
            // buydate can fall into a different month if the zone changes.
            start_date = firstTimeOfMonth.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
            end_date = lastTimeOfMonth.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
        } else {
            // Any input that does not split into exactly three parts is read as a year from its
            // first part, so "2024" selects the whole of 2024. A non-numeric part throws
            // NumberFormatException.
            Year year = Year.of(Integer.parseInt(monthlyDateSplit[0]));

            LocalDate startDate = year.atDay(1);
            LocalDate endDate = year.atDay(year.length());

            ZoneId zoneId = ZoneId.systemDefault();
            long epoch = startDate.atStartOfDay(zoneId).toEpochSecond();
            start_date = epoch * 1000L;

            epoch = endDate.atStartOfDay(zoneId).toEpochSecond();
            // The end is the start of December 31 plus one day (86,400,000 ms), which is midnight
            // of the next January 1. Since the query uses <=, that exact instant is included.
            // year.length() is 365 or 366, so atDay picks December 31 either way.
            end_date = (epoch * 1000L) + 86400000;
        }

        // CAST makes item_buydate compare as a number whatever type the column holds. Only rows
        // with a nonzero item_deleted are returned, newest item_id first.
        Cursor res = database.rawQuery("select * from items " +
                "WHERE item_deleted!=0 " +
                "AND CAST(item_buydate as integer) <= " + end_date + " " +
                "AND CAST(item_buydate as integer)" + " >=" + start_date + " " +
                "ORDER BY item_id DESC",null);

        res.moveToFirst();

        while(!res.isAfterLast()){
            HashMap map = new HashMap();

            map.put("item_id", res.getString(res.getColumnIndex("item_id")));
            map.put("item_name", res.getString(res.getColumnIndex("item_name")));
            map.put("item_price", res.getString(res.getColumnIndex("item_price")));
            map.put("item_term", res.getString(res.getColumnIndex("item_term")));
            map.put("item_category", res.getString(res.getColumnIndex("item_category")));
            map.put("item_subcategory", res.getString(res.getColumnIndex("item_subcategory")));
            map.put("item_buydate", res.getString(res.getColumnIndex("item_buydate")));
            map.put("item_thumbnail", res.getString(res.getColumnIndex("item_thumbnail")));
            map.put("item_thumbnail_second", res.getString(res.getColumnIndex("item_thumbnail_second")));
            map.put("item_photo_dir", res.getString(res.getColumnIndex("item_photo_dir")));
            map.put("item_opened", res.getString(res.getColumnIndex("item_opened")));
            map.put("item_brand", res.getString(res.getColumnIndex("item_brand")));
            map.put("item_term_opened", res.getString(res.getColumnIndex("item_term_opened")));
            map.put("item_note", res.getString(res.getColumnIndex("item_note")));
            map.put("item_deleted", res.getString(res.getColumnIndex("item_deleted")));
            map.put("item_color_link", res.getString(res.getColumnIndex("item_color_link")));
            map.put("item_rating", res.getString(res.getColumnIndex("item_rating")));
            map.put("item_usages", res.getString(res.getColumnIndex("item_usages")));
            map.put("item_last_usage_date", res.getString(res.getColumnIndex("item_last_usage_date")));

            list.add(map);

            res.moveToNext();
        }

        res.close();

        return list;
    }

    public ArrayList getSubcategoriesExcludingOther(int categoryId) {
        ArrayList list = new ArrayList();
        SQLiteDatabase db =  this.getReadableDatabase();

        // Subcategories are left out by matching their names against the current locale's "other"
        // strings. A name stored under another language is not excluded. The result has no fixed
        // order.
        Cursor res = db.rawQuery("select subcategory_name," +
                "subcategory_id " +
                "from subcategory " +
                "where subcategory_category=" + categoryId +
                " and subcategory_name!=? " +
                "and subcategory_name!=? " +
                "and subcategory_name!=?",
                new String[]{context.getString(R.string.careOther), context.getString(R.string.makeupOther),
                        context.getString(R.string.otherOther)});

        res.moveToFirst();

        while(!res.isAfterLast()){
            HashMap map = new HashMap();

            map.put("subcategory_name", res.getString(res.getColumnIndex("subcategory_name")));
            map.put("subcategory_id", res.getString(res.getColumnIndex("subcategory_id")));

            list.add(map);

            res.moveToNext();
        }

        res.close();

        return list;
    }

    public void updateCategoryName(String category_id, String newName){
        SQLiteDatabase db = getWritableDatabase();

        ContentValues cv = new ContentValues();
        cv.put("category_name", newName);
        // An id with no matching row changes nothing and raises no error.
        db.update("category", cv, "category_id = ? ", new String[]{category_id});
    }

    public ArrayList getItemsByMonths2(ArrayList oldDates){
        ArrayList list = new ArrayList();
        database = this.getReadableDatabase();

        long start_date = 0;
        long end_date = 0;

        StringBuilder allBulkQuery = new StringBuilder();
        for(String iterationDate: (ArrayList<String>) oldDates){
            String[] monthlyDateSplit = iterationDate.split("/");

            // Each entry is read as "month/year", the reverse of getItemsByMonthOrYear's
            // day/month/year order. For example, "3/2024" gives March 2024, and a month outside 1
            // to 12 throws DateTimeException.
            YearMonth yearMonth = YearMonth.of(Integer.parseInt(monthlyDateSplit[1]), Integer.parseInt(monthlyDateSplit[0]));
            LocalDateTime firstTimeOfMonth = yearMonth.atDay(1).atStartOfDay();
            LocalDateTime lastTimeOfMonth = yearMonth.atEndOfMonth().atTime(23, 59, 59);

            start_date = firstTimeOfMonth.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
            end_date = lastTimeOfMonth.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();

            // Each month adds its own inclusive millisecond range, and the ranges are joined with
            // OR. The whole OR group is wrapped in parentheses below so the item_deleted filter
            // applies to every month.
            String queryBluk = " (CAST(item_buydate as integer) <= " + end_date + " " +
                    "AND CAST(item_buydate as integer)" + " >=" + start_date + ") OR ";

            allBulkQuery.append(queryBluk);
        }

        // Drop the trailing " OR "
        String allBluk = allBulkQuery.toString();
        allBluk = allBluk.substring(0, allBluk.length() - 4);

        Cursor res = database.rawQuery("select * from items " +
                "WHERE item_deleted!=0 " +
                "AND (" + allBluk + ")" + " " +
                "ORDER BY item_id DESC",null);

        res.moveToFirst();

        while(!res.isAfterLast()){
            HashMap map = new HashMap();

            map.put("item_id", res.getString(res.getColumnIndex("item_id")));
            map.put("item_name", res.getString(res.getColumnIndex("item_name")));
            map.put("item_price", res.getString(res.getColumnIndex("item_price")));
            map.put("item_term", res.getString(res.getColumnIndex("item_term")));
            map.put("item_category", res.getString(res.getColumnIndex("item_category")));
            map.put("item_subcategory", res.getString(res.getColumnIndex("item_subcategory")));
            map.put("item_buydate", res.getString(res.getColumnIndex("item_buydate")));
            map.put("item_thumbnail", res.getString(res.getColumnIndex("item_thumbnail")));
            map.put("item_thumbnail_second", res.getString(res.getColumnIndex("item_thumbnail_second")));
            map.put("item_photo_dir", res.getString(res.getColumnIndex("item_photo_dir")));
            map.put("item_opened", res.getString(res.getColumnIndex("item_opened")));
            map.put("item_brand", res.getString(res.getColumnIndex("item_brand")));
            map.put("item_term_opened", res.getString(res.getColumnIndex("item_term_opened")));
            map.put("item_note", res.getString(res.getColumnIndex("item_note")));
            map.put("item_color_link", res.getString(res.getColumnIndex("item_color_link")));
            map.put("item_deleted", res.getString(res.getColumnIndex("item_deleted")));
            map.put("item_rating", res.getString(res.getColumnIndex("item_rating")));
            map.put("item_usages", res.getString(res.getColumnIndex("item_usages")));
            map.put("item_last_usage_date", res.getString(res.getColumnIndex("item_last_usage_date")));

            list.add(map);

            res.moveToNext();
        }

        res.close();

        return list;
    }

    public ArrayList getUsedSubcategories() {
        ArrayList list = new ArrayList();
        SQLiteDatabase db =  this.getReadableDatabase();

        // This returns any subcategory referenced by at least one item, whatever that item's
        // item_deleted value.
        Cursor res = db.rawQuery("select * from subcategory WHERE subcategory_id IN (SELECT item_subcategory FROM items)",null);

        res.moveToFirst();

        while(!res.isAfterLast()){
            HashMap map = new HashMap();

            map.put("subcategory_id", res.getString(res.getColumnIndex("subcategory_id")));
            map.put("subcategory_name", res.getString(res.getColumnIndex("subcategory_name")));

            list.add(map);

            res.moveToNext();
        }

        res.close();

        return list;
    }

    public void updateColor(String color_id, String newName, String value){
        SQLiteDatabase db = getWritableDatabase();

        ContentValues cv = new ContentValues();
        cv.put("color_name", newName);
        cv.put("color_value", value);
        db.update("colors", cv, "color_id = ? ", new String[]{color_id});
    }

    /**
     * Rows with item_deleted equal to 0 count as active. Unlike the date queries, the maps here
     * also carry item_notif_shown and item_photo_real_exp_date.
     */
    public ArrayList getActiveItems(){
        ArrayList list = new ArrayList();
        database = this.getReadableDatabase();

        Cursor res = database.rawQuery("select * from items WHERE item_deleted=0 " +
                " ORDER BY item_id DESC",null);
        res.moveToFirst();

        while(!res.isAfterLast()){
            HashMap map = new HashMap();

            map.put("item_id", res.getString(res.getColumnIndex("item_id")));
            map.put("item_name", res.getString(res.getColumnIndex("item_name")));
            map.put("item_price", res.getString(res.getColumnIndex("item_price")));
            map.put("item_term", res.getString(res.getColumnIndex("item_term")));
            map.put("item_category", res.getString(res.getColumnIndex("item_category")));
            map.put("item_subcategory", res.getString(res.getColumnIndex("item_subcategory")));
            map.put("item_buydate", res.getString(res.getColumnIndex("item_buydate")));
            map.put("item_thumbnail", res.getString(res.getColumnIndex("item_thumbnail")));
            map.put("item_thumbnail_second", res.getString(res.getColumnIndex("item_thumbnail_second")));
            map.put("item_photo_dir", res.getString(res.getColumnIndex("item_photo_dir")));
            map.put("item_opened", res.getString(res.getColumnIndex("item_opened")));
            map.put("item_brand", res.getString(res.getColumnIndex("item_brand")));
            map.put("item_term_opened", res.getString(res.getColumnIndex("item_term_opened")));
            map.put("item_notif_shown", res.getString(res.getColumnIndex("item_notif_shown")));
            map.put("item_note", res.getString(res.getColumnIndex("item_note")));
            map.put("item_deleted", res.getString(res.getColumnIndex("item_deleted")));
            map.put("item_rating", res.getString(res.getColumnIndex("item_rating")));
            map.put("item_photo_real_exp_date", res.getString(res.getColumnIndex("item_photo_real_exp_date")));
            map.put("item_color_link", res.getString(res.getColumnIndex("item_color_link")));
            map.put("item_usages", res.getString(res.getColumnIndex("item_usages")));
            map.put("item_last_usage_date", res.getString(res.getColumnIndex("item_last_usage_date")));

            list.add(map);

            res.moveToNext();
        }

        res.close();

        return list;
    }

    public HashMap getSubcategory(String subcategory_id) {
        HashMap map = new HashMap();
        SQLiteDatabase db =  this.getReadableDatabase();

        Cursor res = db.rawQuery("select * from subcategory where subcategory_id=?", new String[]{subcategory_id});
        // The subcategory id must exist. moveToFirst's result is not checked, so a missing row
        // makes getString throw.
        res.moveToFirst();

        map.put("subcategory_name", res.getString(res.getColumnIndex("subcategory_name")));
        map.put("subcategory_id", res.getString(res.getColumnIndex("subcategory_id")));
        map.put("subcategory_remote_id", res.getString(res.getColumnIndex("subcategory_remote_id")));
        map.put("subcategory_uploaded_web", res.getString(res.getColumnIndex("subcategory_uploaded_web")));
        map.put("subcategory_category", res.getString(res.getColumnIndex("subcategory_category")));

        res.close();

        return map;
    }

    public void updateCalendarEvent(String calendar_event_id, String calendar_day_occur,
                                    String calendar_day_start, String calendar_item_id,
                                    String calendar_event_name, String calendar_enabled_notification,
                                    String calendar_time_notification, String calendar_color){

        SQLiteDatabase db = getWritableDatabase();

        ContentValues cv = new ContentValues();

        cv.put("calendar_event_name", calendar_event_name);
        cv.put("calendar_item_id", calendar_item_id);
        cv.put("calendar_day_occur", calendar_day_occur);
        cv.put("calendar_day_start", calendar_day_start);
        cv.put("calendar_enabled_notification", calendar_enabled_notification);
        cv.put("calendar_time_notification", calendar_time_notification);
        // Every edit resets the shown flag to the string "false", whatever its previous value.
        cv.put("calendar_notification_shown", "false");
        cv.put("calendar_color", calendar_color);

        db.update("calendar", cv, "calendar_event_id = ? ", new String[]{calendar_event_id});
    }
}
