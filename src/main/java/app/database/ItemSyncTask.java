/*
 * Sends one barcode sync request and then starts an upload for each item the database returns,
 * without waiting for any reply. The constructor builds the form once, and execute sends it.
 */
package app.database;

import android.app.Activity;
import android.content.Context;

import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import app.api.ApiClient;
import app.http.ApiResponseHandler;
import app.model.ItemModel;

/**
 * Runs after the item editor saved an item filled from a scanned barcode. It tells the server
 * which name and brand the user kept for that barcode, next to the ones the scan returned and
 * whether they came from the INCI source, so later scans of the barcode find this item. Then it
 * uploads the items the server has not got yet, the saved one among them.
 */
public class ItemSyncTask {
    private Context context;
    private DatabaseHelper database;
    private RequestParams params;

    public ItemSyncTask(Context context, int syncType, String brand, String name, DatabaseHelper database,
                        String barcode, boolean fromInci, String barcodeName, String barcodeBrand) {
        this.context = context;
        this.database = database;
        // All fields go in one form: from_inci is sent as "1" or "0", and sync_type as its decimal
        // text.
        params = new RequestParams("barcode", barcode);
        params.add("name", name);
        params.add("brand", brand);
        params.add("barcode_name", barcodeName);
        params.add("barcode_brand", barcodeBrand);
        params.add("from_inci", fromInci ? "1" : "0");
        params.add("sync_type", String.valueOf(syncType));
    }

    public void execute() {
        // Sent asynchronously, so the uploads below start before this reply arrives, and a failure
        // here is only logged.
        ApiClient.sendRequest(context, "/barcode/sync", params, new ApiResponseHandler(context, "/barcode/sync", params));
        ArrayList<ItemModel> items = database.getItems(false);
        for (ItemModel item : items) {
            // The context must be an Activity here; every upload is given the same database
            // helper.
            item.upload((Activity) context, database);
        }
    }
}
