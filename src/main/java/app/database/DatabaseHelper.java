/*
 * Stores and reads the app's data in one SQLite file: items with their pp_photos and pp_cartoons,
 * the wishlist, categories and subcategories, brands, colors, tags and their links, calendar
 * events, budgets and key/value settings. Callers mostly pass ids and dates as strings. Write
 * methods turn them into ContentValues or bound WHERE arguments, and read methods walk a cursor
 * into maps, plain strings or ItemModel, Subcategory and ColorModel objects. Date filters turn a
 * "d/M/yyyy" day, a year string or a list of "M/yyyy" months into epoch-millisecond bounds in the
 * device time zone and compare them with CAST against stored text dates. onConfigure turns on
 * foreign keys for every open, onCreate builds and seeds a new file, and onUpgrade replays each
 * schema step newer than the stored version, which is why the delete methods remove child rows
 * before their parents.
 */
package app.database;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;

import com.solbevel.beautistics.R;

import java.io.InputStream;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.Year;
import java.time.YearMonth;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Scanner;

import app.model.ColorModel;
import app.model.ItemModel;
import app.model.Subcategory;

/**
 * Each read method returns a raw ArrayList of HashMap<String, String> keyed by column name. Every
 * value is read with getString, so numbers arrive as text and NULL columns as null. The key sets
 * differ from method to method. getColumnIndex gives -1 for a column the table lacks, and reading
 * that index throws. On an empty result the cursor is already after last, so the loops add nothing
 * and an empty list comes back.
 *
 * SQLite access for items, wishlist, categories, subcategories, brands, colors, tags, photos and
 * calendar events. Most methods get their handle from the helper itself.
 *
 * An SQLiteOpenHelper whose list queries return ArrayLists of HashMaps. Each map is keyed by
 * column name and holds values read with getString, so a NULL column gives a null value. An empty
 * result gives an empty list.
 *
 * Helper for "Cosmo.db". Rows are returned as maps from column name to string value. The static
 * database field is shared by every instance and is reassigned by the tag queries.
 *
 * Helper for the app's single SQLite file. onCreate must build the same columns that the onUpgrade
 * steps reach. context must be set before the first open, because both methods read resource
 * strings from it.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    /**
     * Shared by every instance. Several methods reassign it.
     */
    private static SQLiteDatabase db;

    /**
     * Like db, this is static and shared by every helper instance. onCreate and many methods
     * reassign it to the handle they have just opened, so its value at any moment is whatever
     * handle was stored last. Each method that reads it assigns it first, but a nested call can
     * assign it again midway: inside saveItem, getBrandId replaces the writable handle with a
     * readable one before the insert or update runs.
     */
    private static SQLiteDatabase database;
    /**
     * Read by onCreate, onUpgrade, insertBrands, insertDefaultColors and
     * getSubcategoriesExcludingOther for resource strings, and passed to BudgetHelper by
     * deleteItem. It must be non-null before any of these run.
     */
    private Context context;
    /**
     * Static, so it is shared across instances. After new DatabaseHelper(ctx, 5), a later new
     * DatabaseHelper(ctx) also opens with version 5, because the one-argument constructor passes
     * whatever this field holds at that moment.
     */
    private static int version = 1;

    public DatabaseHelper(Context context) {
        // Passes the current static version, which is 1 until the two-argument constructor has set
        // another. The null CursorFactory gives the platform's default cursors.
        super(context, "Cosmo.db", null, version);
        this.context = context;
    }

    public DatabaseHelper(Context context, int v) {
        super(context, "Cosmo.db", null, v);
        // Assigned after super has already taken v, so it changes only the helpers built
        // afterwards, not this one.
        version = v;
        this.context = context;
    }

    /**
     * The key from DatabaseKeyProvider is not used: the file is plain SQLite. A separate
     * constructor keeps the key from being taken as the version.
     */
    public DatabaseHelper(Context context, String key) {
        this(context);
    }

    /**
     * Returns the items of one subcategory bought within one calendar year, newest item_id first,
     * as maps with the nineteen item keys read below. year must be a decimal year string such as
     * "2024", and subcategory is a subcategory_id as text.
     */
    public ArrayList getItemsBySubcategoryAndYear(String subcategory, String year) {
        ArrayList listAllGoods = new ArrayList();

        Year currentYear = Year.of(Integer.parseInt(year));
        // Integer.parseInt runs on year before any query, so a non-numeric year throws
        // NumberFormatException and nothing is read.
        YearMonth firstMonthOfYear  = YearMonth.of(Integer.parseInt(year), 1);
        YearMonth lastMonthOfYear  = YearMonth.of(Integer.parseInt(year), 12);
        LocalDateTime startMonth = firstMonthOfYear.atDay(1).atStartOfDay();
        // The range runs from 1 January 00:00:00 to 31 December 23:59:59 local time, and the query
        // includes both ends. For "2024" that is 2024-01-01T00:00 to 2024-12-31T23:59:59.
        LocalDateTime endMonth = lastMonthOfYear.atEndOfMonth().atTime(23, 59, 59);

        // atZone with the system zone turns the local bounds into instants, so the same year
        // covers different milliseconds on devices set to different zones.
        long startDateInMilliseconds = startMonth.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
        long endDateInMilliseconds = endMonth.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();

        // The subquery keeps rows whose item_subcategory equals the bound id, and only when that
        // id exists in subcategory. CAST turns the text item_buydate into an integer, so the
        // comparison is numeric and not textual. Deleted items are not filtered out.
        Cursor cursorALL = this.getReadableDatabase().rawQuery("select * from items WHERE item_subcategory IN " +
                "(SELECT subcategory_id FROM subcategory WHERE subcategory_id=?) " +
                "AND CAST(item_buydate as integer) <= "+endDateInMilliseconds+" AND CAST(item_buydate as integer) >="+startDateInMilliseconds+" ORDER BY item_id DESC", new String[]{subcategory});

        cursorALL.moveToFirst();

        while (!cursorALL.isAfterLast()) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("item_id", cursorALL.getString(cursorALL.getColumnIndex("item_id")));
            map.put("item_name", cursorALL.getString(cursorALL.getColumnIndex("item_name")));
            map.put("item_price", cursorALL.getString(cursorALL.getColumnIndex("item_price")));
            map.put("item_term", cursorALL.getString(cursorALL.getColumnIndex("item_term")));
            map.put("item_category", cursorALL.getString(cursorALL.getColumnIndex("item_category")));
            map.put("item_subcategory", cursorALL.getString(cursorALL.getColumnIndex("item_subcategory")));
            map.put("item_buydate", cursorALL.getString(cursorALL.getColumnIndex("item_buydate")));
            map.put("item_thumbnail", cursorALL.getString(cursorALL.getColumnIndex("item_thumbnail")));
            map.put("item_thumbnail_second", cursorALL.getString(cursorALL.getColumnIndex("item_thumbnail_second")));
            map.put("item_photo_dir", cursorALL.getString(cursorALL.getColumnIndex("item_photo_dir")));
            map.put("item_opened", cursorALL.getString(cursorALL.getColumnIndex("item_opened")));
            map.put("item_brand", cursorALL.getString(cursorALL.getColumnIndex("item_brand")));
            map.put("item_term_opened", cursorALL.getString(cursorALL.getColumnIndex("item_term_opened")));
            map.put("item_note", cursorALL.getString(cursorALL.getColumnIndex("item_note")));
            map.put("item_deleted", cursorALL.getString(cursorALL.getColumnIndex("item_deleted")));
            map.put("item_color_link", cursorALL.getString(cursorALL.getColumnIndex("item_color_link")));
            map.put("item_usages", cursorALL.getString(cursorALL.getColumnIndex("item_usages")));
            map.put("item_rating", cursorALL.getString(cursorALL.getColumnIndex("item_rating")));
            map.put("item_last_usage_date", cursorALL.getString(cursorALL.getColumnIndex("item_last_usage_date")));
            listAllGoods.add(map);
            cursorALL.moveToNext();
        }
        cursorALL.close();


        return listAllGoods;
    }

    /**
     * Reads one wishlist row into a map of eight keys. wishlist_item_id is not among them, because
     * the caller passes it in.
     */
    public HashMap getWishlistItem(String id) {
        HashMap map = new HashMap();
        Cursor cursorItem = this.getReadableDatabase().rawQuery("select * from wishlist " +
                "where wishlist_item_id=?", new String[]{id});
        // An unknown id leaves the cursor empty, and the first getString then throws
        // CursorIndexOutOfBoundsException, so callers must pass an existing wishlist_item_id.
        cursorItem.moveToFirst();

        map.put("wishlist_item_name", cursorItem.getString(cursorItem.getColumnIndex("wishlist_item_name")));
        map.put("wishlist_item_category", cursorItem.getString(cursorItem.getColumnIndex("wishlist_item_category")));
        map.put("wishlist_item_subcategory", cursorItem.getString(cursorItem.getColumnIndex("wishlist_item_subcategory")));
        map.put("wishlist_item_brand", cursorItem.getString(cursorItem.getColumnIndex("wishlist_item_brand")));
        map.put("wishlist_item_thumbnail", cursorItem.getString(cursorItem.getColumnIndex("wishlist_item_thumbnail")));
        map.put("wishlist_item_photo_dir", cursorItem.getString(cursorItem.getColumnIndex("wishlist_item_photo_dir")));
        map.put("wishlist_item_note", cursorItem.getString(cursorItem.getColumnIndex("wishlist_item_note")));
        map.put("wishlist_item_price", cursorItem.getString(cursorItem.getColumnIndex("wishlist_item_price")));

        cursorItem.close();
        return map;
    }

    /**
     * Overwrites note, usage count and weight of one pp_photos row. pp_photo_weight is a real
     * column, so the float is kept as a number.
     */
    public void updatePhoto(String id, float weight, int usages, String note) {
        SQLiteDatabase dbUpdatePhoto = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("pp_photo_note", note);
        cv.put("pp_photo_usages", usages);
        cv.put("pp_photo_weight", weight);
        // An unknown id changes no rows. That includes an "init_" id from getProductPhotos, so
        // edits to an item's own photo are not stored by this method.
        dbUpdatePhoto.update("pp_photos", cv, "pp_photo_id = ? ", new String[]{id});
    }

    /**
     * Returns the items bought in one month or one year, newest item_id first, deleted ones
     * included. The date string picks which of the two ranges is used.
     */
    public ArrayList getItemsByDate(String date) {
        ArrayList listAllGoods = new ArrayList();
        // Stores the handle in the shared static db field before using it.
        db = this.getReadableDatabase();

        long startDateInMilliseconds;
        long endDateInMilliseconds;
        // Three parts, as in "15/3/2024", select the month from parts 1 and 2, and the day is
        // ignored. Any other split uses part 0 as the year, so "2024" selects the whole year, and
        // a two-part "3/2024" is read as year 3.
        String[] datePieces = date.split("/");
        if (datePieces.length == 3) {
            YearMonth firstMonthOfYear  = YearMonth.of(Integer.parseInt(datePieces[2]), Integer.parseInt(datePieces[1]));
            LocalDateTime startMonth = firstMonthOfYear.atDay(1).atStartOfDay();
            // The month ends at 23:59:59 on its last day. For "15/3/2024" the range is
            // 2024-03-01T00:00 to 2024-03-31T23:59:59 local time.
            LocalDateTime endMonth = firstMonthOfYear.atEndOfMonth().atTime(23, 59, 59);

            startDateInMilliseconds = startMonth.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
            endDateInMilliseconds = endMonth.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();

        } else {
            Year currentYear = Year.of(Integer.parseInt(datePieces[0]));
            LocalDate startYearDate = currentYear.atDay(1);
            // currentYear.length() is 365 or 366, so atDay always lands on 31 December, in leap
            // and common years alike.
            LocalDate endYearDate = currentYear.atDay(currentYear.length());

            ZoneId zoneId = ZoneId.systemDefault();
            startDateInMilliseconds = (startYearDate.atStartOfDay(zoneId).toEpochSecond()*1000);
            // The year end is the start of 31 December plus 86,400,000 ms, a full day later, and
            // the <= below includes it. So this branch ends on a day boundary, while the month
            // branch ends one second before midnight.
            endDateInMilliseconds = (endYearDate.atStartOfDay(zoneId).toEpochSecond()*1000) + 24*60*60*1000;
        }

        // Only the two computed longs are concatenated into the SQL. Rows come back newest item_id
        // first.
        Cursor cursorALL = db.rawQuery("select * from items WHERE CAST(item_buydate as integer) <= "+endDateInMilliseconds+" AND CAST(item_buydate as integer) >="+startDateInMilliseconds+" ORDER BY item_id DESC", null);
        cursorALL.moveToFirst();

        while (!cursorALL.isAfterLast()) {
            HashMap<String, String> map = new HashMap<String, String>();
            // This key set has no item_usages or item_last_usage_date, which getItemsByMonths does
            // return for the same rows.
            map.put("item_id", cursorALL.getString(cursorALL.getColumnIndex("item_id")));
            map.put("item_name", cursorALL.getString(cursorALL.getColumnIndex("item_name")));
            map.put("item_price", cursorALL.getString(cursorALL.getColumnIndex("item_price")));
            map.put("item_term", cursorALL.getString(cursorALL.getColumnIndex("item_term")));
            map.put("item_category", cursorALL.getString(cursorALL.getColumnIndex("item_category")));
            map.put("item_subcategory", cursorALL.getString(cursorALL.getColumnIndex("item_subcategory")));
            map.put("item_buydate", cursorALL.getString(cursorALL.getColumnIndex("item_buydate")));
            map.put("item_thumbnail", cursorALL.getString(cursorALL.getColumnIndex("item_thumbnail")));
            map.put("item_thumbnail_second", cursorALL.getString(cursorALL.getColumnIndex("item_thumbnail_second")));
            map.put("item_photo_dir", cursorALL.getString(cursorALL.getColumnIndex("item_photo_dir")));
            map.put("item_opened", cursorALL.getString(cursorALL.getColumnIndex("item_opened")));
            map.put("item_brand", cursorALL.getString(cursorALL.getColumnIndex("item_brand")));
            map.put("item_term_opened", cursorALL.getString(cursorALL.getColumnIndex("item_term_opened")));
            map.put("item_note", cursorALL.getString(cursorALL.getColumnIndex("item_note")));
            map.put("item_deleted", cursorALL.getString(cursorALL.getColumnIndex("item_deleted")));
            map.put("item_rating", cursorALL.getString(cursorALL.getColumnIndex("item_rating")));
            map.put("item_color_link", cursorALL.getString(cursorALL.getColumnIndex("item_color_link")));

            listAllGoods.add(map);
            cursorALL.moveToNext();
        }
        cursorALL.close();

        return listAllGoods;
    }

    /**
     * Lists wishlist rows that have a photo path and are not yet marked uploaded, with four keys
     * each. markWishlistItemUploaded takes a row out of this list, and updateWishlistItem or
     * markWishlistItemNotUploaded puts it back.
     */
    public ArrayList getUnuploadedWishlistItems() {
        ArrayList listAllGoods = new ArrayList();
        // A comparison with NULL is never true, so rows with a NULL photo path or a NULL upload
        // flag fail these tests as well and are not returned.
        Cursor cursorALL = this.getReadableDatabase().rawQuery("select * from wishlist " +
                "WHERE wishlist_item_uploaded !=1 AND wishlist_item_photo_dir !=''", null);
        cursorALL.moveToFirst();
        while (!cursorALL.isAfterLast()) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("wishlist_item_id", cursorALL.getString(cursorALL.getColumnIndex("wishlist_item_id")));
            map.put("wishlist_item_name", cursorALL.getString(cursorALL.getColumnIndex("wishlist_item_name")));
            map.put("wishlist_item_thumbnail", cursorALL.getString(cursorALL.getColumnIndex("wishlist_item_thumbnail")));
            map.put("wishlist_item_photo_dir", cursorALL.getString(cursorALL.getColumnIndex("wishlist_item_photo_dir")));
            listAllGoods.add(map);
            cursorALL.moveToNext();

        }
        cursorALL.close();
        return listAllGoods;
    }
    /**
     * Sets a setting whether or not its row exists yet. The value always ends up in the single row
     * keyed by setting.
     */
    public void saveSetting2(String setting, String value) {
        // getSetting gives "" for a missing row and null for a NULL value. In either case a row is
        // first created with "0", so the update below has a row to change. The setting is read
        // twice here, with one query each time.
        if (getSetting(setting) == null || getSetting(setting).isEmpty()) {
            saveSetting(setting, "0");
        }
        // saveSetting only inserts, and its insert is rejected when the key exists because setting
        // is the primary key. This update is what overwrites a stored value. For example, with
        // dateFormat stored as dd/MM/yyyy, saveSetting2("dateFormat", "MM/dd/yyyy") changes it in
        // place.
        SQLiteDatabase dbChangeSetting = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("setting", setting);
        cv.put("value", value);
        dbChangeSetting.update("settings", cv, "setting = ? ", new String[]{setting});
    }

    /**
     * Returns the items bought in any of the listed months, newest item_id first, deleted ones
     * included. Each month becomes one range, and the ranges are OR-ed into a single query.
     */
    public ArrayList getItemsByMonths(ArrayList months) {
        ArrayList listAllGoods = new ArrayList();
        db = this.getReadableDatabase();

        long startDateInMilliseconds;
        long endDateInMilliseconds;

        StringBuilder builder = new StringBuilder();
        // Each entry is "M/yyyy": part 0 is the month and part 1 the year, so "3/2024" gives March
        // 2024. This is the reverse of the day/month/year order that getItemsByDate reads.
        for (String date : (ArrayList<String>)months) {
            String[] datePieces = date.split("/");

            YearMonth firstMonthOfYear  = YearMonth.of(Integer.parseInt(datePieces[1]), Integer.parseInt(datePieces[0]));
            LocalDateTime startMonth = firstMonthOfYear.atDay(1).atStartOfDay();
            LocalDateTime endMonth = firstMonthOfYear.atEndOfMonth().atTime(23, 59, 59);

            startDateInMilliseconds = startMonth.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
            endDateInMilliseconds = endMonth.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();

            // Each month adds one parenthesised range followed by " OR ". Two months give "(A) OR
            // (B) OR " before the trailing separator is cut off below.
            builder.append(" (CAST(item_buydate as integer) <= "+endDateInMilliseconds +" AND CAST(item_buydate as integer) >="+startDateInMilliseconds+") OR ");
        }
        // An empty months list leaves this text empty, and substring(0, -4) then throws
        // StringIndexOutOfBoundsException, so callers must pass at least one month.
        String ranges = builder.toString();
        // drop the trailing " OR "
        String sub = ranges.substring(0, ranges.length() - 4);

        // The joined ranges are wrapped in parentheses so that a later AND condition could not
        // bind to only the last range.
        Cursor cursorALL = db.rawQuery("select * from items WHERE ("+sub+") ORDER BY item_id DESC", null);
        cursorALL.moveToFirst();

        while (!cursorALL.isAfterLast()) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("item_id", cursorALL.getString(cursorALL.getColumnIndex("item_id")));
            map.put("item_name", cursorALL.getString(cursorALL.getColumnIndex("item_name")));
            map.put("item_price", cursorALL.getString(cursorALL.getColumnIndex("item_price")));
            map.put("item_term", cursorALL.getString(cursorALL.getColumnIndex("item_term")));
            map.put("item_category", cursorALL.getString(cursorALL.getColumnIndex("item_category")));
            map.put("item_subcategory", cursorALL.getString(cursorALL.getColumnIndex("item_subcategory")));
            map.put("item_buydate", cursorALL.getString(cursorALL.getColumnIndex("item_buydate")));
            map.put("item_thumbnail", cursorALL.getString(cursorALL.getColumnIndex("item_thumbnail")));
            map.put("item_thumbnail_second", cursorALL.getString(cursorALL.getColumnIndex("item_thumbnail_second")));
            map.put("item_photo_dir", cursorALL.getString(cursorALL.getColumnIndex("item_photo_dir")));
            map.put("item_opened", cursorALL.getString(cursorALL.getColumnIndex("item_opened")));
            map.put("item_brand", cursorALL.getString(cursorALL.getColumnIndex("item_brand")));
            map.put("item_term_opened", cursorALL.getString(cursorALL.getColumnIndex("item_term_opened")));
            map.put("item_note", cursorALL.getString(cursorALL.getColumnIndex("item_note")));
            map.put("item_deleted", cursorALL.getString(cursorALL.getColumnIndex("item_deleted")));
            map.put("item_color_link", cursorALL.getString(cursorALL.getColumnIndex("item_color_link")));
            map.put("item_rating", cursorALL.getString(cursorALL.getColumnIndex("item_rating")));
            map.put("item_usages", cursorALL.getString(cursorALL.getColumnIndex("item_usages")));
            map.put("item_last_usage_date", cursorALL.getString(cursorALL.getColumnIndex("item_last_usage_date")));

            listAllGoods.add(map);
            cursorALL.moveToNext();
        }
        cursorALL.close();

        return listAllGoods;
    }

    /**
     * Lists every wishlist row with a photo path, uploaded or not, with the same four keys as
     * getUnuploadedWishlistItems.
     */
    public ArrayList getWishlistItemsWithPhotos() {
        ArrayList listAllGoods = new ArrayList();
        Cursor cursorALL = this.getReadableDatabase().rawQuery("select * from wishlist " +
                "WHERE wishlist_item_photo_dir !=''", null);
        cursorALL.moveToFirst();
        while (!cursorALL.isAfterLast()) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("wishlist_item_id", cursorALL.getString(cursorALL.getColumnIndex("wishlist_item_id")));
            map.put("wishlist_item_name", cursorALL.getString(cursorALL.getColumnIndex("wishlist_item_name")));
            map.put("wishlist_item_thumbnail", cursorALL.getString(cursorALL.getColumnIndex("wishlist_item_thumbnail")));
            map.put("wishlist_item_photo_dir", cursorALL.getString(cursorALL.getColumnIndex("wishlist_item_photo_dir")));
            listAllGoods.add(map);
            cursorALL.moveToNext();
        }
        cursorALL.close();
        return listAllGoods;
    }

    /**
     * Renames one subcategory. Its category and remote id stay as they are.
     */
    public void updateSubcategory(String name, String id) {
        String UPDATE_SUBCATEGORY = "subcategory";

        SQLiteDatabase dbUpdateSubcategory = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("subcategory_name", name);
        // Resetting subcategory_uploaded_web to 0 makes getSubcategories(false) return the renamed
        // row again, and updateSubcategoryRemoteId sets it back to 1.
        cv.put("subcategory_uploaded_web", 0);
        dbUpdateSubcategory.update(UPDATE_SUBCATEGORY, cv, "subcategory_id = ? ", new String[]{id});
    }

    /**
     * Lists items by their item_in_pp state, newest item_id first, each with its id, name and one
     * photo pair. filter picks which state is listed.
     */
    public ArrayList getItemsInPp(boolean filter) {
        // filter true selects 2, the value markItemInPpArchived writes. false selects 1, which
        // markItemInPp and markItemInPpOnly write. Items at 0 are never returned.
        String filterCond = "2";

        if (!filter) {
            filterCond = "1";
        }
        ArrayList listAllGoods = new ArrayList();
        // Uses a local handle, so neither static field is touched.
        SQLiteDatabase db2 = this.getReadableDatabase();
        Cursor cursorALL = db2.rawQuery("select * from items WHERE item_in_pp =" + filterCond + " ORDER BY item_id DESC", null);
        cursorALL.moveToFirst();
        while (!cursorALL.isAfterLast()) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("item_id", cursorALL.getString(cursorALL.getColumnIndex("item_id")));
            map.put("item_name", cursorALL.getString(cursorALL.getColumnIndex("item_name")));
            // prefer the latest pp photo, fall back to the item's own photo
            Cursor cursorPhoto = db2.rawQuery("select * from pp_photos WHERE pp_photo_product_id =? ORDER BY pp_photo_id DESC", new String[]{cursorALL.getString(cursorALL.getColumnIndex("item_id"))});
            cursorPhoto.moveToFirst();
            if (!cursorPhoto.isAfterLast()) {
                // The map keeps the item-table key names even when the values come from pp_photos,
                // so callers read item_photo_dir and item_thumbnail in both cases.
                map.put("item_photo_dir", cursorPhoto.getString(cursorPhoto.getColumnIndex("pp_photo_path")));
                map.put("item_thumbnail", cursorPhoto.getString(cursorPhoto.getColumnIndex("pp_photo_thumb_path")));
            } else {
                map.put("item_photo_dir", cursorALL.getString(cursorALL.getColumnIndex("item_photo_dir")));
                map.put("item_thumbnail", cursorALL.getString(cursorALL.getColumnIndex("item_thumbnail")));
            }


            listAllGoods.add(map);
            cursorALL.moveToNext();
        }
        cursorALL.close();

        return listAllGoods;
    }

    /**
     * Tells whether a subcategory with exactly this name exists, in any category.
     */
    public boolean subcategoryExists(String name) {
        Cursor cursorCHECKSUBCATEGORY = this.getReadableDatabase().rawQuery("select subcategory_name from subcategory where subcategory_name=?", new String[]{String.valueOf(name)});
        cursorCHECKSUBCATEGORY.moveToFirst();
        String subcategory;
        try {
            // On an empty result getString throws CursorIndexOutOfBoundsException, and catching it
            // is how a missing name is detected. SQLite's default = comparison is case-sensitive,
            // so "Lips" and "lips" are different names.
            subcategory = cursorCHECKSUBCATEGORY.getString(0);
        } catch (CursorIndexOutOfBoundsException e) {
            cursorCHECKSUBCATEGORY.close();
            return false;
        }
        cursorCHECKSUBCATEGORY.close();
        return true;
    }

    /**
     * Renames one tag in place.
     */
    public void updateTag(String id, String name) {
        SQLiteDatabase dbUpdateTag = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("tag_name", name);
        // Tag links point at tag_id, so every item linked to this tag shows the new name without
        // any change to tags_links.
        dbUpdateTag.update("tags", cv, "tag_id = ? ", new String[]{id});
    }


    /**
     * Returns every item row, deleted ones included, newest item_id first.
     */
    public ArrayList getAllItems() {
        ArrayList listAllGoods = new ArrayList();
        db = this.getReadableDatabase();

        // This key set includes item_notif_shown, item_photo_real_exp_date and item_finished_date,
        // but not item_color_link or item_usages.
        Cursor cursorALL = db.rawQuery("select * from items ORDER BY item_id DESC", null);
        cursorALL.moveToFirst();
        while (!cursorALL.isAfterLast()) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("item_id", cursorALL.getString(cursorALL.getColumnIndex("item_id")));
            map.put("item_name", cursorALL.getString(cursorALL.getColumnIndex("item_name")));
            map.put("item_price", cursorALL.getString(cursorALL.getColumnIndex("item_price")));
            map.put("item_term", cursorALL.getString(cursorALL.getColumnIndex("item_term")));
            map.put("item_category", cursorALL.getString(cursorALL.getColumnIndex("item_category")));
            map.put("item_subcategory", cursorALL.getString(cursorALL.getColumnIndex("item_subcategory")));
            map.put("item_buydate", cursorALL.getString(cursorALL.getColumnIndex("item_buydate")));
            map.put("item_thumbnail", cursorALL.getString(cursorALL.getColumnIndex("item_thumbnail")));
            map.put("item_thumbnail_second", cursorALL.getString(cursorALL.getColumnIndex("item_thumbnail_second")));
            map.put("item_photo_dir", cursorALL.getString(cursorALL.getColumnIndex("item_photo_dir")));
            map.put("item_opened", cursorALL.getString(cursorALL.getColumnIndex("item_opened")));
            map.put("item_brand", cursorALL.getString(cursorALL.getColumnIndex("item_brand")));
            map.put("item_term_opened", cursorALL.getString(cursorALL.getColumnIndex("item_term_opened")));
            map.put("item_notif_shown", cursorALL.getString(cursorALL.getColumnIndex("item_notif_shown")));
            map.put("item_photo_real_exp_date", cursorALL.getString(cursorALL.getColumnIndex("item_photo_real_exp_date")));
            map.put("item_note", cursorALL.getString(cursorALL.getColumnIndex("item_note")));
            map.put("item_deleted", cursorALL.getString(cursorALL.getColumnIndex("item_deleted")));
            map.put("item_rating", cursorALL.getString(cursorALL.getColumnIndex("item_rating")));
            map.put("item_finished_date", cursorALL.getString(cursorALL.getColumnIndex("item_finished_date")));
            listAllGoods.add(map);
            cursorALL.moveToNext();
        }
        cursorALL.close();

        return listAllGoods;
    }

    /**
     * Raises one category's category_order by one and leaves every other category as it is.
     */
    public void incrementCategoryOrder(int category) {
        int nowOrder;
        db = this.getWritableDatabase();

        // The id is wrapped in double quotes. SQLite takes a double-quoted token that names no
        // column as a string literal, and the integer column's affinity lets it compare as a
        // number.
        Cursor cursorPlusCategoryOrder = db.rawQuery("select category_order from category " +
                "where category_id=\"" + category+"\"", null);
        cursorPlusCategoryOrder.moveToFirst();
        // An unknown category leaves the cursor empty, and getInt throws
        // CursorIndexOutOfBoundsException before anything is written.
        nowOrder = cursorPlusCategoryOrder.getInt(cursorPlusCategoryOrder.getColumnIndex("category_order"));
        // Only this row moves, so orders can collide: with orders 1, 2 and 3, incrementing the
        // second gives 1, 3, 3, and the order readers then see two categories at 3.
        nowOrder++;

        ContentValues cv = new ContentValues();
        cv.put("category_order", nowOrder);
        db.update("category", cv, "category_id = ? ", new String[] { String.valueOf(category) });
    }

    /**
     * Overwrites all editable fields of one wishlist row from strings. Price is stored as the text
     * given.
     */
    public void updateWishlistItem(String id, String name, String category, String subcategory, String price, String brand, String thumbnailPhoto, String originalPhoto, String note) {
        SQLiteDatabase dbUpdate = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("wishlist_item_name", name);
        cv.put("wishlist_item_category", category);
        cv.put("wishlist_item_subcategory", subcategory);
        cv.put("wishlist_item_brand", brand);
        cv.put("wishlist_item_photo_dir", originalPhoto);
        cv.put("wishlist_item_thumbnail", thumbnailPhoto);
        cv.put("wishlist_item_price", price);
        cv.put("wishlist_item_note", note);
        // Every edit resets wishlist_item_uploaded to 0, so getUnuploadedWishlistItems returns the
        // row again if it has a photo path.
        cv.put("wishlist_item_uploaded", 0);
        dbUpdate.update("wishlist", cv, "wishlist_item_id = ? ", new String[]{id});
    }

    /**
     * Deletes by event id. Nothing in the schema built by onCreate references calendar rows, so no
     * child rows need to go first.
     */
    public void deleteCalendarEvent(String id) {
        getWritableDatabase().delete("calendar", "calendar_event_id= ? ", new String[]{id});
    }

    /**
     * Takes the handle as a parameter so updateExpirationDates can call it from onUpgrade, where
     * opening the helper again through getReadableDatabase would throw IllegalStateException for a
     * recursive open. Only rows with item_deleted exactly 0 are returned, and NULL or other values
     * are left out.
     */
    public ArrayList getNonDeletedItems(SQLiteDatabase db) {
        ArrayList listAllGoods = new ArrayList();

        Cursor cursorALL = db.rawQuery("select * from items WHERE item_deleted=0  ORDER BY item_id DESC", null);
        cursorALL.moveToFirst();
        while (!cursorALL.isAfterLast()) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("item_id", cursorALL.getString(cursorALL.getColumnIndex("item_id")));
            map.put("item_name", cursorALL.getString(cursorALL.getColumnIndex("item_name")));
            map.put("item_price", cursorALL.getString(cursorALL.getColumnIndex("item_price")));
            map.put("item_term", cursorALL.getString(cursorALL.getColumnIndex("item_term")));
            map.put("item_category", cursorALL.getString(cursorALL.getColumnIndex("item_category")));
            map.put("item_subcategory", cursorALL.getString(cursorALL.getColumnIndex("item_subcategory")));
            map.put("item_buydate", cursorALL.getString(cursorALL.getColumnIndex("item_buydate")));
            map.put("item_thumbnail", cursorALL.getString(cursorALL.getColumnIndex("item_thumbnail")));
            map.put("item_thumbnail_second", cursorALL.getString(cursorALL.getColumnIndex("item_thumbnail_second")));
            map.put("item_photo_dir", cursorALL.getString(cursorALL.getColumnIndex("item_photo_dir")));
            map.put("item_opened", cursorALL.getString(cursorALL.getColumnIndex("item_opened")));
            map.put("item_brand", cursorALL.getString(cursorALL.getColumnIndex("item_brand")));
            map.put("item_term_opened", cursorALL.getString(cursorALL.getColumnIndex("item_term_opened")));
            map.put("item_photo_real_exp_date", cursorALL.getString(cursorALL.getColumnIndex("item_photo_real_exp_date")));
            map.put("item_notif_shown", cursorALL.getString(cursorALL.getColumnIndex("item_notif_shown")));
            map.put("item_note", cursorALL.getString(cursorALL.getColumnIndex("item_note")));
            map.put("item_rating", cursorALL.getString(cursorALL.getColumnIndex("item_rating")));
            map.put("item_deleted", cursorALL.getString(cursorALL.getColumnIndex("item_deleted")));
            listAllGoods.add(map);
            cursorALL.moveToNext();
        }
        cursorALL.close();
        return listAllGoods;
    }

    /**
     * Same as the three-argument form below, on this helper's own writable handle.
     */
    public int insertBrand(String brand, String isUser) {
        return insertBrand(brand, isUser, this.getWritableDatabase());
    }

    /**
     * Sets the upload flag back to 0 without changing the row's data, so
     * getUnuploadedWishlistItems returns the row again.
     */
    public void markWishlistItemNotUploaded(String id) {
        SQLiteDatabase dbUpdate = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("wishlist_item_uploaded", 0);
        dbUpdate.update("wishlist", cv, "wishlist_item_id = ? ", new String[]{id});


    }

    /**
     * Removes one pp_cartoons row. No table references pp_cartoons, so nothing else has to be
     * deleted first.
     */
    public void deletePpCartoon(String id) {
        SQLiteDatabase db2 = this.getWritableDatabase();
        db2.delete("pp_cartoons", "pp_cartoon_id= ? ", new String[]{id});
    }

    /**
     * Returns plain name strings, not maps, for rows with item_deleted 0.
     */
    public ArrayList getActiveItemNames() {
        ArrayList listAllGoods = new ArrayList();
        db = this.getReadableDatabase();

        // Ordered by item_name descending, so in the default binary collation "Z" sorts before "A"
        // and uppercase before lowercase. Two items with the same name appear twice.
        Cursor cursorALL = db.rawQuery("select * from items WHERE item_deleted=0 "+" ORDER BY item_name DESC", null);
        cursorALL.moveToFirst();
        while (!cursorALL.isAfterLast()) {
            listAllGoods.add(cursorALL.getString(cursorALL.getColumnIndex("item_name")));
            cursorALL.moveToNext();
        }
        cursorALL.close();
        return listAllGoods;
    }

    /**
     * Inserts with a caller-given handle. onCreate and onUpgrade reach this method through
     * insertBrands with their own handle, because opening through the helper inside those
     * callbacks throws. The insert's own result is not used: the id is looked up again by name.
     */
    public int insertBrand(String brand_name, String _isuser, SQLiteDatabase db) {

        // insert entry
        ContentValues values = new ContentValues();
        values.put("brand_name", brand_name);
        values.put("brand_isuser", _isuser);
        db.insert("brands", null, values);

        // get id of new brand and return it
        String sql = "select brand_id from brands where brand_name = ? ORDER BY brand_name ASC";
        // brands has no unique constraint on brand_name, so a name that already exists gets a
        // second row. The lookup then returns one of the matching ids, and since every match has
        // the same sort key, which one comes first is not fixed.
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(brand_name)});
        cursor.moveToFirst();
        int res;

        // An empty result, for example after a failed insert, gives -1, the same value getBrandId
        // uses for an unknown brand.
        if (cursor.isAfterLast()) {
            res = -1;


        } else {
            res = cursor.getInt(cursor.getColumnIndex("brand_id"));
        }

        cursor.close();
        return res;
    }

    /**
     * Marks one wishlist row as uploaded. An unknown id changes no rows.
     */
    public void markWishlistItemUploaded(String item_id) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues update = new ContentValues();

        update.put("wishlist_item_uploaded", 1);
        String where = "wishlist_item_id = ? ";
        String[] where_args = {item_id};

        // With wishlist_item_uploaded at 1, the row drops out of getUnuploadedWishlistItems until
        // an edit resets it.
        db.update("wishlist", update, where, where_args);

    }

    /**
     * Removes a category with its subcategories and closes the gap it leaves in category_order.
     */
    public void deleteCategory(String category_id) {

        // setup database
        SQLiteDatabase db = this.getWritableDatabase();
        // The order is read first because the row is gone afterwards. A non-numeric id throws
        // NumberFormatException, and an unknown one makes getCategoryOrder throw, both before
        // anything is deleted.
        int deletedorder = getCategoryOrder(Integer.valueOf(category_id));
        String where = "subcategory_category = ?";
        String[] where_args = {category_id};
        // Subcategories go first. Foreign keys are on and subcategory_category references
        // category, so deleting a category that still has subcategories fails the constraint.
        // Items and wishlist rows of this category are left unchanged.
        db.delete("subcategory", where, where_args);

        where = "category_id = ? ";
        String[] where_args1 = {category_id};
        db.delete("category", where, where_args1);

        // shift the order of the following categories down by one
        String sql = "select * from category where category_order > " + deletedorder;
        // Every category above the deleted order moves down by one. With orders 1 to 4 and order 2
        // deleted, 3 becomes 2 and 4 becomes 3, so orders stay 1 to n and insertCategory's count +
        // 1 still lands at the end.
        Cursor cursor = db.rawQuery(sql, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            ContentValues values = new ContentValues();
            String cid = String.valueOf(cursor.getInt(cursor.getColumnIndex("category_id")));
            values.put("category_order", cursor.getInt(cursor.getColumnIndex("category_order")) - 1);
            String wh = "category_id = ?";
            String[] wha = {String.valueOf(cid)};
            db.update("category", values, wh, wha);
            cursor.moveToNext();
        }

        cursor.close();
    }


    /**
     * Builds ItemModel objects for all items, or with all false only those whose
     * item_uploaded_to_web is 0. setItemRemoteId sets that flag to 1, and most item writers reset
     * it to 0.
     */
    public ArrayList getItems(boolean all) {

        ArrayList<ItemModel> items = new ArrayList<ItemModel>();

        // Setup database
        SQLiteDatabase db = this.getReadableDatabase();

        // Query database
        String sql = "select * from items";
        if (!all) {
            sql = "select * from items where item_uploaded_to_web=0";
        }

        Cursor cursor = db.rawQuery(sql, null);

        // Create item objects for each row in the database
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {

            // setup object
            ItemModel item = new ItemModel();
            // item_id, item_category and item_subcategory are parsed outside any try, so a NULL or
            // non-numeric value in one of them throws out of the method.
            item.setItemId(Integer.parseInt(cursor.getString(cursor.getColumnIndex("item_id"))));
            item.setName(cursor.getString(cursor.getColumnIndex("item_name")));
            // When a guarded parse fails, the field keeps whatever value ItemModel starts with.
            // The empty catch blocks do nothing else.
            try {
                item.setPrice(Double.parseDouble(cursor.getString(cursor.getColumnIndex("item_price"))));
            } catch (NumberFormatException e) {
            }
            try {
                // Long.parseLong and Integer.parseInt also throw NumberFormatException for null,
                // so a NULL column in a guarded field is skipped the same way as bad text.
                item.setTerm(Long.parseLong(cursor.getString(cursor.getColumnIndex("item_term"))));
            } catch (NumberFormatException e) {
            }
            item.setCategory(Integer.parseInt(cursor.getString(cursor.getColumnIndex("item_category"))));
            // The column holds a brand_id. getBrandName turns it back into a name with one query
            // per row, gives "" for an unknown id, and reassigns the shared database field.
            // saveItem does the reverse through getBrandId.
            item.setBrand(getBrandName(cursor.getInt(cursor.getColumnIndex("item_brand"))));
            item.setSubcategory(Integer.parseInt(cursor.getString(cursor.getColumnIndex("item_subcategory"))));
            try {
                item.setBuyDate(Long.parseLong(cursor.getString(cursor.getColumnIndex("item_buydate"))));
            } catch (NumberFormatException e) {
            }
            item.setThumbnail(cursor.getString(cursor.getColumnIndex("item_thumbnail")));
            item.setPhotoPath(cursor.getString(cursor.getColumnIndex("item_photo_dir")));
            try {
                item.setOpened(Long.parseLong(cursor.getString(cursor.getColumnIndex("item_opened"))));
            } catch (NumberFormatException e) {
            }
            try {
                item.setTermOpened(Integer.parseInt(cursor.getString(cursor.getColumnIndex("item_term_opened"))));
            } catch (NumberFormatException e) {
            }
            try {
                item.setNotifShown(Integer.parseInt(cursor.getString(cursor.getColumnIndex("item_notif_shown"))));
            } catch (NumberFormatException e) {
            }
            item.setNote(cursor.getString(cursor.getColumnIndex("item_note")));
            try {
                item.setDeleted(Integer.parseInt(cursor.getString(cursor.getColumnIndex("item_deleted"))));
            } catch (NumberFormatException e) {
            }
            try {
                item.setPhotoRealExpDate(Long.parseLong(cursor.getString(cursor.getColumnIndex("item_photo_real_exp_date"))));
            } catch (NumberFormatException e) {
            }
            try {
                item.setRemoteId(Integer.parseInt(cursor.getString(cursor.getColumnIndex("item_remote_id"))));
            } catch (NumberFormatException e) {
            }
            try {
                item.setFinishedDate(Long.parseLong(cursor.getString(cursor.getColumnIndex("item_finished_date"))));
            } catch (NumberFormatException e) {
            }
            try {
                item.setUploaded(Integer.parseInt(cursor.getString(cursor.getColumnIndex("item_uploaded"))));
            } catch (NumberFormatException e) {
            }
            try {
                item.setUploadedToWeb(Integer.parseInt(cursor.getString(cursor.getColumnIndex("item_uploaded_to_web"))));
            } catch (NumberFormatException e) {
            }
            try {
                item.setInPp(Integer.parseInt(cursor.getString(cursor.getColumnIndex("item_in_pp"))));
            } catch (NumberFormatException e) {
            }
            try {
                item.setPhotoTakenDate(Long.parseLong(cursor.getString(cursor.getColumnIndex("item_photo_taken_date"))));
            } catch (NumberFormatException e) {
            }
            try {
                item.setRating(Integer.parseInt(cursor.getString(cursor.getColumnIndex("item_rating"))));
            } catch (NumberFormatException e) {
            }
            // The text fields below are copied as they are, NULL included.
            item.setSecondPhoto(cursor.getString(cursor.getColumnIndex("item_second_photo")));
            item.setSecondNameReviews(cursor.getString(cursor.getColumnIndex("item_second_name_reviews")));
            item.setReviewLink(cursor.getString(cursor.getColumnIndex("item_review_link")));
            item.setColor(cursor.getString(cursor.getColumnIndex("item_color_link")));
            // add item object to list
            items.add(item);
            cursor.moveToNext();

        }
        return items;
    }


    /**
     * True as soon as one wishlist row names this subcategory id. Whole rows are fetched only to
     * test for the first one.
     */
    public boolean hasWishlistItemsInSubcategory(String subCategoryId) {
        String sql;

        // setup database
        SQLiteDatabase db = this.getWritableDatabase();

        // check if there are items in the folder
        sql = "select *  from wishlist where wishlist_item_subcategory=" + subCategoryId;
        // The id is concatenated into the SQL text, so it must be a plain number.
        Cursor cursor = db.rawQuery(sql, null);

        cursor.moveToFirst();
        return !cursor.isAfterLast();
    }


    /**
     * Lists every pp_photos row that has a path, across all items, with id, path and thumbnail
     * path.
     */
    public ArrayList getPpPhotos() {
        String sql;
        ArrayList<HashMap> photos = new ArrayList();

        // setup database
        SQLiteDatabase db = this.getReadableDatabase();
        // A NULL pp_photo_path fails the != '' test too, since comparisons with NULL are never
        // true.
        sql = "select * from pp_photos WHERE pp_photo_path !=''";
        Cursor cursor = db.rawQuery(sql, null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            HashMap map = new HashMap();
            map.put("pp_photo_id", cursor.getString(cursor.getColumnIndex("pp_photo_id")));
            map.put("pp_photo_path", cursor.getString(cursor.getColumnIndex("pp_photo_path")));
            map.put("pp_photo_thumb_path", cursor.getString(cursor.getColumnIndex("pp_photo_thumb_path")));
            photos.add(map);
            cursor.moveToNext();
        }
        cursor.close();
        return photos;
    }


    /**
     * Adds one calendar event and returns its new calendar_event_id, or -1 when the insert fails.
     * calendar_day_occur is the day interval that the two date readers test.
     */
    public long insertCalendarEvent(int dayOccur, String dayStart, int itemId, String eventName, String enabledNotification,
                                    String msDate, String color) {

        // setup database
        database = this.getWritableDatabase();

        // insert entry
        ContentValues values = new ContentValues();
        values.put("calendar_event_name", eventName);
        values.put("calendar_item_id", itemId);
        values.put("calendar_day_occur", dayOccur);
        values.put("calendar_day_start", dayStart);
        values.put("calendar_enabled_notification", enabledNotification);
        values.put("calendar_time_notification", msDate);
        // New events start with notification_shown "false", the exact text
        // getDueCalendarNotifications looks for. enabledNotification must likewise be the text
        // "true" for that reader to pick the event up.
        values.put("calendar_notification_shown", "false");
        values.put("calendar_color", color);
        // Write-ahead logging is turned off on the shared handle before the insert. The change
        // stays in effect on that handle after this method returns.
        database.disableWriteAheadLogging();
        return database.insert("calendar", null, values);
    }


    /**
     * Deletes a color only while no item links to it. The return value reports which case
     * happened.
     */
    public int deleteColor(String color_id) {
        // setup database
        SQLiteDatabase db = this.getWritableDatabase();

        // Any linked item blocks the delete, deleted items included, because item_deleted is not
        // tested. The color id is concatenated into the SQL.
        String sql = "select * from items WHERE item_color_link=" + color_id;
        Cursor cursor = db.rawQuery(sql, null);

        cursor.moveToFirst();
        if (cursor.isAfterLast()) {
            String where = "color_id = ? ";
            String[] where_args = {color_id};
            db.delete("colors", where, where_args);
            // 0 means the color row was removed. -1 means at least one item still links to it, and
            // nothing changed.
            return 0;
        } else {
            //item exists
            return -1;
        }
    }

    /**
     * Returns an item's pp_photos rows, newest id first, followed by one extra entry for the
     * item's own photo. Each map also gets a ui_checked key that starts as "unchecked".
     */
    public ArrayList getProductPhotos(String productId) {
        ArrayList<HashMap> photos = new ArrayList<>();

        // setup database
        SQLiteDatabase db = this.getReadableDatabase();

        // newest photos first, by id
        String sql = "select * from pp_photos WHERE pp_photo_product_id =" + productId + " ORDER BY pp_photo_id DESC";

        // productId is concatenated into the SQL text, so it must be a plain number.
        Cursor cursor = db.rawQuery(sql, null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            HashMap map = new HashMap();
            map.put("pp_photo_id", cursor.getString(cursor.getColumnIndex("pp_photo_id")));
            map.put("pp_photo_path", cursor.getString(cursor.getColumnIndex("pp_photo_path")));
            map.put("pp_photo_thumb_path", cursor.getString(cursor.getColumnIndex("pp_photo_thumb_path")));
            map.put("pp_photo_note", cursor.getString(cursor.getColumnIndex("pp_photo_note")));
            // The stored date goes through DateUtils.formatMillisString, so callers get the
            // formatted string and not the stored value.
            map.put("pp_photo_date", DateUtils.formatMillisString(cursor.getString(cursor.getColumnIndex("pp_photo_date"))));
            map.put("ui_checked", "unchecked");
            photos.add(map);
            cursor.moveToNext();
        }

        // append the product's main photo
        sql = "select * from items WHERE item_id =" + productId;
        // The item's main photo is appended after the stored photos. Its id is "init_" plus the
        // item id and its date is "init", which sets it apart from pp_photos rows. A missing item
        // row or thumbnail adds none.
        cursor = db.rawQuery(sql, null);
        // getPhotoInfo strips the same five-character prefix later to look this item up again, and
        // that is the only way this extra entry can be resolved.
        if (cursor.moveToFirst() && !TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("item_thumbnail")))) {
            HashMap map = new HashMap();
            map.put("pp_photo_id", "init_" + cursor.getString(cursor.getColumnIndex("item_id")));
            map.put("pp_photo_path", cursor.getString(cursor.getColumnIndex("item_photo_dir")));
            map.put("pp_photo_thumb_path", cursor.getString(cursor.getColumnIndex("item_thumbnail")));
            map.put("pp_photo_note", "");
            map.put("pp_photo_date", "init");
            map.put("ui_checked", "unchecked");
            photos.add(map);
        }


        cursor.close();
        return photos;
    }

    /**
     * Appends a new category at the end of the order.
     */
    public void insertCategory(String category_name) {

        // setup database
        database = this.getWritableDatabase();

        // The order is the current count plus one, so three categories give order 4. This lands at
        // the end only while orders run 1 to n without gaps, which deleteCategory keeps by
        // shifting.
        ArrayList categories = getCategories();
        int category_order = categories.size() + 1;

        // insert entry
        ContentValues values = new ContentValues();
        values.put("category_name", category_name);
        values.put("category_order", category_order);
        database.insert("category", null, values);
    }

    /**
     * Builds Subcategory objects for all subcategories, or with all false only those whose
     * subcategory_uploaded_web is 0.
     */
    public ArrayList getSubcategories(boolean all) {

        ArrayList<Subcategory> mSubcategory = new ArrayList<Subcategory>();

        // setup database
        SQLiteDatabase db = this.getReadableDatabase();

        String sql = "select * from subcategory";
        // updateSubcategory resets this flag to 0 on rename, and updateSubcategoryRemoteId sets it
        // to 1.
        if (!all) {
            sql = "select * from subcategory where subcategory_uploaded_web=0";
        }

        Cursor cursor = db.rawQuery(sql, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            cursor.getString(cursor.getColumnIndex("subcategory_name"));
            // add category to list
            Subcategory subcategory = new Subcategory();
            subcategory.setCategory(cursor.getInt(cursor.getColumnIndex("subcategory_category")));
            // The local subcategory_id is stored as the model's external id. saveSubcategory looks
            // rows up by that same value.
            subcategory.setExternalId(cursor.getInt(cursor.getColumnIndex("subcategory_id")));
            subcategory.setName(cursor.getString(cursor.getColumnIndex("subcategory_name")));
            subcategory.setRemoteId(cursor.getLong(cursor.getColumnIndex("subcategory_remote_id")));
            subcategory.setUploadedWeb(cursor.getInt(cursor.getColumnIndex("subcategory_uploaded_web")));
            mSubcategory.add(subcategory);
            cursor.moveToNext();
        }

        cursor.close();
        return mSubcategory;
    }

    /**
     * Returns every tag as a map of name and id, ordered by name, with the id as a string.
     */
    public ArrayList getTags() {
        String sql;
        ArrayList<HashMap> tags = new ArrayList();

        // setup database
        database = this.getReadableDatabase();

        sql = "select * from tags ORDER BY tag_name ASC";
        Cursor cursor = database.rawQuery(sql, null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            HashMap tag = new HashMap();
            tag.put("tag_name", cursor.getString(cursor.getColumnIndex("tag_name")));
            tag.put("tag_id", cursor.getString(cursor.getColumnIndex("tag_id")));
            tags.add(tag);
            cursor.moveToNext();
        }

        cursor.close();
        return tags;
    }

    /**
     * Adds one color. The name is not checked first; colorExists and colorNameConflicts are
     * separate tests.
     */
    public void insertColor(String color_name, String color_value) {
        // setup database
        database = this.getWritableDatabase();

        // insert entry
        ContentValues values = new ContentValues();
        values.put("color_name", color_name);
        values.put("color_value", color_value);
        // The new row gets upload flag 0 and remote id 0 from the column defaults, so
        // getColorsByUploadState(false) returns it.
        database.insert("colors", null, values);
    }

    /**
     * Soft-deletes one item: the row stays and is marked finished now.
     */
    public void markItemDeleted(String item_id) {

        // The finished date is the current time in epoch milliseconds, the unit the finished-item
        // queries compare with.
        long item_finished_date = Instant.now().toEpochMilli();

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues update = new ContentValues();

        // Readers that filter on item_deleted hide the row from now on. restoreItem sets both
        // fields back to 0, and deleteItem removes the row for good.
        update.put("item_deleted", "1");
        update.put("item_finished_date", item_finished_date);
        String where = "item_id = ? ";
        String[] where_args = {item_id};

        db.update("items", update, where, where_args);

    }

    /**
     * Returns tag names only, in the same order as getTags.
     */
    public ArrayList getTagNames() {

        ArrayList<String> tags = new ArrayList<String>();

        // setup database
        database = this.getReadableDatabase();

        String selectQuery = "select * from tags ORDER BY tag_name ASC";

        Cursor cursor = database.rawQuery(selectQuery, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            tags.add(cursor.getString(cursor.getColumnIndex("tag_name")));
            cursor.moveToNext();
        }

        cursor.close();
        return tags;
    }

    /**
     * Adds a new item and returns its item_id. Price is normalised to text, the expiry is derived,
     * and the flags start at their initial values.
     */
    public int insertItem(String name, String term, String date, float price, String category_id, String subcategory_id,
                          String thumbnail, String photo_path, String secondPhoto, String brandstring, String opened, String term_opened, String note, String colorstring, String secondPrice, String columnWeight, String volume, String thumbnailSecond) {


        // formatting price
        DecimalFormatSymbols dfs = new DecimalFormatSymbols(Locale.getDefault());
        // Both separators are set to '.', so the output never depends on the device locale. The
        // pattern has no grouping, so only the decimal separator ever appears.
        dfs.setDecimalSeparator('.');
        dfs.setGroupingSeparator('.');
        DecimalFormat formatter = new DecimalFormat("#.##", dfs);

        // At most two decimals with DecimalFormat's default HALF_EVEN rounding and no trailing
        // zeros: 12.5f gives "12.5", 10f gives "10" and 3.456f gives "3.46".
        String sprice = formatter.format(price);

        Log.d("beautistics", "adding item to db, photo path " + photo_path);

        // calculate real expiration date
        String photoTakenDate = String.valueOf((new Date()).getTime());
        // item_photo_real_exp_date comes from ExpiryCalculator.calculateExpiry with the same three
        // inputs that updateItemDetails and updateItemOpened pass, so the three writers agree.
        String real_exp_date = ExpiryCalculator.calculateExpiry(term, opened, term_opened);

        // setup database
        database = this.getWritableDatabase();

        // insert entry
        ContentValues values = new ContentValues();
        values.put("item_name", name);
        values.put("item_price", sprice);
        values.put("item_term", term);
        values.put("item_buydate", date);
        values.put("item_category", category_id);
        values.put("item_subcategory", subcategory_id);
        values.put("item_thumbnail", thumbnail);
        values.put("item_thumbnail_second", thumbnailSecond);
        values.put("item_photo_dir", photo_path);
        values.put("item_brand", brandstring);
        values.put("item_opened", opened);
        values.put("item_term_opened", term_opened);
        values.put("item_note", note);
        // New items start not deleted, with no notification shown, finished date "0" and
        // item_uploaded_to_web 0. item_uploaded and item_in_pp take their column defaults of 0.
        values.put("item_deleted", 0);
        values.put("item_notif_shown", 0);
        values.put("item_finished_date", "0");
        values.put("item_photo_taken_date", photoTakenDate);
        values.put("item_photo_real_exp_date", real_exp_date);
        values.put("item_second_photo", secondPhoto);
        values.put("item_uploaded_to_web", 0);
        values.put("item_color_link", colorstring);
        values.put("item_volume", volume);
        values.put("item_column_weight", columnWeight);
        values.put("item_second_price", secondPrice);

        // insert already returns the new row id, but that value is not used here. The id is read
        // back below.
        database.insert("items", null, values);
        // return id
        String sql = "select item_id from items ORDER BY item_id DESC";
        // The largest item_id is taken as the new row's id. SQLite gives a new integer primary key
        // one more than the largest in use, so right after the insert the new row sorts first.
        Cursor cursor = database.rawQuery(sql, null);
        cursor.moveToFirst();
        int res = cursor.getInt(cursor.getColumnIndex("item_id"));
        cursor.close();
        return res;


    }

    /**
     * Removes one pp_photos row. An item's own photo, with an "init_" id, is not in this table and
     * cannot be removed here.
     */
    public void deletePpPhoto(String photo_id) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("pp_photos", "pp_photo_id= ? ", new String[]{photo_id});
    }


    /**
     * Returns every wishlist row with nine keys, in whatever order SQLite returns them, since
     * there is no ORDER BY.
     */
    public ArrayList getWishlistItems() {

        ArrayList<HashMap> wishlist = new ArrayList();

        SQLiteDatabase db = this.getReadableDatabase();

        String sql = "select * from wishlist";

        Cursor cursor = db.rawQuery(sql, null);
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            HashMap wishlistItem = new HashMap();
            wishlistItem.put("wishlist_item_id", cursor.getString(cursor.getColumnIndex("wishlist_item_id")));
            wishlistItem.put("wishlist_item_name", cursor.getString(cursor.getColumnIndex("wishlist_item_name")));
            wishlistItem.put("wishlist_item_category", cursor.getString(cursor.getColumnIndex("wishlist_item_category")));
            wishlistItem.put("wishlist_item_subcategory", cursor.getString(cursor.getColumnIndex("wishlist_item_subcategory")));
            wishlistItem.put("wishlist_item_brand", cursor.getString(cursor.getColumnIndex("wishlist_item_brand")));
            wishlistItem.put("wishlist_item_thumbnail", cursor.getString(cursor.getColumnIndex("wishlist_item_thumbnail")));
            wishlistItem.put("wishlist_item_photo_dir", cursor.getString(cursor.getColumnIndex("wishlist_item_photo_dir")));
            wishlistItem.put("wishlist_item_note", cursor.getString(cursor.getColumnIndex("wishlist_item_note")));
            wishlistItem.put("wishlist_item_price", cursor.getString(cursor.getColumnIndex("wishlist_item_price")));
            wishlist.add(wishlistItem);
            cursor.moveToNext();
        }
        cursor.close();
        return wishlist;
    }

    /**
     * Inserts or updates an item from an ItemModel and resolves the brand name to an id on the
     * way. The return value tells which path ran.
     */
    public long saveItem(ItemModel item) {

        // setup database
        database = this.getWritableDatabase();

        // check if item is new to database
        String sql = "Select * from items where item_id = " + item.getItemId();
        // The id is an int concatenated into the SQL, so the existence check is a plain number
        // match.
        Cursor cursor = database.rawQuery(sql, null);

        // getCount decides the path: no row means insert, any row means update.
        int rowCount = cursor.getCount();

        // if it is, we create new entry
        if (rowCount <= 0) {

            cursor.close();

            // insert entry
            ContentValues values = new ContentValues();

            // item_id is not put into the values, so the inserted row gets a new id from SQLite
            // and the model's id is not kept. Its remote id is.
            values.put("item_name", item.getName());
            values.put("item_remote_id", item.getRemoteId());
            // Rows inserted this way are always marked item_uploaded_to_web 1, while the update
            // branch copies the model's own value.
            values.put("item_uploaded_to_web", 1);
            values.put("item_finished_date", item.getFinishedDate());
            values.put("item_photo_taken_date", item.getPhotoTakenDate());
            values.put("item_photo_real_exp_date", item.getPhotoRealExpDate());
            values.put("item_opened", item.getOpened());
            values.put("item_buydate", item.getBuyDate());
            values.put("item_price", item.getPrice());
            values.put("item_second_photo", item.getSecondPhoto());
            values.put("item_second_name_reviews", item.getSecondNameReviews());
            values.put("item_note", item.getNote());
            values.put("item_uploaded", item.getUploaded());
            values.put("item_in_pp", item.getInPp());
            values.put("item_thumbnail", item.getThumbnail());
            values.put("item_deleted", item.getDeleted());
            values.put("item_category", item.getCategory());
            values.put("item_subcategory", item.getSubcategory());
            values.put("item_photo_dir", item.getPhotoPath());
            values.put("item_rating", item.getRating());
            values.put("item_review_link", item.getReviewLink());
            values.put("item_term_opened", item.getTermOpened());
            values.put("item_notif_shown", item.getNotifShown());
            values.put("item_term", item.getTerm());

            // getBrandId gives 0 for an empty name or one containing a double quote, and -1 when
            // no brand matches regardless of letter case.
            int brand = getBrandId(item.getBrand());

            if (brand == -1) {
                // An unknown name is added as a user brand, isUser "1", and the new id is stored
                // instead of -1.
                brand = insertBrand(item.getBrand(), "1");
            }
            values.put("item_brand", brand);

            // Returns the new row id, or -1 when the insert fails.
            return database.insert("items", null, values);

        } else { // if it is in database, it is just updated
            cursor.close();
            ContentValues values = new ContentValues();

            values.put("item_name", item.getName());
            values.put("item_remote_id", item.getRemoteId());
            values.put("item_uploaded_to_web", item.getUploadedToWeb());
            values.put("item_finished_date", item.getFinishedDate());
            values.put("item_photo_taken_date", item.getPhotoTakenDate());
            values.put("item_photo_real_exp_date", item.getPhotoRealExpDate());
            values.put("item_opened", item.getOpened());
            values.put("item_buydate", item.getBuyDate());
            values.put("item_price", item.getPrice());
            values.put("item_second_photo", item.getSecondPhoto());
            values.put("item_second_name_reviews", item.getSecondNameReviews());
            values.put("item_note", item.getNote());
            values.put("item_uploaded", item.getUploaded());
            values.put("item_in_pp", item.getInPp());
            values.put("item_thumbnail", item.getThumbnail());
            values.put("item_deleted", item.getDeleted());
            values.put("item_category", item.getCategory());
            values.put("item_subcategory", item.getSubcategory());
            values.put("item_photo_dir", item.getPhotoPath());
            values.put("item_rating", item.getRating());
            values.put("item_review_link", item.getReviewLink());
            values.put("item_term_opened", item.getTermOpened());
            values.put("item_notif_shown", item.getNotifShown());
            values.put("item_term", item.getTerm());

            int brand = getBrandId(item.getBrand());

            if (brand == -1) {
                brand = insertBrand(item.getBrand(), "1");
            }
            values.put("item_brand", brand);

            String where = "item_id = ? ";
            String[] where_args = {String.valueOf(item.getItemId())};
            database.update("items", values, where, where_args);
        }
        // Only the update branch reaches this line, so 0 means an existing row was updated.
        return 0;

    }

    /**
     * Returns the wishlist rows of one category with the same nine keys as getWishlistItems.
     */
    public ArrayList getWishlistItemsByCategory(int category_id) {
        ArrayList<HashMap> wishlist = new ArrayList();

        // setup database
        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery = "select * from wishlist WHERE wishlist_item_category=" + String.valueOf(category_id);

        Cursor cursor = db.rawQuery(selectQuery, null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            HashMap wishlistItem = new HashMap();
            wishlistItem.put("wishlist_item_id", cursor.getString(cursor.getColumnIndex("wishlist_item_id")));
            wishlistItem.put("wishlist_item_name", cursor.getString(cursor.getColumnIndex("wishlist_item_name")));
            wishlistItem.put("wishlist_item_category", cursor.getString(cursor.getColumnIndex("wishlist_item_category")));
            wishlistItem.put("wishlist_item_subcategory", cursor.getString(cursor.getColumnIndex("wishlist_item_subcategory")));
            wishlistItem.put("wishlist_item_brand", cursor.getString(cursor.getColumnIndex("wishlist_item_brand")));
            wishlistItem.put("wishlist_item_thumbnail", cursor.getString(cursor.getColumnIndex("wishlist_item_thumbnail")));
            wishlistItem.put("wishlist_item_photo_dir", cursor.getString(cursor.getColumnIndex("wishlist_item_photo_dir")));
            wishlistItem.put("wishlist_item_note", cursor.getString(cursor.getColumnIndex("wishlist_item_note")));
            wishlistItem.put("wishlist_item_price", cursor.getString(cursor.getColumnIndex("wishlist_item_price")));

            wishlist.add(wishlistItem);
            cursor.moveToNext();
        }

        cursor.close();
        return wishlist;
    }

    /**
     * Inserts or updates a subcategory from the model and returns the new row id after an insert,
     * or 0 after an update.
     */
    public long saveSubcategory(Subcategory subcategory) {
        // setup database
        database = this.getWritableDatabase();

        // check if subcategory is new to database
        String sql = "Select * from subcategory where subcategory_id = " + subcategory.getExternalId();
        // The lookup uses the model's external id, which getSubcategories fills from
        // subcategory_id.
        Cursor cursor = database.rawQuery(sql, null);

        int rowCount = cursor.getCount();

        // if it is, we create new entry, else we update it
        if (rowCount <= 0) {

            cursor.close();

            ContentValues values = new ContentValues();
            values.put("subcategory_name", subcategory.getName());
            values.put("subcategory_category", subcategory.getCategory());
            // Both branches write subcategory_isdefault 1, the same value insertSubcategory uses.
            values.put("subcategory_isdefault", 1);
            values.put("subcategory_uploaded_web", subcategory.getUploadedWeb());
            values.put("subcategory_remote_id", subcategory.getRemoteId());

            // The inserted row gets a new subcategory_id from SQLite, because the external id is
            // not written. Returns -1 if the insert fails, for example for a category id that
            // fails the foreign key check.
            return database.insert("subcategory", null, values);

        } else {
            cursor.close();
            ContentValues values = new ContentValues();
            values.put("subcategory_name", subcategory.getName());
            values.put("subcategory_category", subcategory.getCategory());
            values.put("subcategory_isdefault", 1);
            values.put("subcategory_uploaded_web", subcategory.getUploadedWeb());
            values.put("subcategory_remote_id", subcategory.getRemoteId());

            String where = "subcategory_id = ? ";
            String[] where_args = {String.valueOf(subcategory.getExternalId())};
            database.update("subcategory", values, where, where_args);
        }
        return 0;
    }

    /**
     * Returns the wishlist rows whose subcategory has one of the given names, in any category.
     */
    public ArrayList getWishlistItemsBySubcategoryNames(ArrayList subcategoryNames) {
        ArrayList<HashMap> items = new ArrayList();

        ArrayList<String> subcategoryArgs = new ArrayList<>();
        for (Object subcategoryName : subcategoryNames) {
            // String.valueOf turns each element into text, so non-string entries are matched by
            // their string form.
            subcategoryArgs.add(String.valueOf(subcategoryName));
        }
        // An empty list still gets one bound argument, so the IN list below always has at least
        // one placeholder.
        if (subcategoryArgs.isEmpty()) {
            subcategoryArgs.add("");
        }
        // One ? per name: three names give "?,?,?", and the names themselves are passed as bound
        // arguments.
        String placeholders = TextUtils.join(",", Collections.nCopies(subcategoryArgs.size(), "?"));

        // The match is by name, so a name shared by subcategories of different categories pulls in
        // wishlist rows from all of them.
        Cursor cursor = getReadableDatabase().rawQuery("select * from wishlist WHERE " +
                "wishlist_item_subcategory IN (SELECT subcategory_id FROM subcategory WHERE " +
                "subcategory_name IN (" + placeholders + ")" +
                ");", subcategoryArgs.toArray(new String[0]));

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            HashMap item = new HashMap();
            item.put("wishlist_item_id", cursor.getString(cursor.getColumnIndex("wishlist_item_id")));
            item.put("wishlist_item_name", cursor.getString(cursor.getColumnIndex("wishlist_item_name")));
            item.put("wishlist_item_category", cursor.getString(cursor.getColumnIndex("wishlist_item_category")));
            item.put("wishlist_item_subcategory", cursor.getString(cursor.getColumnIndex("wishlist_item_subcategory")));
            item.put("wishlist_item_brand", cursor.getString(cursor.getColumnIndex("wishlist_item_brand")));
            item.put("wishlist_item_thumbnail", cursor.getString(cursor.getColumnIndex("wishlist_item_thumbnail")));
            item.put("wishlist_item_photo_dir", cursor.getString(cursor.getColumnIndex("wishlist_item_photo_dir")));
            item.put("wishlist_item_note", cursor.getString(cursor.getColumnIndex("wishlist_item_note")));
            item.put("wishlist_item_price", cursor.getString(cursor.getColumnIndex("wishlist_item_price")));
            items.add(item);
            cursor.moveToNext();
        }

        cursor.close();

        return items;
    }

    /**
     * Adds a subcategory to a category and returns its new id, or -1 when the insert fails. With
     * foreign keys on, that includes an unknown categoryId.
     */
    public long insertSubcategory(String name, int categoryId) {
        database = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("subcategory_name", name);
        values.put("subcategory_category", categoryId);
        // Every subcategory made here is flagged isdefault 1, like the three defaults onCreate
        // creates.
        values.put("subcategory_isdefault", 1);

        return database.insert("subcategory", null, values);
    }

    /**
     * Deletes one subcategory by id.
     */
    public void deleteSubcategory(String subcategoryId) {
        SQLiteDatabase db = this.getWritableDatabase();

        // Items and wishlist rows that name this subcategory stay as they are, because those
        // columns have no foreign key.
        db.delete("subcategory", "subcategory_id= ? ", new String[]{subcategoryId});
    }

    /**
     * Maps a brand name to its brand_id: 0 for names that are not looked up, -1 for no match.
     */
    public int getBrandId(String brandName) {
        int id = -1;
        // Empty names and names containing a double quote return 0 without a query. A null
        // brandName throws NullPointerException at isEmpty.
        if ((brandName.isEmpty()) || (brandName.contains("\""))) {
            id = 0;
        } else {
            database = this.getReadableDatabase();

            // LOWER on both sides makes the match ignore letter case, so "abc" finds a stored
            // "ABC". The name is bound as an argument.
            String query = "select brand_id from brands where LOWER(brand_name) =LOWER(?) ORDER BY brand_name ASC";
            Cursor cursor = database.rawQuery(query, new String[]{brandName});

            cursor.moveToFirst();
            if (!cursor.isAfterLast()) {
                id = cursor.getInt(cursor.getColumnIndex("brand_id"));
                cursor.close();
            } else {
                cursor.close();
            }
        }
        // -1 means no match, the value saveItem tests before it inserts a new brand.
        return id;
    }

    /**
     * Maps a brand_id back to its name, or "" when no brand has that id, which includes the 0 that
     * getBrandId gives for an empty name.
     */
    public String getBrandName(int id) {
        String name = "";
        database = this.getReadableDatabase();

        String cursorQuery = "select brand_name from brands where brand_id=" + id;
        Cursor cursor = database.rawQuery(cursorQuery, null);

        cursor.moveToFirst();
        if (!cursor.isAfterLast()) {
            name = cursor.getString(cursor.getColumnIndex("brand_name"));
            cursor.close();
        } else {
            cursor.close();
        }
        return name;
    }

    /**
     * Adds a tag without any duplicate check. tags has no unique name column, and tagExists is the
     * separate test.
     */
    public void insertTag(String name) {
        database = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("tag_name", name);
        database.insert("tags", null, values);
    }

    /**
     * Returns a map from brand_id to brand name for every brand.
     */
    public HashMap getBrandIdNameMap() {
        String query = "select * from brands ORDER BY brand_name ASC";
        database = this.getReadableDatabase();
        Cursor cursor = database.rawQuery(query, null);
        cursor.moveToFirst();

        HashMap idNameMap = new HashMap();
        while (!cursor.isAfterLast()) {
            String id = cursor.getString(cursor.getColumnIndex("brand_id"));
            String name = cursor.getString(cursor.getColumnIndex("brand_name"));
            // Both key and value are strings. brand_id is the primary key, so no entry overwrites
            // another.
            idNameMap.put(id, name);
            cursor.moveToNext();
        }
        cursor.close();
        return idNameMap;
    }

    /**
     * Adds a wishlist row from strings. The caller supplies every field except id and upload flag.
     */
    public void insertWishlistItem(String itemName, String itemCategory, String itemSubcategory, String itemPrice, String itemBrand, String itemThumb, String itemPhotoDir, String itemNote) {

        database = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("wishlist_item_name", itemName);
        values.put("wishlist_item_category", itemCategory);
        values.put("wishlist_item_subcategory", itemSubcategory);
        values.put("wishlist_item_brand", itemBrand);
        values.put("wishlist_item_photo_dir", itemPhotoDir);
        values.put("wishlist_item_thumbnail", itemThumb);
        values.put("wishlist_item_price", itemPrice);
        values.put("wishlist_item_note", itemNote);

        // wishlist_item_uploaded takes its column default of 0, so a new row counts as not
        // uploaded.
        database.insert("wishlist", null, values);
    }

    /**
     * Removes a tag together with every link to it.
     */
    public void deleteTag(String tagId) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Links go first: tags_links.tag_link_tag references tags, and with foreign keys on,
        // deleting a tag that is still linked fails.
        db.delete("tags_links", "tag_link_tag = ? ", new String[]{tagId});
        db.delete("tags", "tag_id = ? ", new String[]{tagId});
    }

    /**
     * Returns every brand name in ascending order.
     */
    public ArrayList getBrandNames() {
        ArrayList arrayList = new ArrayList();
        database = this.getReadableDatabase();
        if (database != null) {
            String query = "select * from brands ORDER BY brand_name ASC";
            Cursor cursor = database.rawQuery(query, null);
            cursor.moveToFirst();
            // In ascending order SQLite sorts NULL before any text, so a brand with a NULL name
            // would come first.
            while (!cursor.isAfterLast()) {
                String name = cursor.getString(cursor.getColumnIndex("brand_name"));
                arrayList.add(name);
                cursor.moveToNext();
            }
            cursor.close();
        }
        return arrayList;
    }

    /**
     * Counts rows one by one through a cursor over every item, deleted ones included.
     */
    public boolean hasMoreThan10Items() {
        database = this.getReadableDatabase();

        String query = "select * from items";
        Cursor cursor = database.rawQuery(query, null);

        cursor.moveToFirst();
        int counter = 0;
        // The test comes after moveToNext, so true arrives on the pass that starts at row 10 with
        // counter 10, which needs at least 11 rows. With exactly 10 rows the loop ends with
        // counter at 10 and the method returns false.
        while (!cursor.isAfterLast()) {
            cursor.moveToNext();
            if (counter >= 10) {
                cursor.close();
                return true;
            }
            counter++;
        }
        cursor.close();
        return false;
    }

    /**
     * Removes every tag link of one item. deleteItem calls it before deleting the item row, since
     * tag_link_item references items.
     */
    public void deleteTagLinksForItem(String itemId) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("tags_links", "tag_link_item = ? ", new String[]{itemId});
    }

    /**
     * Reads budget_active for one budget. The three budget rows have ids 1 to 3, created by
     * insertBudgetRows.
     */
    public int getBudgetActive(int budgetId) {
        SQLiteDatabase db = this.getReadableDatabase();
        String query = "select budget_active from budget WHERE budget_id=" + budgetId;
        Cursor cursor = db.rawQuery(query, null);
        cursor.moveToFirst();

        // A budget id with no row gives 0, the same value resetBudget writes.
        if (!cursor.isAfterLast()) {
            return cursor.getInt(cursor.getColumnIndex("budget_active"));
        } else {
            return 0;
        }
    }

    /**
     * Same counting as hasMoreThan10Items.
     */
    public boolean hasMoreThan19Items() {
        database = this.getReadableDatabase();

        String query = "select * from items";
        Cursor cursor = database.rawQuery(query, null);

        cursor.moveToFirst();
        int counter = 0;
        // True needs at least 20 rows, so 19 rows give false.
        while (!cursor.isAfterLast()) {
            cursor.moveToNext();
            if (counter >= 19) {
                return true;
            }
            counter++;
        }
        cursor.close();
        return false;
    }

    public void deleteWishlistItem(String itemId) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("wishlist", "wishlist_item_id= ? ", new String[]{itemId});
    }

    /**
     * Reads budget_limit for one budget.
     */
    public int getBudgetLimit(int budgetId) {
        SQLiteDatabase db = this.getReadableDatabase();
        String query = "select budget_limit from budget WHERE budget_id=" + budgetId;
        Cursor cursor = db.rawQuery(query, null);
        cursor.moveToFirst();

        // A missing row gives -1, which differs from the 0 limit that resetBudget and
        // insertBudgetRows write.
        if (!cursor.isAfterLast()) {
            return cursor.getInt(cursor.getColumnIndex("budget_limit"));
        } else {
            return -1;
        }
    }

    /**
     * Same counting as the two methods above.
     */
    public boolean hasMoreThan20Items() {
        database = this.getReadableDatabase();
        String query = "select * from items";

        Cursor cursor = database.rawQuery(query, null);
        cursor.moveToFirst();
        int counter = 0;
        // True needs at least 21 rows, so 20 give false.
        while (!cursor.isAfterLast()) {
            cursor.moveToNext();
            if (counter >= 20) {
                return true;
            }
            counter++;
        }
        cursor.close();
        return false;
    }

    // Counts every row, deleted items included, like the hasMoreThan methods above.
    public boolean hasAtLeast10Items() {
        // queryNumEntries runs a COUNT query, so 10 rows already give true, one row fewer than
        // hasMoreThan10Items needs.
        return DatabaseUtils.queryNumEntries(this.getReadableDatabase(), "items") >= 10;
    }

    public boolean hasAtLeast19Items() {
        // True from 19 rows, where hasMoreThan19Items needs 20.
        return DatabaseUtils.queryNumEntries(this.getReadableDatabase(), "items") >= 19;
    }

    /**
     * Reads budget_spent for one budget.
     */
    public int getBudgetSpent(int budgetId) {
        SQLiteDatabase db = this.getReadableDatabase();
        String query = "select budget_spent from budget WHERE budget_id=" + budgetId;
        Cursor cursor = db.rawQuery(query, null);
        cursor.moveToFirst();

        // A missing row gives -1, which differs from the 0 that resetBudget writes.
        if (!cursor.isAfterLast()) {
            return cursor.getInt(cursor.getColumnIndex("budget_spent"));
        } else {
            return -1;
        }
    }

    /**
     * Clears item_uploaded for one item.
     */
    public void markItemNotUploaded(String itemId) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        // item_uploaded is the flag getUnuploadedItemsWithPhotos tests. item_uploaded_to_web is a
        // separate flag, tested by getItems(false).
        values.put("item_uploaded", 0);
        db.update("items", values, "item_id = ? ", new String[]{itemId});

    }

    /**
     * Stores a review link and marks the item for upload again.
     */
    public void setItemReviewLink(String itemId, String url) {
        SQLiteDatabase database = getReadableDatabase();

        ContentValues values = new ContentValues();
        values.put("item_review_link", url);
        // Resetting item_uploaded_to_web makes getItems(false) return the item again.
        values.put("item_uploaded_to_web", 0);
        database.update("items", values, "item_id = ? ", new String[]{itemId});
    }

    /**
     * Reads budget_started as text for one budget.
     */
    public String getBudgetStarted(int budgetId) {
        SQLiteDatabase db = this.getReadableDatabase();
        String query = "select budget_started from budget WHERE budget_id=" + budgetId;
        Cursor cursor = db.rawQuery(query, null);
        cursor.moveToFirst();

        // A missing row gives "-1", which differs from the "0" that resetBudget and
        // insertBudgetRows write.
        if (!cursor.isAfterLast()) {
            return cursor.getString(cursor.getColumnIndex("budget_started"));
        } else {
            return "-1";
        }
    }

    /**
     * Sets item_uploaded to 1, which removes the item from getUnuploadedItemsWithPhotos.
     */
    public void markItemUploaded(String itemId) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("item_uploaded", 1);

        db.update("items", values, "item_id = ? ", new String[]{itemId});
    }

    /**
     * Lists pp_cartoons rows that have a photo path and a pp_cartoon_uploaded other than 1, with
     * id, path and thumbnail path.
     */
    public ArrayList getPendingCartoons() {
        ArrayList<HashMap> cartoons = new ArrayList<>();

        // Rows whose path or upload column is NULL fail these tests too, since a comparison with
        // NULL is never true.
        String query = "select * from pp_cartoons WHERE pp_cartoon_uploaded !=1 AND pp_cartoon_photo_path !=''";
        Cursor cursor = getReadableDatabase().rawQuery(query, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            HashMap cartoonPhoto = new HashMap();
            cartoonPhoto.put("pp_cartoon_id", cursor.getString(cursor.getColumnIndex("pp_cartoon_id")));
            cartoonPhoto.put("pp_cartoon_photo_path", cursor.getString(cursor.getColumnIndex("pp_cartoon_photo_path")));
            cartoonPhoto.put("pp_cartoon_thumb_photo_path", cursor.getString(cursor.getColumnIndex("pp_cartoon_thumb_photo_path")));
            cartoons.add(cartoonPhoto);
            cursor.moveToNext();
        }
        cursor.close();

        return cartoons;

    }

    /**
     * Records the server id for one item and marks it uploaded, which takes it out of
     * getItems(false).
     */
    public void setItemRemoteId(int localItemId, long pushId) {
        SQLiteDatabase database = getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("item_uploaded_to_web", 1);
        values.put("item_remote_id", pushId);
        database.update("items", values, "item_id = ? ", new String[]{String.valueOf(localItemId)});
    }

    /**
     * Stores the second name text and marks the item for upload again through item_uploaded_to_web
     * 0.
     */
    public void setItemSecondNameReviews(String itemId, String reviews) {
        SQLiteDatabase database = getReadableDatabase();

        ContentValues values = new ContentValues();
        values.put("item_second_name_reviews", reviews);
        values.put("item_uploaded_to_web", 0);
        database.update("items", values, "item_id = ? ", new String[]{itemId});
    }

    /**
     * Returns the id of the category at a given position.
     */
    public int getCategoryIdByOrder(int order) {
        SQLiteDatabase database = getReadableDatabase();
        // An order with no category leaves the cursor empty, and getInt throws. If two categories
        // share an order, as incrementCategoryOrder can cause, the first row SQLite returns wins.
        Cursor cursor = database.rawQuery("select category_id from category where category_order=\"" + order + "\"", null);
        cursor.moveToFirst();
        int category = cursor.getInt(cursor.getColumnIndex("category_id"));
        cursor.close();
        return category;
    }

    /**
     * True when any item names this subcategory id.
     */
    public boolean itemExistsForSubcategory(String subcategoryId) {
        SQLiteDatabase database = getWritableDatabase();
        String query = "select *  from items where item_subcategory=?";
        // Deleted items count too, because item_deleted is not tested. The id is bound as an
        // argument.
        Cursor cursor = database.rawQuery(query, new String[]{subcategoryId});
        cursor.moveToFirst();
        if (!cursor.isAfterLast()) {
            return true;
        } else {
            return false;
        }
    }

    public void markItemInPp(String itemId) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        // item_in_pp takes 1 here, 2 in markItemInPpArchived and 0 in resetItemPp. An empty id leaves
        // the table unchanged.
        values.put("item_in_pp", 1);
        // Resetting the web flag makes getItems(false) send the changed state again.
        values.put("item_uploaded_to_web", 0);

        if (!itemId.isEmpty()) {
            db.update("items", values, "item_id = ? ", new String[]{itemId});
        }
    }

    /**
     * Returns the category id of the subcategory with this exact name.
     */
    public int getSubcategoryCategory(String name) {
        SQLiteDatabase database = getReadableDatabase();
        String query = "select subcategory_category from subcategory where subcategory_name=?;";
        Cursor cursor = database.rawQuery(query, new String[]{name});
        cursor.moveToFirst();

        // An unknown name throws CursorIndexOutOfBoundsException. When several subcategories share
        // the name, the first row's category is returned.
        int subcategoryCategory = Integer.parseInt(cursor.getString(cursor.getColumnIndex("subcategory_category")));
        cursor.close();
        return subcategoryCategory;
    }

    /**
     * Returns one category's name.
     */
    public String getCategoryName(String categoryId) {
        SQLiteDatabase database = getReadableDatabase();
        String query = "select category_name from category where category_id=?";
        Cursor cursor = database.rawQuery(query, new String[]{categoryId});
        cursor.moveToFirst();

        // An unknown id throws CursorIndexOutOfBoundsException, like the other single-row readers
        // that read without an isAfterLast check.
        String categoryName = cursor.getString(cursor.getColumnIndex("category_name"));
        cursor.close();
        return categoryName;
    }

    /**
     * Moves an item to item_in_pp 2 and marks it for upload again. An empty id changes nothing.
     */
    public void markItemInPpArchived(String itemId) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("item_in_pp", 2);
        values.put("item_uploaded_to_web", 0);

        if (!itemId.isEmpty()) {
            db.update("items", values, "item_id = ? ", new String[]{itemId});
        }
    }

    /**
     * Sets calendar_notification_shown back to "false" for every event.
     */
    public void resetCalendarNotifications() {
        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("calendar_notification_shown", "false");
        // With no where clause every calendar row is updated, so getDueCalendarNotifications can
        // return each enabled event again.
        database.update("calendar", values, null, null);
    }

    /**
     * Returns the name of the category at a given position.
     */
    public String getCategoryNameByOrder(int order) {
        SQLiteDatabase database = getReadableDatabase();
        // Same quoting and empty-result behaviour as getCategoryIdByOrder.
        Cursor cursor = database.rawQuery("select category_name from category where category_order=\"" + order + "\"", null);
        cursor.moveToFirst();
        String categoryName = cursor.getString(cursor.getColumnIndex("category_name"));
        cursor.close();
        return categoryName;
    }

    /**
     * Returns one category's position.
     */
    public int getCategoryOrder(int categoryId) {
        SQLiteDatabase database = getReadableDatabase();
        // deleteCategory calls this before deleting anything, so the row must still exist at that
        // point, or getInt throws.
        Cursor cursor = database.rawQuery("select category_order from category where category_id=\"" + categoryId + "\"", null);
        cursor.moveToFirst();
        int categoryOrder = cursor.getInt(cursor.getColumnIndex("category_order"));
        cursor.close();
        return categoryOrder;
    }

    public boolean hasItemsInPp() {
        SQLiteDatabase database = getReadableDatabase();
        // Only item_in_pp = 1 is counted. Items set to 2 by markItemInPpArchived do not make this
        // true.
        return DatabaseUtils.queryNumEntries(database, "items", "item_in_pp=?", new String[]{"1"}) > 0;
    }

    /**
     * Returns a color's name and value as stored text, with fixed fallback values when the color
     * cannot be read.
     */
    public HashMap getColorMap(String colorId) {
        HashMap colorMap = new HashMap();
        SQLiteDatabase database = this.getReadableDatabase();
        String query = "select * from colors where color_id=?";
        Cursor cursor = database.rawQuery(query, new String[]{colorId});
        // Any exception, for example an unknown id leaving the cursor empty, gives name " " and
        // value "ffffffff" instead of throwing. The cursor is closed on both paths.
        try {
            cursor.moveToFirst();
            String colorName = cursor.getString(cursor.getColumnIndex("color_name"));
            colorMap.put("color_name", colorName);
            String colorValue = cursor.getString(cursor.getColumnIndex("color_value"));
            colorMap.put("color_value", colorValue);
            cursor.close();
        } catch (Exception e) {
            cursor.close();
            colorMap.put("color_name", " ");
            colorMap.put("color_value", "ffffffff");
        }
        return colorMap;
    }

    /**
     * Stores the given remote id in pp_photo_uploaded, the column that getUnuploadedPhotos
     * compares with 1.
     */
    public void setPpPhotoUploaded(String localId, int remoteId) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("pp_photo_uploaded", remoteId);
        db.update("pp_photos", values, "pp_photo_id = ? ", new String[]{localId});
    }

    /**
     * Marks one event's notification as shown.
     */
    public void markCalendarNotificationShown(String eventId) {
        SQLiteDatabase database = getWritableDatabase();
        ContentValues values = new ContentValues();
        // Stored as the text "true". getDueCalendarNotifications looks for 'false', so it skips
        // this event until resetCalendarNotifications or updateCalendarEvent writes "false" again.
        values.put("calendar_notification_shown", "true");
        database.update("calendar", values, "calendar_event_id = ? ", new String[]{eventId});
    }

    /**
     * Returns one event's editable fields as strings.
     */
    public HashMap getCalendarEvent(String eventId) {

        HashMap calendarEvent = new HashMap();
        database = this.getReadableDatabase();
        Cursor cursor = database.rawQuery("select * from calendar WHERE calendar_event_id = ?", new String[]{eventId});
        // An unknown id makes the first getString throw. calendar_event_id and calendar_item_id
        // are not in the map.
        cursor.moveToFirst();

        // Take data from db
        calendarEvent.put("calendar_event_name", cursor.getString(cursor.getColumnIndex("calendar_event_name")));
        calendarEvent.put("calendar_day_start", cursor.getString(cursor.getColumnIndex("calendar_day_start")));
        calendarEvent.put("calendar_day_occur", cursor.getString(cursor.getColumnIndex("calendar_day_occur")));
        calendarEvent.put("calendar_enabled_notification", cursor.getString(cursor.getColumnIndex("calendar_enabled_notification")));
        calendarEvent.put("calendar_time_notification", cursor.getString(cursor.getColumnIndex("calendar_time_notification")));
        calendarEvent.put("calendar_color", cursor.getString(cursor.getColumnIndex("calendar_color")));
        cursor.close();

        return calendarEvent;
    }

    /**
     * Takes an item out of the pp state and removes its pp_photos and pp_cartoons rows. An empty
     * id changes nothing.
     */
    public void resetItemPp(String itemId) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("item_in_pp", 0);
        values.put("item_uploaded_to_web", 0);

        if (!itemId.isEmpty()) {
            // The item row stays. This method removes only database rows, and the image files
            // named by their paths are not touched.
            db.update("items", values, "item_id = ? ", new String[]{itemId});

            // Delete pp photos and associated cartoons
            db.delete("pp_photos", "pp_photo_product_id = ? ", new String[]{itemId});
            db.delete("pp_cartoons", "pp_cartoon_item_id = ? ", new String[]{itemId});
        }
    }

    /**
     * Permanently removes an item with its dependent rows, then recalculates the three budgets.
     */
    public void deleteItem(String itemId) {

        SQLiteDatabase db = this.getWritableDatabase();

        // Children go first: pp_photos, pp_cartoons and tags_links reference items, and with
        // foreign keys on, deleting the item while any of them remain would fail. Calendar events
        // that name the item have no such key and stay.
        db.delete("pp_photos", "pp_photo_product_id = ? ", new String[]{itemId});
        db.delete("pp_cartoons", "pp_cartoon_item_id = ? ", new String[]{itemId});
        deleteTagLinksForItem(itemId);
        db.delete("items", "item_id= ? ", new String[]{itemId});

        // Recalculate the budgets
        BudgetHelper.recalculateBudget(context, 1);
        BudgetHelper.recalculateBudget(context, 2);
        BudgetHelper.recalculateBudget(context, 3);
    }

    /**
     * Returns the events that fall on one date. An event matches when the whole days from its
     * start to the date are a non-negative multiple of its interval.
     */
    public ArrayList getCalendarEventsForDate(String dateStandard) {

        // The dateFormat setting decides how dateStandard is read: exactly "MM/dd/yyyy" selects
        // that pattern, and anything else, a missing setting included, gives dd/MM/yyyy.
        String dateFormat = getSetting("dateFormat");
        DateFormat dformat = null;
        if (dateFormat.contentEquals("MM/dd/yyyy")) {
            dformat = new SimpleDateFormat("MM/dd/yyyy");
        } else {
            dformat = new SimpleDateFormat("dd/MM/yyyy");
        }

        Date selectedDate = new Date();
        Date eventStartDate = new Date();
        try {
            // SimpleDateFormat is lenient by default, so 32/01/2024 rolls over to 1 February
            // instead of failing. Text that does not parse at all is logged, and selectedDate
            // stays at the current time.
            selectedDate = dformat.parse(dateStandard);
        } catch (ParseException e1) {
            e1.printStackTrace();
        }

        ArrayList calendarEvents = new ArrayList();
        database = this.getReadableDatabase();
        Cursor cursor = database.rawQuery("select * from calendar", null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            try {
                // If toDate throws NumberFormatException, eventStartDate keeps its last value: the
                // current time on the first row, and the previous event's start after that.
                eventStartDate = DateUtils.toDate(cursor.getString(cursor.getColumnIndex("calendar_day_start")));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            // calendar_day_occur is the day interval tested below. An interval of 0 makes days %
            // interval throw ArithmeticException.
            int interval = cursor.getInt(cursor.getColumnIndex("calendar_day_occur"));

            // Get difference in ms
            long diff = selectedDate.getTime() - eventStartDate.getTime();

            // Whole days are counted, rounded so that a daylight-saving hour does not drop a day.
            // A selected date 14 days after the start with an interval of 7 gives 14 % 7 == 0, and
            // the event is included.
            long seconds = diff / 1000;
            long minutes = seconds / 60;
            long hours = minutes / 60;
            long days = Math.round(hours / 24.0);

            // Check if difference is a multiple of interval
            if (days >= 0 && days % interval == 0) {
                HashMap calendarEvent = new HashMap();
                calendarEvent.put("calendar_event_id", cursor.getString(cursor.getColumnIndex("calendar_event_id")));
                calendarEvent.put("calendar_color", cursor.getString(cursor.getColumnIndex("calendar_color")));
                calendarEvent.put("calendar_time_notification", cursor.getString(cursor.getColumnIndex("calendar_time_notification")));
                calendarEvent.put("calendar_event_name", cursor.getString(cursor.getColumnIndex("calendar_event_name")));
                calendarEvent.put("calendar_color", cursor.getString(cursor.getColumnIndex("calendar_color")));
                calendarEvents.add(calendarEvent);
            }
            cursor.moveToNext();
        }
        cursor.close();

        return calendarEvents;
    }

    public void restoreItem(String itemId) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("item_deleted", "0");
        values.put("item_finished_date", "0");
        values.put("item_uploaded_to_web", 0);
        db.update("items", values, "item_id = ? ", new String[]{itemId});
    }

    /**
     * Returns every budget row as a map of four strings.
     */
    public ArrayList getBudgets() {
        ArrayList budgets = new ArrayList();
        // Ordered by budget_id, so list index 0 is budget 1. The maps carry no id key, so position
        // is the only link to the id.
        Cursor cursor = this.getReadableDatabase().rawQuery("select * from budget ORDER BY budget_id asc", null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            HashMap budget = new HashMap();
            budget.put("budget_active", cursor.getString(cursor.getColumnIndex("budget_active")));
            budget.put("budget_limit", cursor.getString(cursor.getColumnIndex("budget_limit")));
            budget.put("budget_spent", cursor.getString(cursor.getColumnIndex("budget_spent")));
            budget.put("budget_started", cursor.getString(cursor.getColumnIndex("budget_started")));
            budgets.add(budget);
            cursor.moveToNext();
        }
        cursor.close();
        return budgets;
    }

    /**
     * Returns the events due for a notification now: not yet shown, enabled, on a matching day for
     * dateStandard, with a notification time at or before the current time of day.
     */
    public HashMap getDueCalendarNotifications(String dateStandard) {

        String dateFormat = getSetting("dateFormat");
        DateFormat dformat = null;
        if (dateFormat.contentEquals("MM/dd/yyyy")) {
            dformat = new SimpleDateFormat("MM/dd/yyyy");
        } else {
            dformat = new SimpleDateFormat("dd/MM/yyyy");
        }

        Date selectedDate = new Date();
        Date eventStartDate = new Date();
        Calendar now = Calendar.getInstance();
        int hours = 0;
        int minutes = 0;
        // Opens the writable handle, though this method only reads. Marking events as shown is
        // left to markCalendarNotificationShown.
        database = this.getWritableDatabase();

        try {
            selectedDate = dformat.parse(dateStandard);
        } catch (ParseException e1) {
            e1.printStackTrace();
        }

        HashMap calendarEvents = new HashMap();
        // Both flags are compared with the exact lowercase text, 'false' and 'true', which is what
        // insertCalendarEvent and markCalendarNotificationShown store.
        Cursor cursor = database.rawQuery("select * from calendar WHERE calendar_notification_shown='false'  AND calendar_enabled_notification='true'", null);
        cursor.moveToFirst();

        // Get current time in total minutes
        int curHours = now.get(Calendar.HOUR_OF_DAY);
        int curMinutes = now.get(Calendar.MINUTE);
        int curTotalHours = curHours * 60;
        // The current time of day in minutes since midnight: 14:30 gives 14 * 60 + 30 = 870.
        int curTotalMinutes = curTotalHours + curMinutes;

        while (!cursor.isAfterLast()) {

            // Get start date from database
            try {
                eventStartDate = DateUtils.toDate(cursor.getString(cursor.getColumnIndex("calendar_day_start")));
                String time = cursor.getString(cursor.getColumnIndex("calendar_time_notification"));
                // The stored time is split at the colon, so "09:15" gives 9 and 15. Only
                // NumberFormatException is caught, and after a parse failure hours and minutes
                // keep the previous row's values, starting at 0.
                String[] timeSplit = time.split(":");
                hours = Integer.parseInt(timeSplit[0]);
                minutes = Integer.parseInt(timeSplit[1]);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            int interval = cursor.getInt(cursor.getColumnIndex("calendar_day_occur"));

            // Get difference in ms
            long diff = selectedDate.getTime() - eventStartDate.getTime();

            long seconds = diff / 1000;
            long minutesDiff = seconds / 60;
            long hoursDiff = minutesDiff / 60;
            long days = Math.round(hoursDiff / 24.0);

            // Check if difference is a multiple of interval
            if (days >= 0 && days % interval == 0) {

                int totalHoursNotification = hours * 60;
                int totalMinutesNotification = totalHoursNotification + minutes;

                // The set time is compared with the current clock, whatever date was passed. An
                // event set to 09:15, or 555 minutes, is due at 870, but not at 09:14, or 554.
                if (curTotalMinutes >= totalMinutesNotification) {
                    int eventId = cursor.getInt(cursor.getColumnIndex("calendar_event_id"));
                    String name = cursor.getString(cursor.getColumnIndex("calendar_event_name"));
                    // Keys are Integer event ids and values are names. Unlike the other readers,
                    // the result is a map and not a list.
                    calendarEvents.put(eventId, name);
                }
            }
            cursor.moveToNext();
        }
        cursor.close();
        return calendarEvents;
    }

    /**
     * Writes the same values as markItemInPp, and an empty id also changes nothing.
     */
    public void markItemInPpOnly(String itemId) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("item_in_pp", 1);
        values.put("item_uploaded_to_web", 0);

        if (!itemId.isEmpty()) {
            db.update("items", values, "item_id = ? ", new String[]{itemId});
        }
    }

    /**
     * Stores the given remote id in pp_cartoon_uploaded, the column getPendingCartoons compares
     * with 1.
     */
    public void setPpCartoonUploaded(String localId, int remoteId) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("pp_cartoon_uploaded", remoteId);
        db.update("pp_cartoons", values, "pp_cartoon_id = ? ", new String[]{localId});
    }

    /**
     * Returns one item's pp_cartoons rows, newest id first, with the creation date formatted by
     * DateUtils.formatMillisString.
     */
    public ArrayList getPpCartoonsForItem(String itemId) {
        ArrayList cartoons = new ArrayList();
        SQLiteDatabase database = getReadableDatabase();
        Cursor cursor = database.rawQuery("select * from pp_cartoons WHERE pp_cartoon_item_id = ? ORDER BY pp_cartoon_id DESC", new String[]{itemId});
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            HashMap cartoon = new HashMap();
            cartoon.put("pp_cartoon_id", cursor.getString(cursor.getColumnIndex("pp_cartoon_id")));
            cartoon.put("pp_cartoon_photo_path", cursor.getString(cursor.getColumnIndex("pp_cartoon_photo_path")));
            cartoon.put("pp_cartoon_date_created", DateUtils.formatMillisString(cursor.getString(cursor.getColumnIndex("pp_cartoon_date_created"))));
            cartoon.put("pp_cartoon_thumb_photo_path", cursor.getString(cursor.getColumnIndex("pp_cartoon_thumb_photo_path")));
            cartoons.add(cartoon);

            cursor.moveToNext();
        }

        return cartoons;
    }


    /**
     * Returns every category as a map of name and id, in category_order.
     */
    public ArrayList getCategories() {
        ArrayList categoryList = new ArrayList();
        SQLiteDatabase db = getReadableDatabase();

        // Ordered by category_order. getCategoryNames sorts by category_id instead, so the two
        // lists can come back in different orders.
        Cursor c = db.rawQuery("select * from category ORDER BY category_order asc", null);

        c.moveToFirst();
        while (!c.isAfterLast()) {
            Map<String, String> category = new HashMap<String, String>();
            category.put("category_name", c.getString(c.getColumnIndex("category_name")));
            category.put("category_id", c.getString(c.getColumnIndex("category_id")));
            categoryList.add(category);

            c.moveToNext();
        }
        c.close();

        return categoryList;
    }

    /**
     * Returns the stored usage count of one item.
     */
    public int getItemUsages(String item_id) {
        SQLiteDatabase db = getWritableDatabase();
        Cursor c = db.rawQuery("select item_usages from items WHERE item_id=?", new String[]{item_id});
        c.moveToFirst();
        // An unknown id leaves the cursor empty, and getInt throws
        // CursorIndexOutOfBoundsException.
        int usages = c.getInt(c.getColumnIndex("item_usages"));
        c.close();
        return usages;
    }

    /**
     * Replaces an item's tag links with one row per entry in tags, which must be tag ids as text.
     */
    public void setItemTags(ArrayList<String> tags, String item_id) {
        database = getWritableDatabase();
        // All old links go before the new ones are written. Duplicate ids in the list give
        // duplicate links.
        database.delete("tags_links", "tag_link_item = ? ", new String[]{item_id});
        for (String tag : tags) {
            ContentValues values = new ContentValues();
            values.put("tag_link_item", item_id);
            values.put("tag_link_tag", tag);
            // With foreign keys on, a tag id or item id with no row makes this insert fail. insert
            // returns -1 instead of throwing, and the loop goes on with the next tag.
            database.insert("tags_links", null, values);
        }
    }

    /**
     * Returns category names ordered by category_id, not by category_order.
     */
    public ArrayList getCategoryNames() {
        ArrayList categoryList = new ArrayList();
        SQLiteDatabase db = getReadableDatabase();

        Cursor c = db.rawQuery("select * from category ORDER BY category_id asc", null);

        c.moveToFirst();
        while (!c.isAfterLast()) {
            categoryList.add(c.getString(c.getColumnIndex("category_name")));
            c.moveToNext();
        }
        c.close();

        return categoryList;
    }

    /**
     * Lists items that have a photo path and an item_uploaded other than 1, deleted ones included,
     * with their photo fields.
     */
    public ArrayList getUnuploadedItemsWithPhotos() {
        ArrayList itemsList = new ArrayList();
        SQLiteDatabase db = getReadableDatabase();

        // A NULL path or a NULL item_uploaded fails these tests too, since comparisons with NULL
        // are never true.
        Cursor c = db.rawQuery("select * from items WHERE item_uploaded !=1 AND item_photo_dir !=''", null);

        c.moveToFirst();
        while (!c.isAfterLast()) {
            Map<String, String> item = new HashMap<String, String>();

            item.put("item_id", c.getString(c.getColumnIndex("item_id")));
            item.put("item_name", c.getString(c.getColumnIndex("item_name")));
            item.put("item_thumbnail", c.getString(c.getColumnIndex("item_thumbnail")));
            item.put("item_thumbnail_second", c.getString(c.getColumnIndex("item_thumbnail_second")));
            item.put("item_photo_dir", c.getString(c.getColumnIndex("item_photo_dir")));
            item.put("item_second_photo", c.getString(c.getColumnIndex("item_second_photo")));

            itemsList.add(item);

            c.moveToNext();
        }
        c.close();

        return itemsList;
    }

    /**
     * Activates one budget with a new limit and stores domain as budget_started.
     */
    public void updateBudget(int id, int newBudget, String domain) {
        database = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put("budget_started", domain);
        values.put("budget_limit", newBudget);
        // budget_spent is left as it was. resetBudget and updateBudgetSpent are the writers for
        // that column.
        values.put("budget_active", 1);

        database.update("budget", values, "budget_id = ? ", new String[]{String.valueOf(id)});
    }

    /**
     * Sets one category's order directly. The other categories are not shifted, so keeping the
     * orders distinct is up to the caller.
     */
    public void updateCategoryOrder(int id, int order) {
        database = getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put("category_order", order);

        database.update("category", values, "category_id = ? ", new String[]{String.valueOf(id)});
    }

    /**
     * Returns every color as a map of name, stored value text and id, ordered by name.
     */
    public ArrayList getColors() {
        ArrayList colorsList = new ArrayList();
        database = getReadableDatabase();

        Cursor c;
        c = database.rawQuery("select * from colors ORDER BY color_name ASC", null);

        c.moveToFirst();
        while (!c.isAfterLast()) {
            Map<String, String> color = new HashMap<String, String>();
            color.put("color_name", c.getString(c.getColumnIndex("color_name")));
            color.put("color_value", c.getString(c.getColumnIndex("color_value")));
            color.put("color_id", c.getString(c.getColumnIndex("color_id")));
            colorsList.add(color);

            c.moveToNext();
        }
        c.close();

        return colorsList;
    }

    /**
     * Returns a map from item name to usage count for active items that have been used at least
     * once.
     */
    public HashMap getItemUsageMap() {

        HashMap usagesMap = new HashMap();
        SQLiteDatabase db = getReadableDatabase();

        // Rows with a NULL item_usages or NULL item_deleted are left out too, since comparisons
        // with NULL are never true.
        Cursor c = db.rawQuery("select * from items where item_usages !=0  and item_deleted !=1", null);

        c.moveToFirst();
        while (!c.isAfterLast()) {
            int usages = c.getInt(c.getColumnIndex("item_usages"));
            // Keyed by item_name: items with the same name share one entry, and the later row's
            // count replaces the earlier one.
            usagesMap.put(c.getString(c.getColumnIndex("item_name")), usages);
            c.moveToNext();
        }
        c.close();

        return usagesMap;
    }

    /**
     * Builds ColorModel objects. uploaded false keeps only colors not yet uploaded, and true
     * returns every color.
     */
    public ArrayList getColorsByUploadState(boolean uploaded) {
        ArrayList colorsList = new ArrayList();
        SQLiteDatabase db = getReadableDatabase();

        String query;
        Cursor c;
        if (!uploaded) {
            query = "select * from colors where color_uploaded_to_web=0";
        } else {
            query = "select * from colors";
        }
        c = db.rawQuery(query, null);

        c.moveToFirst();
        while (!c.isAfterLast()) {
            ColorModel colorMdl = new ColorModel();
            colorMdl.setColorId(c.getInt(c.getColumnIndex("color_id")));
            colorMdl.setColorName(c.getString(c.getColumnIndex("color_name")));
            // The stored text is read as hexadecimal, so Long.decode("0x1a") gives 26. A NULL
            // value becomes "0xnull" and throws NumberFormatException.
            colorMdl.setColorValue(Long.decode("0x" + c.getString(c.getColumnIndex("color_value"))));
            colorMdl.setUploadedWeb(c.getInt(c.getColumnIndex("color_uploaded_to_web")));
            colorMdl.setColorRemoteId(c.getInt(c.getColumnIndex("color_remote_id")));
            colorsList.add(colorMdl);

            c.moveToNext();
        }
        c.close();

        return colorsList;
    }

    /**
     * Lists every item with a photo path, deleted ones included, with both photos and both
     * thumbnails.
     */
    public ArrayList getItemsWithPhotoDir() {
        ArrayList itemsList = new ArrayList();
        SQLiteDatabase db = getReadableDatabase();

        Cursor c;
        c = db.rawQuery("select * from items WHERE item_photo_dir !=''", null);

        c.moveToFirst();
        while (!c.isAfterLast()) {
            Map<String, String> item = new HashMap<String, String>();
            item.put("item_id", c.getString(c.getColumnIndex("item_id")));
            item.put("item_name", c.getString(c.getColumnIndex("item_name")));
            item.put("item_thumbnail", c.getString(c.getColumnIndex("item_thumbnail")));
            item.put("item_photo_dir", c.getString(c.getColumnIndex("item_photo_dir")));
            item.put("item_second_photo", c.getString(c.getColumnIndex("item_second_photo")));
            item.put("item_thumbnail_second", c.getString(c.getColumnIndex("item_thumbnail_second")));
            itemsList.add(item);

            c.moveToNext();
        }
        c.close();

        return itemsList;
    }

    /**
     * Stores a rating and marks the item for upload again through item_uploaded_to_web 0.
     */
    public void setItemRating(String item_id, int rating) {
        SQLiteDatabase db = getReadableDatabase();

        ContentValues values = new ContentValues();
        values.put("item_rating", rating);
        values.put("item_uploaded_to_web", 0);

        db.update("items", values, "item_id = ? ", new String[]{item_id});
    }

    /**
     * Resets the notification state of every item.
     */
    public void clearItemNotifications() {
        SQLiteDatabase db = getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("item_notif_shown", 0);

        // There is no where clause, so every item, deleted ones included, goes back to
        // item_notif_shown 0, the value insertItem starts with. markItemNotifStatusOne and
        // markItemNotifStatusTwo set 1 and 2.
        db.update("items", values, null, null);
    }

    /**
     * Lists deleted items, newest item_id first.
     */
    public ArrayList getDeletedItems() {
        ArrayList itemsList = new ArrayList();
        database = getReadableDatabase();
        Cursor c;

        // Any nonzero item_deleted counts here, while getDeletedItem and getDeletedItemsByCategory
        // need exactly 1.
        String query = "select * from items WHERE item_deleted!=0 ORDER BY item_id DESC";

        c = database.rawQuery(query, null);

        c.moveToFirst();
        while (!c.isAfterLast()) {
            Map<String, String> item = new HashMap<String, String>();
            item.put("item_id", c.getString(c.getColumnIndex("item_id")));
            item.put("item_name", c.getString(c.getColumnIndex("item_name")));
            item.put("item_price", c.getString(c.getColumnIndex("item_price")));
            item.put("item_term", c.getString(c.getColumnIndex("item_term")));
            item.put("item_category", c.getString(c.getColumnIndex("item_category")));
            item.put("item_subcategory", c.getString(c.getColumnIndex("item_subcategory")));
            item.put("item_buydate", c.getString(c.getColumnIndex("item_buydate")));
            item.put("item_opened", c.getString(c.getColumnIndex("item_opened")));
            item.put("item_brand", c.getString(c.getColumnIndex("item_brand")));
            item.put("item_term_opened", c.getString(c.getColumnIndex("item_term_opened")));
            item.put("item_finished_date", c.getString(c.getColumnIndex("item_finished_date")));
            item.put("item_note", c.getString(c.getColumnIndex("item_note")));
            item.put("item_deleted", c.getString(c.getColumnIndex("item_deleted")));
            item.put("item_photo_dir", c.getString(c.getColumnIndex("item_photo_dir")));
            item.put("item_second_photo", c.getString(c.getColumnIndex("item_second_photo")));
            item.put("item_thumbnail", c.getString(c.getColumnIndex("item_thumbnail")));
            item.put("item_thumbnail_second", c.getString(c.getColumnIndex("item_thumbnail_second")));
            item.put("item_rating", c.getString(c.getColumnIndex("item_rating")));
            item.put("item_color_link", c.getString(c.getColumnIndex("item_color_link")));

            itemsList.add(item);

            c.moveToNext();
        }
        c.close();

        return itemsList;
    }

    /**
     * Returns path, thumbnail, note, date, weight and usages for one photo, taken from pp_photos
     * or from the item's own columns.
     */
    public HashMap getPhotoInfo(String photo_id) {

        SQLiteDatabase db = getReadableDatabase();
        Cursor c;

        HashMap photoInfo = new HashMap();

        // Ids starting with "init_" point to an item's own photo rather than a pp_photos row
        if (!photo_id.contains("init_")) {
            // The test uses contains and not startsWith, so "init_" anywhere in the id selects the
            // item branch. pp_photos ids are integer primary keys and never contain it.
            c = db.rawQuery("select * from pp_photos WHERE pp_photo_id =?", new String[]{photo_id});
            c.moveToFirst();

            // An unknown id leaves the cursor empty, and this first read throws
            // CursorIndexOutOfBoundsException.
            photoInfo.put("pp_photo_path", c.getString(c.getColumnIndex("pp_photo_path")));
            photoInfo.put("pp_photo_thumb_path", c.getString(c.getColumnIndex("pp_photo_thumb_path")));
            photoInfo.put("pp_photo_note", c.getString(c.getColumnIndex("pp_photo_note")));
            photoInfo.put("pp_photo_date", c.getString(c.getColumnIndex("pp_photo_date")));
            photoInfo.put("pp_photo_weight", c.getString(c.getColumnIndex("pp_photo_weight")));
            photoInfo.put("pp_photo_usages", c.getString(c.getColumnIndex("pp_photo_usages")));

        } else {
            // substring(5) drops the five characters of "init_", so "init_42" looks up item 42.
            c = db.rawQuery("select * from items WHERE item_id =?", new String[]{photo_id.substring(5)});
            c.moveToFirst();

            photoInfo.put("pp_photo_path", c.getString(c.getColumnIndex("item_photo_dir")));
            photoInfo.put("pp_photo_thumb_path", c.getString(c.getColumnIndex("item_thumbnail")));
            photoInfo.put("pp_photo_note", "");
            // The date is the item's raw item_photo_taken_date, not formatted. Weight and usages
            // are fixed "0" strings, because items have no such columns.
            photoInfo.put("pp_photo_date", c.getString(c.getColumnIndex("item_photo_taken_date")));
            photoInfo.put("pp_photo_weight", "0");
            photoInfo.put("pp_photo_usages", "0");

        }

        return photoInfo;
    }

    /**
     * Marks one subcategory uploaded and stores its server id. updateSubcategory sets the flag
     * back to 0 on rename.
     */
    public void updateSubcategoryRemoteId(int id, long remote_id) {
        SQLiteDatabase db = getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("subcategory_uploaded_web", 1);
        values.put("subcategory_remote_id", remote_id);

        db.update("subcategory", values, "subcategory_id = ? ", new String[]{String.valueOf(id)});
    }

    /**
     * True when a color has exactly this name. The match is case-sensitive.
     */
    public boolean colorExists(String colorName) {
        SQLiteDatabase database = getWritableDatabase();

        Cursor c = database.rawQuery("select * from colors WHERE color_name=?", new String[]{colorName});
        c.moveToFirst();

        boolean exists = !c.isAfterLast();

        return exists;
    }

    /**
     * Lists the deleted items of one category, newest item_id first.
     */
    public ArrayList getDeletedItemsByCategory(int category) {
        ArrayList itemsList = new ArrayList();
        SQLiteDatabase db = getReadableDatabase();

        Cursor c;
        // Needs item_deleted exactly 1, the value markItemDeleted writes.
        c = db.rawQuery("select * from items WHERE item_category=" + String.valueOf(category) + " AND item_deleted=1 ORDER BY item_id DESC", null);

        c.moveToFirst();
        while (!c.isAfterLast()) {
            Map<String, String> item = new HashMap<String, String>();
            item.put("item_id", c.getString(c.getColumnIndex("item_id")));
            item.put("item_name", c.getString(c.getColumnIndex("item_name")));
            item.put("item_price", c.getString(c.getColumnIndex("item_price")));
            item.put("item_term", c.getString(c.getColumnIndex("item_term")));
            item.put("item_category", c.getString(c.getColumnIndex("item_category")));
            item.put("item_subcategory", c.getString(c.getColumnIndex("item_subcategory")));
            item.put("item_buydate", c.getString(c.getColumnIndex("item_buydate")));
            item.put("item_thumbnail", c.getString(c.getColumnIndex("item_thumbnail")));
            item.put("item_thumbnail_second", c.getString(c.getColumnIndex("item_thumbnail_second")));
            item.put("item_photo_dir", c.getString(c.getColumnIndex("item_photo_dir")));
            item.put("item_opened", c.getString(c.getColumnIndex("item_opened")));
            item.put("item_brand", c.getString(c.getColumnIndex("item_brand")));
            item.put("item_term_opened", c.getString(c.getColumnIndex("item_term_opened")));
            item.put("item_note", c.getString(c.getColumnIndex("item_note")));
            item.put("item_deleted", c.getString(c.getColumnIndex("item_deleted")));
            item.put("item_color_link", c.getString(c.getColumnIndex("item_color_link")));
            item.put("item_rating", c.getString(c.getColumnIndex("item_rating")));

            itemsList.add(item);

            c.moveToNext();
        }
        c.close();

        return itemsList;
    }

    /**
     * Lists pp_photos rows with a path and a pp_photo_uploaded other than 1.
     */
    public ArrayList getUnuploadedPhotos() {
        ArrayList photoList = new ArrayList();
        SQLiteDatabase db = getReadableDatabase();

        // A NULL path or a NULL upload column fails these tests too, since comparisons with NULL
        // are never true.
        Cursor c = db.rawQuery("select * from pp_photos WHERE pp_photo_uploaded !=1 AND pp_photo_path !=''", null);

        c.moveToFirst();
        while (!c.isAfterLast()) {
            Map<String, String> photo = new HashMap<String, String>();
            photo.put("pp_photo_id", c.getString(c.getColumnIndex("pp_photo_id")));
            photo.put("pp_photo_path", c.getString(c.getColumnIndex("pp_photo_path")));
            photo.put("pp_photo_thumb_path", c.getString(c.getColumnIndex("pp_photo_thumb_path")));
            photoList.add(photo);

            c.moveToNext();
        }
        c.close();

        return photoList;
    }

    /**
     * True when a tag has exactly this name. The match is case-sensitive.
     */
    public boolean tagExists(String tagName) {
        SQLiteDatabase database = getWritableDatabase();

        Cursor c = database.rawQuery("select * from tags WHERE tag_name=?", new String[]{tagName});
        c.moveToFirst();

        boolean exists = !c.isAfterLast();

        return exists;
    }

    /**
     * Tells whether another color already uses this name, for checking a rename.
     */
    public boolean colorNameConflicts(String name, String id) {
        SQLiteDatabase db = getWritableDatabase();

        Cursor c = db.rawQuery("select * from colors WHERE color_name=?", new String[]{name});
        c.moveToFirst();

        boolean conflict = false;
        if (!c.isAfterLast()) {
            // Only the first row with the name is checked. A conflict means that row belongs to a
            // different color_id, so keeping a color's own current name gives false.
            conflict = !c.getString(c.getColumnIndex("color_id")).contentEquals(id);
        }
        return conflict;
    }

    /**
     * Lists the items of one category finished within a month or a year, newest item_id first.
     */
    public ArrayList getDeletedItemsByCategoryAndDate(int category, String period) {

        ArrayList itemsList = new ArrayList();
        SQLiteDatabase db = getReadableDatabase();

        Cursor c;

        long startDate;
        long endDate;

        // Three parts select a month from parts 1 and 2, and anything else a whole year from part
        // 0, as in getItemsByDate. Here the bounds apply to item_finished_date.
        String[] dates = period.split("/");

        if (dates.length == 3) {

            final YearMonth ym = YearMonth.of(Integer.parseInt(dates[2]), Integer.parseInt(dates[1]));

            final LocalDateTime firstOfMonth = ym.atDay(1).atStartOfDay();
            final LocalDateTime lastOfMonth = ym.atEndOfMonth().atTime(23, 59, 59);

            startDate = firstOfMonth.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
            endDate = lastOfMonth.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();

        } else {

            Year currentYear = Year.of(Integer.parseInt(dates[0]));

            LocalDate firstDay = currentYear.atDay(1);
            LocalDate lastDay = currentYear.atDay(currentYear.length());

            ZoneId zoneId = ZoneId.systemDefault();
            long dayMs = 86400000;

            startDate = firstDay.atStartOfDay(zoneId).toEpochSecond() * 1000;
            // dayMs is 24 hours, so the year range ends one day after the start of 31 December.
            endDate = (lastDay.atStartOfDay(zoneId).toEpochSecond() * 1000) + dayMs;
        }

        // There is no item_deleted test here. The range does the selection: insertItem and
        // restoreItem store a finished date of "0", which falls outside every range for a year
        // after 1970.
        c = db.rawQuery("select * from items WHERE item_category=" + String.valueOf(category) + " AND CAST(item_finished_date as integer) <= " + endDate + " AND CAST(item_finished_date as integer) >=" + startDate + " ORDER BY item_id DESC", null);

        c.moveToFirst();
        while (!c.isAfterLast()) {
            Map<String, String> item = new HashMap<String, String>();
            item.put("item_id", c.getString(c.getColumnIndex("item_id")));
            item.put("item_name", c.getString(c.getColumnIndex("item_name")));
            item.put("item_price", c.getString(c.getColumnIndex("item_price")));
            item.put("item_term", c.getString(c.getColumnIndex("item_term")));
            item.put("item_category", c.getString(c.getColumnIndex("item_category")));
            item.put("item_subcategory", c.getString(c.getColumnIndex("item_subcategory")));
            item.put("item_buydate", c.getString(c.getColumnIndex("item_buydate")));
            item.put("item_thumbnail", c.getString(c.getColumnIndex("item_thumbnail")));
            item.put("item_thumbnail_second", c.getString(c.getColumnIndex("item_thumbnail_second")));
            item.put("item_photo_dir", c.getString(c.getColumnIndex("item_photo_dir")));
            item.put("item_opened", c.getString(c.getColumnIndex("item_opened")));
            item.put("item_brand", c.getString(c.getColumnIndex("item_brand")));
            item.put("item_term_opened", c.getString(c.getColumnIndex("item_term_opened")));
            item.put("item_note", c.getString(c.getColumnIndex("item_note")));
            item.put("item_deleted", c.getString(c.getColumnIndex("item_deleted")));
            item.put("item_color_link", c.getString(c.getColumnIndex("item_color_link")));
            item.put("item_usages", c.getString(c.getColumnIndex("item_usages")));
            item.put("item_rating", c.getString(c.getColumnIndex("item_rating")));
            item.put("item_last_usage_date", c.getString(c.getColumnIndex("item_last_usage_date")));

            itemsList.add(item);

            c.moveToNext();
        }
        c.close();

        return itemsList;
    }

    /**
     * Returns one setting's value as text.
     */
    public String getSetting(String settingName) {
        SQLiteDatabase db = getReadableDatabase();

        Cursor c = db.rawQuery("select value from settings where setting=?", new String[]{settingName});
        c.moveToFirst();

        // A missing row leaves result at "", while a row whose value is NULL returns null.
        // saveSetting2 tests for both.
        String result = "";

        try {
            result = c.getString(c.getColumnIndex("value"));
        } catch (CursorIndexOutOfBoundsException e) {
            // no such setting: keep the empty default
        }

        c.close();
        return result;
    }

    /**
     * Puts one budget back to the values insertBudgetRows starts with.
     */
    public void resetBudget(int budget_id) {
        database = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put("budget_active", 0);
        values.put("budget_limit", 0);
        values.put("budget_spent", 0);
        // Inactive, limit and spent 0, started "0". These values differ from the 0, -1 and "-1"
        // that the budget getters return for a missing row.
        values.put("budget_started", "0");

        database.update("budget", values, "budget_id = ? ", new String[]{String.valueOf(budget_id)});
    }

    /**
     * Marks one color uploaded and stores its server id, which takes it out of
     * getColorsByUploadState(false).
     */
    public void updateColorRemoteId(int id, long remoteId) {
        SQLiteDatabase db = getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("color_uploaded_to_web", 1);
        values.put("color_remote_id", remoteId);

        db.update("colors", values, "color_id = ? ", new String[]{String.valueOf(id)});

    }

    /**
     * Lists the deleted items of one category finished in any of the listed months, newest item_id
     * first.
     */
    public ArrayList getDeletedItemsByCategoryAndMonths(int category, ArrayList timeList) {

        ArrayList itemsList = new ArrayList();
        SQLiteDatabase db = getReadableDatabase();

        Cursor c;

        long startDate;
        long endDate;

        StringBuilder cond = new StringBuilder();

        for (String s : (ArrayList<String>) timeList) {
            String[] dates = s.split("/");
            // Entries are "M/yyyy", month first, as in getItemsByMonths.
            final YearMonth ym = YearMonth.of(Integer.parseInt(dates[1]), Integer.parseInt(dates[0]));
            final LocalDateTime firstOfMonth = ym.atDay(1).atStartOfDay();
            final LocalDateTime lastOfMonth = ym.atEndOfMonth().atTime(23, 59, 59);

            startDate = firstOfMonth.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
            endDate = lastOfMonth.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();

            cond.append(" (CAST(item_finished_date as integer) <= " + endDate + " AND CAST(item_finished_date as integer) >=" + startDate + ") OR ");

        }

        // drop the trailing " OR "
        String ranges = cond.toString();
        // An empty timeList makes this substring throw StringIndexOutOfBoundsException.
        ranges = ranges.substring(0, ranges.length() - 4);

        // Unlike getDeletedItemsByCategoryAndDate, this query also needs a nonzero item_deleted.
        // The joined ranges are parenthesised so the AND conditions apply to all of them.
        c = db.rawQuery("select * from items WHERE item_category=" + String.valueOf(category) + " AND item_deleted!=0 AND (" + ranges + ") ORDER BY item_id DESC", null);

        c.moveToFirst();
        while (!c.isAfterLast()) {
            Map<String, String> item = new HashMap<String, String>();
            item.put("item_id", c.getString(c.getColumnIndex("item_id")));
            item.put("item_name", c.getString(c.getColumnIndex("item_name")));
            item.put("item_price", c.getString(c.getColumnIndex("item_price")));
            item.put("item_term", c.getString(c.getColumnIndex("item_term")));
            item.put("item_category", c.getString(c.getColumnIndex("item_category")));
            item.put("item_subcategory", c.getString(c.getColumnIndex("item_subcategory")));
            item.put("item_buydate", c.getString(c.getColumnIndex("item_buydate")));
            item.put("item_thumbnail", c.getString(c.getColumnIndex("item_thumbnail")));
            item.put("item_thumbnail_second", c.getString(c.getColumnIndex("item_thumbnail_second")));
            item.put("item_photo_dir", c.getString(c.getColumnIndex("item_photo_dir")));
            item.put("item_opened", c.getString(c.getColumnIndex("item_opened")));
            item.put("item_brand", c.getString(c.getColumnIndex("item_brand")));
            item.put("item_term_opened", c.getString(c.getColumnIndex("item_term_opened")));
            item.put("item_note", c.getString(c.getColumnIndex("item_note")));
            item.put("item_deleted", c.getString(c.getColumnIndex("item_deleted")));
            item.put("item_color_link", c.getString(c.getColumnIndex("item_color_link")));
            item.put("item_usages", c.getString(c.getColumnIndex("item_usages")));
            item.put("item_rating", c.getString(c.getColumnIndex("item_rating")));
            item.put("item_last_usage_date", c.getString(c.getColumnIndex("item_last_usage_date")));

            itemsList.add(item);

            c.moveToNext();
        }
        c.close();

        return itemsList;
    }


   /**
    * Returns the name and id of each subcategory in one category, ordered by name.
    */
   public ArrayList getSubcategoriesByCategory(int categoryId) {
       ArrayList list = new ArrayList();
       SQLiteDatabase db =  this.getReadableDatabase();
       // categoryId is an int, so only a number is concatenated into the SQL.
       Cursor res = db.rawQuery("select subcategory_name," +
               "subcategory_id " +
               "from subcategory " +
               "where subcategory_category=" + categoryId +
               " order by subcategory_name asc",null);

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

    /**
     * Stores a new spent amount for one budget.
     */
    public void updateBudgetSpent(int budgetId, String spentAmount){
        // The cast truncates toward zero: "12.75" gives 12 and "-3.9" gives -3. A non-numeric
        // string throws NumberFormatException and null throws NullPointerException, both before
        // the database is opened.
        int amount = (int) Float.parseFloat(spentAmount);

        ContentValues cv = new ContentValues();
        cv.put("budget_spent", amount);
        // An unknown budgetId updates no rows.
        database = this.getWritableDatabase();
        database.update("budget", cv, "budget_id = ? ", new String[]{String.valueOf(budgetId)});
    }

    public ArrayList getFinishedItemsByMonthOrYear(String oldDate){
        ArrayList list = new ArrayList();
        database = this.getReadableDatabase();

        long start_date = 0;
        long end_date = 0;

        // Any part that is not a number throws NumberFormatException from parseInt before the
        // query runs.
        String[] monthlyDateSplit = oldDate.split("/");

        // Three parts (day/month/year) select one month, otherwise the whole year
        if(monthlyDateSplit.length == 3){
            YearMonth yearMonth = YearMonth.of(Integer.parseInt(monthlyDateSplit[2]), Integer.parseInt(monthlyDateSplit[1]));

            LocalDateTime firstTimeOfMonth = yearMonth.atDay(1).atStartOfDay();
            LocalDateTime lastTimeOfMonth = yearMonth.atEndOfMonth().atTime(23, 59, 59);

            // Bounds are epoch milliseconds in the device's default time zone. The same stored
            // finished date can fall into a different month if the zone changes.
            start_date = firstTimeOfMonth.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
            end_date = lastTimeOfMonth.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
        } else {
            Year year = Year.of(Integer.parseInt(monthlyDateSplit[0]));

            LocalDate startDate = year.atDay(1);
            LocalDate endDate = year.atDay(year.length());

            ZoneId zoneId = ZoneId.systemDefault();
            long epoch = startDate.atStartOfDay(zoneId).toEpochSecond();
            start_date = epoch * 1000L;

            epoch = endDate.atStartOfDay(zoneId).toEpochSecond();
            // 86,400,000 ms is one day, so the year range ends a day after the start of 31
            // December.
            end_date = (epoch * 1000L) + 86400000;
        }

        // CAST makes item_finished_date compare as a number whatever type the column holds. Only
        // rows with a nonzero item_deleted are returned, newest item_id first. Finished items are
        // counted by their finished date, as in the per-category queries.
        Cursor res = database.rawQuery("select * from items " +
                "WHERE item_deleted!=0 " +
                "AND CAST(item_finished_date as integer) <= " + end_date + " " +
                "AND CAST(item_finished_date as integer)" + " >=" + start_date + " " +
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

    /**
     * Returns the name and id of each subcategory in one category, leaving out the three default
     * "other" subcategories.
     */
    public ArrayList getSubcategoriesExcludingOther(int categoryId) {
        ArrayList list = new ArrayList();
        SQLiteDatabase db =  this.getReadableDatabase();

        // The three excluded names are read from the same string resources onCreate uses for the
        // default subcategories, and they are bound as arguments. context must be set, or this
        // throws NullPointerException.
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

    /**
     * Renames one category. Its order and its subcategories stay as they are.
     */
    public void updateCategoryName(String category_id, String newName){
        SQLiteDatabase db = getWritableDatabase();

        ContentValues cv = new ContentValues();
        cv.put("category_name", newName);
        db.update("category", cv, "category_id = ? ", new String[]{category_id});
    }

    public ArrayList getFinishedItemsByMonths(ArrayList oldDates){
        ArrayList list = new ArrayList();
        database = this.getReadableDatabase();

        long start_date = 0;
        long end_date = 0;

        StringBuilder allBulkQuery = new StringBuilder();
        for(String iterationDate: (ArrayList<String>) oldDates){
            String[] monthlyDateSplit = iterationDate.split("/");

            // Each entry is read as "month/year", the reverse of getFinishedItemsByMonthOrYear's
            // day/month/year order. For example, "3/2024" gives March 2024, and a month outside 1
            // to 12 throws DateTimeException.
            YearMonth yearMonth = YearMonth.of(Integer.parseInt(monthlyDateSplit[1]), Integer.parseInt(monthlyDateSplit[0]));
            LocalDateTime firstTimeOfMonth = yearMonth.atDay(1).atStartOfDay();
            LocalDateTime lastTimeOfMonth = yearMonth.atEndOfMonth().atTime(23, 59, 59);

            start_date = firstTimeOfMonth.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
            end_date = lastTimeOfMonth.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();

            String monthRange = " (CAST(item_finished_date as integer) <= " + end_date + " " +
                    "AND CAST(item_finished_date as integer)" + " >=" + start_date + ") OR ";

            allBulkQuery.append(monthRange);
        }

        // Drop the trailing " OR "
        String ranges = allBulkQuery.toString();
        // As in the other month-list readers, an empty oldDates list makes this substring throw
        // StringIndexOutOfBoundsException.
        ranges = ranges.substring(0, ranges.length() - 4);

        Cursor res = database.rawQuery("select * from items " +
                "WHERE item_deleted!=0 " +
                "AND (" + ranges + ")" + " " +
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

    /**
     * Returns the id and name of each subcategory that at least one item uses.
     */
    public ArrayList getUsedSubcategories() {
        ArrayList list = new ArrayList();
        SQLiteDatabase db =  this.getReadableDatabase();

        // Deleted items count too. IN gives each subcategory once, however many items use it.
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

    /**
     * Overwrites a color's name and value. The name is not checked; colorNameConflicts is the
     * separate test.
     */
    public void updateColor(String color_id, String newName, String value){
        SQLiteDatabase db = getWritableDatabase();

        ContentValues cv = new ContentValues();
        cv.put("color_name", newName);
        cv.put("color_value", value);
        db.update("colors", cv, "color_id = ? ", new String[]{color_id});
    }

    /**
     * Lists items with item_deleted exactly 0, newest item_id first.
     */
    public ArrayList getActiveItems(){
        ArrayList list = new ArrayList();
        database = this.getReadableDatabase();

        // This key set includes item_notif_shown and item_photo_real_exp_date as well as the usage
        // fields.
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

    /**
     * Returns one subcategory row as a map of five strings.
     */
    public HashMap getSubcategory(String subcategory_id) {
        HashMap map = new HashMap();
        SQLiteDatabase db =  this.getReadableDatabase();

        Cursor res = db.rawQuery("select * from subcategory where subcategory_id=?", new String[]{subcategory_id});
        // An unknown id makes the first getString throw CursorIndexOutOfBoundsException.
        // getDefaultSubcategory relies on its three settings pointing at existing rows.
        res.moveToFirst();

        map.put("subcategory_name", res.getString(res.getColumnIndex("subcategory_name")));
        map.put("subcategory_id", res.getString(res.getColumnIndex("subcategory_id")));
        map.put("subcategory_remote_id", res.getString(res.getColumnIndex("subcategory_remote_id")));
        map.put("subcategory_uploaded_web", res.getString(res.getColumnIndex("subcategory_uploaded_web")));
        map.put("subcategory_category", res.getString(res.getColumnIndex("subcategory_category")));

        res.close();

        return map;
    }

    /**
     * The id of the category's default subcategory, kept in the settings defaultCare,
     * defaultMakeup and defaultOther; "" when none of them belongs to the category.
     */
    public String getDefaultSubcategory(String categoryId) {
        // The three settings are checked in order, and the first whose subcategory belongs to
        // categoryId is returned. The comparison uses String.equals, so "1" matches a
        // subcategory_category stored as 1 and read back as "1".
        for (String setting : new String[]{"defaultCare", "defaultMakeup", "defaultOther"}) {
            String defaultId = getSetting(setting);
            if (categoryId.equals(getSubcategory(defaultId).get("subcategory_category"))) {
                return defaultId;
            }
        }
        return "";
    }

    /**
     * Overwrites every editable field of one event from strings.
     */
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
        // Any edit sets the shown flag back to "false", so getDueCalendarNotifications can return
        // the changed event again on the same day.
        cv.put("calendar_notification_shown", "false");
        cv.put("calendar_color", calendar_color);

        db.update("calendar", cv, "calendar_event_id = ? ", new String[]{calendar_event_id});
    }

    /**
     * Adds one setting row through a given handle during onCreate and onUpgrade.
     */
    private void insertSetting(String setting, String value, SQLiteDatabase db) {
        ContentValues cv = new ContentValues();
        cv.put("setting", setting);
        cv.put("value", value);
        // Only NullPointerException is caught. A duplicate key makes insert return -1 without
        // throwing, so a setting step that runs against an existing key keeps the first value.
        try {
            db.insert("settings", null, cv);
        } catch (NullPointerException e) {
        }
    }

    /**
     * Creates the three budget rows with the same starting values.
     */
    private void insertBudgetRows(SQLiteDatabase db) {
        ContentValues cv = new ContentValues();
        cv.put("budget_active", 0);
        cv.put("budget_limit", 0);
        cv.put("budget_spent", 0);
        cv.put("budget_started", "0");
        // On a new table SQLite numbers these rows 1, 2 and 3, the ids that deleteItem
        // recalculates.
        db.insert("budget", null, cv);
        db.insert("budget", null, cv);
        db.insert("budget", null, cv);
    }

    /**
     * Adds a category with a caller-given order. onCreate calls it for ids 1 to 3 with orders 1 to
     * 3, so id and order start equal.
     */
    private void insertCategory(String name, SQLiteDatabase database, int order) {
        ContentValues cv = new ContentValues();
        cv.put("category_name", name);
        cv.put("category_order", order);
        database.insert("category", null, cv);
    }

    /**
     * Returns the new subcategory id, which onCreate and onUpgrade store in the
     * default-subcategory settings.
     */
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

    /**
     * Seeds brands from the raw brands resource through a given handle.
     */
    private void insertBrands(SQLiteDatabase db) {
        InputStream is = context.getResources().openRawResource(R.raw.brands);
        Scanner s = new Scanner(is);
        // Each line becomes one brand with isUser "0". insertBrand runs a lookup after every
        // insert, so n lines cost 2n statements.
        while (s.hasNextLine()) {
            insertBrand(s.nextLine(), "0", db);
        }
    }

    /**
     * Seeds seven named colors. The names come from string resources and the values are fixed
     * text.
     */
    private void insertDefaultColors(SQLiteDatabase db) {
        HashMap<String, String> map = new HashMap<>();
        map.put(context.getString(R.string.black_color), "ff000000");
        map.put(context.getString(R.string.burgundy_color), "ff8d021f");
        map.put(context.getString(R.string.chili_color), "ffc21807");
        map.put(context.getString(R.string.ferrari_color), "ffff2800");
        map.put(context.getString(R.string.imperial_color), "ffed2939");
        map.put(context.getString(R.string.redwood_color), "ffa45a52");
        map.put(context.getString(R.string.salmon_color), "fffa8072");
        // HashMap iteration order is not defined, so the colors get their color_ids in an order
        // that need not follow the lines above. Two names that translate to the same text collapse
        // into one entry.
        map.forEach((key, val) -> insertColor(db, key, val));
    }

    /**
     * Seeds three settings with fixed text values through the given handle.
     */
    private void insertDefaultSettings(SQLiteDatabase db) {
        insertSetting("defaultTerm", "3", db);
        insertSetting("defaultBudgetLimit", "80", db);
        insertSetting("activated", "0", db);
    }

    /**
     * Recomputes the stored expiry of every active item with the upgrade's handle.
     */
    private void updateExpirationDates(SQLiteDatabase db) {
        // getNonDeletedItems(db) reuses the handle passed to onUpgrade, because opening the helper
        // again from inside that callback would throw.
        for (HashMap<String, String> item : (ArrayList<HashMap<String, String>>) getNonDeletedItems(db)) {
            String expDate = ExpiryCalculator.calculateExpiry(item.get("item_term"), item.get("item_opened"), item.get("item_term_opened"));
            // Only a non-empty result is written, so an item whose expiry comes back empty keeps
            // the value it had.
            if (!expDate.isEmpty()) {
                String query = "item_id = ? ";
                String[] params = {item.get("item_id")};
                ContentValues cv = new ContentValues();
                cv.put("item_photo_real_exp_date", expDate);
                db.update("items", cv, query, params);
            }
        }
    }

    /**
     * Lists the items of one category whose item_deleted is not 1, newest item_id first.
     */
    public ArrayList getItemsByCategory(int id) {
        ArrayList<HashMap<String, String>> items = new ArrayList<HashMap<String, String>>();
        SQLiteDatabase db = this.getReadableDatabase();
        // A NULL item_deleted fails the != 1 test as well, since comparisons with NULL are never
        // true.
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

    /**
     * Returns the local id of the subcategory that has a given remote id.
     */
    public int getSubcategoryId(Long remoteId) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cs = db.rawQuery("select * from subcategory where subcategory_remote_id=" + remoteId, null);
        cs.moveToFirst();
        // No matching row makes getInt throw CursorIndexOutOfBoundsException, and with several
        // matches the first row wins. A null remoteId is concatenated as null, which matches no
        // row.
        return cs.getInt(cs.getColumnIndex("subcategory_id"));
    }

    /**
     * Overwrites all editable fields of one item and recomputes its expiry.
     */
    public void updateItemDetails(String id, String name, String price, String term, String buydate, String category, String subcategory, String thumbnail, String path, String secondThumbnail, String brand, String opened, String termOpened, String note, String linkedColor, String weight, String volume, String secondPrice, String thumbnailSecond) {
        String lastModified = String.valueOf(new Date().getTime());
        // The expiry comes from the new term, opened date and term after opening, the same
        // calculation insertItem uses.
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
        cv.put("item_second_photo", secondThumbnail);
        cv.put("item_brand", brand);
        cv.put("item_opened", opened);
        cv.put("item_term_opened", termOpened);
        // Notification state and both upload flags go back to 0, so getItems(false) and
        // getUnuploadedItemsWithPhotos pick the edited item up again.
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

    /**
     * Lists the items of one category bought within a month or a year, deleted ones included,
     * newest item_id first.
     */
    public ArrayList getItemsByCategoryAndPeriod(int id, String date) {
        ArrayList<HashMap<String, String>> items = new ArrayList<HashMap<String, String>>();
        SQLiteDatabase db = this.getReadableDatabase();

        ZoneId zone = ZoneId.systemDefault();

        long start;
        long end;

        // "d/M/yyyy" selects a month, anything else is read as a year
        String[] datePieces = date.split("/");
        if (datePieces.length == 3) {
            YearMonth monthObject = YearMonth.of(Integer.parseInt(datePieces[2]), Integer.parseInt(datePieces[1]));

            LocalDateTime startOfMonth = monthObject.atDay(1).atStartOfDay();
            LocalDateTime endOfMonth = monthObject.atEndOfMonth().atTime(23, 59, 59);

            start = startOfMonth.atZone(zone).toInstant().toEpochMilli();
            end = endOfMonth.atZone(zone).toInstant().toEpochMilli();
        } else {
            Year yearObject = Year.of(Integer.parseInt(datePieces[0]));

            LocalDate startOfYear = yearObject.atDay(1);
            LocalDate endOfYear = yearObject.atDay(yearObject.length());

            start = startOfYear.atStartOfDay(zone).toEpochSecond() * 1000;
            // 3600 * 24 is one day in seconds, added before the conversion to milliseconds. This
            // gives the same year end as the other year readers.
            end = ((endOfYear.atStartOfDay(zone).toEpochSecond()) + (3600 * 24)) * 1000;
        }

        // category id and the two bounds are numbers concatenated into the SQL.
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

    /**
     * Returns the ids of tags with the given names, as strings.
     */
    public ArrayList getTagIds(ArrayList tagNames) {
        ArrayList<String> tags = new ArrayList<String>();
        database = this.getReadableDatabase();
        // One ? per name. The cast to String[] requires every element to be a String, or toArray
        // throws ArrayStoreException. Unknown names add nothing, and the result follows SQLite's
        // order, not the input order.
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

    /**
     * Stores a new opened date and the expiry derived from it.
     */
    public void updateItemOpened(String id, String opened, String term, String termOpened) {
        String expDate = ExpiryCalculator.calculateExpiry(term, opened, termOpened);
        SQLiteDatabase db = this.getWritableDatabase();
        String query = "item_id = ? ";
        ContentValues cv = new ContentValues();
        cv.put("item_opened", opened);
        cv.put("item_photo_real_exp_date", expDate);
        // term and termOpened feed the calculation but are not stored, and the upload flags are
        // left as they are.
        db.update("items", cv, query, new String[]{id});
    }

    /**
     * Sets one item's finished date without touching item_deleted, so the item stays active or
     * deleted as it was.
     */
    public void updateItemFinishedDate(String id, String finishedDate) {
        ContentValues cv = new ContentValues();
        cv.put("item_finished_date", finishedDate);
        this.getWritableDatabase().update("items", cv, "item_id = ? ", new String[]{id});
    }

    /**
     * Creates a setting row without overwriting an existing one.
     */
    public void saveSetting(String setting, String value) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("setting", setting);
        cv.put("value", value);
        // When the key exists, the primary key makes insert return -1 and the old value stays.
        // saveSetting2 is the method that overwrites.
        db.insert("settings", null, cv);
    }

    /**
     * Lists the items of one category bought in any of the listed months, deleted ones included,
     * newest item_id first.
     */
    public ArrayList getItemsByCategoryAndMonths(int id, ArrayList months) {
        ArrayList<HashMap<String, String>> items = new ArrayList<HashMap<String, String>>();
        SQLiteDatabase db = this.getReadableDatabase();

        StringBuilder builder = new StringBuilder();
        ZoneId zone = ZoneId.systemDefault();
        long curStart;
        long curEnd;
        // each entry is "M/yyyy"; the month ranges are OR-ed together
        for (String month : (ArrayList<String>) months) {
            String[] datePieces = month.split("/");
            YearMonth monthObject = YearMonth.of(Integer.parseInt(datePieces[1]), Integer.parseInt(datePieces[0]));
            LocalDateTime startOfMonth = monthObject.atDay(1).atStartOfDay();
            LocalDateTime endOfMonth = monthObject.atEndOfMonth().atTime(23, 59, 59);
            curStart = startOfMonth.atZone(zone).toInstant().toEpochMilli();
            curEnd = endOfMonth.atZone(zone).toInstant().toEpochMilli();
            builder.append(" (CAST(item_buydate as integer) <= " + curEnd + " AND CAST(item_buydate as integer) >=" + curStart + ") OR ");
        }

        String filter = builder.toString();
        // An empty months list makes this substring throw StringIndexOutOfBoundsException.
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

    /**
     * Returns the name of one tag.
     */
    public String getTagName(String tag) {
        SQLiteDatabase db = this.getReadableDatabase();
        // tag is concatenated into the SQL, so it must be a plain id. An unknown id makes
        // getString throw.
        Cursor cs = db.rawQuery("select * from tags where tag_id=" + tag, null);
        cs.moveToFirst();
        String tagName = cs.getString(cs.getColumnIndex("tag_name"));
        cs.close();
        return tagName;
    }

    public void markItemNotifStatusOne(String id) {
        SQLiteDatabase db = this.getWritableDatabase();
        String query = "item_id = ? ";
        ContentValues cv = new ContentValues();
        // Sets notification state 1 and marks the item for upload again. markItemNotifStatusTwo
        // writes 2, and clearItemNotifications writes 0 for every item.
        cv.put("item_notif_shown", 1);
        cv.put("item_uploaded_to_web", 0);
        db.update("items", cv, query, new String[]{id});
    }

    /**
     * Lists items in subcategories with the given names, leaving out item_deleted 1, newest
     * item_id first.
     */
    public ArrayList getItemsBySubcategoryNames(ArrayList names) {
        ArrayList<HashMap<String, String>> list = new ArrayList<>();
        // One ? per name. The names are passed as bound arguments, and the array cast requires
        // every element to be a String.
        String placeholders = TextUtils.join(",", Collections.nCopies(names.size(), "?"));
        SQLiteDatabase db = this.getReadableDatabase();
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
        // Sets notification state 2 and marks the item for upload again.
        cv.put("item_notif_shown", 2);
        cv.put("item_uploaded_to_web", 0);
        db.update("items", cv, query, new String[]{id});
    }

    /**
     * Lists the active items of one subcategory with only four keys, including item_in_pp.
     */
    public ArrayList getItemsBySubcategory(String cat) {
        ArrayList<HashMap<String, String>> items = new ArrayList<HashMap<String, String>>();
        SQLiteDatabase db = this.getReadableDatabase();
        // cat is concatenated into the SQL, so it must be a plain subcategory id.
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

    /**
     * Returns the tag names linked to one item.
     */
    public ArrayList getItemTagNames(String itemId) {
        ArrayList<String> tags = new ArrayList<String>();
        database = this.getReadableDatabase();
        Cursor cs = database.rawQuery("SELECT tag_link_tag FROM tags_links WHERE tag_link_item =" + itemId, null);
        cs.moveToFirst();
        while (cs.isAfterLast() == false) {
            // One getTagName query runs per link, so an item with n links costs n + 1 queries.
            tags.add(getTagName(cs.getString(cs.getColumnIndex("tag_link_tag"))));
            cs.moveToNext();
        }
        cs.close();
        return tags;
    }

    /**
     * Stores a usage count for one item and stamps the time of use.
     */
    public void updateItemUsage(String id, int usage) {
        SQLiteDatabase db = this.getWritableDatabase();
        String query = "item_id = ? ";
        ContentValues cv = new ContentValues();
        cv.put("item_usages", usage);
        // The count is stored as given, not added to. The last use is the current epoch
        // milliseconds as text. getItemUsages reads the count back.
        cv.put("item_last_usage_date", String.valueOf(ZonedDateTime.now().toInstant().toEpochMilli()));
        db.update("items", cv, query, new String[]{id});
    }

    /**
     * Lowers one category's order by one and leaves the others unchanged.
     */
    public void decrementCategoryOrder(int deletedCategoryId) {
        database = this.getWritableDatabase();
        Cursor cs = database.rawQuery("select category_order from category where category_id=\"" + deletedCategoryId + "\"", null);
        cs.moveToFirst();
        int lastOrder = cs.getInt(cs.getColumnIndex("category_order"));
        ContentValues cv = new ContentValues();
        // Only this row moves: with orders 1, 2 and 3, decrementing the third gives 1, 2, 2. An
        // unknown id makes getInt throw before anything is written.
        cv.put("category_order", lastOrder - 1);
        database.update("category", cv, "category_id = ? ", new String[]{String.valueOf(deletedCategoryId)});
    }


    /**
     * Reads one deleted item into a map.
     */
    public HashMap getDeletedItem(String itemId) {
        HashMap item = new HashMap();
        // Needs item_deleted exactly 1. An active or unknown id makes the first getString throw.
        Cursor cursor = this.getReadableDatabase().rawQuery("select * from items where item_id=? AND item_deleted=1", new String[]{itemId});
        cursor.moveToFirst();
        item.put("item_name", cursor.getString(cursor.getColumnIndex("item_name")));
        item.put("item_price", cursor.getString(cursor.getColumnIndex("item_price")));
        item.put("item_term", cursor.getString(cursor.getColumnIndex("item_term")));
        item.put("item_buydate", cursor.getString(cursor.getColumnIndex("item_buydate")));
        item.put("item_category", cursor.getString(cursor.getColumnIndex("item_category")));
        item.put("item_subcategory", cursor.getString(cursor.getColumnIndex("item_subcategory")));
        item.put("item_thumbnail", cursor.getString(cursor.getColumnIndex("item_thumbnail")));
        item.put("item_thumbnail_second", cursor.getString(cursor.getColumnIndex("item_thumbnail_second")));
        item.put("item_photo_dir", cursor.getString(cursor.getColumnIndex("item_photo_dir")));
        item.put("item_second_photo", cursor.getString(cursor.getColumnIndex("item_second_photo")));
        item.put("item_opened", cursor.getString(cursor.getColumnIndex("item_opened")));
        item.put("item_brand", cursor.getString(cursor.getColumnIndex("item_brand")));
        item.put("item_term_opened", cursor.getString(cursor.getColumnIndex("item_term_opened")));
        item.put("item_color_link", cursor.getString(cursor.getColumnIndex("item_color_link")));
        item.put("item_note", cursor.getString(cursor.getColumnIndex("item_note")));
        item.put("item_usages", cursor.getString(cursor.getColumnIndex("item_usages")));
        item.put("item_last_usage_date", cursor.getString(cursor.getColumnIndex("item_last_usage_date")));
        cursor.close();
        return item;
    }

    /**
     * Adds a pp_cartoons row for an item and returns its new id, or -1 when the insert fails.
     */
    public long insertCartoon (String itemId, String cartoonPath, String cartoonThumb) {
        Date today = new Date();
        SQLiteDatabase databaseCartoon = this.getWritableDatabase();
        ContentValues dataToInsert = new ContentValues();
        dataToInsert.put("pp_cartoon_item_id", itemId);
        dataToInsert.put("pp_cartoon_photo_path", cartoonPath);
        dataToInsert.put("pp_cartoon_thumb_photo_path", cartoonThumb);
        // The creation date is the current epoch milliseconds as text, which getPpCartoonsForItem
        // formats. With foreign keys on, an itemId with no item row makes the insert fail.
        dataToInsert.put("pp_cartoon_date_created", String.valueOf(today.getTime()));
        return databaseCartoon.insert("pp_cartoons", null, dataToInsert);
    }

    /**
     * Lists every pp_cartoons row that has a photo path, with id, path and thumbnail path.
     */
    public ArrayList getCartoons() {
        ArrayList allCartoons = new ArrayList();
        Cursor cursor = this.getReadableDatabase().rawQuery("select * from pp_cartoons WHERE pp_cartoon_photo_path !=''", null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            HashMap cartoon = new HashMap();
            cartoon.put("pp_cartoon_id", cursor.getString(cursor.getColumnIndex("pp_cartoon_id")));
            cartoon.put("pp_cartoon_photo_path", cursor.getString(cursor.getColumnIndex("pp_cartoon_photo_path")));
            cartoon.put("pp_cartoon_thumb_photo_path", cursor.getString(cursor.getColumnIndex("pp_cartoon_thumb_photo_path")));
            allCartoons.add(cartoon);
            cursor.moveToNext();
        }
        cursor.close();
        return allCartoons;
    }

    /**
     * Reads one item into a map with most of its columns.
     */
    public HashMap getItem(String itemId) {
        HashMap item = new HashMap();
        Cursor cursor = this.getReadableDatabase().rawQuery("select * from items where item_id=?", new String[]{itemId});
        // An unknown id throws at the first getString. This map has no item_id, item_deleted or
        // item_notif_shown key.
        cursor.moveToFirst();
        item.put("item_name", cursor.getString(cursor.getColumnIndex("item_name")));
        item.put("item_price", cursor.getString(cursor.getColumnIndex("item_price")));
        item.put("item_term", cursor.getString(cursor.getColumnIndex("item_term")));
        item.put("item_buydate", cursor.getString(cursor.getColumnIndex("item_buydate")));
        item.put("item_category", cursor.getString(cursor.getColumnIndex("item_category")));
        item.put("item_subcategory", cursor.getString(cursor.getColumnIndex("item_subcategory")));
        item.put("item_thumbnail", cursor.getString(cursor.getColumnIndex("item_thumbnail")));
        item.put("item_thumbnail_second", cursor.getString(cursor.getColumnIndex("item_thumbnail_second")));
        item.put("item_photo_dir", cursor.getString(cursor.getColumnIndex("item_photo_dir")));
        item.put("item_second_photo", cursor.getString(cursor.getColumnIndex("item_second_photo")));
        item.put("item_opened", cursor.getString(cursor.getColumnIndex("item_opened")));
        item.put("item_brand", cursor.getString(cursor.getColumnIndex("item_brand")));
        item.put("item_term_opened", cursor.getString(cursor.getColumnIndex("item_term_opened")));
        item.put("item_finished_date", cursor.getString(cursor.getColumnIndex("item_finished_date")));
        item.put("item_note", cursor.getString(cursor.getColumnIndex("item_note")));
        item.put("item_photo_real_exp_date", cursor.getString(cursor.getColumnIndex("item_photo_real_exp_date")));
        item.put("item_rating", cursor.getString(cursor.getColumnIndex("item_rating")));
        item.put("item_second_name_reviews", cursor.getString(cursor.getColumnIndex("item_second_name_reviews")));
        item.put("item_review_link", cursor.getString(cursor.getColumnIndex("item_review_link")));
        item.put("item_remote_id", cursor.getString(cursor.getColumnIndex("item_remote_id")));
        item.put("item_color_link", cursor.getString(cursor.getColumnIndex("item_color_link")));
        item.put("item_usages", cursor.getString(cursor.getColumnIndex("item_usages")));
        item.put("item_in_pp", cursor.getString(cursor.getColumnIndex("item_in_pp")));
        item.put("item_second_price", cursor.getString(cursor.getColumnIndex("item_second_price")));
        item.put("item_column_weight", cursor.getString(cursor.getColumnIndex("item_column_weight")));
        item.put("item_volume", cursor.getString(cursor.getColumnIndex("item_volume")));
        item.put("item_last_usage_date", cursor.getString(cursor.getColumnIndex("item_last_usage_date")));
        cursor.close();
        return item;
    }

    /**
     * Adds a pp_photos row for an item and returns its new id, or -1 when the insert fails.
     */
    public long insertPhoto(String photoPath, String photoThumbPath, String photoDate, String photoNote, String productId) {
        SQLiteDatabase databasePhotos = this.getWritableDatabase();
        ContentValues dataToInsert = new ContentValues();
        dataToInsert.put("pp_photo_path", photoPath);
        dataToInsert.put("pp_photo_thumb_path", photoThumbPath);
        dataToInsert.put("pp_photo_date", photoDate);
        dataToInsert.put("pp_photo_note", photoNote);
        dataToInsert.put("pp_photo_product_id", productId);
        // photoDate is stored as given. getProductPhotos passes it through
        // DateUtils.formatMillisString, and getPhotoInfo returns it raw. With foreign keys on, a
        // productId with no item row makes the insert fail.
        return databasePhotos.insert("pp_photos", null, dataToInsert);

    }

    /**
     * onConfigure runs on every open before onCreate or onUpgrade, so foreign keys are enforced in
     * those callbacks and in every method. Because of this, the delete methods remove child rows
     * before their parents.
     */
    @Override
    public void onConfigure(SQLiteDatabase db) {
        db.setForeignKeyConstraintsEnabled(true);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The new handle is stored in the static field, and
        // DatabaseSeeder.insertDefaultSubcategories below receives that field, the same db.
        database = db;

        // item_id is an integer primary key, so it is the rowid alias, and insert returns it as
        // the row id.
        db.execSQL("create table items(" +
                        "item_id integer unique primary key," +
                        "item_name text," +
                        "item_second_name_reviews text," +
                        "item_price text," +
                        "item_term text," +
                        "item_last_usage_date text," +
                        "item_buydate text," +
                        "item_category integer," +
                        "item_subcategory integer," +
                        "item_storage integer," +
                        "item_deleted integer," +
                        "item_usages integer," +
                        "item_second_price integer default 0," +
                        "item_column_weight integer default 0," +
                        "item_volume integer default 0," +
                        "item_photo_dir text," +
                        "item_second_photo text," +
                        "item_review_link text," +
                        "item_brand text," +
                        "item_opened text," +
                        "item_term_opened text," +
                        "item_finished_date text," +
                        "item_photo_taken_date text," +
                        "item_photo_real_exp_date text," +
                        "item_remote_id integer default 0," +
                        "item_uploaded_to_web integer default 0," +
                        "item_notif_shown integer," +
                        "item_thumbnail text," +
                        "item_thumbnail_second text," +
                        "item_uploaded integer default 0," +
                        "item_in_pp integer default 0," +
                        "item_rating integer," +
                        "item_note text," +
                        "item_color_link integer)"
        );
        // category_order is set at insert. The three categories seeded below get orders 1 to 3.
        db.execSQL("create table category(category_id integer primary key,category_order integer,category_name text)");
        db.execSQL("create table subcategory(subcategory_id integer primary key,subcategory_name text,subcategory_remote_id integer default 0,subcategory_uploaded_web integer default 0,subcategory_category integer,subcategory_isdefault integer,FOREIGN KEY(subcategory_category) REFERENCES category(category_id))");
        db.execSQL("create table settings(setting text primary key,value text)");
        db.execSQL("create table wishlist(wishlist_item_id integer unique primary key,wishlist_item_name text,wishlist_item_price text,wishlist_item_category integer,wishlist_item_brand text,wishlist_item_photo_dir text,wishlist_item_thumbnail text,wishlist_item_note text,wishlist_item_uploaded integer default 0,wishlist_item_subcategory integer)");
        db.execSQL("create table budget(budget_id integer unique primary key,budget_limit integer,budget_started text,budget_active integer,budget_spent integer)");
        // brand_name is declared integer. Under SQLite's type affinity, a name that reads as a
        // whole number is stored as an integer, and any other name stays text.
        db.execSQL("create table brands(brand_id integer unique primary key,brand_name integer,brand_isuser text)");
        db.execSQL("create table calendar(calendar_event_id integer unique primary key,calendar_item_id integer,calendar_event_name text,calendar_day_start text,calendar_enabled_notification text,calendar_time_notification text,calendar_notification_shown text,calendar_color text,calendar_day_occur integer)");
        // pp_photos and pp_cartoons reference items, and tags_links references tags and items.
        // With foreign keys on, rows in these tables must be deleted before the rows they point
        // at.
        db.execSQL("create table pp_photos(pp_photo_id integer unique primary key,pp_photo_product_id integer,pp_photo_path text,pp_photo_thumb_path text,pp_photo_date text,pp_photo_uploaded integer default 0,pp_photo_note text,pp_photo_usages integer,pp_photo_weight real, FOREIGN KEY (pp_photo_product_id) REFERENCES items(item_id));");
        db.execSQL("create table pp_cartoons(pp_cartoon_id integer unique primary key,pp_cartoon_photo_path text,pp_cartoon_date_created text,pp_cartoon_item_id integer,pp_cartoon_uploaded integer default 0,pp_cartoon_thumb_photo_path text, FOREIGN KEY (pp_cartoon_item_id) REFERENCES items(item_id));");
        db.execSQL("create table colors(color_id integer primary key,color_name text,color_remote_id integer default 0,color_uploaded_to_web integer default 0,color_value text);");
        db.execSQL("create table tags(tag_id integer primary key,tag_name text);");
        db.execSQL("create table storages(storage_id integer primary key,storage_name text);");
        db.execSQL("create table tags_links(tag_link_id integer unique primary key,tag_link_tag integer,tag_link_item integer, FOREIGN KEY (tag_link_tag) REFERENCES tags(tag_id), FOREIGN KEY (tag_link_item) REFERENCES items(item_id));");
        // Categories are inserted first, so the subcategories below, which name categories 1, 2
        // and 3, pass the foreign key check. In a new table the three categories get exactly those
        // ids.
        this.insertCategory(context.getString(R.string.careCategory), db, 1);
        this.insertCategory(context.getString(R.string.decorCategory), db, 2);
        this.insertCategory(context.getString(R.string.otherCategory), db, 3);
        // The three returned ids become the defaultCare, defaultMakeup and defaultOther settings
        // that getDefaultSubcategory reads.
        long subcategoryDefaultCareId = this.insertSubcategory(context.getString(R.string.careOther), 1, 1, db);
        long subcategoryDefaultMUId = this.insertSubcategory(context.getString(R.string.makeupOther), 2, 1, db);
        long subcategoryDefaultOtherId = this.insertSubcategory(context.getString(R.string.otherOther), 3, 1, db);
        this.insertSetting("defaultCare", String.valueOf(subcategoryDefaultCareId), db);
        this.insertSetting("defaultMakeup", String.valueOf(subcategoryDefaultMUId), db);
        this.insertSetting("defaultOther", String.valueOf(subcategoryDefaultOtherId), db);
        this.insertSetting("recalculatedDates","1", db);
        this.insertSetting("recalculatedDatesOthers","1", db);
        // dateFormat starts as dd/MM/yyyy, one of the two patterns the calendar readers accept.
        this.insertSetting("dateFormat","dd/MM/yyyy", db);
        this.insertDefaultSettings(db);
        DatabaseSeeder.insertDefaultSubcategories(database, context);
        this.insertBudgetRows(db);
        // Brands come from the raw resource, read through context and written with this db handle.
        this.insertBrands(db);
        this.insertDefaultColors(db);
        DatabaseSeeder.insertDefaultTags(context, db);
        DatabaseSeeder.insertDefaultItem(context, db);
        // The unit settings come from string resources, so they take the language active when the
        // file is created.
        this.insertSetting("weight_unit", context.getString(R.string.weight_unit), db);
        this.insertSetting("volume_unit", context.getString(R.string.volume_unit), db);
    }

    /**
     * The base SQLiteOpenHelper throws on a downgrade. This empty override lets an older build
     * open the file with its tables unchanged, and the helper then records the lower version.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Logs both versions at error level on every upgrade.
        Log.e("BEAUTISTICS", "old version is " + oldVersion + "  new version is " + newVersion);
        // A file stored at version 1 returns here without running any step, and the helper then
        // records newVersion.
        if (oldVersion == 1) {
            return;
        }

        // Each block tests oldVersion < N on its own, so an old file runs every later block, in
        // the order they appear in the text. Most blocks wrap their SQL in a try, so a column or
        // table that already exists does not stop the rest.
        if (oldVersion < 8) {
            try {
                db.execSQL("ALTER TABLE items ADD COLUMN item_note text");
            } catch (SQLiteException e) {
            }
        }
        if (oldVersion < 21) {
            // Adds the bundled brand list again through the upgrade's own handle.
            this.insertBrands(db);
        }

        if (oldVersion < 23) {
            // The wishlist is dropped together with its rows and rebuilt with five columns. The
            // steps for 43, 55 and 230 add the rest, so a file from before 23 ends with the same
            // ten columns onCreate makes.
            db.execSQL("DROP TABLE IF EXISTS wishlist");
            db.execSQL("create table wishlist(wishlist_item_id integer unique primary key,wishlist_item_name text,wishlist_item_category integer,wishlist_item_brand text,wishlist_item_subcategory integer)");
        }

        if (oldVersion < 42) {
            // Adds the three default subcategories and their settings. When a setting key already
            // exists, insertSetting's insert is rejected and the existing value stays.
            long subcategoryDefaultCareId = this.insertSubcategory(context.getString(R.string.careOther), 1, 1, db);
            long subcategoryDefaultMUId = this.insertSubcategory(context.getString(R.string.makeupOther), 2, 1, db);
            long subcategoryDefaultOtherId = this.insertSubcategory(context.getString(R.string.otherOther), 3, 1, db);
            this.insertSetting("defaultCare", String.valueOf(subcategoryDefaultCareId), db);
            this.insertSetting("defaultMakeup", String.valueOf(subcategoryDefaultMUId), db);
            this.insertSetting("defaultOther", String.valueOf(subcategoryDefaultOtherId), db);
        }
        if (oldVersion < 43) {
            // One try covers all three ALTERs: if the first fails, the other two are skipped as
            // well.
            try {
                db.execSQL("ALTER TABLE wishlist ADD COLUMN wishlist_item_thumbnail text");
                db.execSQL("ALTER TABLE wishlist ADD COLUMN wishlist_item_photo_dir text");
                db.execSQL("ALTER TABLE wishlist ADD COLUMN wishlist_item_note text");
            } catch (SQLiteException e) {
            }
        }
        if (oldVersion < 46) {
            try {
                // A five-column calendar table. The steps for 48, 49 and 50 add the time, enabled,
                // shown and color columns, reaching onCreate's nine.
                db.execSQL("create table calendar(calendar_event_id integer unique primary key,calendar_item_id integer,calendar_event_name text,calendar_day_start text,calendar_day_occur integer)");

            } catch (SQLiteException e) {

            }
        }
        if (oldVersion < 48) {
            try {
                db.execSQL("ALTER TABLE calendar ADD COLUMN calendar_time_notification text");
                db.execSQL("ALTER TABLE calendar ADD COLUMN calendar_enabled_notification text");
            } catch (SQLiteException e) {
            }
        }
        if (oldVersion < 49) {
            try {
                db.execSQL("ALTER TABLE calendar ADD COLUMN calendar_notification_shown text");
            } catch (SQLiteException e) {
            }
        }
        if (oldVersion < 50) {
            try {
                // The setting is inserted before the ALTER, so it is kept even when the ALTER
                // fails.
                this.insertSetting("shared", "0", db);
                db.execSQL("ALTER TABLE calendar ADD COLUMN calendar_color text");
            } catch (SQLiteException e) {
            }
        }
        if (oldVersion < 53) {
            try {
                this.insertSetting("sort", "add_desc", db);
            } catch (SQLiteException e) {
            }
        }
        if (oldVersion < 55) {
            try {
                db.execSQL("ALTER TABLE items ADD COLUMN item_uploaded integer default 0");
                db.execSQL("ALTER TABLE wishlist ADD COLUMN wishlist_item_uploaded integer default 0");
            } catch (SQLiteException e) {
            }
        }
        if (oldVersion < 59) {
            try {
                // Builds and shows a dialog from inside the upgrade. Any failure, such as a
                // context that cannot show windows, is swallowed, and the schema steps go on.
                AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
                AlertDialog dialog = builder.create();
                dialog.setTitle(R.string.newFeaturesTitle);
                dialog.setMessage(Html.fromHtml(this.context.getString(R.string.newFeaturesMessage56)));
                dialog.setButton(DialogInterface.BUTTON_POSITIVE, this.context.getString(R.string.ok), new DialogInterface.OnClickListener() {
                    // The button has no action of its own; AlertDialog dismisses itself after a
                    // button click.
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                dialog.show();
            } catch (Exception e) {

            }
        }

        if (oldVersion < 66) {
            try {
                db.setForeignKeyConstraintsEnabled(true);
                // pp_photos starts with six columns. The steps for 72 and 204 add
                // pp_photo_uploaded, pp_photo_usages and pp_photo_weight, reaching onCreate's
                // nine.
                db.execSQL("create table pp_photos(pp_photo_id integer unique primary key,pp_photo_product_id integer,pp_photo_path text,pp_photo_thumb_path text,pp_photo_date text,pp_photo_note text, FOREIGN KEY (pp_photo_product_id) REFERENCES items(item_id));");
            } catch (SQLException e) {
            }
        }
        if (oldVersion < 67) {
            try {
                db.execSQL("ALTER TABLE items ADD COLUMN item_in_pp integer default 0");
            } catch (SQLException e) {
            }
        }
        if (oldVersion < 68) {
            try {
                db.execSQL("ALTER TABLE items ADD COLUMN item_photo_taken_date text");
            } catch (SQLException e) {
            }
        }
        if (oldVersion < 69) {
            try {
                // pp_cartoons starts with three columns. The steps for 70, 71 and 72 add the
                // thumbnail path, creation date and upload flag, reaching onCreate's six.
                db.execSQL("create table pp_cartoons(pp_cartoon_id integer unique primary key,pp_cartoon_photo_path text,pp_cartoon_item_id integer, FOREIGN KEY (pp_cartoon_item_id) REFERENCES items(item_id));");
            } catch (SQLException e) {
            }
        }
        if (oldVersion < 70) {
            try {
                db.execSQL("ALTER TABLE pp_cartoons ADD COLUMN pp_cartoon_thumb_photo_path text");
            } catch (SQLException e) {
            }
        }
        if (oldVersion < 71) {
            try {
                db.execSQL("ALTER TABLE pp_cartoons ADD COLUMN pp_cartoon_date_created text");
            } catch (SQLException e) {
            }
        }
        if (oldVersion < 72) {
            try {
                try {
                    // If either ALTER throws, the inner catch tries to create pp_photos and add
                    // its upload column, and any failure on that path is caught by the outer try.
                    db.execSQL("ALTER TABLE pp_cartoons ADD COLUMN pp_cartoon_uploaded integer default 0");
                    db.execSQL("ALTER TABLE pp_photos ADD COLUMN pp_photo_uploaded integer default 0");
                } catch (SQLiteException sqle) {
                    db.setForeignKeyConstraintsEnabled(true);
                    db.execSQL("create table pp_photos(pp_photo_id integer unique primary key,pp_photo_product_id integer,pp_photo_path text,pp_photo_thumb_path text,pp_photo_date text,pp_photo_note text, FOREIGN KEY (pp_photo_product_id) REFERENCES items(item_id));");
                    db.execSQL("ALTER TABLE pp_photos ADD COLUMN pp_photo_uploaded integer default 0");
                }
            } catch (SQLException e) {
            }
        }
        if (oldVersion < 73) {
            try {
                db.execSQL("ALTER TABLE items ADD COLUMN item_photo_real_exp_date text");
            } catch (SQLException e) {
            }
        }
        if (oldVersion < 75) {
            try {
                // Fills item_photo_real_exp_date, the column added by the step for 73, for every
                // active item.
                this.updateExpirationDates(db);
            } catch (SQLException e) {
            }
        }
        if (oldVersion < 204) {
            try {
                db.execSQL("ALTER TABLE pp_photos ADD COLUMN pp_photo_usages integer");
                db.execSQL("ALTER TABLE pp_photos ADD COLUMN pp_photo_weight real");
            } catch (SQLException e) {
            }
        }
        if (oldVersion < 212) {
            try {
                db.execSQL("ALTER TABLE items ADD COLUMN item_rating integer");
            } catch (SQLException e) {
            }
        }
        if (oldVersion < 221) {
            try {
                db.execSQL("ALTER TABLE items ADD COLUMN item_second_photo text");
            } catch (SQLException e) {
            }
        }
        if (oldVersion < 230) {
            try {
                db.execSQL("ALTER TABLE wishlist ADD COLUMN wishlist_item_price text");
            } catch (SQLException e) {
            }
        }
        if (oldVersion < 301) {
            try {
                db.execSQL("ALTER TABLE items ADD COLUMN item_second_name_reviews text");
            } catch (SQLException e) {
            }
        }
        if (oldVersion < 303) {
            try {
                db.execSQL("ALTER TABLE items ADD COLUMN item_review_link text");
            } catch (SQLException e) {
            }
        }
        if (oldVersion < 307) {
            try {
                this.insertSetting("dateFormat","dd/MM/yyyy", db);
            } catch (SQLException e) {
            }
        }
        if (oldVersion < 351) {
            try {
                // One try covers four ALTERs on two tables, so a failure stops the ones after it.
                db.execSQL("ALTER TABLE items ADD COLUMN item_uploaded_to_web integer default 0");
                db.execSQL("ALTER TABLE items ADD COLUMN item_remote_id integer default 0");
                db.execSQL("ALTER TABLE subcategory ADD COLUMN subcategory_remote_id integer default 0");
                db.execSQL("ALTER TABLE subcategory ADD COLUMN subcategory_uploaded_web integer default 0");
            } catch (SQLException e) {
            }
        }
        // This block comes after the one for 351 in the text, and blocks run in text order, so a
        // file older than 336 gets the 351 columns before the colors table exists. The 351
        // statements do not touch colors.
        if (oldVersion < 336) {
            try {
                // colors starts with three columns. The step for 361 adds the upload flag and the
                // remote id.
                db.execSQL("create table colors(color_id integer unique primary key,color_name text,color_value text);");
                db.execSQL("ALTER TABLE items ADD COLUMN item_color_link integer");
            } catch (SQLException e) {
            }
        }
        if (oldVersion < 339) {
            try {
                // Only NullPointerException is caught here and in the next three blocks, so an
                // SQLite error in one of them passes out of onUpgrade.
                this.insertDefaultColors(db);
            } catch (java.lang.NullPointerException e) {
            }
        }

        if (oldVersion < 361) {
            Log.e("beautistics", "361 update!!");
            try {
                db.execSQL("ALTER TABLE colors ADD COLUMN color_uploaded_to_web integer default 0");
                db.execSQL("ALTER TABLE colors ADD COLUMN color_remote_id integer default 0");
            } catch (java.lang.NullPointerException e) {
            }
        }

        if (oldVersion < 371) {
            Log.e("beautistics", "371 update!!");
            try {
                db.execSQL("ALTER TABLE items ADD COLUMN item_usages integer default 0");
            } catch (java.lang.NullPointerException e) {
            }
        }
        if (oldVersion < 385) {
            db.setForeignKeyConstraintsEnabled(true);
            Log.e("beautistics", "382 update!!");
            try {
                // tags, storages and tags_links are created together with the storage column on
                // items.
                db.execSQL("create table tags(tag_id integer primary key,tag_name text);");
                db.execSQL("create table storages(storage_id integer primary key,storage_name text);");
                db.execSQL("create table tags_links(tag_link_id integer unique primary key,tag_link_tag integer,tag_link_item integer, FOREIGN KEY (tag_link_tag) REFERENCES tags(tag_id), FOREIGN KEY (tag_link_item) REFERENCES items(item_id));");
                db.execSQL("ALTER TABLE items ADD COLUMN item_storage integer");
            } catch (java.lang.NullPointerException e) {
            }
        }
        if (oldVersion < 387) {
            // This block and the ones after it have no try, so an error in them passes out of
            // onUpgrade.
            db.execSQL("ALTER TABLE category ADD COLUMN category_order integer");
            // The category ids are copied into a list and the cursor is closed before any update
            // runs.
            Cursor categories = db.rawQuery("select * from category ORDER BY category_id asc", null);
            categories.moveToFirst();
            ArrayList categoriesList = new ArrayList();

            while (!categories.isAfterLast()) {
                HashMap categoryMap = new HashMap();
                categoryMap.put("category_id", categories.getString(categories.getColumnIndex("category_id")));
                categoriesList.add(categoryMap);
                categories.moveToNext();
            }
            categories.close();
            // Initial order of each category is its id
            for (Object category : categoriesList) {
                HashMap item = (HashMap) category;
                ContentValues values = new ContentValues();
                // The id string goes into the integer column, where SQLite's affinity stores it as
                // a number.
                values.put("category_order", (String) item.get("category_id"));
                String where = "category_id = ? ";
                String[] whereArgs = new String[]{(String) item.get("category_id")};
                db.update("category", values, where, whereArgs);

            }
        }

        if (oldVersion < 389) {
            // Seeds the default tags through DatabaseSeeder with the upgrade's handle.
            DatabaseSeeder.insertDefaultTags(this.context, db);
        }
        if (oldVersion < 422) {
            // The three numeric columns get default 0, the same defaults onCreate declares.
            db.execSQL("ALTER TABLE items ADD COLUMN item_volume integer default 0");
            db.execSQL("ALTER TABLE items ADD COLUMN item_column_weight integer default 0");
            db.execSQL("ALTER TABLE items ADD COLUMN item_second_price integer default 0");
        }
        if (oldVersion < 425) {
            // As in onCreate, the units come from string resources.
            this.insertSetting("weight_unit", context.getString(R.string.weight_unit), db);
            this.insertSetting("volume_unit", context.getString(R.string.volume_unit), db);
        }
        if (oldVersion < 440) {
            db.execSQL("ALTER TABLE items ADD COLUMN item_thumbnail_second text");
        }
        if (oldVersion < 455) {
            db.execSQL("ALTER TABLE items ADD COLUMN item_last_usage_date text");
        }
    }


    /**
     * True when a category has exactly this name. The match is case-sensitive.
     */
    public boolean categoryExists(String categoryName) {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery("select * from category WHERE category_name=?", new String[]{String.valueOf(categoryName)});
        cursor.moveToFirst();
        if (cursor.isAfterLast()) {
            return false;
        }
        return true;
    }

}
