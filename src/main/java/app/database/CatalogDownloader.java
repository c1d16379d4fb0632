/*
 * Syncs subcategories, colors and items between the local database and the server through
 * ApiClient. downloadSubcategories saves the fetched subcategories and then, inside its success
 * callback, starts downloadItems, so items are fetched only after the subcategories are stored.
 * refreshAll uploads pending subcategories and colors, pauses for one second, then uploads items
 * through refreshItems. forced adds "?all=1" to download URLs and is passed to the local getters
 * that choose what to upload.
 */
package app.database;

import android.app.Activity;
import android.util.Log;

import app.model.ColorModel;
import app.model.ItemModel;
import app.model.Subcategory;
import app.api.ApiClient;

import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class CatalogDownloader {

    public static void downloadSubcategories(final Activity activity, boolean forced) {

        final DatabaseHelper db = new DatabaseHelper(activity);

        String url = "/subcategories/download_subcat";
        if (forced) {
            url += "?all=1";
        }

        ApiClient.get(url, null,
                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONArray subcategories) {
                        try {
                            for (int i = 0; i < subcategories.length(); i++) {
                                JSONObject obj = subcategories.getJSONObject(i);
                                Subcategory item = new Subcategory();
                                item.parseJson(obj);
                                // A nonzero id from saveSubcategory becomes the external id and
                                // the subcategory is uploaded, while 0 skips the upload.
                                // toIntExact throws ArithmeticException for an id beyond int
                                // range, and the catch below does not handle that.
                                long newSubId = db.saveSubcategory(item);
                                if (newSubId != 0) {
                                    item.setExternalId(Math.toIntExact(newSubId));
                                    item.uploadToServer(activity, db);
                                }
                            }

                            //now download the items
                            downloadItems(activity, forced);

                        } catch (JSONException e) {
                            Log.e("beautistics", "cannot download subcategories!");
                        }
                    }
                }
        );

    }

    public static void refreshAll(Activity activity, boolean forced) {

        final DatabaseHelper db = new DatabaseHelper(activity);

        //save all the un-uploaded subcategories
        ArrayList<Subcategory> subList = db.getSubcategories(forced);
        for (final Subcategory item: subList) {
            item.uploadToServer(activity, db);
        }

        //save all the un-uploaded colors
        ArrayList<ColorModel> colorList = db.getColorsByUploadState(forced);
        for (final ColorModel item: colorList) {
            item.upload(activity, db);
        }

        try {
            // Pauses the calling thread for one second before the item uploads start.
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        refreshItems(activity, forced);

    }

    public static void downloadItems(final Activity activity, boolean forced) {

        final DatabaseHelper db = new DatabaseHelper(activity);

        String url = "/items/download_items";
        if (forced) {
            url += "?all=1";
        }

        ApiClient.get(url, null,
                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONArray items) {
                        try {
                            for (int i = 0; i < items.length(); i++) {
                                JSONObject obj = items.getJSONObject(i);
                                ItemModel item = new ItemModel();
                                item.fromJson(obj, db);
                                long newItemId = db.saveItem(item);
                                // A nonzero id from saveItem is set on the item, which is then
                                // uploaded; 0 skips the upload.
                                if (newItemId != 0) {
                                    item.setItemId(Math.toIntExact(newItemId));
                                    item.upload(activity, db);
                                }
                            }
                        } catch (JSONException e) {
                            Log.e("beautistics", "cannot download subcategories!");
                        }
                    }
                }
        );

    }

    /**
     * Only uploads: each item that getItems(forced) returns is sent with upload, and nothing is
     * downloaded.
     */
    public static void refreshItems(Activity activity, boolean forced) {

        final DatabaseHelper db = new DatabaseHelper(activity);

        //save all the un-uploaded items
        ArrayList<ItemModel> items = db.getItems(forced);
        for (final ItemModel item: items) {
            item.upload(activity, db);
        }


    }

}
