/*
 * Lists the items whose item_in_pp is neither "1" nor "2", grouped by subcategory name in an
 * expandable list, with a search box that filters them by name or brand. loadItems builds
 * itemsBySubcategory once in onCreate, and filterItems derives filteredItems from it for each
 * query. The adapter is switched between the two maps through updateData, followed by
 * notifyDataSetChanged. saveList closes the screen only when the database reports items in the
 * list; otherwise it shows a toast.
 */
package com.solbevel.beautistics.Activities;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.solbevel.beautistics.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

import me.toptas.fancyshowcase.FancyShowCaseView;
import me.toptas.fancyshowcase.listener.OnViewInflateListener;

import app.adapters.PPListAdapter;

import app.database.DatabaseHelper;

public class SelectPPListItemsActivity extends AppCompatActivity {

    private ExpandableListView expandableList;
    /**
     * Maps a subcategory name to a list of item maps with keys "name", "brand", "id" and "check".
     * Only subcategories with at least one listed item are present. As a HashMap, its key order is
     * unspecified, and the group order comes from that key order.
     */
    private HashMap itemsBySubcategory = new HashMap();
    /**
     * Rebuilt by filterItems for each query; its lists hold the same item map objects as
     * itemsBySubcategory, not copies of them.
     */
    private HashMap filteredItems = new HashMap();
    private DatabaseHelper database;
    private PPListAdapter adapter;

    /**
     * Keeps an item when query occurs, ignoring case and taken literally, in its name or in its
     * brand; groups with no match are left out. For example, query "ros" keeps an item named "Rose
     * Oil" and an item whose brand contains "Ros", and drops any subcategory where neither
     * appears.
     */
    private void filterItems(String query) {
        filteredItems.clear();
        ArrayList filteredItemsList;
        for (String subcategoryName : (Set<String>) itemsBySubcategory.keySet()) {
            List itemsList = (List) itemsBySubcategory.get(subcategoryName);
            filteredItemsList = new ArrayList();

            for (HashMap item : (List<HashMap>)itemsList) {
                if (Pattern.compile(Pattern.quote(query), Pattern.CASE_INSENSITIVE).matcher((String) item.get("name")).find() ||
                    Pattern.compile(Pattern.quote(query), Pattern.CASE_INSENSITIVE).matcher((String) item.get("brand")).find()) {
                    filteredItemsList.add(item);
                }
            }
            if (filteredItemsList.size() != 0)
                filteredItems.put(subcategoryName, filteredItemsList);
        }
    }

    /**
     * For each subcategory the database reports as used, copies every item not excluded by
     * item_in_pp into a smaller map. The brand column holds an id that getBrandName resolves to a
     * name; when that id does not parse as an integer, the brand stays "". The "check" value
     * carries item_in_pp, or "0" when it is null.
     */
    private void loadItems() {
        ArrayList<HashMap> usedSubcategories = database.getUsedSubcategories();
        for (HashMap subcategory : usedSubcategories) {
            String subcategoryName = (String) subcategory.get("subcategory_name");
            String subcategoryId = (String) subcategory.get("subcategory_id");
            ArrayList<HashMap> subcategoryItems = database.getItemsBySubcategory(subcategoryId);
            ArrayList itemsList = new ArrayList();
            for (HashMap item : subcategoryItems) {
                // Items whose item_in_pp is "1" or "2" are skipped; every other value, such as
                // "0", is listed.
                if (!(((String)item.get("item_in_pp")).contentEquals("1")) && !(((String)item.get("item_in_pp")).contentEquals("2"))) {
                    HashMap extractedItem = new HashMap();
                    extractedItem.put("name", (String) item.get("item_name"));

                    String brand = (String) item.get("item_brand");
                    String brandName = "";
                    try {
                        brandName = database.getBrandName(Integer.parseInt(brand));
                    } catch (NumberFormatException e) { }
                    extractedItem.put("brand", brandName);
                    extractedItem.put("id", (String) item.get("item_id"));
                    String inPP = (String) item.get("item_in_pp");
                    if (inPP != null) {
                        extractedItem.put("check", inPP);
                    } else {
                        extractedItem.put("check", "0");
                    }
                    itemsList.add(extractedItem);
                }
            }
            // A subcategory whose items were all skipped gets no group.
            if(itemsList.size() != 0)
                itemsBySubcategory.put(subcategoryName, itemsList);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_pplist_items);

        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView toolbarTitle = toolbar.findViewById(R.id.toolbar_title);
        Typeface thinFont = Typeface.createFromAsset(getAssets(), "fonts/Kontora_thin.otf");
        toolbarTitle.setTypeface(thinFont);
        Typeface regularTypeface = Typeface.createFromAsset(getAssets(), "fonts/Kontora.otf");
        setSupportActionBar(toolbar);
        toolbarTitle.setText(getString(R.string.createPPListTitle));
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        database = new DatabaseHelper(this);
        loadItems();

        expandableList = findViewById(R.id.expandableListView);

        // The group order is taken once here and reused when the search is cleared, so the
        // unfiltered view always returns to this same order.
        List groupList = new ArrayList<String>(itemsBySubcategory.keySet());

        adapter = new PPListAdapter(this, groupList, itemsBySubcategory);
        expandableList.setAdapter(adapter);

        final SearchView filterSearchView = findViewById(R.id.searchView);

        // The close button and, further down, the text field inside the SearchView are found by
        // their framework ids "android:id/search_close_btn" and "android:id/search_src_text".
        ImageView closeButton = filterSearchView.findViewById(filterSearchView.getContext().getResources().getIdentifier("android:id/search_close_btn", null, null));
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filterSearchView.clearFocus();
                // Setting the query to "" triggers onQueryTextChange with empty text, which
                // restores the full list and collapses the groups.
                filterSearchView.setQuery("", false);
            }
        });

        filterSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                filterItems(query);
                List<String> filteredGroupList = new ArrayList<String>(filteredItems.keySet());
                adapter.updateData(filteredGroupList, filteredItems);
                adapter.notifyDataSetChanged();
                // Every filtered group is expanded so the matches are visible; index i follows
                // filteredGroupList, the order given to the adapter.
                for(int i=0; i < filteredGroupList.size(); i++)
                    expandableList.expandGroup(i);

                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Empty text restores the unfiltered groups and collapses them. The collapse loop
                // uses itemsBySubcategory.size(), which equals the size of groupList.
                if (newText.isEmpty()) {
                    filterSearchView.clearFocus();
                    adapter.updateData(groupList, itemsBySubcategory);
                    adapter.notifyDataSetChanged();
                    for (int i = 0; i < itemsBySubcategory.size(); i++)
                        expandableList.collapseGroup(i);
                    return true;
                } else {
                    // Applies the same filtering and expansion as on submit, on every keystroke.
                    filterItems(newText);
                    List<String> filteredGroupList = new ArrayList<String>(filteredItems.keySet());
                    adapter.updateData(filteredGroupList, filteredItems);
                    adapter.notifyDataSetChanged();
                    for(int i=0; i < filteredGroupList.size(); i++)
                        expandableList.expandGroup(i);
                    return false;
                }
            }
        });

        TextView searchText = filterSearchView.findViewById(filterSearchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null));
        searchText.setTypeface(thinFont);

        // The help overlay is shown only once for the key "addItemsToPP" and closes on touch; its
        // text uses the regular Kontora font.
        new FancyShowCaseView.Builder(this)
                .showOnce("addItemsToPP")
                .customView(R.layout.help_custom_view, new OnViewInflateListener() {
                    @Override
                    public void onViewInflated(View rootView) {
                        ((TextView)rootView.findViewById(R.id.tv_help_custom_view)).setText(getString(R.string.selectPPListHelp));
                        ((TextView)rootView.findViewById(R.id.tv_help_custom_view)).setTypeface(regularTypeface);
                    }
                })
                .closeOnTouch(true)
                .build()
                .show();
    }

    /**
     * Finishes only when database.hasItemsInPp() returns true; otherwise it shows a short toast
     * and the screen stays open.
     */
    public void saveList(View view) {
        if (database.hasItemsInPp())
            finish();
        else {
            Toast noItemSelected = Toast.makeText(this, R.string.noPPLIstItemsSelected, Toast.LENGTH_SHORT);
            noItemSelected.show();
        }
    }
}
