/*
 * Lists items with a name and an expiry date (item_term, epoch millis as text). When an opening
 * time and a term in months after opening are present, it also works out a second deadline from
 * them. The row shows whichever date comes first, plus an alert icon once either date has passed.
 * Missing or malformed fields are caught and logged to Crashlytics instead of breaking the row.
 * The context is static, so it is shared by every instance.
 */
package app.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.solbevel.beautistics.R;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import app.database.DateUtils;
import app.database.DatabaseHelper;

public class TermsAdapter extends BaseAdapter {

    /**
     * Static, so the most recent constructor's context is used by every instance.
     */
    private static Context context;
    private TermsAdapter adapter = this;
    private DatabaseHelper database;
    private ArrayList items;
    private LayoutInflater inflater;

    public TermsAdapter(Context context, ArrayList items) {
        this.context = context;
        this.items = items;
        database = new DatabaseHelper(context);
    }

    @Override
    public int getCount() {
        // A null list gives zero rows instead of throwing, and the event is logged.
        try {
            return items.size();
        } catch (NullPointerException e) {
            FirebaseCrashlytics.getInstance().log("TermsViewAdatper NPE");
            return 0;
        }
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

        View row = view;

        if (row == null) {
            row = inflater.inflate(R.layout.grid_terms_item, null);
        }


        Typeface font = Typeface.createFromAsset(context.getAssets(), "fonts/Kontora.otf");

        TextView nameView = row.findViewById(R.id.terms_grid_label1);
        TextView termView = row.findViewById(R.id.terms_grid_label_2);
        nameView.setTypeface(font);

        ImageView alert = row.findViewById(R.id.alertImage);
        // The alert is hidden first so a recycled row does not keep an earlier row's icon; it is
        // shown only by the checks below.
        alert.setVisibility(View.GONE);

        nameView.setText((CharSequence) ((HashMap) items.get(position)).get("item_name"));
        nameView.setTag(((HashMap) items.get(position)).get("item_id"));
        // The raw millis text is set first and replaced by a formatted date when it parses.
        termView.setText((CharSequence) ((HashMap) items.get(position)).get("item_term"));
        termView.setTypeface(font);

        String openedTerm = "0";
        String opened = "0";

        try {
            openedTerm = (String) ((HashMap)
                    items.get(position)).get("item_term_opened");
            opened = (String) ((HashMap)
                    items.get(position)).get("item_opened");
        } catch (NullPointerException e) {
            FirebaseCrashlytics.getInstance().log("ListGalleryFragment NPE - openedtTerm");
        }

        long term = 0;
        try {
            if (!opened.isEmpty() && !opened.contentEquals("0") && !openedTerm.isEmpty() && !openedTerm.contentEquals("0")) {
                // opening time plus the term in 30-day months, stretched by 76/75
                term = Long.parseLong(opened) + (Integer.valueOf(openedTerm) * 2592000000L) * 76 / 75;
            }
        } catch (NumberFormatException | NullPointerException e) {
            FirebaseCrashlytics.getInstance().log("ListGalleryFragment NumberFormatE");
        }

        String termText = (String) ((HashMap) items.get(position)).get("item_term");
        try {
            // A null or non-numeric item_term throws NumberFormatException here, leaving the raw
            // text and no alert.
            long dateValue = Long.parseLong(termText);
            Timestamp termTimestamp = new Timestamp(dateValue);
            Timestamp now = new Timestamp(new Date().getTime());

            // Shows item_term when it comes before the computed deadline or when there is no
            // deadline (term 0); otherwise shows the computed deadline.
            if (termTimestamp.getTime() < term || term == 0) {
                termView.setText(DateUtils.formatMillisString((String) ((HashMap) items.get(position)).get("item_term")));
            } else {
                termView.setText(DateUtils.formatMillis(term));
            }

            // The alert appears once now is past item_term, or past the computed deadline when one
            // exists.
            if (now.getTime() > termTimestamp.getTime() || (now.getTime() > term && term != 0)) {
                alert.setVisibility(View.VISIBLE);
            }
        } catch (NumberFormatException e) {
            FirebaseCrashlytics.getInstance().log("ListGalleryFragment NumberFormatE");
        }


        return row;
    }
}
