/*
 * Seeds a new database with four tags, ten default subcategories and one sample item.
 * insertDefaultItem first copies the sample photos from the app's assets into internal storage, so
 * the paths it stores name real files, and then links the item to a tag by fixed row ids.
 */
package app.database;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.AssetManager;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.solbevel.beautistics.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class DatabaseSeeder {
    /**
     * Copies every file in the images-init asset folder into filesDir/photos/init under the same
     * name; a failure on one file is logged and the loop goes on to the next.
     */
    private static void copyInitImages(Context context) {
        new File(context.getFilesDir(), "photos").mkdirs();
        new File(context.getFilesDir(), "photos/init").mkdirs();

        AssetManager assetManager = context.getResources().getAssets();
        String[] files = null;

        try {
            files = assetManager.list("images-init");
        } catch (IOException e) {
            Log.e("beautistics", "Failed to get asset file list.", e);
        }

        for (String filename : files) {
            InputStream in;
            OutputStream out;
            try {
                Log.e("beautistics", "asset file name " + filename);
                in = assetManager.open("images-init/" + filename);

                String filesDir = context.getFilesDir().getPath() + "/photos/init";
                File outFile = new File(filesDir, filename);
                out = new FileOutputStream(outFile);
                copyStream(in, out);
                in.close();
                out.flush();
                out.close();
            } catch (IOException e) {
                Log.e("tag", "Failed to copy asset file: " + filename, e);
            }
        }
    }

    /**
     * Reads in 1024-byte chunks until read returns -1, writing only the count read, so a final
     * 300-byte chunk writes 300 bytes, not 1024; neither stream is closed here.
     */
    private static void copyStream(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;

        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    public static void insertDefaultItem(Context context, SQLiteDatabase db) {
        // Runs first so the two image paths stored below already exist; the asset folder must hold
        // initThumb.jpg and initBig.jpg.
        copyInitImages(context);
        ContentValues cv = new ContentValues();

        String itemName = context.getString(R.string.firstItemName);
        cv.put("item_name", itemName);
        cv.put("item_deleted", 0);

        // Dates here are strings of epoch milliseconds, the form DateUtils.formatMillisString
        // reads back.
        cv.put("item_price", "50");
        cv.put("item_term", "1588291200000");
        cv.put("item_photo_real_exp_date", "1588291200000");
        cv.put("item_category", 1);
        cv.put("item_subcategory", 11);
        cv.put("item_thumbnail", context.getFilesDir().getPath()+"/photos/init/initThumb.jpg");
        cv.put("item_photo_dir", context.getFilesDir().getPath()+"/photos/init/initBig.jpg");
        cv.put("item_opened", "1590100767000");
        cv.put("item_buydate", "1590100767000");
        cv.put("item_term_opened", "6");
        cv.put("item_finished_date", "0");
        cv.put("item_brand", "");
        cv.put("item_usages", "3");

        db.insert("items", null, cv);

        ContentValues cvTagLink = new ContentValues();
        // Item 1 and tag 3 match the rows inserted here only when the item gets row id 1 and the
        // tags table holds at least three rows.
        cvTagLink.put("tag_link_item", 1);
        cvTagLink.put("tag_link_tag", 3);

        db.insert("tags_links", null, cvTagLink);
    }

    /**
     * Each subcategory added here is flagged as default (subcategory_isdefault 1) under the given
     * parent category id.
     */
    private static void insertSubcategory(SQLiteDatabase db, String name, int categoryParent) {
        ContentValues cvSubcategory = new ContentValues();
        cvSubcategory.put("subcategory_name", name);
        cvSubcategory.put("subcategory_category", categoryParent);
        cvSubcategory.put("subcategory_isdefault", 1);
        db.insert("subcategory", null, cvSubcategory);
    }

    public static void insertDefaultTags(Context context, SQLiteDatabase db) {
        // Inserted in order, so on an empty table tag_1 to tag_4 receive row ids 1 to 4.
        ContentValues cv = new ContentValues();
        cv.put("tag_name", context.getString(R.string.tag_1));
        db.insert("tags", null, cv);
        ContentValues cv2 = new ContentValues();
        cv2.put("tag_name", context.getString(R.string.tag_2));
        db.insert("tags", null, cv2);
        ContentValues cv3 = new ContentValues();
        cv3.put("tag_name", context.getString(R.string.tag_3));
        db.insert("tags", null, cv3);
        ContentValues cv4 = new ContentValues();
        cv4.put("tag_name", context.getString(R.string.tag_4));
        db.insert("tags", null, cv4);
    }

    public static void insertDefaultSubcategories(SQLiteDatabase db, Context context) {
        // Five entries under category 2, then five under category 1; insertion order fixes their
        // row ids.
        insertSubcategory(db, context.getString(R.string.lipstick_type), 2);
        insertSubcategory(db, context.getString(R.string.eyeshadows_type), 2);
        insertSubcategory(db, context.getString(R.string.lipgloss_type), 2);
        insertSubcategory(db, context.getString(R.string.powder_type), 2);
        insertSubcategory(db, context.getString(R.string.powder_foundation_type), 2);

        insertSubcategory(db, context.getString(R.string.foaming_type), 1);
        insertSubcategory(db, context.getString(R.string.toner_type), 1);
        insertSubcategory(db, context.getString(R.string.moistur_type), 1);
        insertSubcategory(db, context.getString(R.string.eye_countour_type), 1);
        insertSubcategory(db, context.getString(R.string.cleansing_type), 1);
    }
}
