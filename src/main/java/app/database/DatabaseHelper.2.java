package app.database;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import app.model.ItemModel;
import app.model.Subcategory;

/**
 * SQLite access for items, wishlist, categories, subcategories, brands, colors, tags, photos and
 * calendar events. Most methods get their handle from the helper itself.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * Shared by all instances. A method that assigns it replaces the handle seen by every other
     * method that uses this field.
     */
    private static SQLiteDatabase database;

    /**
     * Works on the caller's db instead of the helper's own handle, so it shares the caller's
     * connection and any open transaction. Returns the brand_id of a row named brand_name, or -1
     * when none is found.
     */
    public int insertBrand(String brand_name, String _isuser, SQLiteDatabase db) {

        // insert entry
        ContentValues values = new ContentValues();
        values.put("brand_name", brand_name);
        values.put("brand_isuser", _isuser);
        db.insert("brands", null, values);

        // get id of new brand and return it
        String sql = "select brand_id from brands where brand_name = ? ORDER BY brand_name ASC";
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(brand_name)});
        cursor.moveToFirst();
        int res;

        // moveToFirst on an empty result leaves the cursor after the last row, so no match gives
        // -1. db.insert reports a failure by returning -1 rather than throwing, so a failed insert
        // with no existing row of that name also ends here.
        if (cursor.isAfterLast()) {
            res = -1;


        } else {
            res = cursor.getInt(cursor.getColumnIndex("brand_id"));
        }

        cursor.close();
        return res;
    }

    /**
     * Sets the uploaded flag to 1. An id that matches no row changes nothing.
     */
    public void markWishlistItemUploaded(String item_id) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues update = new ContentValues();

        update.put("wishlist_item_uploaded", 1);
        String where = "wishlist_item_id = ? ";
        String[] where_args = {item_id};

        db.update("wishlist", update, where, where_args);

    }

    public void deleteCategory(String category_id) {

        // setup database
        SQLiteDatabase db = this.getWritableDatabase();
        // The order is read before the delete because the row is gone afterwards. A non-numeric
        // category_id throws NumberFormatException here, before anything is deleted.
        int deletedorder = getCategoryOrder(Integer.valueOf(category_id));
        String where = "subcategory_category = ?";
        String[] where_args = {category_id};
        db.delete("subcategory", where, where_args);

        where = "category_id = ? ";
        String[] where_args1 = {category_id};
        db.delete("category", where, where_args1);

        // shift the order of the following categories down by one
        String sql = "select * from category where category_order > " + deletedorder;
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


    public ArrayList getItems(boolean all) {

        ArrayList<ItemModel> items = new ArrayList<ItemModel>();

        // Setup database
        SQLiteDatabase db = this.getReadableDatabase();

        // Query database
        String sql = "select * from items";
        // With all false, only items not yet uploaded to the web are returned.
        if (!all) {
            sql = "select * from items where item_uploaded_to_web=0";
        }

        Cursor cursor = db.rawQuery(sql, null);

        // Create item objects for each row in the database
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {

            // setup object
            ItemModel item = new ItemModel();
            // Id, category and subcategory are parsed without a guard, so a non-numeric value in
            // any of them throws and ends the whole read.
            item.setItemId(Integer.parseInt(cursor.getString(cursor.getColumnIndex("item_id"))));
            item.setName(cursor.getString(cursor.getColumnIndex("item_name")));
            try {
                // A non-numeric price is skipped, and the model keeps its default.
                item.setPrice(Double.parseDouble(cursor.getString(cursor.getColumnIndex("item_price"))));
            } catch (NumberFormatException e) {
            }
            // For this and the following guarded fields, a null or non-numeric value is skipped,
            // and the model keeps its default for that field.
            try {
                item.setTerm(Long.parseLong(cursor.getString(cursor.getColumnIndex("item_term"))));
            } catch (NumberFormatException e) {
            }
            item.setCategory(Integer.parseInt(cursor.getString(cursor.getColumnIndex("item_category"))));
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
            item.setSecondPhoto(cursor.getString(cursor.getColumnIndex("item_second_photo")));
            item.setSecondNameReviews(cursor.getString(cursor.getColumnIndex("item_second_name_reviews")));
            item.setReviewLink(cursor.getString(cursor.getColumnIndex("item_review_link")));
            // The color comes from item_color_link.
            item.setColor(cursor.getString(cursor.getColumnIndex("item_color_link")));
            // add item object to list
            items.add(item);
            cursor.moveToNext();

        }
        return items;
    }


    /**
     * True when at least one wishlist item is in the subcategory. The id is spliced into the SQL
     * text, so it must be numeric.
     */
    public boolean hasWishlistItemsInSubcategory(String subCategoryId) {
        String sql;

        // setup database
        SQLiteDatabase db = this.getWritableDatabase();

        // check if there are items in the folder
        sql = "select *  from wishlist where wishlist_item_subcategory=" + subCategoryId;
        Cursor cursor = db.rawQuery(sql, null);

        cursor.moveToFirst();
        return !cursor.isAfterLast();
    }


    public ArrayList getPpPhotos() {
        String sql;
        ArrayList<HashMap> photos = new ArrayList();

        // setup database
        SQLiteDatabase db = this.getReadableDatabase();
        // Rows with an empty path are skipped. Rows with a NULL path are skipped too, because NULL
        // != '' is not true in SQL.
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
        // The shown flag is stored as the text "false", not as 0.
        values.put("calendar_notification_shown", "false");
        values.put("calendar_color", color);
        // Turns off write-ahead logging on the shared handle, and it stays off for every later use
        // of that handle.
        database.disableWriteAheadLogging();
        // Returns the new row id, or -1 if the insert fails.
        long res = database.insert("calendar", null, values);
        return res;
    }


    /**
     * Deletes the color and returns 0 only when no item row references it, counting items marked
     * deleted. Otherwise it returns -1 and deletes nothing. color_id is spliced into the SQL, so
     * it must be numeric.
     */
    public int deleteColor(String color_id) {
        // setup database
        SQLiteDatabase db = this.getWritableDatabase();

        String sql = "select * from items WHERE item_color_link=" + color_id;
        Cursor cursor = db.rawQuery(sql, null);

        cursor.moveToFirst();
        if (cursor.isAfterLast()) {
            String where = "color_id = ? ";
            String[] where_args = {color_id};
            db.delete("colors", where, where_args);
            return 0;
        } else {
            //item exists
            return -1;
        }
    }

    public ArrayList getProductPhotos(String productId) {
        ArrayList<HashMap> stringList = new ArrayList<>();

        // setup database
        SQLiteDatabase db = this.getReadableDatabase();

        // newest photos first, by id
        String sql = "select * from pp_photos WHERE pp_photo_product_id =" + productId + " ORDER BY pp_photo_id DESC";

        // productId is spliced into the SQL text, so it must be a numeric id.
        Cursor cursor = db.rawQuery(sql, null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            HashMap map = new HashMap();
            map.put("pp_photo_id", cursor.getString(cursor.getColumnIndex("pp_photo_id")));
            map.put("pp_photo_path", cursor.getString(cursor.getColumnIndex("pp_photo_path")));
            map.put("pp_photo_thumb_path", cursor.getString(cursor.getColumnIndex("pp_photo_thumb_path")));
            map.put("pp_photo_note", cursor.getString(cursor.getColumnIndex("pp_photo_note")));
            map.put("pp_photo_date", DateUtils.formatMillisString(cursor.getString(cursor.getColumnIndex("pp_photo_date"))));
            map.put("ui_checked", "unchecked");
            stringList.add(map);
            cursor.moveToNext();
        }

        // append the product's main photo
        sql = "select * from items WHERE item_id =" + productId;
        // The item's main photo is appended after the stored photos. Its id is "init_" plus the
        // item id and its date is "init", which sets it apart from pp_photos rows.
        cursor = db.rawQuery(sql, null);
        cursor.moveToFirst();
        if (!cursor.getString(cursor.getColumnIndex("item_thumbnail")).isEmpty()) {
            HashMap map = new HashMap();
            map.put("pp_photo_id", "init_" + cursor.getString(cursor.getColumnIndex("item_id")));
            map.put("pp_photo_path", cursor.getString(cursor.getColumnIndex("item_photo_dir")));
            map.put("pp_photo_thumb_path", cursor.getString(cursor.getColumnIndex("item_thumbnail")));
            map.put("pp_photo_note", "");
            map.put("pp_photo_date", "init");
            map.put("ui_checked", "unchecked");
            stringList.add(map);
        }


        cursor.close();
        return stringList;
    }

    public void insertCategory(String category_name) {

        // setup database
        database = this.getWritableDatabase();

        ArrayList categories = getCategories();
        // New categories go to the end. This assumes orders run 1..n without gaps and that
        // getCategories() lists every category, so three existing categories give order 4.
        int category_order = categories.size() + 1;

        // insert entry
        ContentValues values = new ContentValues();
        values.put("category_name", category_name);
        values.put("category_order", category_order);
        database.insert("category", null, values);
    }

    public ArrayList getSubcategories(boolean all) {

        ArrayList<Subcategory> mSubcategory = new ArrayList<Subcategory>();

        // setup database
        SQLiteDatabase db = this.getReadableDatabase();

        String sql = "select * from subcategory";
        // With all false, only subcategories not yet uploaded to the web are returned.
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
            // The local subcategory_id becomes the external id, and saveSubcategory matches rows
            // on that value.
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

    public ArrayList getTags() {
        String sql;
        ArrayList<HashMap> tags = new ArrayList();

        // setup database
        database = this.getReadableDatabase();

        // Tags come sorted by name, and getTagNames returns the names in the same order.
        sql = "select * from tags ORDER BY tag_name ASC";
        Cursor cursor = database.rawQuery(sql, null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            HashMap sCategory = new HashMap();
            sCategory.put("tag_name", cursor.getString(cursor.getColumnIndex("tag_name")));
            sCategory.put("tag_id", cursor.getString(cursor.getColumnIndex("tag_id")));
            tags.add(sCategory);
            cursor.moveToNext();
        }

        cursor.close();
        return tags;
    }

    public void insertColor(String color_name, String color_value) {
        // setup database
        database = this.getWritableDatabase();

        // insert entry
        ContentValues values = new ContentValues();
        values.put("color_name", color_name);
        values.put("color_value", color_value);
        database.insert("colors", null, values);
    }

    /**
     * Soft delete. The row stays, with item_deleted set to "1" and item_finished_date set to the
     * current time in epoch milliseconds.
     */
    public void markItemDeleted(String item_id) {

        long item_finished_date = Instant.now().toEpochMilli();

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues update = new ContentValues();

        update.put("item_deleted", "1");
        update.put("item_finished_date", item_finished_date);
        String where = "item_id = ? ";
        String[] where_args = {item_id};

        db.update("items", update, where, where_args);

    }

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

    public int insertItem(String name, String term, String date, float price, String category_id, String subcategory_id,
                          String thumbnail, String photo_path, String secondPhoto, String brandstring, String opened, String term_opened, String note, String colorstring, String secondPrice, String columnWeight, String volume, String thumbnailSecond) {


        // formatting price
        DecimalFormatSymbols dfs = new DecimalFormatSymbols(Locale.getDefault());
        // Forces '.' as the decimal separator whatever the device locale, so getItems can read the
        // stored price back with Double.parseDouble.
        dfs.setDecimalSeparator('.');
        dfs.setGroupingSeparator('.');
        // Keeps at most two decimals and drops trailing zeros. 12.5f gives "12.5", 3.456f gives
        // "3.46" and 0f gives "0".
        DecimalFormat formatter = new DecimalFormat("#.##", dfs);

        String sprice = formatter.format(price);

        Log.d("beautistics", "adding item to db, photo path " + photo_path);

        // calculate real expiration date
        String photoTakenDate = String.valueOf((new Date()).getTime());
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
        // New items start not deleted, with no notification shown, unfinished ("0") and not
        // uploaded to the web.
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

        database.insert("items", null, values);
        // return id
        String sql = "select item_id from items ORDER BY item_id DESC";
        Cursor cursor = database.rawQuery(sql, null);
        cursor.moveToFirst();
        int res = cursor.getInt(cursor.getColumnIndex("item_id"));
        cursor.close();
        return res;


    }

    public void deletePpPhoto(String photo_id) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("pp_photos", "pp_photo_id= ? ", new String[]{photo_id});
    }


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
     * Inserts when no row has item.getItemId(), otherwise updates that row. Returns the new row id
     * on insert (-1 if the insert fails) and 0 after an update.
     */
    public long saveItem(ItemModel item) {

        // setup database
        database = this.getWritableDatabase();

        // check if item is new to database
        String sql = "Select * from items where item_id = " + item.getItemId();
        Cursor cursor = database.rawQuery(sql, null);

        int rowCount = cursor.getCount();

        // if it is, we create new entry
        if (rowCount <= 0) {

            cursor.close();

            // insert entry
            ContentValues values = new ContentValues();

            values.put("item_name", item.getName());
            values.put("item_remote_id", item.getRemoteId());
            // Rows inserted here are always marked as uploaded to the web. The update path keeps
            // the model's flag instead.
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

            // Brands are stored by id. An unknown name is first added as a user brand ("1"), and
            // that id is written to the item row.
            int brand = getBrandId(item.getBrand());

            if (brand == -1) {
                brand = addBrand(item.getBrand(), "1");
            }
            values.put("item_brand", brand);

            long newId = database.insert("items", null, values);

            return newId;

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
                brand = addBrand(item.getBrand(), "1");
            }
            values.put("item_brand", brand);

            String where = "item_id = ? ";
            String[] where_args = {String.valueOf(item.getItemId())};
            database.update("items", values, where, where_args);
        }
        return 0;

    }

    /**
     * Returns the same map keys as getWishlistItems, limited to one category.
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
     * Inserts when no row has subcategory.getExternalId(), otherwise updates that row. Returns the
     * new row id on insert (-1 on failure) and 0 after an update. subcategory_isdefault is set to
     * 1 on both paths.
     */
    public long saveSubcategory(Subcategory subcategory) {
        // setup database
        database = this.getWritableDatabase();

        // check if subcategory is new to database
        String sql = "Select * from subcategory where subcategory_id = " + subcategory.getExternalId();
        Cursor cursor = database.rawQuery(sql, null);

        int rowCount = cursor.getCount();

        // if it is, we create new entry, else we update it
        if (rowCount <= 0) {

            cursor.close();

            ContentValues values = new ContentValues();
            values.put("subcategory_name", subcategory.getName());
            values.put("subcategory_category", subcategory.getCategory());
            values.put("subcategory_isdefault", 1);
            values.put("subcategory_uploaded_web", subcategory.getUploadedWeb());
            values.put("subcategory_remote_id", subcategory.getRemoteId());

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
}
