/*
 * Builds purchase and usage statistics from the local item database and shows them in a tabbed
 * pager switched by a bottom navigation bar. onCreate clears the shared static maps and fills
 * monthNames before computeBudgetStats and computeYears run, because those computations index
 * monthNames and read the database. Picking a navigation item changes the adapter's section and
 * makes it rebuild its pages; getItem then hands the matching static maps to MonthStatsFragment or
 * TypeStatsFragment, recomputing finished-item and subcategory figures when those pages are made.
 * Totals are kept as strings keyed by year string, with nested maps keyed by quarter label or
 * month name.
 */
package com.solbevel.beautistics.Activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.solbevel.beautistics.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;

import app.database.DatabaseHelper;
import app.drawer.BaseDrawerActivity;
import app.ui.MonthStatsFragment;
import app.ui.TypeStatsFragment;
import me.toptas.fancyshowcase.FancyShowCaseQueue;
import me.toptas.fancyshowcase.FancyShowCaseView;
import me.toptas.fancyshowcase.listener.OnViewInflateListener;

public class StatisticsActivity extends BaseDrawerActivity {


    private Context context;

    // Hash maps that keep the statistics by year, quarter and month
    static HashMap quarterBudgetByYear = new HashMap();
    /**
     * Holds one nested map per year string; the nested keys are the twelve monthNames entries and
     * the values are price sums stored as strings, each starting at "0". The quarterly map above
     * it has the same shape with four keys of the form "N " plus the quarterName string, N being 1
     * to 4.
     */
    static HashMap monthBudgetByYear = new HashMap();
    /**
     * Maps a year string straight to that year's total spend as a string, so two purchases priced
     * 10.5 and 4 in one year give "14.5".
     */
    static HashMap yearBudget = new HashMap();

    /**
     * The count maps have the same shapes as the budget maps but count purchased items, so their
     * values are integer strings.
     */
    static HashMap quarterCountByYear = new HashMap();
    static HashMap monthCountByYear = new HashMap();
    static HashMap yearCount = new HashMap();

    /**
     * These three hold the same shapes for used-up items, keyed by finish date instead of purchase
     * date, and computeFinishedStats rebuilds them from empty on each call.
     */
    static HashMap finishedQuarterByYear = new HashMap();
    static HashMap finishedMonthByYear = new HashMap();
    static HashMap finishedCountByYear = new HashMap();

    /**
     * Maps a year string to a map from subcategory name to an Integer count; unlike the other maps
     * its counts are not stored as strings.
     */
    static HashMap subcategoryCountByYear = new HashMap();

    /**
     * Distinct purchase years as strings, sorted descending in onCreate. In the subcategory
     * section they supply both the tab titles and the page count.
     */
    static ArrayList years = new ArrayList();
    /**
     * Holds the month, quarter and year tab titles that the three non-subcategory sections share.
     */
    static ArrayList tabTitles = new ArrayList();

    static int selectedIndex = 0;

    // database
    private static DatabaseHelper database;

    /**
     * The order follows Calendar.MONTH, which runs 0 for January to 11 for December, so
     * monthNames[month] is the key used in every monthly map.
     */
    public static String[] monthNames;
    private ViewPager viewPager;
    private StatsPagerAdapter pagerAdapter;

    /**
     * Serves the pages for whichever bottom-navigation section is selected and rebuilds the tab
     * strip when the section needs different titles. Because it uses findViewById and viewPager,
     * it is an inner class and depends on onCreate having set the layout and the pager.
     */
    public class StatsPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Starts on the budget section, which matches what onCreate shows before any navigation
         * item is tapped.
         */
        int selectedNavId = R.id.stats_nav_budget;
        /**
         * subcategoriesReady stops the year tabs from being rebuilt on each page the subcategory
         * section creates. tabLoaded entries 0, 1 and 2 belong to the budget, products and
         * finished sections; each turns true once that section has laid out its tabs.
         */
        boolean subcategoriesReady = false;
        // boolean that displays that budget dates are set
        boolean[] tabLoaded = {false, false, false};

        public StatsPagerAdapter(FragmentManager fm) {

            super(fm);

        }

        /**
         * Clears both listener sets before adding new ones, because each call would otherwise
         * stack another pair of pager and tab listeners. Tabs appear in the same order as titles,
         * so tab i matches page i.
         */
        private void setupTabs(ArrayList titles) {

            TabLayout tabs = findViewById(R.id.tabsStats);
            // Firstly remove all the old tab listeners
            viewPager.clearOnPageChangeListeners();
            tabs.clearOnTabSelectedListeners();
            // Remove the tabs
            tabs.removeAllTabs();
            // Add a tab for each title
            for (int i = 0; i < titles.size(); i++) {
                // Set up tabs
                tabs.addTab(tabs.newTab().setText((CharSequence) titles.get(i)));
            }
            // Re-links the pager and the tab strip both ways, so a swipe selects the tab and a tab
            // tap moves the pager.
            viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabs));
            tabs.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));

        }


        /**
         * Only stores the id; the caller must then call notifyDataSetChanged so getCount and
         * getItem see the new section.
         */
        public void setSelectedNavId(int id) {
            selectedNavId = id;
        }

        // Makes the pager recreate its pages after notifyDataSetChanged
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        /**
         * The subcategory section has one page per year, so with three purchase years it returns
         * 3, and with none it returns 0.
         */
        @Override
        public int getCount() {
            // If budget or products chosen, there are 3 pages.
            // If type chosen, there are n pages
            if (selectedNavId == R.id.stats_nav_subcats) {
                return StatisticsActivity.years.size();
            }
            else {
                return 3;
            }
        }

        @SuppressWarnings("ResourceType")
        @Override
        public Fragment getItem(int position) {

            // getItem is called for each page the pager builds, so the section's tab setup is
            // guarded by flags and runs once rather than once per page.
            TabLayout tabs = findViewById(R.id.tabsStats);
            switch (selectedNavId) {
                case R.id.stats_nav_budget:
                    // Leaving the subcategory section clears this flag, so the year tabs are built
                    // again the next time that section is chosen.
                    subcategoriesReady = false;
                    // Set tabs type to 'fixed'
                    tabs.setTabMode(TabLayout.MODE_FIXED);
                    if (!tabLoaded[0]) {
                        setupTabs(tabTitles);
                        tabLoaded[0] = true;
                    }
                    // The final two flags passed tell the fragment that this is not the
                    // finished-items view and that the values are sums rather than counts.
                    return MonthStatsFragment.newInstance(position, monthBudgetByYear, quarterBudgetByYear, yearBudget, false, false);
                case R.id.stats_nav_products:
                    subcategoriesReady = false;
                    // Set tabs type to 'fixed'
                    tabs.setTabMode(TabLayout.MODE_FIXED);
                    if (!tabLoaded[1]) {
                        setupTabs(tabTitles);
                        tabLoaded[1] = true;
                    }
                    return MonthStatsFragment.newInstance(position, monthCountByYear, quarterCountByYear, yearCount, false, true);
                case R.id.stats_nav_finished:
                    subcategoriesReady = false;
                    // Set tabs type to 'fixed'
                    tabs.setTabMode(TabLayout.MODE_FIXED);
                    // Runs again for each finished page that is created; the method clears its
                    // maps first, so repeated calls replace the figures instead of adding to them.
                    computeFinishedStats();
                    if (!tabLoaded[2]) {
                        setupTabs(tabTitles);
                        tabLoaded[2] = true;
                    }
                    return MonthStatsFragment.newInstance(position, finishedMonthByYear, finishedQuarterByYear, finishedCountByYear, true, true);
                case R.id.stats_nav_subcats:
                    // The first subcategory page after a section change swaps the month, quarter
                    // and year titles for year titles. Resetting all three tabLoaded flags makes
                    // any later section restore its own titles.
                    if (!subcategoriesReady) {
                        // Suppose everything is not loaded if choosing by subcategories
                        tabLoaded[0] = false;
                        tabLoaded[1] = false;
                        tabLoaded[2] = false;
                        // Otherwise, set up different tabs
                        setupTabs(years);
                        // If there are a lot of tabs, configure them as scrollable
                        if (StatisticsActivity.years.size() > 4) {
                            // With four or fewer years, the mode set by the previous section
                            // stays.
                            tabs.setTabMode(TabLayout.MODE_SCROLLABLE);
                        }
                    }
                    subcategoriesReady = true;
                    // The counts are rebuilt from the database before each subcategory page is
                    // created, and the position chooses which year that page shows.
                    computeSubcategoryCounts();
                    return TypeStatsFragment.newInstance(position, subcategoryCountByYear);
                default:
                    // An id that matches no section gives no fragment.
                    return null;
            }
        }


    }

    /**
     * Counts purchased items per year and subcategory. Items whose purchase date is not a number,
     * or is at most 86400001 ms after the epoch, are skipped, and the year comes from the device's
     * default Calendar.
     */
    private void computeSubcategoryCounts() {

        subcategoryCountByYear.clear();
        Date itemDate = new Date();
        Calendar calendar = Calendar.getInstance();

        long dateLong = 0;
        // get all items
        ArrayList products = database.getAllItems();
        for (HashMap item : (ArrayList<HashMap>) products) {
            String date = (String) item.get("item_buydate");
            try {
                dateLong = Long.parseLong(date);
            } catch (NumberFormatException e) {
                continue;
            }
            // If date is set by default as a start of Epoch time, don't add it
            if (dateLong > 86400001) {
                itemDate = new Date(dateLong);
            }
            else {
                continue;
            }
            // set the date
            calendar.setTime(itemDate);
            // get the year
            int year = calendar.get(Calendar.YEAR);
            String subcategory = (String) item.get("item_subcategory");
            int count = 0;
            // Checking whether something exists in the map
            try {
                // Used as a presence test: for a new year get returns null, size() throws
                // NullPointerException, and the catch stores null for that year. The next steps
                // then replace that null with a real map.
                count = ((HashMap) subcategoryCountByYear.get(String.valueOf(year))).size();
            } catch (NullPointerException e) {
                subcategoryCountByYear.put(String.valueOf(year), null);
            }
            HashMap countInYear = (HashMap) subcategoryCountByYear.get(String.valueOf(year));
            // Try to add 1 to the count by subcategory
            try {
                // Casting to int unboxes the stored Integer. If the subcategory is missing, the
                // null unboxing throws and the count starts at 1; if the year entry is still null,
                // the inner put throws too and a fresh map holding the subcategory with a count of
                // 1 replaces it.
                int subcount = (int) countInYear.get(subcategory);
                countInYear.put(subcategory, subcount + 1);
            } catch (NullPointerException e) {
                // If there is no subcategory for such year
                try {
                    countInYear.put(subcategory, 1);
                } catch (NullPointerException ex) {
                    // If there is no entry for such year
                    HashMap subcategoryList = new HashMap();
                    subcategoryList.put(subcategory, 1);
                    subcategoryCountByYear.put(String.valueOf(year), subcategoryList);
                }
            }
        }
    }

    /**
     * Tallies used-up items, those returned by getDeletedItems, by the year, quarter and month of
     * item_finished_date. It skips the same non-numeric and near-epoch dates as the purchase
     * statistics.
     */
    private void computeFinishedStats () {

        Date itemDate = new Date();
        Calendar calendar = Calendar.getInstance();
        // Get all products which were used up
        ArrayList deletedProducts = database.getDeletedItems();
        // Clean old arrays for finished products
        finishedMonthByYear.clear();
        finishedQuarterByYear.clear();
        finishedCountByYear.clear();
        long dateLong = 0;
        for (HashMap item : (ArrayList<HashMap>) deletedProducts) {
            String date = (String) item.get("item_finished_date");
            try {
                dateLong = Long.parseLong(date);
            } catch (NumberFormatException e) {
                continue;
            }
            // If date is set by default as a start of Epoch time, don't add it
            if (dateLong > 86400001) {
                itemDate = new Date(dateLong);
            }
            else {
                continue;
            }
            // set the date
            calendar.setTime(itemDate);
            // get the year and month and quarter
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            // Calendar months are 0-based, so month 7 (August) gives 7 / 3 + 1 = 3, the third
            // quarter.
            int quarter = month / 3 + 1;
            // Increase count
            try {
                // A year not yet present gives a null string, Integer.valueOf throws, and the
                // catch starts that year at "1".
                int countForThisYear = Integer.valueOf((String) finishedCountByYear.get(String.valueOf(year)));
                finishedCountByYear.put(String.valueOf(year), String.valueOf(countForThisYear + 1));
            } catch (Exception e) {
                finishedCountByYear.put(String.valueOf(year), String.valueOf(1));
            }
            // Add this product to the quarterly count
            // Try to add 1 to the number of items finished this quarter
            int quarterCount;
            try {
                // Looking up the first-quarter key only checks whether the year's map exists; a
                // missing map throws and the catch creates one with all four quarters at "0". The
                // read just after it therefore always finds a string.
                String key = "1 " + getString(R.string.quarterName);
                ((HashMap) finishedQuarterByYear.get(String.valueOf(year))).get(key);
            } catch (Exception e) {
                // If the year was not previously added, create a new entry
                HashMap quarterFinishedCount = new HashMap();
                quarterFinishedCount.put("1 " + getString(R.string.quarterName), "0");
                quarterFinishedCount.put("2 " + getString(R.string.quarterName), "0");
                quarterFinishedCount.put("3 " + getString(R.string.quarterName), "0");
                quarterFinishedCount.put("4 " + getString(R.string.quarterName), "0");
                finishedQuarterByYear.put(String.valueOf(year), quarterFinishedCount);
            }
            // The key is rebuilt from the quarter number, so quarter 3 reads "3 " plus
            // quarterName, adds 1 and writes it back as a string.
            quarterCount = Integer.valueOf((String) ((HashMap) finishedQuarterByYear.get(String.valueOf(year))).get(String.valueOf(quarter) + " " + getString(R.string.quarterName)));
            quarterCount += 1;
            ((HashMap) finishedQuarterByYear.get(String.valueOf(year))).put(String.valueOf(quarter) + " " + getString(R.string.quarterName), String.valueOf(quarterCount));
            // Add that to the monthly count
            // Try to add 1 to the current month
            int monthCount;
            // The January key serves only as a probe: it throws when the year has no monthly map,
            // and the catch then fills all twelve months with "0".
            try {
                ((HashMap) finishedMonthByYear.get(String.valueOf(year))).get(getString(R.string.January));
            } catch (Exception e) {
                HashMap monthFinishedCount = new HashMap();
                for (String monthName : monthNames) {
                    monthFinishedCount.put(monthName, "0");
                }
                finishedMonthByYear.put(String.valueOf(year), monthFinishedCount);
            }
            // monthNames[month] maps the 0-based Calendar month to the key, so a finish in March
            // increments the entry under the third name.
            monthCount = Integer.valueOf((String) ((HashMap) finishedMonthByYear.get(String.valueOf(year))).get(monthNames[month]));
            monthCount += 1;
            ((HashMap) finishedMonthByYear.get(String.valueOf(year))).put(monthNames[month], String.valueOf(monthCount));

        }
    }

    /**
     * Adds each dated purchase's price and a count of one to the year, quarter and month totals.
     * It never clears its maps, so onCreate clears them before calling it.
     */
    private void computeBudgetStats () {

        Date itemDate = new Date();
        Calendar calendar = Calendar.getInstance();
        float price = 0;
        long dateLong = 0;
        // get all items
        ArrayList products = database.getAllItems();
        for (HashMap item : (ArrayList<HashMap>) products) {
            // Prices are stored as strings and parsed as floats; each sum is written back with
            // String.valueOf, so "10.5" plus 4 is stored as "14.5".
            price = Float.valueOf((String) item.get("item_price"));
            String date = (String) item.get("item_buydate");
            try {
                dateLong = Long.parseLong(date);
            } catch (NumberFormatException e) {
                continue;
            }
            // If date is set by default as a start of Epoch time, don't add it
            if (dateLong > 86400001) {
                itemDate = new Date(dateLong);
            }
            else {
                continue;
            }
            // set the date
            calendar.setTime(itemDate);
            // get the year and month and quarter
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            int quarter = month / 3 + 1;
            // Try to add that money to the yearly statistics
            // If there is no yet entry
            try {
                // For a new year, get returns null, Float.valueOf throws, and the catch stores the
                // price itself as the first total.
                yearBudget.put(String.valueOf(year), String.valueOf((Float.valueOf((String) yearBudget.get(String.valueOf(year))) + price)));
            } catch (Exception e) {
                yearBudget.put(String.valueOf(year), String.valueOf(price));
            }
            // If there is no yet entry
            try {
                int countForThisYear = Integer.valueOf((String) yearCount.get(String.valueOf(year)));
                yearCount.put(String.valueOf(year), String.valueOf(countForThisYear + 1));
            } catch (Exception e) {
                yearCount.put(String.valueOf(year), String.valueOf(1));
            }
            // Try to add that money to the quarterly statistics
            // If there is no yet entry
            try {
                // Probes for the year's quarterly spend map and creates it with four "0" quarters
                // when it is missing, so the update further down can always parse a value.
                String key = "1 " + getString(R.string.quarterName);
                ((HashMap) quarterBudgetByYear.get(String.valueOf(year))).get(key);
            } catch (Exception e) {
                HashMap quarterMonetaryCount = new HashMap();
                quarterMonetaryCount.put("1 " + getString(R.string.quarterName), "0" );
                quarterMonetaryCount.put("2 " + getString(R.string.quarterName), "0" );
                quarterMonetaryCount.put("3 " + getString(R.string.quarterName), "0");
                quarterMonetaryCount.put("4 " + getString(R.string.quarterName), "0" );
                quarterBudgetByYear.put(String.valueOf(year), quarterMonetaryCount);
            }
            // Try to add 1 to the number of items bought this quarter
            try {
                String key = "1 " + getString(R.string.quarterName);
                ((HashMap) quarterCountByYear.get(String.valueOf(year))).get(key);
            } catch (Exception e) {
                HashMap quarterItemCount = new HashMap();
                quarterItemCount.put("1 " + getString(R.string.quarterName), "0");
                quarterItemCount.put("2 " + getString(R.string.quarterName), "0");
                quarterItemCount.put("3 " + getString(R.string.quarterName), "0");
                quarterItemCount.put("4 " + getString(R.string.quarterName), "0");
                quarterCountByYear.put(String.valueOf(year), quarterItemCount);
            }
            // Adds the price to the quarter's spend, for example "3.0" plus 2.5 becomes "5.5"
            // under "1 " plus quarterName for a January purchase.
            float quarterBudget = Float.valueOf((String) ((HashMap) quarterBudgetByYear.get(String.valueOf(year))).get(String.valueOf(quarter) + " " + getString(R.string.quarterName))) + price;
            ((HashMap) quarterBudgetByYear.get(String.valueOf(year))).put(String.valueOf(quarter) + " " + getString(R.string.quarterName), String.valueOf(quarterBudget));
            int quarterCount = Integer.valueOf((String) ((HashMap) quarterCountByYear.get(String.valueOf(year))).get(String.valueOf(quarter) + " " + getString(R.string.quarterName)));
            quarterCount += 1;
            ((HashMap) quarterCountByYear.get(String.valueOf(year))).put(String.valueOf(quarter) + " " + getString(R.string.quarterName), String.valueOf(quarterCount));
            // Try to add that money to the monthly statistics
            // If there is no yet entry
            float monthBudget;
            int monthCount;
            try {
                ((HashMap) monthBudgetByYear.get(String.valueOf(year))).get(getString(R.string.January));
            } catch (Exception e) {
                HashMap monthMonetaryCount = new HashMap();
                for (String monthName : monthNames) {
                    monthMonetaryCount.put(monthName, "0");
                }
                monthBudgetByYear.put(String.valueOf(year), monthMonetaryCount);
            }
            try {
                ((HashMap) monthCountByYear.get(String.valueOf(year))).get(getString(R.string.January));
            } catch (Exception e) {
                HashMap monthItemCount = new HashMap();
                for (String monthName : monthNames) {
                    monthItemCount.put(monthName, "0");
                }
                monthCountByYear.put(String.valueOf(year), monthItemCount);
            }
            // Spend and count for the month are read, increased and written back separately, under
            // the same monthNames key in the two maps.
            monthBudget = Float.valueOf((String) ((HashMap) monthBudgetByYear.get(String.valueOf(year))).get(monthNames[month])) + price;
            ((HashMap) monthBudgetByYear.get(String.valueOf(year))).put(monthNames[month], String.valueOf(monthBudget));
            monthCount = Integer.valueOf((String) ((HashMap) monthCountByYear.get(String.valueOf(year))).get(monthNames[month]));
            monthCount += 1;
            ((HashMap) monthCountByYear.get(String.valueOf(year))).put(monthNames[month], String.valueOf(monthCount));
        }
    }


    /**
     * Passing false jumps to the page without the smooth-scroll animation.
     */
    public void setCurrentPage(int position) {
        viewPager.setCurrentItem(position, false);
    }

    /**
     * Calls onResume directly on each fragment the manager holds, so they can reload their figures
     * after a section change.
     */
    public void refreshFragments() {
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            fragment.onResume();
        }
    }

    @Override
    public void onBackPressed() {
        // Back opens ListActivity through a new intent instead of using the default back handling.
        Intent intent = new Intent(this, ListActivity.class);
        startActivity(intent);
    }

    /**
     * The order matters: the id must be stored before notifyDataSetChanged, so the pager asks for
     * the new section's count and pages, and only then are fragments refreshed and page 0 shown.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener navigationListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(MenuItem item) {
            int id = item.getItemId();
            // Pass navigation id to update the year list (for subcategory browsing)
            pagerAdapter.setSelectedNavId(id);
            // Notify the adapter
            pagerAdapter.notifyDataSetChanged();
            // refresh all the fragments
            refreshFragments();
            // open first page
            setCurrentPage(0);
            return true;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The steps must run in this order: layout, map clearing and monthNames come first, then
        // the adapter, database and pager, and only after those the computations that use them.
        super.onCreate(savedInstanceState);

        // Inflate view from XML file
        setContentView(R.layout.activity_statistics);

        context = getApplicationContext();

        // Clean the map from prev charges
        quarterBudgetByYear.clear();
        // The maps are static and outlive the activity, so without this a second visit would add
        // every purchase again on top of the old totals. The finished and subcategory maps are
        // cleared by their own compute methods.
        yearBudget.clear();
        monthBudgetByYear.clear();

        quarterCountByYear.clear();
        yearCount.clear();
        monthCountByYear.clear();

        // The array is filled here, before any statistics are computed, because the monthly maps
        // use these strings as keys.
        monthNames = new String[] {
                getString(R.string.January),
                getString(R.string.February),
                getString(R.string.March),
                getString(R.string.April),
                getString(R.string.May),
                getString(R.string.June),
                getString(R.string.July),
                getString(R.string.August),
                getString(R.string.September),
                getString(R.string.October),
                getString(R.string.November),
                getString(R.string.December)
        };


        // tabTitles is static too; clearing it stops a repeat visit from ending up with six
        // titles.
        tabTitles.clear();
        tabTitles.add(getString(R.string.tab_stat_month));
        tabTitles.add(getString(R.string.tab_stat_quarter));
        tabTitles.add(getString(R.string.tab_stat_year));

        pagerAdapter = new StatsPagerAdapter(getSupportFragmentManager());

        // database handler
        database = new DatabaseHelper(this);

        // Set up the ViewPager with the sections adapter.
        viewPager = findViewById(R.id.containerStats);
        // The adapter is attached before the tab listeners are added, and getItem's setupTabs
        // later clears these listeners and adds them again.
        viewPager.setAdapter(pagerAdapter);

        TabLayout tabLayout = findViewById(R.id.tabsStats);
        // Set up toggling options to tab click
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));

        // Compute all statistics
        computeBudgetStats();
        // Years are strings, but for four-digit years the reverse lexicographic sort on the next
        // line gives the same order as sorting numerically descending.
        computeYears();
        // Sort years in a descending order
        Collections.sort(StatisticsActivity.years, Collections.reverseOrder());

        BottomNavigationView navigation = findViewById(R.id.navigation_bar);
        navigation.setOnNavigationItemSelectedListener(navigationListener);

        // set firebase analytics
        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(this);

        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "Settings activity");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Settings activity");
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "activity_name");
        analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

        // Interactive tips
        setupHelpOverlays();

        // The drawer is set up last, with the statistics toolbar title.
        setupDrawer(getString(R.string.statToolbarTitle));

    }

    /**
     * Builds four overlays, one for each bottom-navigation item, and each shows its explanatory
     * text in the Kontora font. The showOnce ids let the library skip an overlay that has already
     * been shown.
     */
    private void setupHelpOverlays(){
        // load font
        Typeface customFont = Typeface.createFromAsset(getAssets(), "fonts/Kontora.otf");
        // build help overlay elements
        FancyShowCaseView helpOverlay1 = new FancyShowCaseView.Builder(this)
                .focusOn(findViewById(R.id.stats_nav_budget))
                .closeOnTouch(true)
                .showOnce("fancyListStat1")
                .customView(R.layout.help_custom_view, new OnViewInflateListener() {

                    @Override
                    public void onViewInflated(View view){
                        ((TextView) view.findViewById(R.id.tv_help_custom_view)).setText(getString(R.string.interactiveStatBudget));
                        ((TextView) view.findViewById(R.id.tv_help_custom_view)).setTypeface(customFont);
                    }

                })
                .build();

        FancyShowCaseView helpOverlay2 = new FancyShowCaseView.Builder(this)
                .focusOn(findViewById(R.id.stats_nav_products))
                .closeOnTouch(true)
                .showOnce("fancyListStat2")
                .customView(R.layout.help_custom_view, new OnViewInflateListener() {

                    @Override
                    public void onViewInflated(View view){
                        ((TextView) view.findViewById(R.id.tv_help_custom_view)).setText(getString(R.string.interactiveStatProducts));
                        ((TextView) view.findViewById(R.id.tv_help_custom_view)).setTypeface(customFont);
                    }

                })
                .build();

        FancyShowCaseView helpOverlay3 = new FancyShowCaseView.Builder(this)
                .focusOn(findViewById(R.id.stats_nav_subcats))
                .closeOnTouch(true)
                .showOnce("fancyListStat3")
                .customView(R.layout.help_custom_view, new OnViewInflateListener() {

                    @Override
                    public void onViewInflated(View view){
                        ((TextView) view.findViewById(R.id.tv_help_custom_view)).setText(getString(R.string.interactiveStatTypes));
                        ((TextView) view.findViewById(R.id.tv_help_custom_view)).setTypeface(customFont);
                    }

                })
                .build();

        FancyShowCaseView helpOverlay4 = new FancyShowCaseView.Builder(this)
                .focusOn(findViewById(R.id.stats_nav_finished))
                .closeOnTouch(true)
                .showOnce("fancyListStat4")
                .customView(R.layout.help_custom_view, new OnViewInflateListener() {

                    @Override
                    public void onViewInflated(View view){
                        ((TextView) view.findViewById(R.id.tv_help_custom_view)).setText(getString(R.string.interactiveStatFinished));
                        ((TextView) view.findViewById(R.id.tv_help_custom_view)).setTypeface(customFont);
                    }

                })
                .build();


        // The queue shows the overlays one after another in the order they were added: budget,
        // products, subcategories, finished.
        new FancyShowCaseQueue()
                .add(helpOverlay1)
                .add(helpOverlay2)
                .add(helpOverlay3)
                .add(helpOverlay4)
                .show();
    }


    // find years
    private void computeYears() {

        // Collects the distinct purchase years, skipping the same unparsable and near-epoch dates
        // as the other computations, so the subcategory tabs match the years that hold counted
        // items.
        Date itemDate = new Date();
        Calendar calendar = Calendar.getInstance();
        long dateLong = 0;
        // get all items
        ArrayList products = database.getAllItems();
        // clear year list before introducing new values to it
        StatisticsActivity.years.clear();
        for (HashMap item : (ArrayList<HashMap>) products) {
            String date = (String) item.get("item_buydate");
            try {
                dateLong = Long.parseLong(date);
            } catch (NumberFormatException e) {
                continue;
            }
            // If date is set by default as a start of Epoch time, don't add it
            if (dateLong > 86400001) {
                itemDate = new Date(dateLong);
            }
            else {
                continue;
            }
            // set the date
            calendar.setTime(itemDate);
            // get the year
            int year = calendar.get(Calendar.YEAR);
            // If there is no yet entry
            if (!years.contains(String.valueOf(year))) {
                // The contains check keeps each year once, however many items share it.
                years.add(String.valueOf(year));
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }


}
