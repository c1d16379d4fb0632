/*
 * Builds one-column rows from a list of item HashMaps, filling name, rating stars, price with a
 * currency symbol, subcategory, color, brand, an expiry bell and a thumbnail, with most lookups
 * going through DatabaseHelper. The currency symbol is resolved once in the constructor from saved
 * preferences or the default locale, and each getView call combines it with the row's map. Every
 * position reports its own view type, so a recycled view handed back to getView was last bound at
 * that same position. Most fields that fail to parse or look up are caught and end up blank,
 * hidden or at a default.
 */
package app.adapters;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;

import com.idlestar.ratingstar.RatingStarView;
import com.solbevel.beautistics.Activities.ReviewsForItemActivity;
import com.solbevel.beautistics.R;

import java.io.File;
import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Currency;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Objects;

import app.database.DateUtils;
import app.database.DatabaseHelper;

/**
 * Adapter class used to display most items in MyItems category,
 * showing one column.
 */

public class ListViewAdapter extends BaseAdapter {

    private DatabaseHelper dbHelper;
    private Context context;
    private ArrayList items;
    /**
     * Zero-based index of the shown category, used only to name the category when an item's
     * subcategory lookup fails.
     */
    private int categoryIndex;
    private String currencySymbol = "";
    private boolean currencyReady = false;

    public ListViewAdapter(Context c, ArrayList items, int categoryIndex) {
        context = c;
        this.items = items;
        this.categoryIndex = categoryIndex;

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(c);

        String symbol = pref.getString(c.getString(R.string.savedCurrencySymbol), "");
        String code = pref.getString(c.getString(R.string.savedCurrencyCode), "");

        // Priority is saved symbol, then saved code, then the default locale's currency. A locale
        // symbol such as US$ loses its word characters and becomes $, while an all-letter symbol
        // such as USD becomes empty and falls back to the currency code.
        try {
            if(!symbol.isEmpty()) {
                /*Saved symbol*/
                currencySymbol = symbol;
            }
            else if(!code.isEmpty()){
                /*Saved code*/
                currencySymbol = code;
            } else {
                /*Default*/
                Currency currency = Currency.getInstance(Locale.getDefault());
                /*Strip letters and digits from the symbol*/
                currencySymbol = currency.getSymbol().replaceAll("\\w","");
                if(currencySymbol.isEmpty()){
                    currencySymbol = currency.getCurrencyCode();
                }
            }
        }catch (IllegalArgumentException ex){
            // Currency.getInstance throws IllegalArgumentException when the default locale's
            // country is not a supported ISO country; prices then appear with no symbol in front.
            currencySymbol = "";
        }

        dbHelper = new DatabaseHelper(context);
    }

    @Override
    public int getCount() {
        try {
            // A null list counts as empty; unlike the other adapters, nothing is logged here.
            return items.size();
        } catch (NullPointerException e) {
            return 0;
        }
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids shift when rows are inserted or removed before
        // it.
        return i;
    }

    /**
     * Each position is its own view type, paired with getViewTypeCount, so the list only recycles
     * a view for the position it was built for.
     */
    @Override
    public int getItemViewType(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A fresh holder is filled only when a view is inflated; a recycled view brings back the
        // holder stored in its tag.
        ListViewHolder viewHolder = new ListViewHolder();

        if (view == null) {
            view = inflater.inflate(R.layout.grid_item, null);

            // Only the preview and price label are cached in the holder; every other view is found
            // again on each call.
            viewHolder.preview = view.findViewById(R.id.imagePreview);
            /*Add price label*/
            viewHolder.priceLabel = view.findViewById(R.id.priceLabel);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ListViewHolder) view.getTag();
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
         * Rating
         */
        RatingStarView rating = view.findViewById(R.id.ratingBar);
        try {
            // Any failure here, such as a missing or non-numeric rating, skips both the rating and
            // its tag and leaves the stars as last bound.
            rating.setRating(Integer.parseInt((String) ((HashMap) items.get(position)).get("item_rating")));
            rating.setTag(((HashMap) items.get(position)).get("item_id"));
        } catch (Exception e) {
        }
        // The stars lead to the item's reviews.
        String ratedItemId = (String) ((HashMap) items.get(position)).get("item_id");
        // The id is captured at bind time and the listener is replaced on every bind, so a
        // recycled row opens reviews for the item it now shows.
        rating.setOnClickListener(v -> context.startActivity(new Intent(context, ReviewsForItemActivity.class).putExtra("changeItemId", ratedItemId)));

        /**
         * Price
         */
        String price = "";
        float priceFloat = 0;
        try {
            price = (String) ((HashMap) items.get(position)).get("item_price");
            // A non-numeric price leaves priceFloat at 0, which the check below handles like an
            // item with no price.
            priceFloat = Float.parseFloat(price);
        } catch (NumberFormatException e) {
            //broken db
        }

        // Zero shows a single space. Otherwise, with symbol $, 12.5 reads $ 12.5 and 3.0 reads $
        // 3, because the 0.## pattern drops empty decimals.
        if(priceFloat != 0) {
            String currency = currencySymbol + " ";
            DecimalFormat formatter = new DecimalFormat("0.##");
            price = formatter.format(priceFloat);
            price = currency + price;

            viewHolder.priceLabel.setText(price);
        } else {
            viewHolder.priceLabel.setText(" ");
        }

        /**
         * Subcategory
         */
        TextView subcategoryView = view.findViewById(R.id.type_label);
        String type = "";
        try {
            // If the lookup throws SQLiteException, the label shows the category at one-based
            // order categoryIndex + 1, followed by the not-selected text.
            HashMap subcategory = dbHelper.getSubcategory((String) ((HashMap) items.get(position)).get("item_subcategory"));
            type = (String) subcategory.get("subcategory_name");
            subcategoryView.setText(type);
        } catch (SQLiteException e) {
            /*Default*/
            String categoryName = context.getString(R.string.notSelected);
            type = dbHelper.getCategoryNameByOrder(categoryIndex + 1);
            subcategoryView.setText(type + categoryName);
        }
        subcategoryView.setTag(((HashMap) items.get(position)).get("item_id"));

        /**
         * Color
         */
        TextView colorView = view.findViewById(R.id.colorLabel);
        colorView.setTag(((HashMap) items.get(position)).get("item_id"));
        String colorLink = "";
        try {
            colorLink = (String) ((HashMap) items.get(position)).get("item_color_link");
            // With a null or empty color link the label's text is not touched.
            if (colorLink != null && !colorLink.isEmpty()) {
                HashMap color = dbHelper.getColorMap(colorLink);
                String colorName = (String) color.get("color_name");
                colorView.setText(colorName);
            }
        }catch (Exception e){
            //broken item
        }

        /**
         * Date
         */
        ImageView finishDateBell = view.findViewById(R.id.finishDateBell);
        finishDateBell.setTag(((HashMap) items.get(position)).get("item_id"));
        try {
            // The bell is set only when item_photo_real_exp_date holds something other than 0 or
            // the empty string; otherwise it keeps whatever image it had.
            if (!((String) ((HashMap) items.get(position)).get("item_photo_real_exp_date")).contentEquals("0") &&
                    !((String) ((HashMap) items.get(position)).get("item_photo_real_exp_date")).contentEquals("")) {
                Date expiryDate;
                // An item_term_opened of 0 takes the expiry from item_term; any other value takes
                // it from item_photo_real_exp_date.
                boolean useDefaultExpiryDate = ((String) ((HashMap) items.get(position)).get("item_term_opened")).contentEquals("0");
                SimpleDateFormat sdf = new SimpleDateFormat(DateUtils.datePattern);

                if (!useDefaultExpiryDate) {
                    expiryDate = sdf.parse(DateUtils.formatMillisString((String) ((HashMap) items.get(position)).get("item_photo_real_exp_date")));
                } else {
                    expiryDate = sdf.parse(DateUtils.formatMillisString((String) ((HashMap) items.get(position)).get("item_term")));
                }

                Timestamp expiryTimestamp = new Timestamp(expiryDate.getTime());
                Timestamp today = new Timestamp(new Date().getTime());
                int monthTerm = Integer.valueOf(dbHelper.getSetting("defaultTerm"));
                // Warning window in ms, counting each month as 30.5 days. For monthTerm 1:
                // 2,592,000 s × 1000 × 61 / 60 = 2,635,200,000 ms. Multiplying by the Long turns
                // the later products into long arithmetic, so they do not overflow int.
                Long remainMillis = (60 * 60 * 24 * 30 * Long.valueOf(monthTerm) * 1000 * 61) / 60;
                // The bell turns red when expiry falls before now plus the window, which includes
                // dates already past.
                if (expiryTimestamp.getTime() < today.getTime() + remainMillis){
                    finishDateBell.setImageDrawable(AppCompatResources.getDrawable(context, R.drawable.ic_notification_date_red));
                } else {
                    finishDateBell.setImageDrawable(context.getDrawable(R.drawable.ic_empty));
                }
            }
        }catch (Exception e){
            // Any failure, such as an unparsable date, a missing defaultTerm setting or a null
            // field, shows the empty icon.
            finishDateBell.setImageDrawable(context.getDrawable(R.drawable.ic_empty));
        }



        /**
         * Brand
         */
        TextView brandView = view.findViewById(R.id.category_label);
        // 0 means no brand. It stays 0 when item_brand is missing or non-numeric, or when the
        // lookup throws.
        String brandName = "0";

        try{
            int brandId = Integer.parseInt((String) ((HashMap) items.get(position)).get("item_brand"));
            brandName = dbHelper.getBrandName(brandId);
        } catch (Exception e) {
            com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().log("ListViewAdapter Brands E");
        }

            try {
                // A null name from the lookup lands in the catch below and hides the label the
                // same way as 0.
                if (!brandName.contentEquals("0")) {
                    brandView.setText(brandName);
                    brandView.setTypeface(kontoraFontBold);
                } else {
                    brandView.setVisibility(View.GONE);
                }
            } catch (NullPointerException e) {
                //Remove label programmatically
                brandView.setVisibility(View.GONE);
            }


        /**
         * Preview - thumbnail
         */
        File thumb = new File(Objects.toString(((HashMap) items.get(position)).get("item_thumbnail"), ""));
        // The empty path built from a null key never exists, so rows without a thumbnail get the
        // empty drawable.
        if (thumb.exists()) {
            Bitmap bMap = BitmapFactory.decodeFile(thumb.getAbsolutePath());
            viewHolder.preview.setImageBitmap(bMap);
            viewHolder.preview.setClipToOutline(true);
        } else {
            viewHolder.preview.setImageDrawable(context.getDrawable(R.drawable.ic_empty));
        }

        return view;
    }


    /**
     * Caches the two views that getView reads through the holder instead of looking them up.
     */
    static class ListViewHolder {
        ImageView preview;
        TextView priceLabel;
    }

    @Override
    public int getViewTypeCount() {
        // One type per row to match getItemViewType, falling back to the base count when there are
        // no rows, because a list needs at least one view type.
        return getCount() > 0 ? getCount() : super.getViewTypeCount();
    }
}
