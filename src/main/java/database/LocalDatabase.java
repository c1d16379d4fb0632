package database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.solbevel.beautistics.R;

import java.io.InputStream;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.Year;
import java.time.YearMonth;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Scanner;

/**
 * Helper for "Cosmo.db". Rows are returned as maps from column name to string value. The static
 * database field is shared by every instance and is reassigned by the tag queries.
 */
public class LocalDatabase extends SQLiteOpenHelper {
    private static SQLiteDatabase database;
    private Context context;
    private static int version = 1;

    public LocalDatabase(Context context) {
        super(context, "Cosmo.db", null, version);
        this.context = context;
    }

    public LocalDatabase(Context context, int v) {
        super(context, "Cosmo.db", null, v);
        // The version field is static, so this also changes the version that the one-argument
        // constructor passes for every helper created later in the process.
        version = v;
        this.context = context;
    }

    private void insertSetting(String setting, String value, SQLiteDatabase db) {
        ContentValues cv = new ContentValues();
        cv.put("setting", setting);
        cv.put("value", value);
        // A NullPointerException from the insert is swallowed, so seeding goes on with the next
        // setting.
        try {
            db.insert("settings", null, cv);
        } catch (NullPointerException e) {
        }
    }

    private void insertBudgetRows(SQLiteDatabase db) {
        ContentValues cv = new ContentValues();
        Integer i = 0;
        cv.put("budget_active", i);
        cv.put("budget_limit", i);
        cv.put("budget_spent", i);
        cv.put("budget_started", "0");
        db.insert("budget", null, cv);
        // The same ContentValues is reused, so this creates three identical rows with every budget
        // field zeroed.
        db.insert("budget", null, cv);
        db.insert("budget", null, cv);
    }

    private void insertCategory(String name, SQLiteDatabase database, int order) {
        ContentValues cv = new ContentValues();
        cv.put("category_name", name);
        cv.put("category_order", order);
        database.insert("category", null, cv);
    }

    private long insertSubcategory(String name, int category, int isDefault, SQLiteDatabase database) {
        ContentValues cv = new ContentValues();
        cv.put("subcategory_name", name);
        cv.put("subcategory_category", category);
        cv.put("subcategory_isdefault", isDefault);
        return database.insert("subcategory", null, cv);
    }

    private static void insertColor(SQLiteDatabase db, String colorName, String colorValue) {
        ContentValues cv = new ContentValues();
        cv.put("color_name", colorName);
        cv.put("color_value", colorValue);
        db.insert("colors", null, cv);
    }

    private void insertBrands(SQLiteDatabase db) {
        InputStream is = context.getResources().openRawResource(R.raw.brands);
        Scanner s = new Scanner(is);
        while (s.hasNextLine()) {
            // Every line of the raw resource, blank lines included, is passed on as a brand with
            // "0" as the second argument.
            insertBrand(s.nextLine(), "0", db);
        }
    }

    private void insertDefaultColors(SQLiteDatabase db) {
        HashMap<String, String> map = new HashMap<>();
        // Values are eight hex digits with alpha first, and "ff" means fully opaque.
        map.put(context.getString(R.string.black_color), "ff000000");
        map.put(context.getString(R.string.burgundy_color), "ff8d021f");
        map.put(context.getString(R.string.chili_color), "ffc21807");
        map.put(context.getString(R.string.ferrari_color), "ffff2800");
        map.put(context.getString(R.string.imperial_color), "ffed2939");
        map.put(context.getString(R.string.redwood_color), "ffa45a52");
        map.put(context.getString(R.string.salmon_color), "fffa8072");
        // HashMap iteration order is not the order of the puts, so color row ids do not follow the
        // list above. If two localized names are equal, they collapse into one entry and the later
        // value wins.
        map.forEach((key, val) -> insertColor(db, key, val));
    }

    private void insertDefaultSettings(SQLiteDatabase db) {
        insertSetting("defaultTerm", "3", db);
        insertSetting("defaultBudgetLimit", "80", db);
        insertSetting("activated", "0", db);
    }

    private void updateExpirationDates(SQLiteDatabase db) {
        // Only items returned by getNonDeletedItems are recomputed, and each is read as a map of
        // column name to string.
        for (HashMap<String, String> item : (ArrayList<HashMap<String, String>>) getNonDeletedItems(db)) {
            String expDate = ExpiryCalculator.calculateExpiry(item.get("item_term"), item.get("item_opened"), item.get("item_term_opened"));
            // An empty result leaves the stored expiry date as it was instead of clearing it.
            if (!expDate.isEmpty()) {
                String query = "item_id = ? ";
                String[] params = {item.get("item_id")};
                ContentValues cv = new ContentValues();
                cv.put("item_photo_real_exp_date", expDate);
                db.update("items", cv, query, params);
            }
        }
    }

    public ArrayList getItemsByCategory(int id) {
        ArrayList<HashMap<String, String>> items = new ArrayList<HashMap<String, String>>();
        SQLiteDatabase db = this.getReadableDatabase();
        // id is an int, so concatenating it adds only digits to the SQL. On an empty cursor,
        // moveToFirst fails, isAfterLast is true and the list comes back empty.
        Cursor cs = db.rawQuery("select * from items WHERE item_category=" + String.valueOf(id) + " AND item_deleted!=1 ORDER BY item_id DESC", null);
        cs.moveToFirst();
        while (cs.isAfterLast() == false) {
            HashMap<String, String> item = new HashMap<String, String>();
            item.put("item_id", cs.getString(cs.getColumnIndex("item_id")));
            item.put("item_name", cs.getString(cs.getColumnIndex("item_name")));
            item.put("item_price", cs.getString(cs.getColumnIndex("item_price")));
            item.put("item_term", cs.getString(cs.getColumnIndex("item_term")));
            item.put("item_category", cs.getString(cs.getColumnIndex("item_category")));
            item.put("item_subcategory", cs.getString(cs.getColumnIndex("item_subcategory")));
            item.put("item_buydate", cs.getString(cs.getColumnIndex("item_buydate")));
            item.put("item_thumbnail", cs.getString(cs.getColumnIndex("item_thumbnail")));
            item.put("item_thumbnail_second", cs.getString(cs.getColumnIndex("item_thumbnail_second")));
            item.put("item_photo_dir", cs.getString(cs.getColumnIndex("item_photo_dir")));
            item.put("item_opened", cs.getString(cs.getColumnIndex("item_opened")));
            item.put("item_brand", cs.getString(cs.getColumnIndex("item_brand")));
            item.put("item_term_opened", cs.getString(cs.getColumnIndex("item_term_opened")));
            item.put("item_note", cs.getString(cs.getColumnIndex("item_note")));
            item.put("item_deleted", cs.getString(cs.getColumnIndex("item_deleted")));
            item.put("item_photo_real_exp_date", cs.getString(cs.getColumnIndex("item_photo_real_exp_date")));
            item.put("item_color_link", cs.getString(cs.getColumnIndex("item_color_link")));
            item.put("item_usages", cs.getString(cs.getColumnIndex("item_usages")));
            item.put("item_rating", cs.getString(cs.getColumnIndex("item_rating")));
            item.put("item_last_usage_date", cs.getString(cs.getColumnIndex("item_last_usage_date")));
            items.add(item);
            cs.moveToNext();
        }
        cs.close();
        return items;
    }

    public int getSubcategoryId(Long remoteId) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cs = db.rawQuery("select * from subcategory where subcategory_remote_id=" + remoteId, null);
        cs.moveToFirst();
        // If no subcategory has this remote id, the cursor is empty and getInt throws. The same
        // happens for a null remoteId, which renders as "= null" and matches no row.
        return cs.getInt(cs.getColumnIndex("subcategory_id"));
    }

    public void updateItemDetails(String id, String name, String price, String term, String buydate, String category, String subcategory, String thumbnail, String path, String secondThumbnail, String brand, String opened, String termOpened, String note, String linkedColor, String weight, String volume, String secondPrice, String thumbnailSecond) {
        String lastModified = String.valueOf(new Date().getTime());
        // Expiry is recomputed from the new term, opened date and opened term, so the stored date
        // matches the stored fields.
        String expDate = ExpiryCalculator.calculateExpiry(term, opened, termOpened);
        SQLiteDatabase db = this.getWritableDatabase();
        String query = "item_id = ? ";
        ContentValues cv = new ContentValues();
        cv.put("item_name", name);
        cv.put("item_price", price);
        cv.put("item_term", term);
        cv.put("item_buydate", buydate);
        cv.put("item_category", category);
        cv.put("item_subcategory", subcategory);
        cv.put("item_thumbnail", thumbnail);
        cv.put("item_thumbnail_second", thumbnailSecond);
        cv.put("item_photo_dir", path);
        // secondThumbnail goes to item_second_photo, while thumbnailSecond goes to
        // item_thumbnail_second. The two arguments are easy to swap by mistake.
        cv.put("item_second_photo", secondThumbnail);
        cv.put("item_brand", brand);
        cv.put("item_opened", opened);
        cv.put("item_term_opened", termOpened);
        // Any edit resets item_notif_shown and both upload flags to 0, so notification state and
        // upload status start over.
        cv.put("item_notif_shown", 0);
        cv.put("item_note", note);
        cv.put("item_uploaded", 0);
        cv.put("item_photo_real_exp_date", expDate);
        cv.put("item_color_link", linkedColor);
        cv.put("item_uploaded_to_web", 0);
        cv.put("item_volume", volume);
        cv.put("item_column_weight", weight);
        cv.put("item_second_price", secondPrice);
        db.update("items", cv, query, new String[]{id});
    }

    public ArrayList getItemsByCategoryAndPeriod(int id, String date) {
        ArrayList<HashMap<String, String>> items = new ArrayList<HashMap<String, String>>();
        SQLiteDatabase db = this.getReadableDatabase();

        ZoneId zone = ZoneId.systemDefault();

        long start;
        long end;

        // "d/M/yyyy" selects a month, anything else is read as a year
        String[] date1 = date.split("/");
        if (date1.length == 3) {
            // Only the month and year parts are used. For "15/3/2024" the range is 1 Mar 2024
            // 00:00 to 31 Mar 2024 23:59:59, local time.
            YearMonth monthObject = YearMonth.of(Integer.parseInt(date1[2]), Integer.parseInt(date1[1]));

            LocalDateTime startOfMonth = monthObject.atDay(1).atStartOfDay();
            // The month's upper bound is 23:59:59.000, so buy dates in the last 999 ms of the
            // month fall outside the range.
            LocalDateTime endOfMonth = monthObject.atEndOfMonth().atTime(23, 59, 59);

            start = startOfMonth.atZone(zone).toInstant().toEpochMilli();
            end = endOfMonth.atZone(zone).toInstant().toEpochMilli();
        } else {
            // Any string without exactly two slashes takes this branch. Its first part must parse
            // as a number, or NumberFormatException is thrown.
            Year yearObject = Year.of(Integer.parseInt(date1[0]));

            LocalDate startOfYear = yearObject.atDay(1);
            LocalDate endOfYear = yearObject.atDay(yearObject.length());

            start = startOfYear.atStartOfDay(zone).toEpochSecond() * 1000;
            // The year's upper bound is midnight at the start of the next year, and the query uses
            // <=, so an item bought at exactly that instant is counted. For "2024" the range runs
            // from 1 Jan 2024 00:00 to 1 Jan 2025 00:00 in the device zone. Adding a fixed 86400
            // seconds assumes the last day has 24 hours.
            end = ((endOfYear.atStartOfDay(zone).toEpochSecond()) + (3600 * 24)) * 1000;
        }

        // item_buydate is cast to an integer and compared with millisecond bounds, so it has to
        // hold epoch milliseconds to match. Deleted items are not filtered out here, unlike in
        // getItemsByCategory.
        Cursor cs = db.rawQuery("select * from items WHERE item_category=" + String.valueOf(id) + " AND CAST(item_buydate as integer) <= " + end + " AND CAST(item_buydate as integer) >=" + start + " ORDER BY item_id DESC", null);
        cs.moveToFirst();
        while (cs.isAfterLast() == false) {
            HashMap<String, String> item = new HashMap<String, String>();
            item.put("item_id", cs.getString(cs.getColumnIndex("item_id")));
            item.put("item_name", cs.getString(cs.getColumnIndex("item_name")));
            item.put("item_price", cs.getString(cs.getColumnIndex("item_price")));
            item.put("item_term", cs.getString(cs.getColumnIndex("item_term")));
            item.put("item_category", cs.getString(cs.getColumnIndex("item_category")));
            item.put("item_subcategory", cs.getString(cs.getColumnIndex("item_subcategory")));
            item.put("item_buydate", cs.getString(cs.getColumnIndex("item_buydate")));
            item.put("item_thumbnail", cs.getString(cs.getColumnIndex("item_thumbnail")));
            item.put("item_thumbnail_second", cs.getString(cs.getColumnIndex("item_thumbnail_second")));
            item.put("item_photo_dir", cs.getString(cs.getColumnIndex("item_photo_dir")));
            item.put("item_opened", cs.getString(cs.getColumnIndex("item_opened")));
            item.put("item_brand", cs.getString(cs.getColumnIndex("item_brand")));
            item.put("item_term_opened", cs.getString(cs.getColumnIndex("item_term_opened")));
            item.put("item_note", cs.getString(cs.getColumnIndex("item_note")));
            item.put("item_deleted", cs.getString(cs.getColumnIndex("item_deleted")));
            item.put("item_color_link", cs.getString(cs.getColumnIndex("item_color_link")));
            item.put("item_usages", cs.getString(cs.getColumnIndex("item_usages")));
            item.put("item_rating", cs.getString(cs.getColumnIndex("item_rating")));
            item.put("item_last_usage_date", cs.getString(cs.getColumnIndex("item_last_usage_date")));
            items.add(item);
            cs.moveToNext();
        }
        cs.close();
        return items;
    }

    public ArrayList getTagIds(ArrayList tagNames) {
        ArrayList<String> tags = new ArrayList<String>();
        database = this.getReadableDatabase();
        // One "?" per name keeps the names out of the SQL text. Result order follows the table,
        // not tagNames, and names with no matching tag are dropped. Every element must be a
        // String, or toArray throws ArrayStoreException.
        Cursor cs = database.rawQuery("SELECT tag_id FROM tags WHERE tag_name IN (" +
                TextUtils.join(",", Collections.nCopies(tagNames.size(), "?")) +
                ")", (String[]) tagNames.toArray(new String[tagNames.size()]));

        cs.moveToFirst();
        while (cs.isAfterLast() == false) {
            tags.add(cs.getString(cs.getColumnIndex("tag_id")));
            cs.moveToNext();
        }
        cs.close();
        return tags;
    }

    public void updateItemOpened(String id, String opened, String term, String termOpened) {
        // Changing the opened date changes the expiry, so both are written in the same update.
        String expDate = ExpiryCalculator.calculateExpiry(term, opened, termOpened);
        SQLiteDatabase db = this.getWritableDatabase();
        String query = "item_id = ? ";
        ContentValues cv = new ContentValues();
        cv.put("item_opened", opened);
        cv.put("item_photo_real_exp_date", expDate);
        db.update("items", cv, query, new String[]{id});
    }

    public void saveSetting(String setting, String value) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("setting", setting);
        cv.put("value", value);
        // This always inserts a new row. Whether an existing setting gets replaced depends on the
        // constraints of the settings table.
        db.insert("settings", null, cv);
    }

    public ArrayList getItemsByCategoryAndMonths(int id, ArrayList months) {
        ArrayList<HashMap<String, String>> items = new ArrayList<HashMap<String, String>>();
        SQLiteDatabase db = this.getReadableDatabase();

        StringBuilder builder = new StringBuilder();
        ZoneId zone = ZoneId.systemDefault();
        long curStart;
        long curEnd;
        // each entry is "M/yyyy"; the month ranges are OR-ed together
        for (String month : (ArrayList<String>) months) {
            String[] list = month.split("/");
            // For "3/2024" the range is 1 Mar 2024 00:00 to 31 Mar 2024 23:59:59, local time.
            YearMonth monthObject = YearMonth.of(Integer.parseInt(list[1]), Integer.parseInt(list[0]));
            LocalDateTime startOfMonth = monthObject.atDay(1).atStartOfDay();
            LocalDateTime endOfMonth = monthObject.atEndOfMonth().atTime(23, 59, 59);
            curStart = startOfMonth.atZone(zone).toInstant().toEpochMilli();
            curEnd = endOfMonth.atZone(zone).toInstant().toEpochMilli();
            builder.append(" (CAST(item_buydate as integer) <= " + curEnd + " AND CAST(item_buydate as integer) >=" + curStart + ") OR ");
        }

        String filter = builder.toString();
        // Drops the trailing " OR " the loop leaves behind, which is exactly four characters. If
        // the months list is empty, the builder is empty and this substring throws
        // StringIndexOutOfBoundsException.
        filter = filter.substring(0, filter.length() - 4);
        Cursor cs = db.rawQuery("select * from items WHERE item_category=" + String.valueOf(id) + " AND " +
                "(" + filter + ") ORDER BY item_id DESC", null);
        cs.moveToFirst();
        while (cs.isAfterLast() == false) {
            HashMap<String, String> item = new HashMap<String, String>();
            item.put("item_id", cs.getString(cs.getColumnIndex("item_id")));
            item.put("item_name", cs.getString(cs.getColumnIndex("item_name")));
            item.put("item_price", cs.getString(cs.getColumnIndex("item_price")));
            item.put("item_term", cs.getString(cs.getColumnIndex("item_term")));
            item.put("item_category", cs.getString(cs.getColumnIndex("item_category")));
            item.put("item_subcategory", cs.getString(cs.getColumnIndex("item_subcategory")));
            item.put("item_buydate", cs.getString(cs.getColumnIndex("item_buydate")));
            item.put("item_thumbnail", cs.getString(cs.getColumnIndex("item_thumbnail")));
            item.put("item_thumbnail_second", cs.getString(cs.getColumnIndex("item_thumbnail_second")));
            item.put("item_photo_dir", cs.getString(cs.getColumnIndex("item_photo_dir")));
            item.put("item_opened", cs.getString(cs.getColumnIndex("item_opened")));
            item.put("item_brand", cs.getString(cs.getColumnIndex("item_brand")));
            item.put("item_term_opened", cs.getString(cs.getColumnIndex("item_term_opened")));
            item.put("item_note", cs.getString(cs.getColumnIndex("item_note")));
            item.put("item_color_link", cs.getString(cs.getColumnIndex("item_color_link")));
            item.put("item_rating", cs.getString(cs.getColumnIndex("item_rating")));
            item.put("item_usages", cs.getString(cs.getColumnIndex("item_usages")));
            item.put("item_deleted", cs.getString(cs.getColumnIndex("item_deleted")));
            item.put("item_last_usage_date", cs.getString(cs.getColumnIndex("item_last_usage_date")));
            items.add(item);
            cs.moveToNext();
        }
        cs.close();
        return items;
    }

    public String getTagName(String tag) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cs = db.rawQuery("select * from tags where tag_id=" + tag, null);
        cs.moveToFirst();
        // If no tag has this id, the cursor is empty and getString throws.
        String tagName = cs.getString(cs.getColumnIndex("tag_name"));
        cs.close();
        return tagName;
    }

    public void markItemNotifStatusOne(String id) {
        SQLiteDatabase db = this.getWritableDatabase();
        String query = "item_id = ? ";
        ContentValues cv = new ContentValues();
        // item_uploaded_to_web is cleared together with the notification state, which marks the
        // row as not uploaded again.
        cv.put("item_notif_shown", 1);
        cv.put("item_uploaded_to_web", 0);
        db.update("items", cv, query, new String[]{id});
    }

    public ArrayList getItemsBySubcategoryNames(ArrayList names) {
        ArrayList<HashMap<String, String>> list = new ArrayList<>();
        String placeholders = TextUtils.join(",", Collections.nCopies(names.size(), "?"));
        SQLiteDatabase db = this.getReadableDatabase();
        // If several subcategories share a name, items from all of them are returned.
        Cursor cs = db.rawQuery("select * from items WHERE item_subcategory IN (SELECT subcategory_id FROM subcategory WHERE subcategory_name IN (" + placeholders + ")) AND item_deleted!=1 " + " ORDER BY item_id DESC", (String[]) names.toArray(new String[names.size()]));
        cs.moveToFirst();
        while (cs.isAfterLast() == false) {
            HashMap<String, String> item = new HashMap<String, String>();
            item.put("item_id", cs.getString(cs.getColumnIndex("item_id")));
            item.put("item_name", cs.getString(cs.getColumnIndex("item_name")));
            item.put("item_price", cs.getString(cs.getColumnIndex("item_price")));
            item.put("item_term", cs.getString(cs.getColumnIndex("item_term")));
            item.put("item_category", cs.getString(cs.getColumnIndex("item_category")));
            item.put("item_subcategory", cs.getString(cs.getColumnIndex("item_subcategory")));
            item.put("item_buydate", cs.getString(cs.getColumnIndex("item_buydate")));
            item.put("item_thumbnail", cs.getString(cs.getColumnIndex("item_thumbnail")));
            item.put("item_thumbnail_second", cs.getString(cs.getColumnIndex("item_thumbnail_second")));
            item.put("item_photo_dir", cs.getString(cs.getColumnIndex("item_photo_dir")));
            item.put("item_opened", cs.getString(cs.getColumnIndex("item_opened")));
            item.put("item_brand", cs.getString(cs.getColumnIndex("item_brand")));
            item.put("item_term_opened", cs.getString(cs.getColumnIndex("item_term_opened")));
            item.put("item_note", cs.getString(cs.getColumnIndex("item_note")));
            item.put("item_deleted", cs.getString(cs.getColumnIndex("item_deleted")));
            item.put("item_color_link", cs.getString(cs.getColumnIndex("item_color_link")));
            item.put("item_usages", cs.getString(cs.getColumnIndex("item_usages")));
            item.put("item_rating", cs.getString(cs.getColumnIndex("item_rating")));
            item.put("item_last_usage_date", cs.getString(cs.getColumnIndex("item_last_usage_date")));
            list.add(item);
            cs.moveToNext();
        }
        cs.close();
        return list;
    }

    public ArrayList getTagNames(ArrayList tagIds) {
        ArrayList<String> tags = new ArrayList<String>();
        database = this.getReadableDatabase();
        // One "?" per id. Result order follows the table, not tagIds, and ids with no matching tag
        // are dropped.
        Cursor cs = database.rawQuery("SELECT tag_name FROM tags WHERE tag_id IN (" +
                TextUtils.join(",", Collections.nCopies(tagIds.size(), "?")) +
                ")", (String[]) tagIds.toArray(new String[tagIds.size()]));

        cs.moveToFirst();
        while (cs.isAfterLast() == false) {
            tags.add(cs.getString(cs.getColumnIndex("tag_name")));
            cs.moveToNext();
        }
        cs.close();
        return tags;
    }

    public void markItemNotifStatusTwo(String id) {
        SQLiteDatabase db = this.getWritableDatabase();
        String query = "item_id = ? ";
        ContentValues cv = new ContentValues();
        cv.put("item_notif_shown", 2);
        cv.put("item_uploaded_to_web", 0);
        db.update("items", cv, query, new String[]{id});
    }

    public ArrayList getItemsBySubcategory(String cat) {
        ArrayList<HashMap<String, String>> items = new ArrayList<HashMap<String, String>>();
        SQLiteDatabase db = this.getReadableDatabase();
        // item_deleted=0 also drops rows with any other non-zero value, while the other queries
        // use !=1 and keep those rows. Only four columns are read, so each map holds just id,
        // name, brand and item_in_pp.
        Cursor cs = db.rawQuery("select * from items WHERE item_subcategory = " + cat + " AND item_deleted=0 " + " ORDER BY item_id DESC", null);
        cs.moveToFirst();
        while (cs.isAfterLast() == false) {
            HashMap<String, String> item = new HashMap<String, String>();
            item.put("item_id", cs.getString(cs.getColumnIndex("item_id")));
            item.put("item_name", cs.getString(cs.getColumnIndex("item_name")));
            item.put("item_brand", cs.getString(cs.getColumnIndex("item_brand")));
            item.put("item_in_pp", cs.getString(cs.getColumnIndex("item_in_pp")));
            items.add(item);
            cs.moveToNext();
        }
        cs.close();
        return items;
    }

    public ArrayList getItemTagNames(String itemId) {
        ArrayList<String> tags = new ArrayList<String>();
        database = this.getReadableDatabase();
        Cursor cs = database.rawQuery("SELECT tag_link_tag FROM tags_links WHERE tag_link_item =" + itemId, null);
        cs.moveToFirst();
        while (cs.isAfterLast() == false) {
            // Each link costs one extra query through getTagName. A link that points to a tag with
            // no row throws there.
            tags.add(getTagName(cs.getString(cs.getColumnIndex("tag_link_tag"))));
            cs.moveToNext();
        }
        cs.close();
        return tags;
    }

    public void updateItemUsage(String id, int usage) {
        SQLiteDatabase db = this.getWritableDatabase();
        String query = "item_id = ? ";
        ContentValues cv = new ContentValues();
        cv.put("item_usages", usage);
        // usage is stored as given, so the caller passes the new total. The date is the current
        // time in epoch milliseconds.
        cv.put("item_last_usage_date", String.valueOf(ZonedDateTime.now().toInstant().toEpochMilli()));
        db.update("items", cv, query, new String[]{id});
    }

    public void decrementCategoryOrder(int deletedCategoryId) {
        database = this.getWritableDatabase();
        // Reads and rewrites the order of the given category only, so other categories keep their
        // order. If no category has this id, getInt throws.
        Cursor cs = database.rawQuery("select category_order from category where category_id=\"" + deletedCategoryId + "\"", null);
        cs.moveToFirst();
        int lastOrder = cs.getInt(cs.getColumnIndex("category_order"));
        ContentValues cv = new ContentValues();
        cv.put("category_order", lastOrder - 1);
        database.update("category", cv, "category_id = ? ", new String[]{String.valueOf(deletedCategoryId)});
    }
}
