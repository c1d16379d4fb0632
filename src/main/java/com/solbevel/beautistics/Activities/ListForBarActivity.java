/*
 * Lists the items behind one bar of a statistics chart, split into one tab per category. The
 * intent gives a month or a year in "monthForDb", a quarter and year in "quartForDb", and
 * "isDeleted" to switch to finished items. onCreate picks one of four queries from these and fills
 * the static categoryData with one result list per category, in tab order. Each pager page is a
 * StatListFragment given its position along with statsList and categoryData. The reload methods
 * clear and refill categoryData in place and then notify the adapter; onActivityResult uses them
 * to refresh when another screen returns.
 */
package com.solbevel.beautistics.Activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.solbevel.beautistics.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.ui.StatListFragment;

import app.database.DatabaseHelper;

public class ListForBarActivity extends AppCompatActivity {

    static TabLayout tabLayout;
    private ViewPager viewPager;
    ListForBarPagerAdapter pagerAdapter;
    /**
     * Holds the "monthForDb" extra; it is used only when quarter is empty.
     */
    String month;
    /**
     * First part of "quartForDb"; an empty value means month mode.
     */
    String quarter;
    ArrayList monthsList;
    ArrayList categories;
    /**
     * Static, so every instance shares it; index i holds the query result for categories.get(i),
     * which matches tab and page i. Reloads clear and refill this same list object rather than
     * assigning a new one.
     */
    static ArrayList categoryData = new ArrayList();
    /**
     * Set only in onCreate, from the whole-period query for the chosen month or quarter; the
     * reload methods leave it unchanged.
     */
    static ArrayList statsList;
    static DatabaseHelper dbHelper;
    Context context;
    boolean isDeleted;
    /**
     * Month names in calendar order, with the january string at index 0; used to turn a month
     * number into title text.
     */
    ArrayList monthNames = new ArrayList();
    private FirebaseAnalytics analytics;

    public class ListForBarPagerAdapter extends FragmentStatePagerAdapter {

        public ListForBarPagerAdapter(FragmentManager fm ) {
            super(fm );
        }

        @Override
        public int getCount()
        {
            // One page per category, matching the one tab added per category in onCreate.
            return categories.size();
        }

        @Override
        public Fragment getItem(int position)
        {
            return StatListFragment.newInstance(position, statsList, categoryData);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes notifyDataSetChanged rebuild every page, so each
            // StatListFragment is created again.
            return POSITION_NONE;
        }
    }

    public void reloadMonth() {
        // Callers reload whatever the mode, so a quarter or finished list reloads its own query.
        if (!quarter.isEmpty()) {
            if (isDeleted) reloadDeletedQuarter(monthsList); else reloadQuarter(monthsList);
            return;
        }
        if (isDeleted) { reloadDeletedMonth(); return; }
        // Month mode: one query per category, all for the single period held in month.
        categoryData.clear();
        for (HashMap category : (ArrayList<HashMap>)categories) {
            // category_id is held as a string in the row map and parsed here; a non-numeric value
            // throws NumberFormatException.
            int catId = Integer.parseInt((String)category.get("category_id"));
            categoryData.add(dbHelper.getItemsByCategoryAndPeriod(catId, month));
        }
        // onCreate calls the reload methods before the adapter exists, which is why the null check
        // is needed; pages are built only once the adapter is set.
        if (pagerAdapter != null) pagerAdapter.notifyDataSetChanged();
    }

    public void reloadQuarter(ArrayList monthsList) {
        categoryData.clear();
        for (HashMap category : (ArrayList<HashMap>)categories) {
            int catId = Integer.parseInt((String)category.get("category_id"));
            categoryData.add(dbHelper.getItemsByCategoryAndMonths(catId, monthsList));
        }
        if (pagerAdapter != null) pagerAdapter.notifyDataSetChanged();
    }

    public void reloadDeletedMonth() {
        categoryData.clear();
        for (HashMap category : (ArrayList<HashMap>)categories) {
            int catId = Integer.parseInt((String)category.get("category_id"));
            categoryData.add(dbHelper.getDeletedItemsByCategoryAndDate(catId, month));
        }
        if (pagerAdapter != null) pagerAdapter.notifyDataSetChanged();
    }

    public void reloadDeletedQuarter(ArrayList monthsList) {
        categoryData.clear();
        for (HashMap category : (ArrayList<HashMap>)categories) {
            int catId = Integer.parseInt((String)category.get("category_id"));
            categoryData.add(dbHelper.getDeletedItemsByCategoryAndMonths(catId, monthsList));
        }
        if (pagerAdapter != null) pagerAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 re-queries, with the query of this list's mode. Any other result
        // just refreshes the existing pages.
        if (requestCode == 1) {
            reloadMonth();
        }
        // Runs for every result; since getItemPosition returns POSITION_NONE, this recreates all
        // pages.
        pagerAdapter.notifyDataSetChanged();
        // update all fragments
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (Fragment fragment : fragments) {
            // Calls onResume on each attached fragment directly, so each one runs its resume logic
            // again now instead of waiting for a lifecycle change.
            fragment.onResume();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_for_bar);

        dbHelper = new DatabaseHelper(getApplicationContext());
        categories = dbHelper.getCategories();

        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView title = toolbar.findViewById(R.id.toolbar_title);
        Typeface thinFont = Typeface.createFromAsset(getAssets(), "fonts/Kontora_thin.otf");
        title.setTypeface(thinFont);
        setSupportActionBar(toolbar);

        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        monthNames.add(0, getString(R.string.january));
        monthNames.add(1, getString(R.string.february));
        monthNames.add(2, getString(R.string.march));
        monthNames.add(3, getString(R.string.april));
        monthNames.add(4, getString(R.string.may));
        monthNames.add(5, getString(R.string.june));
        monthNames.add(6, getString(R.string.july));
        monthNames.add(7, getString(R.string.august));
        monthNames.add(8, getString(R.string.september));
        monthNames.add(9, getString(R.string.october));
        monthNames.add(10, getString(R.string.november));
        monthNames.add(11, getString(R.string.december));

        Intent intent = getIntent();
        month = intent.getExtras().getString("monthForDb");
        String quartersData = intent.getExtras().getString("quartForDb");
        isDeleted = intent.getExtras().getBoolean("isDeleted");

        // For example, "2/2023" gives quarter "2" and year "2023". An empty string splits to a
        // single empty element, so quarterParts[0] is "".
        String[] quarterParts = quartersData.split("/");

        quarter = quarterParts[0];
        dbHelper = new DatabaseHelper(this);
        if (quarter.isEmpty()) {

            String titleText;
            // Any value whose length is not 4 is read as a month: the last four characters are the
            // year, and the characters from index 1 up to five before the end are the 1-based
            // month number. For example, a seven-character value ending in "3/2023" gives month
            // number 3, name index 2 (the march string) and year 2023. A four-character value is
            // shown as a year alone.
            if (month.length() != 4) {
                String monthYear = month.substring(month.length() - 4, month.length());
                String monthNumberString = month.substring(1, month.length() - 5);
                // Subtracting 1 turns the 1-based month into an index into monthNames.
                int monthNumber = Integer.parseInt(monthNumberString) - 1;
                String monthName = (String) monthNames.get(monthNumber);
                titleText = this.getString(R.string.stat_fot_period) + " " + monthName + " " + monthYear;
            } else {
                titleText = this.getString(R.string.stat_fot_period) + " " + month;
            }

            title.setText(titleText);

            if (!isDeleted) {
                // statsList holds the whole period's items; reloadMonth then builds categoryData
                // one category at a time.
                statsList = dbHelper.getItemsByDate(month);
                reloadMonth();
            } else {
                statsList = dbHelper.getFinishedItemsByMonthOrYear(month);
                reloadDeletedMonth();
            }
        } else {

            String year = quarterParts[1];
            // The incoming quarter counts in reverse: "2" gives index 1 and a title showing 2, "0"
            // gives index 3 and a title showing 4, and "3" gives index 0 and a title showing 1.
            // Float.valueOf also accepts a value such as "2.0".
            int quarterIndex = 3 - (int) Float.valueOf(quarter).floatValue();
            title.setText(this.getString(R.string.stat_fot_period) + " " + (quarterIndex + 1) + " " + this.getString(R.string.quarterName));
            monthsList = new ArrayList();
            // The three months of the quarter as "month/year" strings; for example, index 1 with
            // year 2023 gives 4/2023, 5/2023 and 6/2023.
            monthsList.add((String.valueOf(quarterIndex * 3 + 1) + "/" + year));
            monthsList.add((String.valueOf(quarterIndex * 3 + 2) + "/" + year));
            monthsList.add((String.valueOf(quarterIndex * 3 + 3) + "/" + year));
            if (!isDeleted) {
                statsList = dbHelper.getItemsByMonths(monthsList);
                reloadQuarter(monthsList);
            } else {
                statsList = dbHelper.getFinishedItemsByMonths(monthsList);
                reloadDeletedQuarter(monthsList);
            }
        }

        // get context
        context = getApplicationContext();
        // initialise menu pager adapter
        pagerAdapter = new ListForBarPagerAdapter(getSupportFragmentManager());
        viewPager = findViewById(R.id.containerList);
        viewPager.setAdapter(pagerAdapter);

        tabLayout = findViewById(R.id.tabsList);

        // Tabs are added in the same category order used to build categoryData, so tab i and page
        // i show the same category.
        for (HashMap category : (ArrayList<HashMap>)categories) tabLayout.addTab(tabLayout.newTab().setText((CharSequence) category.get("category_name")));

        final Typeface regularFont = Typeface.createFromAsset(getAssets(), "fonts/Kontora.otf");
        for (int i = 0; i< tabLayout.getTabCount(); i++) {
            // Each tab's custom view is inflated from tab_textview so that the asset font can be
            // set on it.
            TextView tabText = (TextView)LayoutInflater.from(this).inflate(R.layout.tab_textview, null);
            tabText.setTypeface(regularFont);
            tabLayout.getTabAt(i).setCustomView(tabText);
        }

        // The two listeners link pager and tabs both ways: a swipe moves the tab indicator, and
        // tapping a tab moves the pager.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));

        // firebase analytics init
        analytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "ListForBar activity");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "ListForBar activity");
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "activity_name");
        analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
    }

}
