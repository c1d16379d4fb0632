/*
 * Lists categories from HashMap rows and wires each row's edit, delete, up and down buttons to
 * dialogs and DatabaseHelper calls. Every button carries the row's category_id as its tag, and
 * every handler reads the id back from the clicked view rather than from a position. After a
 * database change the hosting activity, which must be a CategoriesActivity, is told to refresh.
 * Reordering assumes category_order runs 1..n with no gaps, and either swaps neighbours or rotates
 * the whole list.
 */
package app.adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import app.database.DatabaseHelper;
import app.database.TextInputDialog;

import com.solbevel.beautistics.Activities.CategoriesActivity;
import com.solbevel.beautistics.R;

import java.util.ArrayList;
import java.util.HashMap;

public class CategoryAdapter extends BaseAdapter {
    private Context context;
    private ArrayList categories;
    private DatabaseHelper helper;
    private Activity activity;

    public CategoryAdapter(Context ctx, ArrayList cats, Activity act) {
        context = ctx;
        categories = cats;
        activity = act;
        helper = new DatabaseHelper(context);
    }

    /**
     * Validates in this order: empty input, then a single quote, then a name already in use. Each
     * failure shows an error and leaves the dialog open. Only a passing name is written, the
     * activity list refreshed and the dialog dismissed.
     */
    private void saveCategoryName(TextInputDialog d, String categoryId, View v) {
        if (d.isEmpty()) {
            d.setError(context.getString(R.string.noCatName));
        } else {
            String newCategoryName = d.getText();
            if (newCategoryName.contains("'")) {
                d.setError(context.getString(R.string.colorContainsQuotes));
            } else {
                if (!helper.categoryExists(newCategoryName)) {
                    helper.updateCategoryName(categoryId, newCategoryName);
                    ((CategoriesActivity) activity).refreshCategories();
                    d.dialog.dismiss();
                } else {
                    d.setError(context.getString(R.string.catExists));
                }
            }
        }
    }

    /**
     * Refuses to delete a category that still has items and shows a toast instead; the dialog is
     * closed in both cases. categoryId must be numeric text, since Integer.valueOf parses it.
     */
    private void deleteCategory(String categoryId, DialogInterface dialog, int id) {
        if (helper.getItemsByCategory(Integer.valueOf(categoryId)).size() > 0) {
            Toast.makeText(context, context.getString(R.string.catCannotBeDeleted), Toast.LENGTH_LONG).show();
            dialog.cancel();
        } else {
            helper.deleteCategory(categoryId);
            ((CategoriesActivity) activity).refreshCategories();
            dialog.cancel();
        }
    }

    private static void cancelDialog(DialogInterface dialog, int id) {
        dialog.cancel();
    }

    /**
     * Moves a category one step later in the 1-based order, wrapping the last one to the front.
     * With orders 1,2,3, moving the category at 3 first increments all of them to 2,3,4 and then
     * sets it to 1, giving 1,2,3 with it first. Otherwise it swaps places with the category at
     * oldOrder + 1.
     */
    public void moveDown(View v) {
        int categoryId = Integer.parseInt(v.getTag().toString());
        int oldOrder = helper.getCategoryOrder(categoryId);
        ArrayList<HashMap> allCategories = helper.getCategories();
        if (oldOrder == allCategories.size()) {
            for (HashMap c : allCategories) {
                helper.incrementCategoryOrder(Integer.parseInt((String) c.get("category_id")));
            }
            helper.updateCategoryOrder(categoryId, 1);
        } else {
            // The neighbour must be looked up before the increment. Afterwards two categories
            // would share order oldOrder + 1, and the lookup could return the moved one.
            int categoryDown = helper.getCategoryIdByOrder(oldOrder + 1);
            helper.incrementCategoryOrder(categoryId);
            helper.decrementCategoryOrder(categoryDown);
        }
        ((CategoriesActivity) activity).refreshCategories();
    }

    /**
     * Mirrors moveDown: moves a category one step earlier, wrapping the first one to the end. With
     * orders 1,2,3, moving the category at 1 decrements all of them to 0,1,2 and then sets it to
     * 3.
     */
    public void moveUp(View v) {
        int categoryId = Integer.parseInt(v.getTag().toString());
        int oldOrder = helper.getCategoryOrder(categoryId);
        ArrayList<HashMap> allCategories = helper.getCategories();
        if (oldOrder == 1) {
            for (HashMap c : allCategories) {
                helper.decrementCategoryOrder(Integer.parseInt((String) c.get("category_id")));
            }
            helper.updateCategoryOrder(categoryId, allCategories.size());
        } else {
            // The neighbour is read before the decrement for the same reason as in moveDown.
            int categoryUp = helper.getCategoryIdByOrder(oldOrder - 1);
            helper.decrementCategoryOrder(categoryId);
            helper.incrementCategoryOrder(categoryUp);
        }
        ((CategoriesActivity) activity).refreshCategories();
    }

    /**
     * Opens a text dialog prefilled with the current name of the category in the clicked view's
     * tag. OK goes through saveCategoryName, which decides whether the dialog closes.
     */
    public void showEditDialog(View v) {
        String oldCategoryName = "";
        String categoryId = (v.getTag().toString());
        oldCategoryName = helper.getCategoryName(categoryId);
        TextInputDialog d = new TextInputDialog(context, context.getString(R.string.changeCategoryTitle), context.getString(R.string.ok), oldCategoryName);
        d.setHint(context.getString(R.string.hintCategory));
        d.setMainButtonListener(v1 -> saveCategoryName(d, categoryId, v1));
        d.show();
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public Object getItem(int position) {
        return categories.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A recycled row still holds the previous position's tags, so every tag below is reset for
        // this position on each call; the handlers act on whatever id the tag holds.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.grid_item_category, null);
        }
        TextView categoryTextView = convertView.findViewById(R.id.tagName);
        categoryTextView.setText((CharSequence) ((HashMap) categories.get(position)).get("category_name"));
        categoryTextView.setTag(((HashMap) categories.get(position)).get("category_id"));

        ImageButton editImageButton = convertView.findViewById(R.id.editTag);
        editImageButton.setTag(((HashMap) categories.get(position)).get("category_id"));
        editImageButton.setOnClickListener(this::showEditDialog);
        ImageButton deleteImageButton = convertView.findViewById(R.id.deleteTag);
        deleteImageButton.setTag(((HashMap) categories.get(position)).get("category_id"));
        deleteImageButton.setOnClickListener(this::showDeleteDialog);
        convertView.findViewById(R.id.downButton).setOnClickListener(this::moveDown);
        convertView.findViewById(R.id.downButton).setTag(((HashMap) categories.get(position)).get("category_id"));
        convertView.findViewById(R.id.upButton).setOnClickListener(this::moveUp);
        convertView.findViewById(R.id.upButton).setTag(((HashMap) categories.get(position)).get("category_id"));
        return convertView;
    }

    /**
     * Shows the category's name in an OK/cancel dialog. OK goes through deleteCategory, which can
     * still refuse.
     */
    public void showDeleteDialog(View v) {
        String oldCategory = "";
        String categoryId = (v.getTag().toString());

        oldCategory = helper.getCategoryName(categoryId);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getString(R.string.removeCatTitle));
        builder.setMessage(oldCategory);
        builder.setPositiveButton(context.getString(R.string.ok), (dialog, id) -> deleteCategory(categoryId, dialog, id))
                .setNegativeButton(context.getString(R.string.filter_cancel), (dialog, id) -> cancelDialog(dialog, id));

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Replaces the backing list and redraws the grid. The list is read directly, so later changes
     * to it need another notifyDataSetChanged.
     */
    public void setCategories(ArrayList c) {
        categories = c;
        notifyDataSetChanged();
    }
}
