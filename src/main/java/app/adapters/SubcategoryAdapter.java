/*
 * Lists subcategories from HashMap rows on a selection screen. Tapping a row returns its id to the
 * caller and finishes the activity. Each row's edit and delete buttons open dialogs that change
 * the local database and mirror the change to the server through Subcategory. The name view and
 * both buttons carry subcategory_id as their tag, and handlers read it back from the clicked view.
 * After a successful change the hosting activity, which must be a SelectCategoryActivity, is told
 * to refresh.
 */
package app.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteException;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import app.database.DatabaseHelper;
import app.database.QuestionDialog;
import app.database.TextInputDialog;
import app.model.Subcategory;

import com.solbevel.beautistics.Activities.SelectCategoryActivity;
import com.solbevel.beautistics.R;

import java.util.ArrayList;
import java.util.HashMap;

public class SubcategoryAdapter extends BaseAdapter {
    private ArrayList subcategories;
    private Context context;
    private Activity activity;
    private DatabaseHelper helper;
    private LayoutInflater inflater;

    public SubcategoryAdapter(Context c, ArrayList subcatsList, Activity inActivity) {
        context = c;
        subcategories = subcatsList;
        activity = inActivity;
        helper = new DatabaseHelper(context);
    }


    /**
     * Checks for a duplicate name before checking for empty input; either failure shows an error
     * and keeps the dialog open. An SQLiteException from any database call in this method shows
     * the not-added error instead.
     */
    private void saveSubcategoryName(TextInputDialog d, String subcategoryId, View v) {
        String inputText = d.getText();
        try {
            if (helper.subcategoryExists(inputText)) {
                d.setError(context.getString(R.string.subcategory_exists));
            } else {
                if (!inputText.contentEquals("")){
                    helper.updateSubcategory(inputText, subcategoryId);
                    // Builds a Subcategory from the new name, the local id as external id, and the
                    // category and remote id read back from the stored row, then uploads it. A
                    // NullPointerException while building or uploading skips only the upload. The
                    // local rename is already saved, and the list still refreshes and the dialog
                    // still closes.
                    try {
                        Subcategory subcategory = new Subcategory();
                        subcategory.setName(inputText);
                        subcategory.setExternalId(Integer.parseInt(subcategoryId));
                        subcategory.setCategory(Integer.parseInt((String) helper.getSubcategory(subcategoryId).get("subcategory_category")));
                        subcategory.setRemoteId(Integer.parseInt((String) helper.getSubcategory(subcategoryId).get("subcategory_remote_id")));
                        subcategory.uploadToServer(activity, helper);
                    } catch (NullPointerException e) {
                        //NO OP
                    }
                    ((SelectCategoryActivity)activity).refreshAll();
                    d.dialog.dismiss();
                } else {
                    d.setError(context.getString(R.string.subcategory_not_added));
                }
            }

        } catch (SQLiteException e){
            d.setError(context.getString(R.string.subcategory_not_added));
        }
    }

    private void onDeleteClick(View v) {
        showRemoveDialog(v);
    }

    /**
     * Reads the id from the subcat_name view inside the clicked row. It returns that id as
     * message_return with RESULT_OK and finishes the activity, which ends the selection.
     */
    private void onItemClick(View v) {
        TextView text = v.findViewById(R.id.subcat_name);
        String subcategoryId = text.getTag().toString();

        Intent returnIntent = new Intent();
        returnIntent.putExtra("message_return",subcategoryId);
        activity.setResult(Activity.RESULT_OK,returnIntent);
        activity.finish();

    }

    /**
     * Deletion is refused, with the dialog closed and a toast, when items or wishlist items use
     * the subcategory or when its id equals any of the three default settings. Otherwise the
     * result is set to "0" as message_return, the row is deleted locally and removed from the
     * server by its local id as external id, and the list is refreshed. The activity stays open.
     */
    private void confirmRemove(String subcategoryId, QuestionDialog d, View v) {
        if (helper.itemExistsForSubcategory(subcategoryId) || helper.hasWishlistItemsInSubcategory(subcategoryId)) {
            d.dialog.dismiss();
            Toast.makeText(context, R.string.items_in_subcategory_exist, Toast.LENGTH_SHORT).show();
        } else {
            if (subcategoryId.contentEquals(helper.getSetting("defaultCare")) || subcategoryId.contentEquals(helper.getSetting("defaultMakeup"))
                    || subcategoryId.contentEquals(helper.getSetting("defaultOther"))) {
                d.dialog.dismiss();
                Toast.makeText(context, R.string.subategory_is_default, Toast.LENGTH_SHORT).show();
            } else {
                Intent returnIntent = new Intent();
                returnIntent.putExtra("message_return", "0");
                activity.setResult(Activity.RESULT_OK, returnIntent);
                helper.deleteSubcategory(subcategoryId);
                Subcategory subcategory = new Subcategory();
                subcategory.setExternalId(Integer.parseInt(subcategoryId));
                subcategory.removeFromServer(activity);
                ((SelectCategoryActivity) activity).refreshAll();
                d.dialog.dismiss();
            }
        }
    }

    private static void cancelRemove(QuestionDialog d, View v) {
        d.dialog.dismiss();
    }

    /**
     * Prefills the dialog with the stored name. Saving goes through saveSubcategoryName, which
     * decides whether the dialog closes.
     */
    public void showEditDialog(View v) {
        String subcategoryId = (v.getTag().toString());
        String oldSubcategoryName = (String) helper.getSubcategory(subcategoryId).get("subcategory_name");

        TextInputDialog d = new TextInputDialog(context,  context.getString(R.string.editSubcategoryTitle), context.getString(R.string.ok));
        d.setHint(context.getString(R.string.createSubcategoryHint));
        d.setText(oldSubcategoryName);
        d.setMainButtonListener(v1 -> saveSubcategoryName(d, subcategoryId, v1));
        d.show();
    }

    @Override
    public int getCount() {
        return subcategories.size();
    }

    @Override
    public Object getItem(int position) {
        return subcategories.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A recycled row still holds old tags, so the name view and both buttons get this
        // position's subcategory_id on every call. onItemClick and the button handlers depend on
        // these tags.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if(convertView == null) {
            convertView = inflater.inflate(R.layout.grid_subcategory, null);
        }
        Typeface fontLight = Typeface.createFromAsset(context.getAssets(),
                "fonts/Kontora.otf");
        TextView textView = convertView.findViewById(R.id.subcat_name);
        textView.setText((CharSequence) ((HashMap) subcategories.get(position)).get("subcategory_name"));
        textView.setTag(((HashMap) subcategories.get(position)).get("subcategory_id"));
        textView.setTypeface(fontLight);

        ImageButton editImageButton = convertView.findViewById(R.id.editItemButton3);
        editImageButton.setTag(((HashMap) subcategories.get(position)).get("subcategory_id"));
        editImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEditDialog(v);
            }
        });
        ImageButton deleteImageButton = convertView.findViewById(R.id.deleteItemButton3);
        deleteImageButton.setTag(((HashMap) subcategories.get(position)).get("subcategory_id"));
        deleteImageButton.setOnClickListener(this::onDeleteClick);

        // The whole row handles the selection click, separate from the listeners on the two
        // buttons.
        convertView.setOnClickListener(this::onItemClick);


        return convertView;
    }
    /**
     * Builds the question from the title string and the current name. OK goes through
     * confirmRemove, which can still refuse, and cancel only dismisses the dialog.
     */
    public void showRemoveDialog(View v) {
        String subcategoryId = (v.getTag().toString());
        String oldSubcategoryName = (String) helper.getSubcategory(subcategoryId).get("subcategory_name");
        String message = context.getString(R.string.removeSubcategoryTitle) + " " + oldSubcategoryName;

        QuestionDialog d = new QuestionDialog(context, message, context.getString(R.string.ok), context.getString(R.string.filter_cancel));
        d.setMainButtonListener(v1 -> confirmRemove(subcategoryId, d, v1));
        d.setSecondButtonListener(v1 -> cancelRemove(d, v1));
        d.show();
    }
}
