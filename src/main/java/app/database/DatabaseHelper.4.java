package app.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import app.model.ColorModel;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.Year;
import java.time.YearMonth;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * This static handle is shared by every instance. setItemTags, updateCategoryOrder, getColors
     * and getDeletedItems assign it. updateBudget and resetBudget write through it without opening
     * it, so one of those methods must run first.
     */
    private static SQLiteDatabase database;

    /**
     * Ordered by category_order, while getCategoryNames orders by category_id, so the two lists
     * may list categories differently.
     */
    public ArrayList getCategories() {
        ArrayList categoryList = new ArrayList();
        SQLiteDatabase db = getReadableDatabase();

        Cursor c = db.rawQuery("select * from category ORDER BY category_order asc", null);

        // On an empty result moveToFirst() leaves isAfterLast() true, so the loop is skipped and
        // an empty list is returned.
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
     * A missing item_id leaves the cursor with no row, so getInt throws
     * CursorIndexOutOfBoundsException.
     */
    public int getItemUsages(String item_id) {
        SQLiteDatabase db = getWritableDatabase();
        Cursor c = db.rawQuery("select item_usages from items WHERE item_id=?", new String[]{item_id});
        c.moveToFirst();
        int usages = c.getInt(c.getColumnIndex("item_usages"));
        c.close();
        return usages;
    }

    /**
     * Replaces the item's tags entirely: every existing link is deleted, then one row is inserted
     * per entry. An empty list clears all tags, and duplicate entries are inserted as separate
     * rows. The steps are not wrapped in a transaction.
     */
    public void setItemTags(ArrayList<String> tags, String item_id) {
        database = getWritableDatabase();
        database.delete("tags_links", "tag_link_item = ? ", new String[]{item_id});
        for (String tag : tags) {
            ContentValues values = new ContentValues();
            values.put("tag_link_item", item_id);
            values.put("tag_link_tag", tag);
            database.insert("tags_links", null, values);
        }
    }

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

    public ArrayList getUnuploadedItemsWithPhotos() {
        ArrayList itemsList = new ArrayList();
        SQLiteDatabase db = getReadableDatabase();

        // In SQL, a NULL item_uploaded or item_photo_dir makes the comparison unknown, so such
        // rows are left out, just like uploaded items and items with an empty photo path.
        Cursor c = db.rawQuery("select * from items WHERE item_uploaded !=1 AND item_photo_dir !=''", null);

        c.moveToFirst();
        while (!c.isAfterLast()) {
            Map<String, String> category = new HashMap<String, String>();

            category.put("item_id", c.getString(c.getColumnIndex("item_id")));
            category.put("item_name", c.getString(c.getColumnIndex("item_name")));
            category.put("item_thumbnail", c.getString(c.getColumnIndex("item_thumbnail")));
            category.put("item_thumbnail_second", c.getString(c.getColumnIndex("item_thumbnail_second")));
            category.put("item_photo_dir", c.getString(c.getColumnIndex("item_photo_dir")));
            category.put("item_second_photo", c.getString(c.getColumnIndex("item_second_photo")));

            itemsList.add(category);

            c.moveToNext();
        }
        c.close();

        return itemsList;
    }

    // Uses the shared database handle, which must already be open.
    public void updateBudget(int id, int newBudget, String domain) {
        ContentValues values = new ContentValues();

        // budget_started takes the domain string as given, and the budget is switched on with the
        // new limit in the same update.
        values.put("budget_started", domain);
        values.put("budget_limit", newBudget);
        values.put("budget_active", 1);

        database.update("budget", values, "budget_id = ? ", new String[]{String.valueOf(id)});
    }

    public void updateCategoryOrder(int id, int order) {
        database = getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put("category_order", order);

        database.update("category", values, "category_id = ? ", new String[]{String.valueOf(id)});
    }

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
     * Returns item name to usage count, skipping items with zero usages and deleted items. Items
     * sharing a name overwrite each other, so the last row read wins.
     */
    public HashMap getItemUsageMap() {

        HashMap usagesMap = new HashMap();
        SQLiteDatabase db = getReadableDatabase();

        Cursor c = db.rawQuery("select * from items where item_usages !=0  and item_deleted !=1", null);

        c.moveToFirst();
        while (!c.isAfterLast()) {
            int usages = c.getInt(c.getColumnIndex("item_usages"));
            usagesMap.put(c.getString(c.getColumnIndex("item_name")), usages);
            c.moveToNext();
        }
        c.close();

        return usagesMap;
    }

    public ArrayList getColorsByUploadState(boolean uploaded) {
        ArrayList colorsList = new ArrayList();
        SQLiteDatabase db = getReadableDatabase();

        String query;
        Cursor c;
        // false returns only colors not yet uploaded. true returns every color, whatever its
        // upload state.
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
            // color_value is stored as hex digits without a prefix, e.g. "FF00FF00" decodes to
            // 4278255360. Long is used because eight hex digits can exceed int range. A stored
            // value that already carries "0x" or "#" makes decode throw NumberFormatException.
            colorMdl.setColorValue(Long.decode("0x" + c.getString(c.getColumnIndex("color_value"))));
            colorMdl.setUploadedWeb(c.getInt(c.getColumnIndex("color_uploaded_to_web")));
            colorMdl.setColorRemoteId(c.getInt(c.getColumnIndex("color_remote_id")));
            colorsList.add(colorMdl);

            c.moveToNext();
        }
        c.close();

        return colorsList;
    }

    public ArrayList getItemsWithPhotoDir() {
        ArrayList categoryList = new ArrayList();
        SQLiteDatabase db = getReadableDatabase();

        Cursor c;
        c = db.rawQuery("select * from items WHERE item_photo_dir !=''", null);

        c.moveToFirst();
        while (!c.isAfterLast()) {
            Map<String, String> category = new HashMap<String, String>();
            category.put("item_id", c.getString(c.getColumnIndex("item_id")));
            category.put("item_name", c.getString(c.getColumnIndex("item_name")));
            category.put("item_thumbnail", c.getString(c.getColumnIndex("item_thumbnail")));
            category.put("item_photo_dir", c.getString(c.getColumnIndex("item_photo_dir")));
            category.put("item_second_photo", c.getString(c.getColumnIndex("item_second_photo")));
            categoryList.add(category);

            c.moveToNext();
        }
        c.close();

        return categoryList;
    }

    public void setItemRating(String item_id, int rating) {
        SQLiteDatabase db = getReadableDatabase();

        ContentValues values = new ContentValues();
        values.put("item_rating", rating);
        // Changing the rating resets item_uploaded_to_web to 0, so the item counts as not uploaded
        // again.
        values.put("item_uploaded_to_web", 0);

        db.update("items", values, "item_id = ? ", new String[]{item_id});
    }

    public void clearItemNotifications() {
        SQLiteDatabase db = getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("item_notif_shown", 0);

        // A null where clause updates every row in items.
        db.update("items", values, null, null);
    }

    public ArrayList getDeletedItems() {
        ArrayList categoryList = new ArrayList();
        database = getReadableDatabase();
        Cursor c;

        // Any nonzero item_deleted counts as deleted here, whereas getDeletedItemsByCategory
        // matches only item_deleted=1.
        String query = "select * from items WHERE item_deleted!=0 ORDER BY item_id DESC";

        c = database.rawQuery(query, null);

        c.moveToFirst();
        while (!c.isAfterLast()) {
            Map<String, String> category = new HashMap<String, String>();
            category.put("item_id", c.getString(c.getColumnIndex("item_id")));
            category.put("item_name", c.getString(c.getColumnIndex("item_name")));
            category.put("item_price", c.getString(c.getColumnIndex("item_price")));
            category.put("item_term", c.getString(c.getColumnIndex("item_term")));
            category.put("item_category", c.getString(c.getColumnIndex("item_category")));
            category.put("item_subcategory", c.getString(c.getColumnIndex("item_subcategory")));
            category.put("item_buydate", c.getString(c.getColumnIndex("item_buydate")));
            category.put("item_opened", c.getString(c.getColumnIndex("item_opened")));
            category.put("item_brand", c.getString(c.getColumnIndex("item_brand")));
            category.put("item_term_opened", c.getString(c.getColumnIndex("item_term_opened")));
            category.put("item_finished_date", c.getString(c.getColumnIndex("item_finished_date")));
            category.put("item_note", c.getString(c.getColumnIndex("item_note")));
            category.put("item_deleted", c.getString(c.getColumnIndex("item_deleted")));
            category.put("item_photo_dir", c.getString(c.getColumnIndex("item_photo_dir")));
            category.put("item_second_photo", c.getString(c.getColumnIndex("item_second_photo")));
            category.put("item_thumbnail", c.getString(c.getColumnIndex("item_thumbnail")));
            category.put("item_thumbnail_second", c.getString(c.getColumnIndex("item_thumbnail_second")));
            category.put("item_rating", c.getString(c.getColumnIndex("item_rating")));
            category.put("item_color_link", c.getString(c.getColumnIndex("item_color_link")));

            categoryList.add(category);

            c.moveToNext();
        }
        c.close();

        return categoryList;
    }

    public HashMap getPhotoInfo(String photo_id) {

        SQLiteDatabase db = getReadableDatabase();
        Cursor c;

        HashMap photoInfo = new HashMap();

        // Ids starting with "init_" point to an item's own photo rather than a pp_photos row
        if (!photo_id.contains("init_")) {
            c = db.rawQuery("select * from pp_photos WHERE pp_photo_id =?", new String[]{photo_id});
            // If no row matches, moveToFirst() returns false and the getString calls below throw
            // CursorIndexOutOfBoundsException.
            c.moveToFirst();

            photoInfo.put("pp_photo_path", c.getString(c.getColumnIndex("pp_photo_path")));
            photoInfo.put("pp_photo_thumb_path", c.getString(c.getColumnIndex("pp_photo_thumb_path")));
            photoInfo.put("pp_photo_note", c.getString(c.getColumnIndex("pp_photo_note")));
            photoInfo.put("pp_photo_date", c.getString(c.getColumnIndex("pp_photo_date")));
            photoInfo.put("pp_photo_weight", c.getString(c.getColumnIndex("pp_photo_weight")));
            photoInfo.put("pp_photo_usages", c.getString(c.getColumnIndex("pp_photo_usages")));

        } else {
            // contains() accepts "init_" anywhere, but substring(5) assumes it is the first five
            // characters, e.g. "init_42" looks up item 42. Note, weight and usages get fixed
            // defaults because items have no such columns.
            c = db.rawQuery("select * from items WHERE item_id =?", new String[]{photo_id.substring(5)});
            c.moveToFirst();

            photoInfo.put("pp_photo_path", c.getString(c.getColumnIndex("item_photo_dir")));
            photoInfo.put("pp_photo_thumb_path", c.getString(c.getColumnIndex("item_thumbnail")));
            photoInfo.put("pp_photo_note", "");
            photoInfo.put("pp_photo_date", c.getString(c.getColumnIndex("item_photo_taken_date")));
            photoInfo.put("pp_photo_weight", "0");
            photoInfo.put("pp_photo_usages", "0");

        }

        return photoInfo;
    }

    public void updateSubcategoryRemoteId(int id, long remote_id) {
        SQLiteDatabase db = getWritableDatabase();

        ContentValues values = new ContentValues();
        // The uploaded flag and the remote id are written in one update, so a subcategory never
        // has one without the other.
        values.put("subcategory_uploaded_web", 1);
        values.put("subcategory_remote_id", remote_id);

        db.update("subcategory", values, "subcategory_id = ? ", new String[]{String.valueOf(id)});
    }

    public boolean colorExists(String colorName) {
        SQLiteDatabase database = getWritableDatabase();

        Cursor c = database.rawQuery("select * from colors WHERE color_name=?", new String[]{colorName});
        c.moveToFirst();

        // True when at least one color has exactly this name.
        boolean exists = !c.isAfterLast();

        return exists;
    }

    public ArrayList getDeletedItemsByCategory(int category) {
        ArrayList categoryList = new ArrayList();
        SQLiteDatabase db = getReadableDatabase();

        Cursor c;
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

            categoryList.add(item);

            c.moveToNext();
        }
        c.close();

        return categoryList;
    }

    public ArrayList getUnuploadedPhotos() {
        ArrayList photoList = new ArrayList();
        SQLiteDatabase db = getReadableDatabase();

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

    public boolean tagExists(String tagName) {
        SQLiteDatabase database = getWritableDatabase();

        Cursor c = database.rawQuery("select * from tags WHERE tag_name=?", new String[]{tagName});
        c.moveToFirst();

        // True when at least one tag has exactly this name.
        boolean exists = !c.isAfterLast();

        return exists;
    }

    /**
     * Returns true only when a color with this name exists under a different color_id. Only the
     * first matching row is compared, and the id is compared as text.
     */
    public boolean colorNameConflicts(String name, String id) {
        SQLiteDatabase db = getWritableDatabase();

        Cursor c = db.rawQuery("select * from colors WHERE color_name=?", new String[]{name});
        c.moveToFirst();

        boolean conflict = false;
        if (!c.isAfterLast()) {
            conflict = !c.getString(c.getColumnIndex("color_id")).contentEquals(id);
        }
        return conflict;
    }

    public ArrayList getDeletedItemsByCategoryAndDate(int category, String period) {

        ArrayList categoryList = new ArrayList();
        SQLiteDatabase db = getReadableDatabase();

        Cursor c;

        long startDate;
        long endDate;

        String[] dates = period.split("/");

        // A three-part period is read with the month in dates[1] and the year in dates[2]. The
        // range runs from the first day at 00:00:00 to the last day at 23:59:59, in the device's
        // default zone, in epoch milliseconds.
        if (dates.length == 3) {

            final YearMonth ym = YearMonth.of(Integer.parseInt(dates[2]), Integer.parseInt(dates[1]));

            final LocalDateTime firstOfMonth = ym.atDay(1).atStartOfDay();
            final LocalDateTime lastOfMonth = ym.atEndOfMonth().atTime(23, 59, 59);

            startDate = firstOfMonth.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
            endDate = lastOfMonth.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();

        } else {

            // For any other period only dates[0] is read, as the year. The range runs from the
            // start of its first day to the start of its last day plus 86400000 ms; a 365-day year
            // uses atDay(365). With the inclusive bound below, that end is the first millisecond
            // of the next year.
            Year currentYear = Year.of(Integer.parseInt(dates[0]));

            LocalDate firstDay = currentYear.atDay(1);
            LocalDate lastDay = currentYear.atDay(currentYear.length());

            ZoneId zoneId = ZoneId.systemDefault();
            long dayMs = 86400000;

            startDate = firstDay.atStartOfDay(zoneId).toEpochSecond() * 1000;
            endDate = (lastDay.atStartOfDay(zoneId).toEpochSecond() * 1000) + dayMs;
        }

        // item_finished_date is cast to an integer and compared as epoch milliseconds, with both
        // bounds inclusive. This query does not filter on item_deleted.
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

            categoryList.add(item);

            c.moveToNext();
        }
        c.close();

        return categoryList;
    }

    public String getSetting(String settingName) {
        SQLiteDatabase db = getReadableDatabase();

        Cursor c = db.rawQuery("select value from settings where setting=?", new String[]{settingName});
        c.moveToFirst();

        String result = "";

        // A missing setting leaves the cursor with no row, and reading from it throws
        // CursorIndexOutOfBoundsException.
        try {
            result = c.getString(c.getColumnIndex("value"));
        } catch (CursorIndexOutOfBoundsException e) {
            // no such setting: keep the empty default
        }

        c.close();
        return result;
    }

    // Uses the shared database handle, which must already be open.
    public void resetBudget(int budget_id) {
        ContentValues values = new ContentValues();

        values.put("budget_active", 0);
        values.put("budget_limit", 0);
        values.put("budget_spent", 0);
        // budget_started is reset to the text "0", matching the String that updateBudget stores
        // there; the other fields are numeric zeros.
        values.put("budget_started", "0");

        database.update("budget", values, "budget_id = ? ", new String[]{String.valueOf(budget_id)});
    }

    public void updateColorRemoteId(int id, long remoteId) {
        SQLiteDatabase db = getWritableDatabase();

        ContentValues values = new ContentValues();
        // The uploaded flag and the remote id are written in one update, so a color never has one
        // without the other.
        values.put("color_uploaded_to_web", 1);
        values.put("color_remote_id", remoteId);

        db.update("colors", values, "color_id = ? ", new String[]{String.valueOf(id)});

    }

    public ArrayList getDeletedItemsByCategoryAndMonths(int category, ArrayList timeList) {

        ArrayList categoryList = new ArrayList();
        SQLiteDatabase db = getReadableDatabase();

        Cursor c;

        long startDate;
        long endDate;

        StringBuilder cond = new StringBuilder();

        // Each entry is "month/year", with the month in dates[0] and the year in dates[1], the
        // reverse of the three-part period above. Each month adds its own bracketed range, and the
        // ranges are joined with OR.
        for (String s : (ArrayList<String>) timeList) {
            String[] dates = s.split("/");
            final YearMonth ym = YearMonth.of(Integer.parseInt(dates[1]), Integer.parseInt(dates[0]));
            final LocalDateTime firstOfMonth = ym.atDay(1).atStartOfDay();
            final LocalDateTime lastOfMonth = ym.atEndOfMonth().atTime(23, 59, 59);

            startDate = firstOfMonth.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
            endDate = lastOfMonth.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();

            cond.append(" (CAST(item_finished_date as integer) <= " + endDate + " AND CAST(item_finished_date as integer) >=" + startDate + ") OR ");

        }

        // drop the trailing " OR "
        String str = cond.toString();
        // The four characters removed are the trailing " OR ". An empty timeList leaves an empty
        // string here, and substring(0, -4) throws StringIndexOutOfBoundsException, so at least
        // one month is required.
        str = str.substring(0, str.length() - 4);

        // Unlike the single-period query, this one also requires item_deleted to be nonzero.
        c = db.rawQuery("select * from items WHERE item_category=" + String.valueOf(category) + " AND item_deleted!=0 AND (" + str + ") ORDER BY item_id DESC", null);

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

            categoryList.add(item);

            c.moveToNext();
        }
        c.close();

        return categoryList;
    }

}
