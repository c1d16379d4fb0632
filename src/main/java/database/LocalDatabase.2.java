package database;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.Html;
import android.util.Log;

import com.solbevel.beautistics.R;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * Helper for the app's single SQLite file. onCreate must build the same columns that the onUpgrade
 * steps reach. context must be set before the first open, because both methods read resource
 * strings from it.
 */
public class LocalDatabase extends SQLiteOpenHelper {

    private static int version = 1;
    private static SQLiteDatabase database;
    private Context context;


    /**
     * Matches only rows with item_deleted=1. If no such row exists for the id, reading the cursor
     * throws. Fewer fields are returned than in getItem.
     */
    public HashMap getDeletedItem(String itemId) {
        HashMap item = new HashMap();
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
     * The creation time is stored as epoch milliseconds in text, for example "1700000000000".
     * Returns the new row id, or -1 when the insert fails, including an itemId absent from items
     * while foreign keys are on.
     */
    public long insertCartoon (String itemId, String cartoonPath, String cartoonThumb) {
        Date today = new Date();
        SQLiteDatabase databaseCartoon = this.getWritableDatabase();
        ContentValues dataToInsert = new ContentValues();
        dataToInsert.put("pp_cartoon_item_id", itemId);
        dataToInsert.put("pp_cartoon_photo_path", cartoonPath);
        dataToInsert.put("pp_cartoon_thumb_photo_path", cartoonThumb);
        dataToInsert.put("pp_cartoon_date_created", String.valueOf(today.getTime()));
        return databaseCartoon.insert("pp_cartoons", null, dataToInsert);
    }

    /**
     * Rows whose photo path is empty or NULL are excluded, since NULL != '' is not true. An empty
     * table yields an empty list.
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
     * The item must exist. If nothing matches, the cursor stays before the first row and getString
     * throws. Every value is returned as a string, and a NULL column maps to null. Each named
     * column must exist in the schema, or getColumnIndex returns -1 and the read throws.
     */
    public HashMap getItem(String itemId) {
        HashMap item = new HashMap();
        Cursor cursor = this.getReadableDatabase().rawQuery("select * from items where item_id=?", new String[]{itemId});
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
     * productId must match an existing item_id, or the foreign key rejects the row. Returns the
     * new row id, or -1 on failure.
     */
    public long insertPhoto(String photoPath, String photoThumbPath, String photoDate, String photoNote, String productId) {
        SQLiteDatabase databasePhotos = this.getWritableDatabase();
        ContentValues dataToInsert = new ContentValues();
        dataToInsert.put("pp_photo_path", photoPath);
        dataToInsert.put("pp_photo_thumb_path", photoThumbPath);
        dataToInsert.put("pp_photo_date", photoDate);
        dataToInsert.put("pp_photo_note", photoNote);
        dataToInsert.put("pp_photo_product_id", productId);
        return databasePhotos.insert("pp_photos", null, dataToInsert);

    }

    /**
     * Runs on every open before onCreate and onUpgrade. SQLite leaves foreign keys off for each
     * new connection, so without this call the REFERENCES clauses below are not enforced.
     */
    @Override
    public void onConfigure(SQLiteDatabase db) {
        db.setForeignKeyConstraintsEnabled(true);
    }

    /**
     * A fresh install gets the full current schema here, and onUpgrade is not called. Tables are
     * created before any seeding because the seed rows go into them.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Points the static field at this open handle. It is the same handle the seeder receives
        // below.
        database = db;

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
        db.execSQL("create table category(category_id integer primary key,category_order integer,category_name text)");
        db.execSQL("create table subcategory(subcategory_id integer primary key,subcategory_name text,subcategory_remote_id integer default 0,subcategory_uploaded_web integer default 0,subcategory_category integer,subcategory_isdefault integer,FOREIGN KEY(subcategory_category) REFERENCES category(category_id))");
        db.execSQL("create table settings(setting text primary key,value text)");
        db.execSQL("create table wishlist(wishlist_item_id integer unique primary key,wishlist_item_name text,wishlist_item_price text,wishlist_item_category integer,wishlist_item_brand text,wishlist_item_photo_dir text,wishlist_item_thumbnail text,wishlist_item_note text,wishlist_item_uploaded integer default 0,wishlist_item_subcategory integer)");
        db.execSQL("create table budget(budget_id integer unique primary key,budget_limit integer,budget_started text,budget_active integer,budget_spent integer)");
        db.execSQL("create table brands(brand_id integer unique primary key,brand_name integer,brand_isuser text)");
        db.execSQL("create table calendar(calendar_event_id integer unique primary key,calendar_item_id integer,calendar_event_name text,calendar_day_start text,calendar_enabled_notification text,calendar_time_notification text,calendar_notification_shown text,calendar_color text,calendar_day_occur integer)");
        db.execSQL("create table pp_photos(pp_photo_id integer unique primary key,pp_photo_product_id integer,pp_photo_path text,pp_photo_thumb_path text,pp_photo_date text,pp_photo_uploaded integer default 0,pp_photo_note text,pp_photo_usages integer,pp_photo_weight real, FOREIGN KEY (pp_photo_product_id) REFERENCES items(item_id));");
        db.execSQL("create table pp_cartoons(pp_cartoon_id integer unique primary key,pp_cartoon_photo_path text,pp_cartoon_date_created text,pp_cartoon_item_id integer,pp_cartoon_uploaded integer default 0,pp_cartoon_thumb_photo_path text, FOREIGN KEY (pp_cartoon_item_id) REFERENCES items(item_id));");
        db.execSQL("create table colors(color_id integer primary key,color_name text,color_remote_id integer default 0,color_uploaded_to_web integer default 0,color_value text);");
        db.execSQL("create table tags(tag_id integer primary key,tag_name text);");
        db.execSQL("create table storages(storage_id integer primary key,storage_name text);");
        db.execSQL("create table tags_links(tag_link_id integer unique primary key,tag_link_tag integer,tag_link_item integer, FOREIGN KEY (tag_link_tag) REFERENCES tags(tag_id), FOREIGN KEY (tag_link_item) REFERENCES items(item_id));");
        this.insertCategory(context.getString(R.string.careCategory), db, 1);
        this.insertCategory(context.getString(R.string.decorCategory), db, 2);
        this.insertCategory(context.getString(R.string.otherCategory), db, 3);
        // The returned row ids are stored as the defaultCare, defaultMakeup and defaultOther
        // settings. These inserts must follow the category inserts because subcategory_category
        // references category with foreign keys on.
        long subcategoryDefaultCareId = this.insertSubcategory(context.getString(R.string.careOther), 1, 1, db);
        long subcategoryDefaultMUId = this.insertSubcategory(context.getString(R.string.makeupOther), 2, 1, db);
        long subcategoryDefaultOtherId = this.insertSubcategory(context.getString(R.string.otherOther), 3, 1, db);
        this.insertSetting("defaultCare", String.valueOf(subcategoryDefaultCareId), db);
        this.insertSetting("defaultMakeup", String.valueOf(subcategoryDefaultMUId), db);
        this.insertSetting("defaultOther", String.valueOf(subcategoryDefaultOtherId), db);
        // Fresh installs record these flags as "1" from the start.
        this.insertSetting("recalculatedDates","1", db);
        this.insertSetting("recalculatedDatesOthers","1", db);
        this.insertSetting("dateFormat","dd/MM/yyyy", db);
        this.insertDefaultSettings(db);
        DatabaseSeeder.insertDefaultSubcategories(database, context);
        this.insertBudgetRows(db);
        this.insertBrands(db);
        this.insertDefaultColors(db);
        DatabaseSeeder.insertDefaultTags(context, db);
        DatabaseSeeder.insertDefaultItem(context, db);
        this.insertSetting("weight_unit", context.getString(R.string.weight_unit), db);
        this.insertSetting("volume_unit", context.getString(R.string.volume_unit), db);
    }

    /**
     * The empty override replaces SQLiteOpenHelper's default, which throws on a downgrade. Opening
     * with a lower version keeps the newer schema as it is.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Each block runs when the stored version is below the version that introduced the change, so
     * a database several versions behind gets every later step in sequence. Blocks run in the
     * order written, not in numeric order. SQLiteOpenHelper wraps this method in a transaction, so
     * an exception that escapes here rolls back every step and leaves the stored version
     * unchanged.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        Log.e("BEAUTISTICS", "old version is " + oldVersion + "  new version is " + newVersion);
        // A database stored at version 1 returns here, and none of the steps below run for it.
        if (oldVersion == 1) {
            return;
        }

        // The SQLiteException is swallowed so a column that is already present does not stop the
        // remaining steps.
        if (oldVersion < 8) {
            try {
                db.execSQL("ALTER TABLE items ADD COLUMN item_note text");
            } catch (SQLiteException e) {
            }
        }
        if (oldVersion < 21) {
            this.insertBrands(db);
        }

        // Dropping the table discards every wishlist row. Later steps 43, 55 and 230 add back the
        // columns this narrower definition leaves out.
        if (oldVersion < 23) {
            db.execSQL("DROP TABLE IF EXISTS wishlist");
            db.execSQL("create table wishlist(wishlist_item_id integer unique primary key,wishlist_item_name text,wishlist_item_category integer,wishlist_item_brand text,wishlist_item_subcategory integer)");
        }

        // New default subcategory rows are inserted, and the settings are pointed at the ids
        // returned for them.
        if (oldVersion < 42) {
            long subcategoryDefaultCareId = this.insertSubcategory(context.getString(R.string.careOther), 1, 1, db);
            long subcategoryDefaultMUId = this.insertSubcategory(context.getString(R.string.makeupOther), 2, 1, db);
            long subcategoryDefaultOtherId = this.insertSubcategory(context.getString(R.string.otherOther), 3, 1, db);
            this.insertSetting("defaultCare", String.valueOf(subcategoryDefaultCareId), db);
            this.insertSetting("defaultMakeup", String.valueOf(subcategoryDefaultMUId), db);
            this.insertSetting("defaultOther", String.valueOf(subcategoryDefaultOtherId), db);
        }
        if (oldVersion < 43) {
            try {
                db.execSQL("ALTER TABLE wishlist ADD COLUMN wishlist_item_thumbnail text");
                db.execSQL("ALTER TABLE wishlist ADD COLUMN wishlist_item_photo_dir text");
                db.execSQL("ALTER TABLE wishlist ADD COLUMN wishlist_item_note text");
            } catch (SQLiteException e) {
            }
        }
        // The catch tolerates a calendar table that already exists.
        if (oldVersion < 46) {
            try {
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
        // Both statements share one try, so a failure in the setting insert skips the
        // calendar_color column.
        if (oldVersion < 50) {
            try {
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
        // The dialog uses the helper's context. Any exception, for example when that context
        // cannot show a window, is ignored so the upgrade continues. Html.fromHtml renders markup
        // in the message string.
        if (oldVersion < 59) {
            try {
                AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
                AlertDialog dialog = builder.create();
                dialog.setTitle(R.string.newFeaturesTitle);
                dialog.setMessage(Html.fromHtml(this.context.getString(R.string.newFeaturesMessage56)));
                dialog.setButton(DialogInterface.BUTTON_POSITIVE, this.context.getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                dialog.show();
            } catch (Exception e) {

            }
        }

        // pp_photos is created here with an older column set. The 72 and 204 steps add the upload,
        // usages and weight columns.
        if (oldVersion < 66) {
            try {
                db.setForeignKeyConstraintsEnabled(true);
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
        // If either ALTER fails, the inner handler recreates pp_photos with its older column set
        // and adds the upload column. When pp_cartoons rejects its ALTER, the pp_photos ALTER
        // never runs. The outer catch absorbs a failure of that fallback, such as when pp_photos
        // already exists.
        if (oldVersion < 72) {
            try {
                try {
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
        // A failure in the recalculation is ignored, and later steps still run.
        if (oldVersion < 75) {
            try {
                this.updateExpirationDates(db);
            } catch (SQLException e) {
            }
        }
        // Both columns share one try, so if usages already exists, weight is not added.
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
        // This block comes before the 336 block but both tests are independent. A database below
        // 336 therefore gets the items and subcategory columns first, then the colors table.
        if (oldVersion < 351) {
            try {
                db.execSQL("ALTER TABLE items ADD COLUMN item_uploaded_to_web integer default 0");
                db.execSQL("ALTER TABLE items ADD COLUMN item_remote_id integer default 0");
                db.execSQL("ALTER TABLE subcategory ADD COLUMN subcategory_remote_id integer default 0");
                db.execSQL("ALTER TABLE subcategory ADD COLUMN subcategory_uploaded_web integer default 0");
            } catch (SQLException e) {
            }
        }
        // The colors table created here has only id, name and value. The 361 step adds the remote
        // id and upload columns, so the final column set matches the one built in onCreate.
        if (oldVersion < 336) {
            try {
                db.execSQL("create table colors(color_id integer unique primary key,color_name text,color_value text);");
                db.execSQL("ALTER TABLE items ADD COLUMN item_color_link integer");
            } catch (SQLException e) {
            }
        }
        // Only NullPointerException is caught in this and the next three blocks. A SQL error, such
        // as a column that already exists, escapes and rolls back the upgrade.
        if (oldVersion < 339) {
            try {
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
                db.execSQL("create table tags(tag_id integer primary key,tag_name text);");
                db.execSQL("create table storages(storage_id integer primary key,storage_name text);");
                db.execSQL("create table tags_links(tag_link_id integer unique primary key,tag_link_tag integer,tag_link_item integer, FOREIGN KEY (tag_link_tag) REFERENCES tags(tag_id), FOREIGN KEY (tag_link_item) REFERENCES items(item_id));");
                db.execSQL("ALTER TABLE items ADD COLUMN item_storage integer");
            } catch (java.lang.NullPointerException e) {
            }
        }
        // Unlike most steps this one is not wrapped, so any error here aborts the whole upgrade.
        // Ids are collected first and the cursor is closed before the updates run. For example,
        // categories 1, 2 and 3 get category_order 1, 2 and 3. The id strings are stored as
        // integers because the column has integer affinity.
        if (oldVersion < 387) {
            db.execSQL("ALTER TABLE category ADD COLUMN category_order integer");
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
                values.put("category_order", (String) item.get("category_id"));
                String where = "category_id = ? ";
                String[] whereArgs = new String[]{(String) item.get("category_id")};
                db.update("category", values, where, whereArgs);

            }
        }

        if (oldVersion < 389) {
            DatabaseSeeder.insertDefaultTags(this.context, db);
        }
        // Not wrapped, so all three columns must be absent. Existing rows read these columns as 0
        // through the defaults.
        if (oldVersion < 422) {
            db.execSQL("ALTER TABLE items ADD COLUMN item_volume integer default 0");
            db.execSQL("ALTER TABLE items ADD COLUMN item_column_weight integer default 0");
            db.execSQL("ALTER TABLE items ADD COLUMN item_second_price integer default 0");
        }
        if (oldVersion < 425) {
            this.insertSetting("weight_unit", context.getString(R.string.weight_unit), db);
            this.insertSetting("volume_unit", context.getString(R.string.volume_unit), db);
        }
        // Not wrapped. The column must be absent, or the upgrade is rolled back.
        if (oldVersion < 440) {
            db.execSQL("ALTER TABLE items ADD COLUMN item_thumbnail_second text");
        }
        if (oldVersion < 455) {
            db.execSQL("ALTER TABLE items ADD COLUMN item_last_usage_date text");
        }
    }


    /**
     * The match is exact and case-sensitive under SQLite's default text comparison. A null name
     * becomes the literal string "null".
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
