package app.database;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.Year;
import java.time.YearMonth;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Each read method returns a raw ArrayList of HashMap<String, String> keyed by column name. Every
 * value is read with getString, so numbers arrive as text and NULL columns as null. The key sets
 * differ from method to method. getColumnIndex gives -1 for a column the table lacks, and reading
 * that index throws. On an empty result the cursor is already after last, so the loops add nothing
 * and an empty list comes back.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    /**
     * Shared by every instance. Several methods reassign it, and insertBrand reads it without
     * doing so.
     */
    private static SQLiteDatabase db;

    public ArrayList getItemsBySubcategoryAndYear(String subcategory, String year) {
        ArrayList listAllGoods = new ArrayList();

        // year must be a plain integer string, or parseInt throws NumberFormatException.
        Year currentYear = Year.of(Integer.parseInt(year));
        YearMonth firstMonthOfYear  = YearMonth.of(Integer.parseInt(year), 1);
        YearMonth lastMonthOfYear  = YearMonth.of(Integer.parseInt(year), 12);
        LocalDateTime startMonth = firstMonthOfYear.atDay(1).atStartOfDay();
        LocalDateTime endMonth = lastMonthOfYear.atEndOfMonth().atTime(23, 23, 59);

        // Bounds are local wall-clock times turned into epoch milliseconds with the device's
        // current zone, to match item_buydate read as integer millis. For "2024" in UTC the start
        // is 1704067200000. Items near the year edges can move in or out if the device zone
        // changes.
        long startDateInMilliseconds = startMonth.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
        long endDateInMilliseconds = endMonth.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();

        // The subquery keeps only items whose subcategory id also exists in the subcategory table.
        // An id with no subcategory row gives an empty list.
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

    public HashMap getWishlistItem(String id) {
        HashMap map = new HashMap();
        Cursor cursorItem = this.getReadableDatabase().rawQuery("select * from wishlist " +
                "where wishlist_item_id=?", new String[]{id});
        cursorItem.moveToFirst();

        // The id must match a row, because on an empty cursor the first getString throws
        // CursorIndexOutOfBoundsException. With several matches only the first is read.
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

    public void updatePhoto(String id, float weight, int usages, String note) {
        SQLiteDatabase dbUpdatePhoto = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("pp_photo_note", note);
        cv.put("pp_photo_usages", usages);
        cv.put("pp_photo_weight", weight);
        dbUpdatePhoto.update("pp_photos", cv, "pp_photo_id = ? ", new String[]{id});
    }

    public ArrayList getItemsByDate(String date) {
        ArrayList listAllGoods = new ArrayList();
        db = this.getReadableDatabase();

        long startDateInMilliseconds;
        long endDateInMilliseconds;
        // Three slash-separated pieces are read as day/month/year and select the whole month,
        // ignoring the day: "15/03/2024" covers March 2024. Any other shape takes the first piece
        // as a year, so "2024" covers that year. A non-numeric piece throws NumberFormatException.
        String[] datePieces = date.split("/");
        if (datePieces.length == 3) {
            YearMonth firstMonthOfYear  = YearMonth.of(Integer.parseInt(datePieces[2]), Integer.parseInt(datePieces[1]));
            LocalDateTime startMonth = firstMonthOfYear.atDay(1).atStartOfDay();
            LocalDateTime endMonth = firstMonthOfYear.atEndOfMonth().atTime(23, 23, 59);

            startDateInMilliseconds = startMonth.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
            endDateInMilliseconds = endMonth.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();

        } else {
            Year currentYear = Year.of(Integer.parseInt(datePieces[0]));
            LocalDate startYearDate = currentYear.atDay(1);
            LocalDate endYearDate = currentYear.atDay(365);

            ZoneId zoneId = ZoneId.systemDefault();
            // For "2023" in a UTC zone the start is 1672531200000, and the end, day 365 at
            // midnight plus 86,400,000 ms, is 1704067200000.
            startDateInMilliseconds = (startYearDate.atStartOfDay(zoneId).toEpochSecond()*1000);
            endDateInMilliseconds = (endYearDate.atStartOfDay(zoneId).toEpochSecond()*1000) + 24*60*60*1000;
        }

        // Both bounds are inclusive, and item_buydate is compared after CAST to integer. Text with
        // no leading digits casts to 0 and so falls outside every range here.
        Cursor cursorALL = db.rawQuery("select * from items WHERE CAST(item_buydate as integer) <= "+endDateInMilliseconds+" AND CAST(item_buydate as integer) >="+startDateInMilliseconds+" ORDER BY item_id DESC", null);
        cursorALL.moveToFirst();

        while (!cursorALL.isAfterLast()) {
            HashMap<String, String> map = new HashMap<String, String>();
            // This map has no item_usages or item_last_usage_date, unlike
            // getItemsBySubcategoryAndYear and getItemsByMonths.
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

    public ArrayList getUnuploadedWishlistItems() {
        ArrayList listAllGoods = new ArrayList();
        // In SQL a NULL in wishlist_item_uploaded or wishlist_item_photo_dir makes its comparison
        // NULL. Such rows are left out, along with uploaded rows and those with an empty photo
        // path.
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
    public void saveSetting2(String setting, String value) {
        // update() changes only rows that already exist, so a setting with no row would otherwise
        // be left unsaved. The saveSetting call with "0" runs first when getSetting gives null or
        // an empty string, and the update below then replaces that value.
        if (getSetting(setting) == null || getSetting(setting).isEmpty()) {
            saveSetting(setting, "0");
        }
        SQLiteDatabase dbChangeSetting = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("setting", setting);
        cv.put("value", value);
        dbChangeSetting.update("settings", cv, "setting = ? ", new String[]{setting});
    }

    public ArrayList getItemsByMonths(ArrayList months) {
        ArrayList listAllGoods = new ArrayList();
        db = this.getReadableDatabase();

        long startDateInMilliseconds;
        long endDateInMilliseconds;

        StringBuilder builder = new StringBuilder();
        // Each entry is read as "month/year": "03/2024" gives March 2024. Each month adds one
        // inclusive range, and the ranges are joined with OR, so an item matches if its buydate
        // falls in any listed month. A non-numeric piece throws NumberFormatException, and a month
        // outside 1 to 12 throws DateTimeException.
        for (String date : (ArrayList<String>)months) {
            String[] datePieces = date.split("/");

            YearMonth firstMonthOfYear  = YearMonth.of(Integer.parseInt(datePieces[1]), Integer.parseInt(datePieces[0]));
            LocalDateTime startMonth = firstMonthOfYear.atDay(1).atStartOfDay();
            LocalDateTime endMonth = firstMonthOfYear.atEndOfMonth().atTime(23, 23, 59);

            startDateInMilliseconds = startMonth.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
            endDateInMilliseconds = endMonth.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();

            builder.append(" (CAST(item_buydate as integer) <= "+endDateInMilliseconds +" AND CAST(item_buydate as integer) >="+startDateInMilliseconds+") OR ");
        }
        String str = builder.toString();
        // drop the trailing " OR "
        String sub = str.substring(0, str.length() - 4);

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

    public void updateSubcategory(String name, String id) {
        String UPDATE_SUBCATEGORY = "subcategory";

        SQLiteDatabase dbUpdateSubcategory = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("subcategory_name", name);
        // Saving a new name always sets subcategory_uploaded_web back to 0.
        cv.put("subcategory_uploaded_web", 0);
        dbUpdateSubcategory.update(UPDATE_SUBCATEGORY, cv, "subcategory_id = ? ", new String[]{id});
    }

    public ArrayList getItemsInPp(boolean filter) {
        // true selects item_in_pp = 2 and false selects item_in_pp = 1; no other value is ever
        // queried.
        String filterCond = "2";

        if (!filter) {
            filterCond = "1";
        }
        ArrayList listAllGoods = new ArrayList();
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

    public boolean subcategoryExists(String name) {
        Cursor cursorCHECKSUBCATEGORY = this.getReadableDatabase().rawQuery("select subcategory_name from subcategory where subcategory_name=?", new String[]{String.valueOf(name)});
        cursorCHECKSUBCATEGORY.moveToFirst();
        String subcategory;
        try {
            // With no matching row, moveToFirst fails and getString throws
            // CursorIndexOutOfBoundsException. That exception is the "not found" path.
            subcategory = cursorCHECKSUBCATEGORY.getString(0);
        } catch (CursorIndexOutOfBoundsException e) {
            cursorCHECKSUBCATEGORY.close();
            return false;
        }
        cursorCHECKSUBCATEGORY.close();
        return true;
    }

    public void updateTag(String id, String name) {
        SQLiteDatabase dbUpdateTag = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("tag_name", name);
        dbUpdateTag.update("tags", cv, "tag_id = ? ", new String[]{id});
    }


    public ArrayList getAllItems() {
        ArrayList listAllGoods = new ArrayList();
        db = this.getReadableDatabase();

        Cursor cursorALL = db.rawQuery("select * from items ORDER BY item_id DESC", null);
        cursorALL.moveToFirst();
        while (!cursorALL.isAfterLast()) {
            HashMap<String, String> map = new HashMap<String, String>();
            // Unlike the date queries, this map carries item_notif_shown, item_photo_real_exp_date
            // and item_finished_date. It has no item_color_link, item_usages or
            // item_last_usage_date.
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

    public void incrementCategoryOrder(int category) {
        int nowOrder;
        db = this.getWritableDatabase();

        Cursor cursorPlusCategoryOrder = db.rawQuery("select category_order from category " +
                "where category_id=\"" + category+"\"", null);
        cursorPlusCategoryOrder.moveToFirst();
        // A category_id with no row makes getInt throw CursorIndexOutOfBoundsException before
        // anything is written.
        nowOrder = cursorPlusCategoryOrder.getInt(cursorPlusCategoryOrder.getColumnIndex("category_order"));
        nowOrder++;

        ContentValues cv = new ContentValues();
        cv.put("category_order", nowOrder);
        db.update("category", cv, "category_id = ? ", new String[] { String.valueOf(category) });
    }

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
        // Resetting the flag to 0 puts the row back into getUnuploadedWishlistItems, as long as
        // its photo dir is non-empty.
        cv.put("wishlist_item_uploaded", 0);
        dbUpdate.update("wishlist", cv, "wishlist_item_id = ? ", new String[]{id});
    }

    public void deleteCalendarEvent(String id) {
        getWritableDatabase().delete("calendar", "calendar_event_id= ? ", new String[]{id});
    }

    /**
     * The caller supplies the database handle and keeps ownership of it; only the cursor is closed
     * here. Rows whose item_deleted is NULL or anything other than 0 are skipped.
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

    public int insertBrand(String brand, String isUser) {
        int brandId;
        ContentValues cv = new ContentValues();
        cv.put("brand_name", brand);
        cv.put("brand_isuser", isUser);
        // This insert and the query below go through the shared static db, which this method never
        // assigns. One of the methods that set it must have run first, or the call throws
        // NullPointerException.
        db.insert("brands", null, cv);


        // The id is looked up by name after the insert, so -1 comes back only when no brand of
        // that name exists at all.
        Cursor cursorBIRTHBRAND = db.rawQuery("select brand_id from brands where brand_name = ? ORDER BY brand_name ASC", new String[]{String.valueOf(brand)});
        cursorBIRTHBRAND.moveToFirst();
        if ((cursorBIRTHBRAND.isAfterLast())) {
            cursorBIRTHBRAND.close();
            return -1;
        }
        brandId = cursorBIRTHBRAND.getInt(cursorBIRTHBRAND.getColumnIndex("brand_id"));
        cursorBIRTHBRAND.close();
        return brandId;
    }

    public void markWishlistItemNotUploaded(String id) {
        SQLiteDatabase dbUpdate = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("wishlist_item_uploaded", 0);
        dbUpdate.update("wishlist", cv, "wishlist_item_id = ? ", new String[]{id});


    }

    public void deletePpCartoon(String id) {
        SQLiteDatabase db2 = this.getWritableDatabase();
        db2.delete("pp_cartoons", "pp_cartoon_id= ? ", new String[]{id});
    }

    public ArrayList getActiveItemNames() {
        ArrayList listAllGoods = new ArrayList();
        db = this.getReadableDatabase();

        // Only non-deleted items are returned, as plain name strings rather than maps, sorted by
        // item_name descending.
        Cursor cursorALL = db.rawQuery("select * from items WHERE item_deleted=0 "+" ORDER BY item_name DESC", null);
        cursorALL.moveToFirst();
        while (!cursorALL.isAfterLast()) {
            listAllGoods.add(cursorALL.getString(cursorALL.getColumnIndex("item_name")));
            cursorALL.moveToNext();
        }
        cursorALL.close();
        return listAllGoods;
    }
}
