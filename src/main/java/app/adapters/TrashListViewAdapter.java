/*
 * Shows trashed items as rows with a name, a brand and two buttons that, after a yes/no
 * QuestionDialog, either restore the item or delete it for good. Each button carries the row's
 * item_id as its tag, and restoreItem and deleteItem read it back to change the database through
 * DatabaseHelper. Both actions then ask the owning TrashbinActivity to reload, so the Activity
 * passed in must be a TrashbinActivity. A delete also recalculates budgets and sends a remove
 * request to the server with the item's remote id.
 */
package app.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solbevel.beautistics.Activities.TrashbinActivity;
import com.solbevel.beautistics.R;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import app.database.BudgetHelper;
import app.database.DatabaseHelper;
import app.database.QuestionDialog;
import app.http.JsonResponseHandler;
import app.api.ApiClient;

/**
 * Adapter class used to display elements in Trashbin.
 */

public class TrashListViewAdapter extends BaseAdapter {

    /**
     * Static, so every instance shares one Context and the newest constructor call sets it for all
     * of them.
     */
    private static Context context;
    private LayoutInflater inflater;
    private ArrayList items;
    private DatabaseHelper dbHelper;
    /**
     * Serves as the owner of the server response handler and, cast to TrashbinActivity, reloads
     * the list after a change.
     */
    private Activity activity;

    private TrashListViewAdapter adapter = this;

    public TrashListViewAdapter(Context c, ArrayList items, Activity activity) {
        context = c;
        this.items = items;
        this.activity = activity;
        dbHelper = new DatabaseHelper(context);
    }

    @Override
    public int getCount() {
        // There is no null guard here, so the list must be non-null while the adapter is attached.
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (view == null) {
            view = inflater.inflate(R.layout.grid_trashlist_item, null);
        }

        Typeface kontoraFont = Typeface.createFromAsset(context.getAssets(), "fonts/Kontora.otf");
        Typeface kontoraFontBold = Typeface.createFromAsset(context.getAssets(), "fonts/Kontora_bold.otf");

        /**
         * Item name
         */
        TextView nameView = view.findViewById(R.id.stat_grid_label1);
        nameView.setText((CharSequence) ((HashMap) items.get(position)).get("item_name"));
        nameView.setTag(((HashMap) items.get(position)).get("item_id"));
        nameView.setTypeface(kontoraFont);

        /**
         * Brand
         */
        TextView brandView = view.findViewById(R.id.category_label);
        // 0 stands for no brand and blanks the label; a missing, non-numeric or failing lookup
        // keeps it at 0.
        String brandName = "0";

        try {
            int brandId = Integer.parseInt((String) ((HashMap) items.get(position)).get("item_brand"));
            brandName = dbHelper.getBrandName(brandId);
        } catch (Exception e) {
            com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().log("TrashListViewAdapter brand crash");
        }

        try {
            if (!brandName.contentEquals("0")) {
                brandView.setText(brandName);
                brandView.setTypeface(kontoraFontBold);
            } else {
                brandView.setText("");
            }
        } catch (NullPointerException e) {
            // A null brand name from the lookup throws at contentEquals and is also shown as blank
            // text.
            brandView.setText("");
        }

        ImageView restoreButton = view.findViewById(R.id.restoreItemButtonTrash);
        // deleteItem and restoreItem learn which row was pressed from this item_id tag.
        restoreButton.setTag(((HashMap) items.get(position)).get("item_id"));
        restoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showRestoreDialog(view);
            }
        });

        ImageView deleteButton = view.findViewById(R.id.deleteItemButtonTrash);
        deleteButton.setTag(((HashMap) items.get(position)).get("item_id"));
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDeleteDialog(view);
            }
        });


        return view;
    }

    /**
     * Yes deletes and then closes the dialog; no only closes it.
     */
    public void showDeleteDialog(final View view) {
        final QuestionDialog dialog = new QuestionDialog(context, context.getString(R.string.fully_delete_item),
                context.getString(R.string.yes), context.getString(R.string.no));
        dialog.setMainButtonListener(v -> onDeleteConfirmed(view, dialog, v));
        dialog.setSecondButtonListener(v -> dismissDeleteDialog(dialog, v));
        dialog.show();
    }

    /**
     * The view is the pressed delete button, whose tag holds the item id.
     */
    private void onDeleteConfirmed(View view, QuestionDialog dialog, View v) {
        deleteItem(view);
        dialog.dialog.dismiss();
    }

    private static void dismissDeleteDialog(QuestionDialog dialog, View v) {
        dialog.dialog.dismiss();
    }

    public void deleteItem(View view) {
        // The tag must be set, because toString on a null tag throws.
        String itemToDelete = view.getTag().toString();
        // The server knows the item by its remote id, read here while the row still exists.
        String remoteId = (String) dbHelper.getItem(itemToDelete).get("item_remote_id");

        /**
         * Delete item
         */
        dbHelper.deleteItem(itemToDelete);
        // The local delete and refresh run before the server request, so the row leaves the screen
        // whatever the request's outcome.
        adapter.notifyDataSetChanged();
        ((TrashbinActivity) activity).reloadItems();
        // Budgets are recalculated only after the item is gone from the database.
        BudgetHelper.recalculateBudgets(context);


        /**
         * Send delete request
         */
        try {
            // Any exception while building or sending the request, including JSONException from
            // put, is swallowed and the local delete stays in place.
            final JSONObject params = new JSONObject();
            params.put("item_remote_id", remoteId);
            ApiClient.sendRequest(context, "/items/remove_item", params, new JsonResponseHandler(activity, "/items/remove_item", params) {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONArray timeline) {

                }

                @Override
                public void onFailure(int statusCode, Header[] header, String source, Throwable error) {
                    // Failures go through the base handler first and are then logged with the
                    // response body; success needs no further action.
                    super.onFailure(statusCode, header, source, error);
                    Log.e("beautistics", "fail! " + source);
                }
            });
        } catch (Exception e) {
        }
    }


    /**
     * Yes restores and then closes the dialog; no only closes it.
     */
    public void showRestoreDialog(final View view) {

        final QuestionDialog dialog = new QuestionDialog(context, context.getString(R.string.recover_item),
                context.getString(R.string.yes), context.getString(R.string.no));
        dialog.setMainButtonListener(v -> onRestoreConfirmed(view, dialog, v));
        dialog.setSecondButtonListener(v -> dismissRestoreDialog(dialog, v));
        dialog.show();
    }

    private void onRestoreConfirmed(View view, QuestionDialog dialog, View v) {
        restoreItem(view);
        dialog.dialog.dismiss();
    }

    private static void dismissRestoreDialog(QuestionDialog dialog, View v) {
        dialog.dialog.dismiss();
    }

    public void restoreItem(View view) {
        // A restore changes only the local database and the list: unlike deleteItem, it
        // recalculates no budgets and sends no server request.
        String itemToRestore = view.getTag().toString();

        /**
         * Restore item
         */
        dbHelper.restoreItem(itemToRestore);
        adapter.notifyDataSetChanged();
        ((TrashbinActivity) activity).reloadItems();
    }

}
