/*
 * Renders item rows from HashMap entries, each with a name, a brand, a deleted-state icon and a
 * price in the user's currency. The brand name comes from DatabaseHelper and the currency label
 * from shared preferences with a locale fallback. Both are resolved again for each row on every
 * getView call. Missing or malformed fields fall back to a blank label, an empty icon or a zero
 * price rather than failing the row.
 */
package app.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.database.DatabaseHelper;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.solbevel.beautistics.R;

import java.util.ArrayList;
import java.util.Currency;
import java.util.HashMap;
import java.util.Locale;

public class StatListAdapter extends BaseAdapter {
    /**
     * Static, so all instances share whichever context the latest constructor call stored.
     */
    private static Context context;
    private ArrayList items;
    private DatabaseHelper helper;

    static class StatViewHolder {
        ImageView image;
    }
    private LayoutInflater inflater;
    public StatListAdapter(Context context, ArrayList items) {
        this.context = context;
        this.items = items;
        helper = new DatabaseHelper(context);
    }
    @Override
    public int getCount() {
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
    public View getView(int position, View convertView, ViewGroup parent) {

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Only a newly inflated row fills this holder; a recycled row replaces it with the one
        // stored in its tag.
        StatViewHolder mViewHolder = new StatViewHolder();

        if(convertView == null) {
            convertView = inflater.inflate(R.layout.grid_statlist_item, null);
            mViewHolder.image = convertView.findViewById(R.id.imageDeleted);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (StatViewHolder) convertView.getTag();
        }

        Typeface fontLight = Typeface.createFromAsset(context.getAssets(),
                "fonts/Kontora.otf");
        Typeface fontBold = Typeface.createFromAsset(context.getAssets(),
                "fonts/Kontora_bold.otf");
        TextView textView = convertView.findViewById(R.id.stat_grid_label1);
        textView.setText((CharSequence) ((HashMap) items.get(position)).get("item_name"));
        textView.setTag(((HashMap) items.get(position)).get("item_id"));
        textView.setTypeface(fontLight);

        // An item_deleted value of "0" shows the empty icon, and any other value shows the finish
        // flag. A missing value throws NullPointerException and also shows the empty icon.
        try {
            if (((String) ((HashMap) items.get(position)).get("item_deleted")).contentEquals("0")) {
                mViewHolder.image.setBackground(context.getDrawable(R.drawable.ic_empty));
            } else {
                mViewHolder.image.setBackground(context.getDrawable(R.drawable.finish_flag_48));
            }
        } catch (NullPointerException e) {
            mViewHolder.image.setBackground(context.getDrawable(R.drawable.ic_empty));
        }
        TextView brandLabel = convertView.findViewById(R.id.category_label);
        String brandName = "";
        // Any failure while parsing item_brand or looking up its name yields the "0" sentinel,
        // which the next block shows as an empty label.
        try {
            int brandId = Integer.parseInt((String) ((HashMap) items.get(position)).get("item_brand"));
            brandName = helper.getBrandName(brandId);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log("StatListViewAdapter E");
            brandName = "0";
        }
        try {
            // A stored brand name of "0" is also left blank. A null name lands in the catch with
            // the same result.
            if (!brandName.contentEquals("0")){
                brandLabel.setText(brandName);
                brandLabel.setTypeface(fontBold);
            } else {
                brandLabel.setText("");
            }
        } catch (NullPointerException e){
            brandLabel.setText("");
        }
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        String savedSymbol = sharedPref.getString(context.getString(R.string.savedCurrencySymbol), "");
        String savedCode = sharedPref.getString(context.getString(R.string.savedCurrencyCode), "");
        String currency = "";

        // The currency label prefers the saved symbol, then the saved code, then the locale's
        // currency. Stripping word characters keeps only non-letter symbols, so "US$" becomes "$".
        // An all-letter symbol such as "CHF" becomes empty, and the ISO code is used instead.
        if (savedSymbol.isEmpty()){
            if (savedCode.isEmpty()) {
                Currency localeCurrency = Currency.getInstance(Locale.getDefault());
                currency = localeCurrency.getSymbol().replaceAll("\\w", "");
                if (currency.isEmpty()) {
                    currency = localeCurrency.getCurrencyCode();
                }
            } else {
                currency = savedCode;
            }
        } else {
            currency = savedSymbol;
        }

        float price = 0;
        String storedPrice = (String) ((HashMap) items.get(position)).get("item_price");
        try {
            // Price text that is not a number leaves price at 0, which is shown as 0.00.
            price = Float.parseFloat(storedPrice);
        } catch (NumberFormatException e) {
            //NO OP
        }

        // Formats to two decimals in the default locale. For example, "12.5" with symbol "$" gives
        // "$ 12.50", while a comma-decimal locale gives "$ 12,50".
        String priceText = currency + " " + String.format(Locale.getDefault(), "%.2f",  price);
        TextView priceTextView = convertView.findViewById(R.id.priceStatTextView);
        priceTextView.setText(priceText);
        priceTextView.setTypeface(fontLight);

        return convertView;
    }


}
