package app.database;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;

public class DatabaseHelper extends SQLiteOpenHelper {

    private static int version = 1;
    /**
     * This is shared by every instance. Some methods assign it, and getBrandIdNameMap,
     * getCalendarEvent and getCalendarEventsForDate use it without opening it, so they depend on
     * an earlier call in the process having set it.
     */
    private static SQLiteDatabase database;
    private Context context;

    public ArrayList getWishlistItemsBySubcategoryNames(ArrayList subcategoryNames) {
        ArrayList<HashMap> items = new ArrayList();

        ArrayList<String> subcategoryArgs = new ArrayList<>();
        for (Object subcategoryName : subcategoryNames) {
            // String.valueOf turns a null element into the text "null" rather than failing.
            subcategoryArgs.add(String.valueOf(subcategoryName));
        }
        // An empty input still yields one placeholder and one bound argument. This keeps the IN
        // list non-empty and the count of ? marks equal to the argument count.
        if (subcategoryArgs.isEmpty()) {
            subcategoryArgs.add("");
        }
        // One ? per argument, e.g. three names give "?,?,?".
        String placeholders = TextUtils.join(",", Collections.nCopies(subcategoryArgs.size(), "?"));

        Cursor cursor = getReadableDatabase().rawQuery("select * from wishlist WHERE " +
                "wishlist_item_subcategory IN (SELECT subcategory_id FROM subcategory WHERE " +
                "subcategory_name IN (" + placeholders + ")" +
                ");", subcategoryArgs.toArray(new String[0]));

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            HashMap item = new HashMap();
            // Every column is read as a string, and the map keys are the column names.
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

    public long insertSubcategory(String name, int categoryId) {
        database = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("subcategory_name", name);
        values.put("subcategory_category", categoryId);
        // Every subcategory inserted here is flagged as default.
        values.put("subcategory_isdefault", 1);

        // Returns the new row id, or -1 if the insert fails.
        return database.insert("subcategory", null, values);
    }

    public void deleteSubcategory(String subcategoryId) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        db.delete("subcategory", "subcategory_id= ? ", new String[]{subcategoryId});
    }

    public int getBrandId(String brandName) {
        int id = -1;
        // brandName must not be null. An empty name or one containing a double quote returns 0
        // without a query. A name with no match returns -1.
        if ((brandName.isEmpty()) || (brandName.contains("\""))) {
            id = 0;
        } else {
            if (database == null)
                database = this.getReadableDatabase();

            // The match ignores case. If several brands differ only in case, the first by
            // brand_name ascending is taken.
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
        return id;
    }

    public String getBrandName(int id) {
        // Returns "" when no brand has this id.
        String name = "";
        if (database == null) {
            database = this.getReadableDatabase();
        }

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

    public void insertTag(String name) {
        database = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("tag_name", name);
        database.insert("tags", null, values);
    }

    public HashMap getBrandIdNameMap() {
        String query = "select * from brands ORDER BY brand_name ASC";
        Cursor cursor = database.rawQuery(query, null);
        cursor.moveToFirst();

        // Keys are brand_id as strings. A HashMap does not keep the ORDER BY order.
        HashMap idNameMap = new HashMap();
        while (!cursor.isAfterLast()) {
            String id = cursor.getString(cursor.getColumnIndex("brand_id"));
            String name = cursor.getString(cursor.getColumnIndex("brand_name"));
            idNameMap.put(id, name);
            cursor.moveToNext();
        }
        cursor.close();
        return idNameMap;
    }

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

        database.insert("wishlist", null, values);
    }

    public void deleteTag(String tagId) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Links are removed before the tag so that no tags_links row refers to a tag id that is
        // gone.
        db.delete("tags_links", "tag_link_tag = ? ", new String[]{tagId});
        db.delete("tags", "tag_id = ? ", new String[]{tagId});
    }

    public ArrayList getBrandNames() {
        ArrayList arrayList = new ArrayList();
        // Returns an empty list when the shared database has not been assigned yet.
        if (database != null) {
            String query = "select * from brands ORDER BY brand_name ASC";
            Cursor cursor = database.rawQuery(query, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                String name = cursor.getString(cursor.getColumnIndex("brand_name"));
                arrayList.add(name);
                cursor.moveToNext();
            }
            cursor.close();
        }
        return arrayList;
    }

    public boolean hasMoreThan10Items() {
        database = this.getReadableDatabase();

        // Returns true only when the table has 11 or more rows. On the pass where counter is 10,
        // the cursor has already moved past the row at position 10, so that row exists.
        String query = "select * from items";
        Cursor cursor = database.rawQuery(query, null);

        cursor.moveToFirst();
        int counter = 0;
        while (!cursor.isAfterLast()) {
            cursor.moveToNext();
            if (counter >= 10) {
                return true;
            }
            counter++;
        }
        cursor.close();
        return false;
    }

    public void deleteTagLinksForItem(String itemId) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("tags_links", "tag_link_item = ? ", new String[]{itemId});
    }

    public int getBudgetActive(int budgetId) {
        SQLiteDatabase db = this.getReadableDatabase();
        String query = "select budget_active from budget WHERE budget_id=" + budgetId;
        Cursor cursor = db.rawQuery(query, null);
        cursor.moveToFirst();

        if (!cursor.isAfterLast()) {
            // Returns 0 when no budget has this id.
            return cursor.getInt(cursor.getColumnIndex("budget_active"));
        } else {
            return 0;
        }
    }

    public boolean hasMoreThan19Items() {
        database = this.getReadableDatabase();

        // Returns true only with 20 or more rows; the same counting as hasMoreThan10Items, with a
        // threshold of 19.
        String query = "select * from items";
        Cursor cursor = database.rawQuery(query, null);

        cursor.moveToFirst();
        int counter = 0;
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

    public int getBudgetLimit(int budgetId) {
        SQLiteDatabase db = this.getReadableDatabase();
        String query = "select budget_limit from budget WHERE budget_id=" + budgetId;
        Cursor cursor = db.rawQuery(query, null);
        cursor.moveToFirst();

        if (!cursor.isAfterLast()) {
            // Returns -1 when no budget has this id.
            return cursor.getInt(cursor.getColumnIndex("budget_limit"));
        } else {
            return -1;
        }
    }

    public boolean hasMoreThan20Items() {
        database = this.getReadableDatabase();
        // Returns true only with 21 or more rows; the same counting as hasMoreThan10Items, with a
        // threshold of 20.
        String query = "select * from items";

        Cursor cursor = database.rawQuery(query, null);
        cursor.moveToFirst();
        int counter = 0;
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

    public int getBudgetSpent(int budgetId) {
        SQLiteDatabase db = this.getReadableDatabase();
        String query = "select budget_spent from budget WHERE budget_id=" + budgetId;
        Cursor cursor = db.rawQuery(query, null);
        cursor.moveToFirst();

        if (!cursor.isAfterLast()) {
            // Returns -1 when no budget has this id.
            return cursor.getInt(cursor.getColumnIndex("budget_spent"));
        } else {
            return -1;
        }
    }

    public void markItemNotUploaded(String itemId) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        // item_uploaded is a separate flag from item_uploaded_to_web and is set only by this
        // method and markItemUploaded.
        values.put("item_uploaded", 0);
        db.update("items", values, "item_id = ? ", new String[]{itemId});

    }

    public void setItemReviewLink(String itemId, String url) {
        SQLiteDatabase database = getReadableDatabase();

        ContentValues values = new ContentValues();
        values.put("item_review_link", url);
        // Every change to an item's web-visible fields clears item_uploaded_to_web. Only
        // setItemRemoteId sets it to 1.
        values.put("item_uploaded_to_web", 0);
        database.update("items", values, "item_id = ? ", new String[]{itemId});
    }

    public String getBudgetStarted(int budgetId) {
        SQLiteDatabase db = this.getReadableDatabase();
        String query = "select budget_started from budget WHERE budget_id=" + budgetId;
        Cursor cursor = db.rawQuery(query, null);
        cursor.moveToFirst();

        if (!cursor.isAfterLast()) {
            // Returns the text "-1" when no budget has this id.
            return cursor.getString(cursor.getColumnIndex("budget_started"));
        } else {
            return "-1";
        }
    }

    public void markItemUploaded(String itemId) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("item_uploaded", 1);

        db.update("items", values, "item_id = ? ", new String[]{itemId});
    }

    public ArrayList getPendingCartoons() {
        ArrayList<HashMap> cartoons = new ArrayList<>();

        // A row is returned when pp_cartoon_uploaded is any value other than 1 and it has a
        // non-empty path. Rows where either column is NULL are left out, because a comparison with
        // NULL is not true.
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

    public void setItemRemoteId(int localItemId, long pushId) {
        SQLiteDatabase database = getWritableDatabase();

        ContentValues values = new ContentValues();
        // Sets the web flag and stores the remote id in the same update.
        values.put("item_uploaded_to_web", 1);
        values.put("item_remote_id", pushId);
        database.update("items", values, "item_id = ? ", new String[]{String.valueOf(localItemId)});
    }

    public void setItemSecondNameReviews(String itemId, String reviews) {
        SQLiteDatabase database = getReadableDatabase();

        ContentValues values = new ContentValues();
        values.put("item_second_name_reviews", reviews);
        values.put("item_uploaded_to_web", 0);
        database.update("items", values, "item_id = ? ", new String[]{itemId});
    }

    public int getCategoryIdByOrder(int order) {
        SQLiteDatabase database = getReadableDatabase();
        Cursor cursor = database.rawQuery("select category_id from category where category_order=\"" + order + "\"", null);
        cursor.moveToFirst();
        // A row with this order must exist; on an empty cursor this read throws.
        int category = cursor.getInt(cursor.getColumnIndex("category_id"));
        cursor.close();
        return category;
    }

    public boolean itemExistsForSubcategory(String subcategoryId) {
        SQLiteDatabase database = getWritableDatabase();
        String query = "select *  from items where item_subcategory=?";
        Cursor cursor = database.rawQuery(query, new String[]{subcategoryId});
        cursor.moveToFirst();
        // True as soon as at least one item uses this subcategory.
        if (!cursor.isAfterLast()) {
            return true;
        } else {
            return false;
        }
    }

    public void markItemInPp(String itemId) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        // item_in_pp takes 1 here, 2 in markItemInPpMode2 and 0 in resetItemPp. An empty id leaves
        // the table unchanged.
        values.put("item_in_pp", 1);
        values.put("item_uploaded_to_web", 0);

        if (!itemId.isEmpty()) {
            db.update("items", values, "item_id = ? ", new String[]{itemId});
        }
    }

    public int getSubcategoryCategory(String name) {
        SQLiteDatabase database = getReadableDatabase();
        String query = "select subcategory_category from subcategory where subcategory_name=?;";
        Cursor cursor = database.rawQuery(query, new String[]{name});
        cursor.moveToFirst();

        // The name must exist. If several subcategories share it, the first returned row decides.
        // The value is parsed from its text form.
        int subcategoryCategory = Integer.parseInt(cursor.getString(cursor.getColumnIndex("subcategory_category")));
        cursor.close();
        return subcategoryCategory;
    }

    public String getCategoryName(String categoryId) {
        SQLiteDatabase database = getReadableDatabase();
        String query = "select category_name from category where category_id=?";
        Cursor cursor = database.rawQuery(query, new String[]{categoryId});
        cursor.moveToFirst();

        // A category with this id must exist, or this read throws.
        String categoryName = cursor.getString(cursor.getColumnIndex("category_name"));
        cursor.close();
        return categoryName;
    }

    public void markItemInPpMode2(String itemId) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("item_in_pp", 2);
        values.put("item_uploaded_to_web", 0);

        if (!itemId.isEmpty()) {
            db.update("items", values, "item_id = ? ", new String[]{itemId});
        }
    }

    public void resetCalendarNotifications() {
        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("calendar_notification_shown", "false");
        database.update("calendar", values, null, null);
    }

    public String getCategoryNameByOrder(int order) {
        SQLiteDatabase database = getReadableDatabase();
        Cursor cursor = database.rawQuery("select category_name from category where category_order=\"" + order + "\"", null);
        cursor.moveToFirst();
        // A category with this order must exist, or this read throws.
        String categoryName = cursor.getString(cursor.getColumnIndex("category_name"));
        cursor.close();
        return categoryName;
    }

    public int getCategoryOrder(int categoryId) {
        SQLiteDatabase database = getReadableDatabase();
        Cursor cursor = database.rawQuery("select category_order from category where category_id=\"" + categoryId + "\"", null);
        cursor.moveToFirst();
        // A category with this id must exist, or this read throws.
        int categoryOrder = cursor.getInt(cursor.getColumnIndex("category_order"));
        cursor.close();
        return categoryOrder;
    }

    public boolean hasItemsInPp() {
        SQLiteDatabase database = getReadableDatabase();
        // Only item_in_pp = 1 is counted. Items set to 2 by markItemInPpMode2 do not make this
        // true.
        return DatabaseUtils.queryNumEntries(database, "items", "item_in_pp=?", new String[]{"1"}) > 0;
    }

    public HashMap getColorMap(String colorId) {
        HashMap colorMap = new HashMap();
        SQLiteDatabase database = this.getReadableDatabase();
        String query = "select * from colors where color_id=?";
        Cursor cursor = database.rawQuery(query, new String[]{colorId});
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

    public void setPpPhotoUploaded(String localId, int remoteId) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        // The remote id itself is stored in the uploaded column.
        values.put("pp_photo_uploaded", remoteId);
        db.update("pp_photos", values, "pp_photo_id = ? ", new String[]{localId});
    }

    public void markCalendarNotificationShown(String eventId) {
        SQLiteDatabase database = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("calendar_notification_shown", "true");
        database.update("calendar", values, "calendar_event_id = ? ", new String[]{eventId});
    }

    public HashMap getCalendarEvent(String eventId) {

        HashMap calendarEvent = new HashMap();
        // A calendar row with this id must exist, or the reads below throw.
        Cursor cursor = database.rawQuery("select * from calendar WHERE calendar_event_id = ?", new String[]{eventId});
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

    public void resetItemPp(String itemId) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("item_in_pp", 0);
        values.put("item_uploaded_to_web", 0);

        if (!itemId.isEmpty()) {
            // The item's flags are reset first, then its pp photos and cartoons are removed. An
            // empty id changes nothing.
            db.update("items", values, "item_id = ? ", new String[]{itemId});

            // Delete pp photos and associated cartoons
            db.delete("pp_photos", "pp_photo_product_id = ? ", new String[]{itemId});
            db.delete("pp_cartoons", "pp_cartoon_item_id = ? ", new String[]{itemId});
        }
    }

    public void deleteItem(String itemId) {

        SQLiteDatabase db = this.getWritableDatabase();

        // Photos, cartoons and tag links are removed before the item row itself.
        db.delete("pp_photos", "pp_photo_product_id = ? ", new String[]{itemId});
        db.delete("pp_cartoons", "pp_cartoon_item_id = ? ", new String[]{itemId});
        deleteTagLinksForItem(itemId);
        db.delete("items", "item_id= ? ", new String[]{itemId});

        // Recalculate the budgets
        BudgetHelper.recalculateBudget(context, 1);
        BudgetHelper.recalculateBudget(context, 2);
        BudgetHelper.recalculateBudget(context, 3);
    }

    public ArrayList getCalendarEventsForDate(String dateStandard) {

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
            // If parsing fails, selectedDate stays at the current time. Any stored setting other
            // than exactly "MM/dd/yyyy" selects dd/MM/yyyy.
            selectedDate = dformat.parse(dateStandard);
        } catch (ParseException e1) {
            e1.printStackTrace();
        }

        ArrayList calendarEvents = new ArrayList();
        Cursor cursor = database.rawQuery("select * from calendar", null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            try {
                eventStartDate = DateUtils.toDate(cursor.getString(cursor.getColumnIndex("calendar_day_start")));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            int interval = cursor.getInt(cursor.getColumnIndex("calendar_day_occur"));

            // Get difference in ms
            long diff = selectedDate.getTime() - eventStartDate.getTime();

            // Integer division truncates at each step, so only whole days count. A selected date
            // 14 days after the start with an interval of 7 gives 14 % 7 == 0, and the event is
            // included.
            long seconds = diff / 1000;
            long minutes = seconds / 60;
            long hours = minutes / 60;
            long days = hours / 24;

            // Check if difference is a multiple of interval
            if (days % interval == 0) {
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
        // These two columns are written as the text "0", not as integers.
        values.put("item_deleted", "0");
        values.put("item_finished_date", "0");
        values.put("item_uploaded_to_web", 0);
        db.update("items", values, "item_id = ? ", new String[]{itemId});
    }

    public ArrayList getBudgets() {
        ArrayList budgets = new ArrayList();
        Cursor cursor = this.getReadableDatabase().rawQuery("select * from budget ORDER BY budget_id asc", null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            HashMap budget = new HashMap();
            // Every value is kept as a string, one map per budget in id order.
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
        Calendar cal1 = Calendar.getInstance();
        int hours = 0;
        int minutes = 0;
        database = this.getWritableDatabase();

        try {
            selectedDate = dformat.parse(dateStandard);
        } catch (ParseException e1) {
            e1.printStackTrace();
        }

        HashMap calendarEvents = new HashMap();
        // The flags are compared as the strings 'true' and 'false'. markCalendarNotificationShown
        // and resetCalendarNotifications write those same strings, so they must stay in step.
        Cursor cursor = database.rawQuery("select * from calendar WHERE calendar_notification_shown='false'  AND calendar_enabled_notification='true'", null);
        cursor.moveToFirst();

        // Get current time in total minutes
        int curHours = cal1.get(Calendar.HOUR_OF_DAY);
        int curMinutes = cal1.get(Calendar.MINUTE);
        int curTotalHours = curHours * 60;
        int curTotalMinutes = curTotalHours + curMinutes;

        while (!cursor.isAfterLast()) {

            // Get start date from database
            try {
                eventStartDate = DateUtils.toDate(cursor.getString(cursor.getColumnIndex("calendar_day_start")));
                String time = cursor.getString(cursor.getColumnIndex("calendar_time_notification"));
                // The stored time must contain a colon. Without one, timeSplit[1] throws
                // ArrayIndexOutOfBoundsException, which the NumberFormatException catch does not
                // handle.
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
            long days = hoursDiff / 24;

            // Check if difference is a multiple of interval
            if (days % interval == 0) {

                int totalHoursNotification = hours * 60;
                int totalMinutesNotification = totalHoursNotification + minutes;

                // Both sides are minutes since midnight. A notification time of "08:30" gives 8 *
                // 60 + 30 = 510, so the event is due from 08:30 onward on a matching day.
                if (curTotalMinutes >= totalMinutesNotification) {
                    int eventId = cursor.getInt(cursor.getColumnIndex("calendar_event_id"));
                    String name = cursor.getString(cursor.getColumnIndex("calendar_event_name"));
                    // The result is keyed by the Integer event id. An id found twice keeps the
                    // last name put.
                    calendarEvents.put(eventId, name);
                }
            }
            cursor.moveToNext();
        }
        cursor.close();
        return calendarEvents;
    }

    public void markItemInPpOnly(String itemId) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("item_in_pp", 1);
        values.put("item_uploaded_to_web", 0);

        if (!itemId.isEmpty()) {
            db.update("items", values, "item_id = ? ", new String[]{itemId});
        }
    }

    public void setPpCartoonUploaded(String localId, int remoteId) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        // The remote id itself is stored in the uploaded column.
        values.put("pp_cartoon_uploaded", remoteId);
        db.update("pp_cartoons", values, "pp_cartoon_id = ? ", new String[]{localId});
    }

    public ArrayList getPpCartoonsForItem(String itemId) {
        ArrayList cartoons = new ArrayList();
        SQLiteDatabase database = getReadableDatabase();
        // Newest cartoon first, by descending id. The creation date is returned in the form
        // produced by DateUtils.formatMillisString.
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

}
