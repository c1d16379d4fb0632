/*
 * Lets the user browse subcategories grouped by category in a tabbed pager, search them and add
 * new ones. onCreate loads the categories, builds one sorted subcategory list per category into
 * the static subcategoryLists, and hands that shared list to each pager page along with its index.
 * Searching and adding both rewrite subcategoryLists and then call notifyDataSetChanged so the
 * pages are rebuilt from it; adding also reloads every list and calls onResume on each fragment. A
 * category's position in categories, its tab index and its index in subcategoryLists must stay
 * aligned, since every method converts between them by index.
 */
package com.solbevel.beautistics.Activities;

import android.content.Intent;
import android.database.sqlite.SQLiteException;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.solbevel.beautistics.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.regex.Pattern;

import app.model.Subcategory;

import app.ui.SubcategoryFragment;

import app.database.DatabaseHelper;
import app.database.TextInputDialog;

public class SelectCategoryActivity extends AppCompatActivity {
    /**
     * Static and passed to every SubcategoryFragment through newInstance. Entry i is the sorted
     * list of subcategory maps for categories entry i, so reloadSubcategories must run before the
     * adapter asks for pages.
     */
    static ArrayList subcategoryLists = new ArrayList();
    /**
     * Category rows as maps with "category_id" and "category_name" strings, in the order
     * getCategories returns them; that order fixes the tab order.
     */
    ArrayList categories;
    private CategoryPagerAdapter pagerAdapter;
    private static DatabaseHelper database;

    /**
     * Orders subcategory maps by "subcategory_name" using String.compareTo, so the order is
     * case-sensitive (every uppercase letter sorts before lowercase) and a map without a name
     * throws NullPointerException.
     */
    private static class SubcategoryNameComparator implements Comparator<HashMap> {
        @Override
        public int compare(HashMap s1, HashMap s2) {
            return ((String) s1.get("subcategory_name")).compareTo((String) s2.get("subcategory_name"));
        }
    }

    /**
     * Replaces only the selected tab's list with those subcategories of that tab's category whose
     * name contains query, ignoring case; other tabs keep their current contents. Pattern.quote
     * makes characters such as "." or "*" match literally, so "a.b" matches only that exact text.
     * An empty query matches every name, which restores the tab's full list.
     */
    private void filterSubcategories(String query) {
        TabLayout tabLayout = findViewById(R.id.tabs);
        int tabPosition = tabLayout.getSelectedTabPosition();

        FragmentManager fm = getSupportFragmentManager();
        ArrayList subCategoriesFiltered = new ArrayList<>();
        ((ArrayList) subcategoryLists.get(tabPosition)).clear();

        // The tab's own category, read and sorted as reloadSubcategories does.
        ArrayList<HashMap> subcategories = database.getSubcategoriesExcludingOther(Integer.valueOf((String) ((HashMap) categories.get(tabPosition)).get("category_id")));
        Collections.sort(subcategories, new SubcategoryNameComparator());
        for (HashMap subcategory : subcategories) {
            if (Pattern.compile(Pattern.quote(query), Pattern.CASE_INSENSITIVE).matcher((String) subcategory.get("subcategory_name")).find()) {
                ((ArrayList) subcategoryLists.get(tabPosition)).add(subcategory);
            }
        }

        // Makes the pager rebuild its pages from subcategoryLists; getItemPosition below makes
        // this affect every page.
        pagerAdapter.notifyDataSetChanged();
    }

    /**
     * One page per category; page i is built from subcategoryLists with index i.
     */
    public class CategoryPagerAdapter extends FragmentPagerAdapter {

        public CategoryPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return categories.size();
        }

        @Override
        public Fragment getItem(int position) {
            return SubcategoryFragment.newInstance(position, subcategoryLists);
        }

        @Override
        public int getItemPosition(Object object) {
            // Reports every page as changed, so notifyDataSetChanged makes the ViewPager remove
            // and re-add all pages instead of keeping them in place.
            return POSITION_NONE;
        }
    }

    private void goBack(View view) {
        onBackPressed();
    }

    /**
     * Validates the dialog text, inserts it as a subcategory of the tab's category, and then
     * either closes the dialog or shows an error in it. The existence check runs before the empty
     * check. A SQLiteException from the lookup or the insert is reported with the same message as
     * an empty name. On success, the new row id becomes the Subcategory's external id and every
     * list is reloaded.
     */
    private void addSubcategory(TextInputDialog dialog, int tabPosition, View v) {
        String subcategoryName = dialog.getText();
        boolean added = true;
        String errorText = null;
        try {
            if (database.subcategoryExists(subcategoryName)) {
                errorText = getString(R.string.subcategory_exists);
                added = false;
            } else if (subcategoryName.contentEquals("")) {
                errorText = getString(R.string.subcategory_not_added);
                added = false;
            } else {
                // Tab positions start at 0 and category order starts at 1, so tab 0 maps to order
                // 1 and tab 2 maps to order 3.
                int categoryId = database.getCategoryIdByOrder(tabPosition + 1);
                long subcategoryId = database.insertSubcategory(subcategoryName, categoryId);
                Subcategory subcategory = new Subcategory();
                subcategory.setName(subcategoryName);
                // Math.toIntExact throws ArithmeticException if the row id is beyond int range,
                // and that exception is not caught here.
                subcategory.setExternalId(Math.toIntExact(subcategoryId));
                subcategory.setCategory(categoryId);
                subcategory.uploadToServer(this, database);
                refreshAll();
            }
        } catch (SQLiteException e) {
            errorText = getString(R.string.subcategory_not_added);
            added = false;
        }

        // On failure the dialog stays open with the error, so the user can correct the text.
        if (added == false) {
            dialog.setError(errorText);
        } else { //success
            dialog.dialog.dismiss();
        }
    }

    private void openCreateDialog(View view) {
        TabLayout tabLayout = findViewById(R.id.tabs);
        int tabPosition = tabLayout.getSelectedTabPosition();
        final TextInputDialog dialog = new TextInputDialog(this, getString(R.string.createSubcategoryTitle), getString(R.string.ok));
        dialog.setHint(getString(R.string.createSubcategoryHint));
        // The tab position was read when the dialog opened and is captured here, so switching tabs
        // while the dialog is shown does not change which category receives the new subcategory.
        dialog.setMainButtonListener( v -> { addSubcategory(dialog, tabPosition, v); });
        dialog.show();
    }

    /**
     * Rebuilds subcategoryLists from the database, one name-sorted list per category in categories
     * order, so index i again matches tab i. Category ids are strings parsed with Integer.valueOf,
     * so a non-numeric id throws NumberFormatException.
     */
    public void reloadSubcategories() {
        subcategoryLists.clear();
        for (HashMap category : (ArrayList<HashMap>) categories) {
            ArrayList subcategories = database.getSubcategoriesExcludingOther(Integer.valueOf((String) category.get("category_id")));
            Collections.sort(subcategories, new SubcategoryNameComparator());
            subcategoryLists.add(subcategories);
        }
    }

    public void refreshAll() {
        reloadSubcategories();
        pagerAdapter.notifyDataSetChanged();

        // Calls onResume directly on every fragment the manager holds, so each can redraw from the
        // reloaded lists; this is a plain method call, not a lifecycle transition.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            fragment.onResume();
        }
    }

    @Override
    public void onBackPressed() {
        // Reports RESULT_OK with "message_return" set to "0" for both the toolbar arrow, which
        // calls goBack, and the system back button.
        Intent returnIntent = new Intent();
        returnIntent.putExtra("message_return", "0");
        setResult(RESULT_OK,returnIntent);
        finish();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_select);


        database = new DatabaseHelper(this);
        String catId = getIntent().getExtras().getString("catId");

        categories = database.getCategories();
        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView toolbarTitle = toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setTypeface (Typeface.createFromAsset(getAssets(), "fonts/Kontora_thin.otf"));
        setSupportActionBar(toolbar);
        toolbarTitle.setText(getString(R.string.selectTypeToolbarTitle));
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        toolbar.setNavigationOnClickListener( v -> {
            goBack(v);
        });

        // Fills subcategoryLists after categories is loaded and before the adapter exists, because
        // getCount and getItem read both.
        reloadSubcategories();
        pagerAdapter = new CategoryPagerAdapter(getSupportFragmentManager());

        ViewPager viewPager = findViewById(R.id.container);
        viewPager.setAdapter(pagerAdapter);

        TabLayout tabLayout = findViewById(R.id.tabs);
        // Tabs are added by hand rather than linked to the pager, so the two listeners added below
        // are what keep the selected tab and the current page in step.
        for (HashMap category: (ArrayList<HashMap>) categories) {
            tabLayout.addTab(tabLayout.newTab().setText((CharSequence) category.get("category_name")));
        }
        //TypeFace tab labels
        Typeface typeFace = Typeface.createFromAsset(getAssets(), "fonts/Kontora.otf");
        for (int j = 0; j < tabLayout.getTabCount(); j++) {
            // Each tab gets its own inflated TextView as a custom view, which carries the Kontora
            // font.
            TextView textView = (TextView) LayoutInflater.from(this).inflate(R.layout.tab_textview, null);
            textView.setTypeface(typeFace);
            tabLayout.getTabAt(j).setCustomView(textView);
        }
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));
        // catId is used as a page index, not a category id: the default "2" selects the third tab.
        // A non-numeric value makes Integer.valueOf throw NumberFormatException.
        if (catId == null) catId = "2"; //default tab when no category is passed
        viewPager.setCurrentItem(Integer.valueOf(catId));

        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(v -> {
            openCreateDialog(v);
        });
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_subcats, menu);
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        //Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.search_item_view, menu);

        MenuItem searchItem = menu.findItem(R.id.action_search);

        // Filtering runs on every keystroke through onQueryTextChange. Submit does nothing extra
        // and returns false, so the SearchView's default submit handling still runs.
        final SearchView searchView = (SearchView) searchItem.getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                filterSubcategories(query);
                return false;
            }
        });

        searchView.setQueryHint(getString(R.string.search_title));

        return true;
    }
}
