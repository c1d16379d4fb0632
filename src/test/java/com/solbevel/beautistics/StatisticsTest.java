/*
 * Seeds items at fixed local purchase times and prices, then checks the bar and pie values that
 * the statistics screen shows for each navigation section and tab, and the item lists that open
 * when an entry is tapped. Charts are found by searching the fragment manager for a fragment of
 * the wanted class that has a view and a matching section_number argument. tap highlights an entry
 * with the listener enabled, captures the started intent and builds that list activity from it.
 * The expected values also include the seeded Moisturizing cream, so every sum includes its 50 in
 * 2020.
 */
package com.solbevel.beautistics;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.google.android.material.tabs.TabLayout;
import com.idlestar.ratingstar.RatingStarView;
import com.solbevel.beautistics.Activities.ListForBarActivity;
import com.solbevel.beautistics.Activities.ListForPieActivity;
import com.solbevel.beautistics.Activities.StatisticsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import app.database.DatabaseHelper;
import app.itemcard.BarSelectListener;
import app.ui.MonthStatsFragment;
import app.ui.StatListFragment;
import app.ui.TypeStatsFragment;

/** Statistics charts from the collection, and the item lists a tapped bar or pie slice opens. */
@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {
    /**
     * Both are set again by seed before every test.
     */
    private Context ctx;
    private DatabaseHelper db;

    @Before
    public void seed() {
        ctx = RuntimeEnvironment.getApplication();
        db = new DatabaseHelper(ctx);
        // the seeded "Moisturizing cream" was bought in May 2020 for 50
        item("Red lips", 2024, 12, 31, 23, 40, 20f, "2", "4");     // last minutes of a leap year
        // Purchase months give the bar indexes used below: December and May 2024, February and
        // March 2023.
        item("Fresh toner", 2024, 5, 10, 10, 0, 12.5f, "1", "10");
        item("Shine gloss", 2024, 5, 20, 10, 0, 7.5f, "2", "6");
        db.markItemDeleted(item("Matte powder", 2023, 2, 1, 12, 0, 30f, "2", "7")); // finished today
        item("Mystery", 2023, 3, 1, 12, 0, 0f, "1", "99");            // its subcategory is gone
    }

    private String item(String name, int y, int mo, int d, int h, int mi, float price, String cat, String sub) {
        // The time is converted in the default zone, so 31 December 23:40 stays in December 2024
        // whatever zone runs the test; the epoch milliseconds are stored as a decimal string.
        long when = LocalDateTime.of(y, mo, d, h, mi).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
        // Returns the new row id as a string, which markItemDeleted takes.
        return String.valueOf(db.insertItem(name, "0", String.valueOf(when), price, cat, sub, "", "", "", "0",
                "0", "0", "", "", "0", "0", "0", ""));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Several fragments of one class can exist at once, so the section_number argument and a
     * created view pick the page; if nothing matches, an AssertionError names the class and
     * section.
     */
    private static <T extends Fragment> T page(FragmentActivity a, Class<T> type, int section) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.getView() != null && f.getArguments().getInt("section_number") == section) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " page " + section);
    }

    private static Chart bars(FragmentActivity a, int section) {
        return page(a, MonthStatsFragment.class, section).getView().findViewById(R.id.chartSpentByMonth);
    }

    private static Chart pie(FragmentActivity a, int section) {
        return page(a, TypeStatsFragment.class, section).getView().findViewById(R.id.chartCategories);
    }

    /**
     * Y values of the first data set, in entry order.
     */
    private static float[] values(Chart chart) {
        DataSet set = chart.getData().getDataSetByIndex(0);
        float[] ys = new float[set.getEntryCount()];
        for (int i = 0; i < ys.length; i++) ys[i] = set.getEntryForIndex(i).getY();
        return ys;
    }

    /** Pie slice labels mapped to their values. */
    private static HashMap<String, Float> slices(Chart chart) {
        // Labels are expected to be unique; a repeated label would keep only the last value.
        DataSet set = chart.getData().getDataSetByIndex(0);
        HashMap<String, Float> map = new HashMap<>();
        for (int i = 0; i < set.getEntryCount(); i++) map.put(((PieEntry) set.getEntryForIndex(i)).getLabel(), set.getEntryForIndex(i).getY());
        return map;
    }

    /** 12 month bars, December first, with the given values for months 1..12 set. */
    private static float[] months(int month1, float v1, int month2, float v2) {
        // Index 12 - month puts December at 0 and January at 11: months(12, 20f, 5, 20f) gives
        // m[0]=20 and m[7]=20. Using += means the same month passed twice adds both values, so
        // months(n, 1f, 1, 0f) gives 1 at month n, even when n is January.
        float[] m = new float[12];
        m[12 - month1] += v1;
        m[12 - month2] += v2;
        return m;
    }

    private static StatisticsActivity openStatistics() {
        StatisticsActivity a = Robolectric.buildActivity(StatisticsActivity.class).setup().get();
        idle();
        return a;
    }

    /**
     * Clicks a navigation item by id and lets the screen switch charts.
     */
    private static void nav(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    private static void tab(Activity a, int tabsId, int index) {
        ((TabLayout) a.findViewById(tabsId)).getTabAt(index).select();
        idle();
    }

    /** Taps the entry at x and starts the activity the app asked for. */
    private static <T extends Activity> T tap(Activity host, Chart chart, float x, Class<T> type) {
        // callListener true runs the chart's selection listener as a touch would; x is the entry's
        // x value, which is also its bar index in these charts.
        chart.highlightValue(x, 0, true);
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T opened = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return opened;
    }

    private static List<String> names(ListAdapter adapter) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) names.add((String) ((HashMap) adapter.getItem(i)).get("item_name"));
        return names;
    }

    private static GridView grid(FragmentActivity a, int categoryPage) {
        return page(a, StatListFragment.class, categoryPage).getView().findViewById(R.id.listGrid);
    }

    private static String title(Activity a) {
        return ((TextView) a.findViewById(R.id.toolbar_title)).getText().toString();
    }

    /** Taps the first cell of the grid; the item card opens. */
    private static AlertDialog openCard(GridView grid) throws InterruptedException {
        Thread.sleep(400); // the card ignores taps within 400 ms of its creation (wall clock)
        // Position and id are both 0; the row view comes from the adapter itself.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static String cardTitle(AlertDialog card) {
        return ((TextView) card.findViewById(R.id.itemTitle)).getText().toString();
    }

    /**
     * Covers the spending, product count, finished, subcategory and budget sections in turn.
     */
    @Test
    public void chartsShowSpendingCountsFinishedItemsAndSubcategoriesPerPeriod() {
        StatisticsActivity a = openStatistics();

        // spending: months of the newest year, quarters, fourth first; years, newest first
        assertArrayEquals(months(12, 20f, 5, 20f), values(bars(a, 0)), 0.01f);
        assertArrayEquals(new float[]{20f, 0f, 20f, 0f}, values(bars(a, 1)), 0.01f);
        tab(a, R.id.tabsStats, 2);
        assertArrayEquals(new float[]{40f, 30f, 50f}, values(bars(a, 2)), 0.01f);

        nav(a, R.id.stats_nav_products);
        // Counts instead of sums: one item in December and two in May.
        assertArrayEquals(months(12, 1f, 5, 2f), values(bars(a, 0)), 0.01f);

        nav(a, R.id.stats_nav_finished);
        // Only Matte powder is marked finished, and that happens during seeding, so it falls in
        // the current month.
        assertArrayEquals(months(LocalDate.now().getMonthValue(), 1f, 1, 0f), values(bars(a, 0)), 0.01f);

        // one tab per year; the pie counts subcategories, skipping one that no longer exists
        nav(a, R.id.stats_nav_subcats);
        // Three year tabs, 2023 at index 1. Mystery's subcategory "99" gets no slice, so the 2023
        // pie has only the powder slice.
        TabLayout tabs = a.findViewById(R.id.tabsStats);
        assertEquals(3, tabs.getTabCount());
        assertEquals("2023", tabs.getTabAt(1).getText());
        HashMap<String, Float> expected = new HashMap<>();
        for (int id : new int[]{R.string.lipstick_type, R.string.toner_type, R.string.lipgloss_type}) expected.put(ctx.getString(id), 1f);
        assertEquals(expected, slices(pie(a, 0)));
        expected.clear();
        expected.put(ctx.getString(R.string.powder_type), 1f);
        assertEquals(expected, slices(pie(a, 1)));

        // spending in the months of the year chosen in the spinner
        nav(a, R.id.stats_nav_budget);
        // Year spinner: index 2 is 2020 and index 1 is expected to be 2023, whose bars are
        // February 30 (Matte powder) and March 0 (Mystery).
        Spinner years = page(a, MonthStatsFragment.class, 0).getView().findViewById(R.id.spinnerYearSelect);
        assertEquals("2020", years.getAdapter().getItem(2));
        years.setSelection(1);
        idle();
        assertArrayEquals(months(2, 30f, 3, 0f), values(bars(a, 0)), 0.01f);
    }

    @Test
    public void tappingABarListsThatPeriodsItemsPerCategory() throws Exception {
        StatisticsActivity a = openStatistics();

        // December 2024: the item bought at 23:40 on the 31st is listed, under its category's tab
        ListForBarActivity december = tap(a, bars(a, 0), 0, ListForBarActivity.class);
        // x 0 is December of the newest year; the title joins stat_fot_period, the month name and
        // the year.
        assertEquals(ctx.getString(R.string.stat_fot_period) + " " + ctx.getString(R.string.december) + " 2024", title(december));
        assertEquals(3, ((TabLayout) december.findViewById(R.id.tabsList)).getTabCount());
        assertEquals(Arrays.asList(), names(grid(december, 0).getAdapter()));
        assertEquals(Arrays.asList("Red lips"), names(grid(december, 1).getAdapter()));
        assertEquals("Red lips", cardTitle(openCard(grid(december, 1))));

        // second quarter; rating an item on its card reloads the quarter list
        ListForBarActivity quarter = tap(a, bars(a, 1), 2, ListForBarActivity.class);
        // With the fourth quarter first, x 2 is the second quarter (April to June), which holds
        // the toner and the gloss.
        assertEquals(ctx.getString(R.string.stat_fot_period) + " 2 " + ctx.getString(R.string.quarterName), title(quarter));
        assertEquals(Arrays.asList("Fresh toner"), names(grid(quarter, 0).getAdapter()));
        AlertDialog card = openCard(grid(quarter, 1));
        assertEquals("Shine gloss", cardTitle(card));
        ((RatingStarView) card.findViewById(R.id.ratingBar)).setRating(4);
        // Dismissing the card after a rating change reloads the list, and the gloss must still be
        // listed on its tab.
        card.dismiss();
        idle();
        assertEquals(Arrays.asList("Shine gloss"), names(grid(quarter, 1).getAdapter()));

        // the whole year 2024, 31 December included
        tab(a, R.id.tabsStats, 2);
        ListForBarActivity year = tap(a, bars(a, 2), 0, ListForBarActivity.class);
        assertEquals(Arrays.asList("Fresh toner"), names(grid(year, 0).getAdapter()));
        assertEquals(Arrays.asList("Shine gloss", "Red lips"), names(grid(year, 1).getAdapter()));

        // finished items of this month
        nav(a, R.id.stats_nav_finished);
        // The same 12 - month index as months(), so this is the bar for the current month.
        ListForBarActivity finished = tap(a, bars(a, 0), 12 - LocalDate.now().getMonthValue(), ListForBarActivity.class);
        assertEquals(Arrays.asList("Matte powder"), names(grid(finished, 1).getAdapter()));
    }

    @Test
    public void tappingBesideTheBarsBeforeAnyBarWasSelectedOpensNothing() {
        // The static chart field is cleared so no earlier selection remains; highlighting x 99,
        // where no bar exists, must then start no activity.
        ReflectionHelpers.setStaticField(BarSelectListener.class, "chart", null); // as in a fresh app
        StatisticsActivity a = openStatistics();
        bars(a, 0).highlightValue(99, 0, true);
        idle();
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void tappingAPieSliceListsThatSubcategorysItemsOfTheYear() throws Exception {
        StatisticsActivity a = openStatistics();
        nav(a, R.id.stats_nav_subcats);
        Chart chart = pie(a, 0);
        DataSet set = chart.getData().getDataSetByIndex(0);
        // The toner slice is found by its label, so the test does not depend on the order of the
        // pie entries.
        int toner = 0;
        while (!ctx.getString(R.string.toner_type).equals(((PieEntry) set.getEntryForIndex(toner)).getLabel())) toner++;

        ListForPieActivity list = tap(a, chart, toner, ListForPieActivity.class);
        // The pie list title is the year, a colon and the subcategory name.
        assertEquals("2024: " + ctx.getString(R.string.toner_type), title(list));
        GridView grid = list.findViewById(R.id.gridListForPie);
        assertEquals(Arrays.asList("Fresh toner"), names(grid.getAdapter()));
        assertEquals("Fresh toner", cardTitle(openCard(grid)));
    }
}
