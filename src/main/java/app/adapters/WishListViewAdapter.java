/*
 * Fills the shared grid_item layout for wishlist rows, reading keys prefixed wishlist_item_ and
 * hiding the rating, expiry bell and price views that the layout also holds. Each getView call
 * resolves the subcategory and brand through DatabaseHelper and decodes the thumbnail file when it
 * exists. When a lookup fails or a value is missing, it falls back to placeholder images or blank
 * text. Only the preview view is cached in the holder, and the other views are looked up on every
 * call.
 */
package app.adapters;

import android.content.Context;
import android.database.CursorIndexOutOfBoundsException;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solbevel.beautistics.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

import app.database.DatabaseHelper;

/**
 * Adapter class used to display elements in Wishlist category.
 */

public class WishListViewAdapter extends BaseAdapter {

    /**
     * Static, so every instance shares the Context from the most recent constructor call.
     */
    private static Context context;
    private LayoutInflater inflater;
    private ArrayList items;
    private DatabaseHelper dbHelper;
    /**
     * Zero-based index of the shown category, used to name it when a row's subcategory cannot be
     * found.
     */
    private int categoryIndex;

    private WishListViewAdapter adapter = this;

    public WishListViewAdapter(Context c, ArrayList items, int categoryIndex) {
        context = c;
        this.items = items;
        this.categoryIndex = categoryIndex;
        dbHelper = new DatabaseHelper(context);
    }

    @Override
    public int getCount() {
        try {
            // A null list shows an empty grid and logs the event to Crashlytics.
            return items.size();
        } catch (NullPointerException e) {
            com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().log("WishList count NPE");
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so the id cannot tell rows apart; rows are found through the
        // view tags instead.
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new holder is filled only for a freshly inflated view; a recycled view supplies its
        // stored holder.
        WishListViewHolder viewHolder = new WishListViewHolder();

        if (view == null) {
            view = inflater.inflate(R.layout.grid_item, null);

            viewHolder.preview = view.findViewById(R.id.imagePreview);
            view.setTag(viewHolder);

        } else {
            viewHolder = (WishListViewHolder) view.getTag();
        }

        Typeface kontoraFont = Typeface.createFromAsset(context.getAssets(), "fonts/Kontora.otf");
        Typeface kontoraFontBold = Typeface.createFromAsset(context.getAssets(), "fonts/Kontora_bold.otf");

        /**
         * Item name
         */
        TextView nameView = view.findViewById(R.id.stat_grid_label1);
        nameView.setText((CharSequence) ((HashMap) items.get(position)).get("wishlist_item_name"));
        nameView.setTag(((HashMap) items.get(position)).get("wishlist_item_id"));
        nameView.setTypeface(kontoraFont);

        //Hide rating, expiry bell and price
        view.findViewById(R.id.ratingBar).setVisibility(View.GONE);
        view.findViewById(R.id.finishDateBell).setVisibility(View.GONE);
        view.findViewById(R.id.priceLabel).setVisibility(View.GONE);

        /**
         * Item type
         */
        TextView typeView = view.findViewById(R.id.type_label);
        String type = "";
        try {
            // If the subcategory lookup finds no row, the category name is shown
            // together with the "not selected" text. Categories are looked up by one-based order,
            // so categoryIndex 0 asks for order 1.
            HashMap subcategory = dbHelper.getSubcategory((String) ((HashMap) items.get(position)).get("wishlist_item_subcategory"));
            type = (String) subcategory.get("subcategory_name");
            typeView.setText(type);
        } catch (SQLiteException | CursorIndexOutOfBoundsException e) {
            /*Default*/
            String categoryName = context.getString(R.string.notSelected);
            type = dbHelper.getCategoryNameByOrder(categoryIndex + 1);
            typeView.setText(type + categoryName);
        }
        typeView.setTag(((HashMap) items.get(position)).get("item_id"));

        /**
         * Brand
         */
        TextView brandView = view.findViewById(R.id.category_label);
        // Brand is kept as a string id, with 0 meaning none.
        String brandName = (String) ((HashMap) items.get(position)).get("wishlist_item_brand");
        try {
            // A missing wishlist_item_brand makes contentEquals throw NullPointerException, and
            // the catch blanks the label.
            if (!brandName.contentEquals("0")) {
                brandName = dbHelper.getBrandName(Integer.parseInt(brandName));
                brandView.setText(brandName);
                brandView.setTypeface(kontoraFontBold);
            } else {
                brandView.setText("");
            }
        } catch (NullPointerException e) {
            brandView.setText("");
        }

        /**
         * Preview
         */
        try {
            // new File(null) throws NullPointerException, so a row without a thumbnail path ends
            // with the same empty drawable as a missing file.
            File thumb = new File((String) ((HashMap) items.get(position)).get("wishlist_item_thumbnail"));
            if (thumb.exists()) {
                Bitmap bMap = BitmapFactory.decodeFile(thumb.getAbsolutePath());
                viewHolder.preview.setImageBitmap(bMap);
                viewHolder.preview.setClipToOutline(true);
            } else {
                viewHolder.preview.setImageDrawable(context.getDrawable(R.drawable.ic_empty));
            }
        } catch (NullPointerException e) {
            viewHolder.preview.setImageDrawable(context.getDrawable(R.drawable.ic_empty));
        }


        return view;
    }

    /**
     * Caches only the preview image view between binds of a recycled view.
     */
    static class WishListViewHolder {
        ImageView preview;
    }

}
