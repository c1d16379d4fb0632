/*
 * Shows a two-column table of names and usage counts taken from database.getItemUsageMap, ordered
 * by count. onCreateView loads the map and a list of its keys into static fields. refreshTable
 * then sorts the list, and buildTable draws one row per name, looking each count up in the map.
 * Clicking the count header reverses the order; the static ascending flag starts false, so the
 * first table shows the highest counts first.
 */
package app.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.database.DatabaseHelper;
import com.solbevel.beautistics.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class InventoryUsagesFragment extends Fragment {
    static DatabaseHelper database;
    static Typeface regularTypeface;
    static Typeface boldTypeface;
    static Typeface thinTypeface;
    View rootView;
    Context context;
    /**
     * Keys are the row labels and values are Integer counts. subcategoryNames is built from this
     * map's keys, so every listed name has a count to unbox.
     */
    static HashMap countsBySubcategory = new HashMap();
    static ArrayList<String> subcategoryNames = new ArrayList();
    /**
     * Shared with UsageCountComparator and kept across instances because it is static.
     * onCreateView does not reset it, so a newly created view opens in the direction the last
     * header click left.
     */
    static boolean ascending = false;

    public InventoryUsagesFragment() {
    }

    /**
     * Appends a header and one row per name. It does not clear the table, so refreshTable removes
     * the old views first. Only the count header is underlined and clickable; the name header has
     * no listener.
     */
    private void buildTable() {
        TableLayout tableLayout = rootView.findViewById(R.id.countTable);
        TableRow headerRow = new TableRow(this.context);
        headerRow.setLayoutParams(new TableRow.LayoutParams(-1));
        TextView nameHeader = new TextView(this.context);
        TableRow.LayoutParams nameParams = new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 2.0F);
        nameParams.setMargins(0, 16, 0, 16);
        nameHeader.setLayoutParams(nameParams);
        nameHeader.setTypeface(boldTypeface);
        String nameLabel = this.getString(R.string.itemName);
        SpannableString nameSpan = new SpannableString(nameLabel);
        nameSpan.setSpan(new ForegroundColorSpan(this.context.getColor(R.color.colorAccent)), 0, nameSpan.length(), 0);
        nameHeader.setText(nameSpan);
        nameHeader.setTextSize(18.0F);
        headerRow.addView(nameHeader);
        TextView countHeader = new TextView(this.context);
        TableRow.LayoutParams countParams = new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 1.0F);
        countParams.setMargins(0, 16, 0, 16);
        countHeader.setTypeface(boldTypeface);
        countHeader.setLayoutParams(countParams);
        String countLabel = this.getString(R.string.itemUsagesCount);
        SpannableString countSpan = new SpannableString(countLabel);
        countSpan.setSpan(new UnderlineSpan(), 0, countSpan.length(), 0);
        countSpan.setSpan(new ForegroundColorSpan(this.context.getColor(R.color.colorAccent)), 0, countSpan.length(), 0);
        countHeader.setText(countSpan);
        countHeader.setTextSize(18.0F);
        countHeader.setOnClickListener(this::onUsagesHeaderClick);
        headerRow.addView(countHeader);
        tableLayout.addView(headerRow, 0);

        for (String name : subcategoryNames) {
            TableRow row = new TableRow(this.context);
            TableRow.LayoutParams rowParams = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
            rowParams.setMargins(0, 16, 0, 16);
            row.setLayoutParams(rowParams);
            TextView nameCell = new TextView(this.context);
            TableRow.LayoutParams nameCellParams = new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 2.0F);
            nameCellParams.setMargins(0, 16, 0, 16);
            nameCell.setLayoutParams(nameCellParams);
            nameCell.setTypeface(regularTypeface);
            nameCell.setText(name);
            nameCell.setTextSize(18.0F);
            row.addView(nameCell);
            TextView countCell = new TextView(this.context);
            TableRow.LayoutParams countCellParams = new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 1.0F);
            countCellParams.setMargins(0, 16, 0, 16);
            countCell.setTypeface(regularTypeface);
            countCell.setTextSize(18.0F);
            countCell.setText(String.valueOf(((Integer) countsBySubcategory.get(name)).intValue()));
            countCell.setLayoutParams(countCellParams);
            row.addView(countCell);
            tableLayout.addView(row, rowParams);
        }
    }

    private void onUsagesHeaderClick(View clickedView) {
        refreshTable(true);
    }

    public static InventoryUsagesFragment newInstance() {
        return new InventoryUsagesFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_inventory_usages, container, false);
        this.context = getContext();
        database = new DatabaseHelper(getContext());
        regularTypeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/Kontora.otf");
        boldTypeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/Kontora_bold.otf");
        thinTypeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/Kontora_thin.otf");
        countsBySubcategory = database.getItemUsageMap();
        // The list is copied from the key set, so sorting it leaves the map untouched. Both static
        // fields are replaced each time the view is created.
        subcategoryNames = new ArrayList(countsBySubcategory.keySet());
        this.refreshTable(false);
        return rootView;
    }

    /**
     * Flips the direction when asked, then sorts, so a header click reverses the shown order.
     * Collections.sort is stable, so equal counts keep their previous relative order.
     */
    public void refreshTable(boolean reverseCurrentSort) {
        TableLayout table = this.rootView.findViewById(R.id.countTable);
        table.removeAllViews();
        if (reverseCurrentSort) {
            ascending = !ascending;
        }
        Collections.sort(subcategoryNames, new UsageCountComparator());

        this.buildTable();
    }

    /**
     * Orders names by count, lowest first when ascending and highest first otherwise, e.g. {a: 3,
     * b: 7} gives b, a with the starting direction.
     */
    private class UsageCountComparator implements Comparator {
        @Override
        public int compare(Object subcategoryName1, Object subcategoryName2) {
            return this.compareUsageCounts((String)subcategoryName1, (String)subcategoryName2);
        }

        public int compareUsageCounts(String subcategoryName1, String subcategoryName2) {
            return ascending ? ((Integer) countsBySubcategory.get(subcategoryName1)).compareTo((Integer) countsBySubcategory.get(subcategoryName2)) : ((Integer) countsBySubcategory.get(subcategoryName2)).compareTo((Integer) countsBySubcategory.get(subcategoryName1));
        }
    }
}
