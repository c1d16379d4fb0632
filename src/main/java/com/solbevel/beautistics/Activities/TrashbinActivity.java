/*
 * Lists deleted items in a tabbed pager with one page per category, and narrows those lists as the
 * user types a search query. onCreate loads the deleted items and the categories, then reloadItems
 * fills itemsByCategory with one list per category, in the same order as the tabs. Every page
 * fragment is built from the static allItems and itemsByCategory fields. Typing in the search view
 * calls filterItems, which refills those lists in place, and notifyDataSetChanged then rebuilds
 * every page because getItemPosition returns POSITION_NONE. onResume re-queries the database so
 * the lists are current after returning from another screen.
 */
package com.solbevel.beautistics.Activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.solbevel.beautistics.R;
import me.toptas.fancyshowcase.FancyShowCaseView;
import me.toptas.fancyshowcase.listener.OnViewInflateListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Pattern;

import app.drawer.BaseDrawerActivity;
import app.net.checked.ChecklistFetchTask;
import app.ui.CollectionFragment;
import app.database.DatabaseHelper;

public class TrashbinActivity extends BaseDrawerActivity {
    private ViewPager viewPager;
    /**
     * Static, so it is shared by every instance of this activity; each onCreate replaces it with
     * that instance's tab bar.
     */
    static TabLayout tabLayout;
    Context appContext;
    TrashbinPagerAdapter pagerAdapter;
    /**
     * Category rows from the database, each a map read for category_id and category_name; their
     * order fixes tab, page and list index i.
     */
    ArrayList categories;

    /**
     * Static fields read by the pager adapter's fragments; database and allItems stay null until
     * onCreate assigns them.
     */
    static DatabaseHelper database;
    static ArrayList allItems;
    /**
     * Index i holds the deleted items shown on page i; the same outer list object is kept for the
     * process, only cleared and refilled.
     */
    static ArrayList itemsByCategory = new ArrayList();

    /**
     * Rebuilds each category's list from the database, keeping only items whose name or brand name
     * contains filteredText, ignoring case. Pattern.quote makes characters such as '.' or '('
     * match literally, and an empty query matches every item, so clearing the search box restores
     * the full lists. It needs itemsByCategory to already hold one list per category, as
     * reloadItems leaves it.
     */
    private void filterItems(String filteredText) {
        TabLayout tl = findViewById(R.id.tabsList);
        int tabPos = tl.getSelectedTabPosition();

        // Maps brand id to brand name; fetched once per call rather than once per item.
        HashMap brandNameById = database.getBrandIdNameMap();

        // Each page's category_id, as reloadItems reads it, so filtered pages keep their category.
        for(int i = 0; i < categories.size(); i++) {
            ((ArrayList) itemsByCategory.get(i)).clear();

            for (HashMap<String, String> item : (ArrayList<HashMap<String, String>>) database.getDeletedItemsByCategory(Integer.parseInt((String) ((HashMap) categories.get(i)).get("category_id")))) {
                // item_brand holds a brand id and is trimmed before the lookup; an id with no
                // entry leaves the brand name empty, so only the item name can match.
                String brandName = (String) brandNameById.get(item.get("item_brand").trim());
                if(brandName == null)
                    brandName = "";

                // Example: the query "MAT" keeps an item named "Matte lipstick" through the name
                // test alone, whatever its brand.
                if(Pattern.compile(Pattern.quote(filteredText),
                        Pattern.CASE_INSENSITIVE).matcher(item.get("item_name")).find()
                                || Pattern.compile(Pattern.quote(filteredText),
                        Pattern.CASE_INSENSITIVE).matcher(brandName).find()) {
                    ((ArrayList) itemsByCategory.get(i)).add(item);
                }
            }
        }

        // Together with POSITION_NONE, this discards the current pages and creates them again from
        // the refilled lists.
        pagerAdapter.notifyDataSetChanged();
    }

    /**
     * Creates one page per category, each built from the page index and the static shared lists.
     */
    public class TrashbinPagerAdapter extends FragmentStatePagerAdapter {
        private TrashbinPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);

        }

        @Override
        public Fragment getItem(int position) {
            // position doubles as the index into itemsByCategory, so the page order must match the
            // order of categories.
            return CollectionFragment.newInstance(position, allItems, itemsByCategory);
        }

        @Override
        public int getCount() {
            // Page count follows categories, the same list the tabs are built from, which keeps
            // tab i and page i aligned.
            return categories.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // Reporting every fragment as gone makes notifyDataSetChanged recreate all pages;
            // otherwise the existing pages would not be rebuilt.
            return POSITION_NONE;
        }
    }

    /**
     * Opens the screen for the chosen drawer entry, closes the drawer in every case and always
     * reports the selection as handled.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();
        Intent intent;

        if (id == R.id.nav_gallery) {
            // Plain start with no flags, unlike the single-top entries below.
            startActivity(new Intent(this, ListActivity.class));

        } else if (id == R.id.nav_trash) {


        } else if (id == R.id.nav_stats) {
            intent = new Intent(this, StatisticsActivity.class);
            // SINGLE_TOP reuses the target if it is already at the top of the task instead of
            // stacking a second copy.
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        } else if (id == R.id.nav_settings) {
            intent = new Intent(this, SettingsActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        } else if (id == R.id.nav_budget) {
            intent = new Intent(this, BudgetActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        } else if (id == R.id.nav_calendar) {
            intent = new Intent(this, CalendarActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        } else if (id == R.id.premiumRemovable) {
            // These three start from the application context, which Android only allows with
            // FLAG_ACTIVITY_NEW_TASK set.
            intent = new Intent(this, BillingActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getApplicationContext().startActivity(intent);
        } else if (id == R.id.project_pan) {
            intent = new Intent(this, ProjectPanActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getApplicationContext().startActivity(intent);
        } else if (id == R.id.nav_reviews_feed) {
            intent = new Intent(this, ReviewsFeedActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getApplicationContext().startActivity(intent);
        }

        // Reached for every entry, including the trash entry, which starts nothing because this
        // screen is already open.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Re-queries the deleted items for each category in categories order, which also drops any
     * search filter. categories and database must already be loaded. onCreate calls this before
     * pagerAdapter exists, hence the null check.
     */
    public void reloadItems() {
        itemsByCategory.clear();
        for(HashMap<String, String> item : (ArrayList<HashMap<String, String>>) categories) {
            itemsByCategory.add(database.getDeletedItemsByCategory(Integer.parseInt(item.get("category_id"))));
        }

        if(pagerAdapter != null) {
            pagerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onBackPressed() {
        // Opens the item list screen instead of the default back behaviour; super is not called,
        // so this activity is not finished.
        startActivity(new Intent(this, ListActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_for_bar);

        // The database has to exist and categories must be loaded before reloadItems, which
        // iterates categories and queries the database.
        database = new DatabaseHelper(getApplicationContext());
        allItems = database.getDeletedItems();
        categories = database.getCategories();
        reloadItems();
        appContext = getApplicationContext();

        pagerAdapter = new TrashbinPagerAdapter(getSupportFragmentManager());
        viewPager = findViewById(R.id.containerList);
        viewPager.setAdapter(pagerAdapter);

        TrashbinActivity.tabLayout = findViewById(R.id.tabsList);

        // One tab per category, in the same order as the pages.
        for(HashMap<String, String> category : (ArrayList<HashMap>) categories) {
            tabLayout.addTab(tabLayout.newTab().setText(category.get("category_name")));
        }

        Typeface mFont = Typeface.createFromAsset(this.getAssets(),
                "fonts/Kontora.otf" );

        // Runs after all tabs exist, giving each one a TextView that uses the asset font.
        for(int i = 0; i < tabLayout.getTabCount(); i++) {
            TextView tv = (TextView) LayoutInflater.from(this).inflate(R.layout.tab_textview, null);
            tv.setTypeface(mFont);
            tabLayout.getTabAt(i).setCustomView(tv);
        }

        // These two listeners keep the pager and tabs in step both ways: swiping selects the tab,
        // and tapping a tab moves the pager.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));

        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(TrashbinActivity.this);
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "Trash activity");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Trash activity");
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "activity_name");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

        FancyShowCaseView.Builder helpBuilder;
        // showOnce with the key fancyTrashbin makes the help overlay appear only the first time;
        // later calls to show do nothing.
        helpBuilder = new FancyShowCaseView.Builder(this)
                .showOnce("fancyTrashbin")
                .customView(R.layout.help_custom_view,
                        new OnViewInflateListener() {
                            @Override
                            public void onViewInflated(View view) {
                                TextView v = view.findViewById(R.id.tv_help_custom_view);
                                v.setText(getString(R.string.trashShowCase));
                            }
                        })
                .closeOnTouch(true);

        FancyShowCaseView helpOverlay = helpBuilder.build();
        helpOverlay.show();

        new ChecklistFetchTask().execute();

        setupDrawer(getString(R.string.trashbinTitle));
    }

    /**
     * Every view registered for a context menu in this activity gets the trash item menu.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_trash_item, menu);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.search_item_view, menu);

        MenuItem searchItem = menu.findItem(R.id.action_search);
        SearchView searchView = (SearchView) searchItem.getActionView();

        // The filter runs on every keystroke; returning false from both callbacks leaves the
        // SearchView's default handling in place, including on submit.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }
            @Override
            public boolean onQueryTextChange(String newText) {
                filterItems(newText);
                return false;
            }
        });

        searchView.setQueryHint(getString(R.string.search_title));

        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the lists from the database each time the screen comes back, so changes made
        // on other screens are shown.
        reloadItems();
    }
}
