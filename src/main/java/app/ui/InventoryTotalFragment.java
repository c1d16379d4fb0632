/*
 * Sums the price and counts the items of each subcategory, then shows the results as a sortable
 * three-column table under a line with the overall value and item count. It also hands a
 * plain-text copy of the table to the host InventoryActivity for sharing. loadItems fills static
 * state that the three comparators read; each sort method clears the table, orders subcategoryIds
 * and calls buildTable, which rebuilds the rows and the share text from that state. onCreateView
 * resolves the currency symbol, loads items without trash and sorts by name, and the trash switch
 * reloads with or without trashed items. The static ascending flag is shared by all three sorts,
 * so a sort on one column sets the direction that the next sort on any column works from.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.CursorIndexOutOfBoundsException;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.database.DatabaseHelper;
import com.solbevel.beautistics.Activities.InventoryActivity;
import com.solbevel.beautistics.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Currency;
import java.util.HashMap;
import java.util.Locale;

public class InventoryTotalFragment extends Fragment {
    static DatabaseHelper database;
    static Typeface regularTypeface;
    static Typeface boldTypeface;
    static Typeface thinTypeface;
    /**
     * Both maps are keyed by subcategory id, with Float sums in priceTotals and Integer item
     * counts in countsBySubcategory. loadItems puts an entry in both maps for every id it adds to
     * subcategoryIds, so the comparators and buildTable can unbox any listed id without meeting a
     * null.
     */
    static HashMap priceTotals = new HashMap();
    static HashMap countsBySubcategory = new HashMap();
    /**
     * Holds subcategory ids in the order their first item was read, until a sort method reorders
     * them; buildTable draws the rows in this order.
     */
    static ArrayList<String> subcategoryIds = new ArrayList<>();
    static Float totalValue = 0.0F;
    static int totalCount = 0;
    static String currencySymbol = "";
    /**
     * Every comparator reads this at compare time. Because it is static, it is shared by all sort
     * columns and by every instance of this fragment.
     */
    static boolean ascending = true;
    Switch trashSwitch;
    View rootView;
    Context context;
    /**
     * Set by buildTable and read by clickOnShare, so it is null until the first table build.
     */
    StringBuilder shareText;

    public InventoryTotalFragment() {
    }

    /**
     * Orders subcategory ids by their stored names, looking both names up through the database on
     * every comparison. String.compareTo is case-sensitive and goes by character code, so "Zinc"
     * sorts before "apple" when ascending.
     */
    private static class NameComparator implements Comparator {
        @Override
        public int compare(Object subcategoryId1, Object subcategoryId2) {
            return this.compareSubcategoryNames((String)subcategoryId1, (String)subcategoryId2);
        }

        public int compareSubcategoryNames(String subcategory1, String subcategory2) {
            String first = (String)database.getSubcategory(subcategory1).get("subcategory_name");
            String second = (String)database.getSubcategory(subcategory2).get("subcategory_name");
            return ascending ? first.compareTo(second) : second.compareTo(first);
        }
    }

    /**
     * Orders subcategory ids by their summed price in priceTotals; with ascending false the
     * arguments are swapped, which puts the highest sum first.
     */
    private static class PriceComparator implements Comparator {
        @Override
        public int compare(Object subcategoryId1, Object subcategoryId2) {
            return this.comparePrices((String)subcategoryId1, (String)subcategoryId2);
        }

        public int comparePrices(String subcategory1, String subcategory2) {
            return ascending ? ((Float) priceTotals.get(subcategory1)).compareTo((Float) priceTotals.get(subcategory2)) : ((Float) priceTotals.get(subcategory2)).compareTo((Float) priceTotals.get(subcategory1));
        }
    }

    /**
     * Works like PriceComparator but on the item counts, e.g. counts {a: 2, b: 5} give a, b when
     * ascending and b, a otherwise.
     */
    private static class CountComparator implements Comparator {
        @Override
        public int compare(Object subcategoryId1, Object subcategoryId2) {
            return this.compareCounts((String)subcategoryId1, (String)subcategoryId2);
        }

        public int compareCounts(String subcategory1, String subcategory2) {
            return ascending ? ((Integer) countsBySubcategory.get(subcategory1)).compareTo((Integer) countsBySubcategory.get(subcategory2)) : ((Integer) countsBySubcategory.get(subcategory2)).compareTo((Integer) countsBySubcategory.get(subcategory1));
        }
    }

    /**
     * Rebuilds every total from scratch: withTrash true reads every item, false reads only active
     * ones. The static maps, the list and both totals are reset first, so a reload never adds to
     * earlier figures. updateTotalText runs at the end to show the new totals.
     */
    private void loadItems(boolean withTrash) {
        ArrayList allItems = withTrash ? database.getAllItems() : database.getActiveItems();
        subcategoryIds.clear();
        priceTotals.clear();
        countsBySubcategory.clear();
        totalValue = 0.0F;
        totalCount = 0;

        for (HashMap item : (ArrayList<HashMap>)allItems) {
            String subcategoryId;

            try {
                // The item's subcategory is looked up and its id read back from the database row.
                // An item whose subcategory has no row throws and is skipped, so it counts toward
                // neither the totals nor any row.
                subcategoryId = (String)database.getSubcategory((String)item.get("item_subcategory")).get("subcategory_id");
            } catch (CursorIndexOutOfBoundsException e) {
                continue;
            }

            // items with a missing or unparsable price are still counted
            if (priceTotals.containsKey(subcategoryId)) {
                // Float.valueOf throws before the put, so an invalid price leaves both the
                // subcategory sum and totalValue unchanged. For prices "10", "abc" and "5.5" in
                // one subcategory, the sum ends at 15.5 while the count is 3.
                try {
                    Float updatedTotal = (Float)priceTotals.get(subcategoryId) + Float.valueOf((String)item.get("item_price"));
                    priceTotals.put(subcategoryId, updatedTotal);
                    totalValue += Float.valueOf((String)item.get("item_price"));
                } catch (Exception ignored) {
                }
            } else {
                try {
                    // If a subcategory's first item has no valid price, its entry starts at 0, and
                    // later valid prices add to it.
                    Float price = Float.valueOf((String)item.get("item_price"));
                    priceTotals.put(subcategoryId, price);
                    totalValue += price;
                } catch (Exception ignored) {
                    priceTotals.put(subcategoryId, 0.0F);
                }
            }

            // Counting does not depend on the price branch above: each item that got past the
            // subcategory lookup adds one to its subcategory and to totalCount. Only a
            // subcategory's first item appends its id to subcategoryIds, so each id appears once.
            if (countsBySubcategory.containsKey(subcategoryId)) {
                int updatedCount = (Integer)countsBySubcategory.get(subcategoryId) + 1;
                totalCount++;
                countsBySubcategory.put(subcategoryId, updatedCount);
            } else {
                subcategoryIds.add(subcategoryId);
                totalCount++;
                countsBySubcategory.put(subcategoryId, 1);
            }
        }

        updateTotalText();
    }

    /**
     * Appends a header row and one row per id to the table, and rebuilds shareText to match. It
     * only adds views, so callers clear the table first or rows would repeat. The name column has
     * weight 2 and the price and count columns weight 1 each, which gives the name half the row
     * width. The share text starts with the same total line as updateTotalText, followed by one
     * "name, price, count" line per row.
     */
    private void buildTable() {
        TableLayout tableLayout = rootView.findViewById(R.id.inventoryTable);
        this.shareText = new StringBuilder();
        // %.0f rounds to a whole number in the default locale, e.g. a total of 15.5 with symbol
        // "$" shows as "$16".
        String totalText = getString(R.string.totalCollectionValueIs) + currencySymbol + String.format(Locale.getDefault(), "%.0f", totalValue) + ", " + totalCount + getString(R.string.totalCollectionAmountIs);
        this.shareText.append(totalText).append(System.lineSeparator());
        TableRow headerRow = new TableRow(this.context);
        headerRow.setLayoutParams(new TableRow.LayoutParams(-1));
        TextView nameHeader = new TextView(this.context);
        TableRow.LayoutParams nameParams = new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 2.0F);
        nameParams.setMargins(0, 16, 0, 16);
        nameHeader.setLayoutParams(nameParams);
        nameHeader.setTypeface(boldTypeface);
        String nameLabel = this.getString(R.string.inventoryTypeName);
        SpannableString nameSpan = new SpannableString(nameLabel);
        nameSpan.setSpan(new UnderlineSpan(), 0, nameSpan.length(), 0);
        nameSpan.setSpan(new ForegroundColorSpan(this.context.getColor(R.color.colorAccent)), 0, nameSpan.length(), 0);
        nameHeader.setText(nameSpan);
        nameHeader.setTextSize(18.0F);
        nameHeader.setOnClickListener(this::onNameHeaderClick);
        headerRow.addView(nameHeader);
        TextView priceHeader = new TextView(this.context);
        TableRow.LayoutParams priceParams = new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 1.0F);
        priceParams.setMargins(0, 16, 0, 16);
        priceHeader.setTypeface(boldTypeface);
        priceHeader.setLayoutParams(priceParams);
        String priceLabel = this.getString(R.string.inventoryTypePrice);
        SpannableString priceSpan = new SpannableString(priceLabel);
        priceSpan.setSpan(new UnderlineSpan(), 0, priceSpan.length(), 0);
        priceSpan.setSpan(new ForegroundColorSpan(this.context.getColor(R.color.colorAccent)), 0, priceSpan.length(), 0);
        priceHeader.setText(priceSpan);
        priceHeader.setTextSize(18.0F);
        priceHeader.setOnClickListener(this::onPriceHeaderClick);
        headerRow.addView(priceHeader);
        TextView countHeader = new TextView(this.context);
        TableRow.LayoutParams countParams = new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 1.0F);
        countParams.setMargins(0, 16, 0, 16);
        countHeader.setTypeface(boldTypeface);
        countHeader.setTextSize(18.0F);
        String countLabel = this.getString(R.string.inventoryTypeCount);
        SpannableString countSpan = new SpannableString(countLabel);
        countSpan.setSpan(new UnderlineSpan(), 0, countSpan.length(), 0);
        countSpan.setSpan(new ForegroundColorSpan(this.context.getColor(R.color.colorAccent)), 0, countSpan.length(), 0);
        countHeader.setText(countSpan);
        countHeader.setLayoutParams(countParams);
        countHeader.setOnClickListener(this::onCountHeaderClick);
        headerRow.addView(countHeader);
        tableLayout.addView(headerRow, 0);

        for (String subcategoryId : subcategoryIds) {
            TableRow row = new TableRow(this.context);
            TableRow.LayoutParams rowParams = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
            rowParams.setMargins(0, 16, 0, 16);
            row.setLayoutParams(rowParams);
            TextView subcategoryCell = new TextView(this.context);
            TableRow.LayoutParams subcategoryParams = new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 2.0F);
            subcategoryParams.setMargins(0, 16, 0, 16);
            subcategoryCell.setLayoutParams(subcategoryParams);
            subcategoryCell.setTypeface(regularTypeface);
            subcategoryCell.setText((String)database.getSubcategory(subcategoryId).get("subcategory_name"));
            subcategoryCell.setTextSize(18.0F);
            row.addView(subcategoryCell);
            TextView priceCell = new TextView(this.context);
            TableRow.LayoutParams cellParams = new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 1.0F);
            cellParams.setMargins(0, 16, 0, 16);
            priceCell.setTypeface(regularTypeface);
            priceCell.setLayoutParams(cellParams);
            // Row prices use the same whole-number format as the total, so the rounded row prices
            // need not add up to the rounded total; two rows of 1.4 each show 1 and 1, while the
            // total of 2.8 shows 3.
            String priceText = currencySymbol + String.format(Locale.getDefault(), "%.0f", priceTotals.get(subcategoryId));
            priceCell.setText(priceText);
            priceCell.setTextSize(18.0F);
            row.addView(priceCell);
            TextView countCell = new TextView(this.context);
            TableRow.LayoutParams countCellParams = new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 1.0F);
            countCellParams.setMargins(0, 16, 0, 16);
            countCell.setTypeface(regularTypeface);
            countCell.setTextSize(18.0F);
            countCell.setText(((Integer)countsBySubcategory.get(subcategoryId)).toString());
            countCell.setLayoutParams(countCellParams);
            row.addView(countCell);
            tableLayout.addView(row, rowParams);

            // Each row adds a share line in table order. The cast below requires the host to be
            // InventoryActivity, whose share text is replaced on every rebuild, so it follows the
            // current sort.
            this.shareText.append((String) database.getSubcategory(subcategoryId).get("subcategory_name")).append(", ").append(priceText).append(", ").append(((Integer) countsBySubcategory.get(subcategoryId)).toString()).append(System.lineSeparator());
        }
        ((InventoryActivity)this.getActivity()).setShareText(this.shareText.toString());
    }

    private void onNameHeaderClick(View clickedView) {
        sortByName(true);
    }

    private void onPriceHeaderClick(View clickedView) {
        sortByPrice();
    }

    private void onCountHeaderClick(View clickedView) {
        sortByCount();
    }

    public static InventoryTotalFragment newInstance() {
        return new InventoryTotalFragment();
    }

    /**
     * Rewrites the summary line from totalValue, totalCount and currencySymbol, e.g. value 15.5,
     * count 3 and symbol "$" put "$16, 3" between the two string resources. rootView and context
     * must already be set, because loadItems ends by calling this.
     */
    private void updateTotalText() {
        String totalText = getString(R.string.totalCollectionValueIs) + currencySymbol + String.format(Locale.getDefault(), "%.0f", totalValue) + ", " + totalCount + getString(R.string.totalCollectionAmountIs);
        TextView totalTextView = rootView.findViewById(R.id.totalTextView);
        SpannableString coloredText = new SpannableString(totalText);
        coloredText.setSpan(new ForegroundColorSpan(this.context.getColor(R.color.DarkGray)), 0, coloredText.length(), 0);
        totalTextView.setTypeface(boldTypeface);
        totalTextView.setText(coloredText);
    }

    /**
     * Sorts with the current direction and flips it afterwards, so the flip only affects the next
     * sort. Right after a load, when ascending is true, the first count click sorts lowest first
     * and the second sorts highest first.
     */
    public void sortByCount() {
        TableLayout table = rootView.findViewById(R.id.inventoryTable);
        table.removeAllViews();
        Collections.sort(subcategoryIds, new CountComparator());
        ascending = !ascending;
        buildTable();
    }

    /**
     * With toggleAscending false the table is sorted without changing the direction. Reloads use
     * this to keep the order they set. A header click flips the direction before sorting, so the
     * first click reverses the loaded order.
     */
    public void sortByName(boolean toggleAscending) {
        TableLayout table = rootView.findViewById(R.id.inventoryTable);
        table.removeAllViews();
        if (toggleAscending) {
            ascending = !ascending;
        }
        Collections.sort(subcategoryIds, new NameComparator());
        buildTable();
    }

    /**
     * Follows the same order of steps as sortByCount: it sorts with the current direction, then
     * flips the direction for the next call.
     */
    public void sortByPrice() {
        TableLayout table = rootView.findViewById(R.id.inventoryTable);
        table.removeAllViews();
        Collections.sort(subcategoryIds, new PriceComparator());
        ascending = !ascending;
        buildTable();
    }

    /**
     * Opens the system chooser with shareText as plain text; shareText is only set once buildTable
     * has run.
     */
    public void clickOnShare(View clickedView) {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, this.shareText.toString());
        sendIntent.setType("text/*");
        sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Intent shareIntent = Intent.createChooser(sendIntent, this.getResources().getText(R.string.send_to));
        this.startActivity(shareIntent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView, context and the typefaces are set before loadItems is called, because
        // loadItems ends in updateTotalText, which reads them.
        rootView = inflater.inflate(R.layout.fragment_inventory_total, container, false);
        this.context = getContext();
        database = new DatabaseHelper(getContext());
        regularTypeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/Kontora.otf");
        boldTypeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/Kontora_bold.otf");
        thinTypeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/Kontora_thin.otf");

        // The symbol comes from the first available of three sources: a saved symbol, a saved
        // currency code, or the default locale's currency.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        String savedSymbol = preferences.getString(this.getString(R.string.savedCurrencySymbol), "");
        String savedCode = preferences.getString(this.getString(R.string.savedCurrencyCode), "");

        if (!savedSymbol.isEmpty()) {
            currencySymbol = savedSymbol;
        } else if (!savedCode.isEmpty()) {
            currencySymbol = savedCode;
        } else {
            Currency currency = Currency.getInstance(Locale.getDefault());
            // The \w pattern removes ASCII letters, digits and underscores, so "US$" becomes "$".
            // A symbol made only of letters becomes empty, and the ISO code is used instead.
            currencySymbol = currency.getSymbol().replaceAll("\\w", "");
            if (currencySymbol.isEmpty()) {
                currencySymbol = currency.getCurrencyCode();
            }
        }

        // The first load always leaves out trashed items; the switch listener below reloads
        // according to the switch's own state.
        loadItems(false);
        TextView totalTextView = rootView.findViewById(R.id.totalTextView);
        totalTextView.setTypeface(boldTypeface);
        // Reset to true and sorted without a flip, so the table opens in ascending name order
        // whatever direction an earlier instance left in the static flag.
        ascending = true;
        sortByName(false);

        trashSwitch = rootView.findViewById(R.id.useTrashInventorySwitch);
        trashSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Resetting ascending before sortByName(false) restores ascending name order after
                // every toggle of the switch.
                loadItems(trashSwitch.isChecked());
                ascending = true;
                sortByName(false);
            }
        });
        TextView trashSwitchLabel = rootView.findViewById(R.id.useTrashInventory);
        trashSwitchLabel.setTypeface(regularTypeface);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads only when no subcategory is held. Otherwise the table built in onCreateView
        // stays as it is. The table is cleared first, since buildTable only adds rows.
        if (subcategoryIds.isEmpty()) {
            loadItems(trashSwitch.isChecked());
            ((TableLayout) rootView.findViewById(R.id.inventoryTable)).removeAllViews();
            buildTable();
        }
    }
}
