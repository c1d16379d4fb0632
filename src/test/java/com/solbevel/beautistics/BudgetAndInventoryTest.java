/*
 * Drives the budget, item editor, home and inventory screens in Robolectric against the seeded
 * database. Items are inserted directly with chosen buy dates and prices, and checks read card
 * texts, background drawables, progress values and table cells. Budget tests turn on the premium
 * entitlement through Purchases and set limits through each card's dialog. They place items inside
 * or outside a period relative to the budget's stored start time. Inventory tests read the totals
 * and usages tables, their header-click sorting and the shared text. After each data change a
 * fresh activity is started, and assertions are made on that instance.
 */
package com.solbevel.beautistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.revenuecat.purchases.Purchases;
import com.solbevel.beautistics.Activities.AddOrUpdateItemActivity;
import com.solbevel.beautistics.Activities.BillingActivity;
import com.solbevel.beautistics.Activities.BudgetActivity;
import com.solbevel.beautistics.Activities.InventoryActivity;
import com.solbevel.beautistics.Activities.ListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.database.DatabaseHelper;
import app.database.DateUtils;
import app.ui.InventoryTotalFragment;
import app.ui.InventoryUsagesFragment;

/** Budget cards (limit, spending since the start, warning colours, expiry) and the inventory tables. */
@RunWith(RobolectricTestRunner.class)
public class BudgetAndInventoryTest {
    private Context ctx;
    private DatabaseHelper db;

    @Before
    public void open() {
        ctx = RuntimeEnvironment.getApplication();
        db = new DatabaseHelper(ctx);
    }

    /**
     * Takes the buy date as epoch milliseconds and the category and subcategory as id strings;
     * returns the new item id.
     */
    private String item(String name, long buyDate, float price, String cat, String sub) {
        return String.valueOf(db.insertItem(name, "0", String.valueOf(buyDate), price, cat, sub, "", "", "", "0",
                "0", "0", "", "", "0", "0", "0", ""));
    }

    private static void idle() {
        // Runs everything queued on the main looper, such as posted view updates and dialogs being
        // shown.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static <T extends Activity> T start(Class<T> type) {
        // setup takes the activity through creation and resume to a visible state; the idle then
        // flushes work posted during that.
        T activity = Robolectric.buildActivity(type).setup().get();
        idle();
        return activity;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static int background(Activity a, int id) {
        // Gives the drawable resource the background was loaded from, so card colour states are
        // compared by resource id.
        return shadowOf(a.findViewById(id).getBackground()).getCreatedFromResId();
    }

    /** Taps a budget card and confirms the limit in the dialog it opens. */
    private static void setLimit(Activity a, int card, String limit) {
        // With the entitlement active the click opens the limit dialog; without it billing opens
        // instead.
        a.findViewById(card).performClick();
        idle();
        // The dialog just opened by the click is the latest one.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.nicknameEditText)).setText(limit);
        dialog.findViewById(R.id.mainActionButton).performClick();
        idle();
    }

    private static <T extends Fragment> T page(FragmentActivity a, Class<T> type) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            // A fragment without a view is skipped, so only a page whose view has been created is
            // returned.
            if (type.isInstance(f) && f.getView() != null) return type.cast(f);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The texts of each table row. */
    private static List<List<String>> rows(TableLayout table) {
        List<List<String>> rows = new ArrayList<>();
        for (int r = 0; r < table.getChildCount(); r++) {
            // Each row must be a ViewGroup of TextViews; any other child throws
            // ClassCastException.
            ViewGroup row = (ViewGroup) table.getChildAt(r);
            List<String> cells = new ArrayList<>();
            for (int c = 0; c < row.getChildCount(); c++) cells.add(((TextView) row.getChildAt(c)).getText().toString());
            rows.add(cells);
        }
        return rows;
    }

    @Test
    public void budgetCardSetsALimitAndShowsWhatWasSpentSinceItsStart() {
        BudgetActivity a = start(BudgetActivity.class);
        assertEquals(ctx.getString(R.string.budgetNotStarted), text(a, R.id.budgetMonthStarted));
        // "spent/limit", both 0 before any limit.
        assertEquals("0/0", text(a, R.id.budgetMonthSpent));

        // budgets are premium: without the entitlement the card opens billing
        a.findViewById(R.id.monthBudgetLayout).performClick();
        idle();
        // The click starts BillingActivity, seen as the next started intent.
        assertEquals(BillingActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        Purchases.setEntitlementActiveForTest("premium", true);
        // Setting 100 stores the limit, marks the month budget (id 1) active and records its start
        // time.
        setLimit(a, R.id.monthBudgetLayout, "100");
        assertEquals(100, db.getBudgetLimit(1));
        assertEquals(1, db.getBudgetActive(1));

        String started = db.getBudgetStarted(1);
        // One second after the start falls inside the month period.
        item("In the month", Long.parseLong(started) + 1000, 85f, "2", "4");
        // 40 days after the start falls outside a month. The long literal matters: 40 × 86400000
        // is 3,456,000,000, beyond the int range.
        item("Long after", Long.parseLong(started) + 40L * 86400000, 30f, "2", "4");
        BudgetActivity b = start(BudgetActivity.class);
        // The label and the formatted start time are joined by two spaces.
        assertEquals(ctx.getString(R.string.budgetStarted) + "  " + DateUtils.formatMillisString(started), text(b, R.id.budgetMonthStarted));
        // Only the 85 bought inside the period counts, not the 30 bought later.
        assertEquals("85/100", text(b, R.id.budgetMonthSpent));
        assertEquals(85, ((ProgressBar) b.findViewById(R.id.progressBarMonthBudget)).getProgress());
        // 85 of 100 reaches the seeded 80 warning share without passing the limit, which the card
        // shows in salmon.
        assertEquals(R.drawable.layout_border_budget_salmon, background(b, R.id.monthBudgetLayout));
        // Only the month budget was set, so the quarter card still shows not started.
        assertEquals(ctx.getString(R.string.budgetNotStarted), text(b, R.id.budgetQuarterStarted));
    }

    @Test
    public void aLimitSetTodayCountsWhatIsBoughtToday() {
        Purchases.setEntitlementActiveForTest("premium", true);
        setLimit(start(BudgetActivity.class), R.id.monthBudgetLayout, "50");
        // The catId extra is "0".
        Intent add = new Intent(ctx, AddOrUpdateItemActivity.class).putExtra("catId", "0");
        AddOrUpdateItemActivity editor = Robolectric.buildActivity(AddOrUpdateItemActivity.class, add).setup().get();
        editor.nameText.setText("Palette");
        ((TextView) editor.findViewById(R.id.itemAddPriceText)).setText("60");
        ((TextView) editor.findViewById(R.id.itemAddBuyDateText)).setText(DateUtils.formatMillis(System.currentTimeMillis()));
        // saveItem ignores no view state here; the null only fills its View parameter.
        editor.saveItem(null);
        String warning = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        // 60 passes the 50 limit, and the warning is the two strings joined with nothing between.
        assertEquals(ctx.getString(R.string.budgetReachedLimit) + ctx.getString(R.string.monthBudgetReached), warning);
        // The spent figure is shown as is even when it passes the limit.
        assertEquals("60/50", text(start(BudgetActivity.class), R.id.budgetMonthSpent));
    }

    @Test
    public void budgetWarningShareZeroLimitAndExpiry() {
        Purchases.setEntitlementActiveForTest("premium", true);
        // The year card belongs to budget id 3, hence getBudgetStarted(3).
        setLimit(start(BudgetActivity.class), R.id.yearBudgetLayout, "100");
        long started = Long.parseLong(db.getBudgetStarted(3));
        item("Cream", started + 1000, 85f, "1", "11");

        // 85% is below a 90% warning share
        db.saveSetting2("defaultBudgetLimit", "90");
        // With the share raised to 90, 85 of 100 stays under it, shown in light blue.
        assertEquals(R.drawable.layout_border_budget_lightblue, background(start(BudgetActivity.class), R.id.yearBudgetLayout));
        item("Serum", started + 2000, 20f, "1", "11");
        BudgetActivity a = start(BudgetActivity.class);
        // 85 + 20 = 105 against a limit of 100.
        assertEquals("105/100", text(a, R.id.budgetYearSpent));
        // Past the limit the card turns orchid.
        assertEquals(R.drawable.layout_border_budget_orchid, background(a, R.id.yearBudgetLayout));

        // a limit of 0 stops the budget
        setLimit(a, R.id.yearBudgetLayout, "0");
        // Saving 0 turns the budget off rather than storing a zero limit.
        assertEquals(0, db.getBudgetActive(3));
        assertEquals(ctx.getString(R.string.budgetNotStarted), text(start(BudgetActivity.class), R.id.budgetYearStarted));

        // a month budget whose period has passed is reset when the home screen opens
        db.updateBudget(1, 50, String.valueOf(System.currentTimeMillis() - 31L * 86400000));
        // Opening the home screen runs the expiry check.
        start(ListActivity.class);
        boolean told = false;
        // Several dialogs may be shown on the home screen, so every one is scanned for the expiry
        // message.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            TextView message = d.findViewById(android.R.id.message);
            // contentEquals compares against any CharSequence, so styled message text still
            // matches.
            told |= message != null && ctx.getString(R.string.monthBudgetExpired).contentEquals(message.getText());
        }
        assertTrue(told);
        assertEquals(0, db.getBudgetActive(1));
        // Expiry clears both the active flag and the limit.
        assertEquals(0, db.getBudgetLimit(1));
    }

    @Test
    public void inventoryTotalsPerSubcategorySortShareAndUsages() {
        // nothing active: the totals table holds just its header
        db.markItemDeleted("1");
        InventoryActivity empty = start(InventoryActivity.class);
        // One child means only the header row is present.
        assertEquals(1, ((TableLayout) page(empty, InventoryTotalFragment.class).getView().findViewById(R.id.inventoryTable)).getChildCount());

        // commit writes synchronously, so the activity started below reads the currency symbol.
        PreferenceManager.getDefaultSharedPreferences(ctx).edit().putString(ctx.getString(R.string.savedCurrencySymbol), "€").commit();
        String lips = item("Red lips", 1700000000000L, 20f, "2", "4");
        item("Shine gloss", 1700000000000L, 7f, "2", "6");
        String gloss = item("Clear gloss", 1700000000000L, 10f, "2", "6");
        // Subcategory "99" is not seeded, so this item adds to neither the rows nor the totals.
        item("Mystery", 1700000000000L, 5f, "1", "99"); // its subcategory is gone: left out
        // Usage counts, read back later by the usages table.
        db.updateItemUsage(lips, 5);
        db.updateItemUsage(gloss, 2);

        InventoryActivity a = start(InventoryActivity.class);
        List<String> header = Arrays.asList(ctx.getString(R.string.inventoryTypeName), ctx.getString(R.string.inventoryTypePrice), ctx.getString(R.string.inventoryTypeCount));
        // The two glosses merge into one row: 7 + 10 = 17 across 2 items.
        List<String> glossRow = Arrays.asList(ctx.getString(R.string.lipgloss_type), "€17", "2");
        List<String> lipsRow = Arrays.asList(ctx.getString(R.string.lipstick_type), "€20", "1");
        TableLayout table = page(a, InventoryTotalFragment.class).getView().findViewById(R.id.inventoryTable);
        // The rows start with the gloss row, then the lipstick row.
        assertEquals(Arrays.asList(header, glossRow, lipsRow), rows(table));
        // 20 + 17 = 37 over 3 items; the subcategory-less item's 5 is not included.
        String total = ctx.getString(R.string.totalCollectionValueIs) + "€37, 3" + ctx.getString(R.string.totalCollectionAmountIs);
        assertEquals(total, text(a, R.id.totalTextView));

        // the first click on the name header reverses the order
        ((ViewGroup) table.getChildAt(0)).getChildAt(0).performClick();
        assertEquals(Arrays.asList(header, lipsRow, glossRow), rows(table));

        // The share starts a chooser, and the text sits in the send intent wrapped in its
        // EXTRA_INTENT.
        a.findViewById(R.id.shareButton).performClick();
        Intent chooser = shadowOf(a).getNextStartedActivity();
        String nl = System.lineSeparator();
        // The total line comes first, then each row's cells joined by ", ", each line ending in
        // the system separator. The rows follow the current, reversed order.
        assertEquals(total + nl + String.join(", ", lipsRow) + nl + String.join(", ", glossRow) + nl,
                ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        // usages per item, most used first; the first click on the count header reverses them
        a.findViewById(R.id.nav_inventory_usages).performClick();
        idle();
        TableLayout usages = page(a, InventoryUsagesFragment.class).getView().findViewById(R.id.countTable);
        List<String> usageHeader = Arrays.asList(ctx.getString(R.string.itemName), ctx.getString(R.string.itemUsagesCount));
        // Only items with usages appear, most used first; the gloss with none is absent.
        assertEquals(Arrays.asList(usageHeader, Arrays.asList("Red lips", "5"), Arrays.asList("Clear gloss", "2")), rows(usages));
        ((ViewGroup) usages.getChildAt(0)).getChildAt(1).performClick();
        assertEquals(Arrays.asList(usageHeader, Arrays.asList("Clear gloss", "2"), Arrays.asList("Red lips", "5")), rows(usages));
    }

    @Test
    public void inventorySubcategoryWithoutAPriceShowsZeroAndSortsByPrice() {
        PreferenceManager.getDefaultSharedPreferences(ctx).edit().putString(ctx.getString(R.string.savedCurrencySymbol), "€").commit();
        String sample = item("Sample lips", 1700000000000L, 0f, "2", "4");
        // Raw SQL stores an empty price, which insertItem's float parameter cannot express.
        db.getWritableDatabase().execSQL("update items set item_price='' where item_id=?", new Object[]{sample});
        item("Shine gloss", 1700000000000L, 7f, "2", "6");

        InventoryActivity a = start(InventoryActivity.class);
        TableLayout table = page(a, InventoryTotalFragment.class).getView().findViewById(R.id.inventoryTable);
        // An empty price is counted as €0 in its subcategory row.
        List<String> lipsRow = Arrays.asList(ctx.getString(R.string.lipstick_type), "€0", "1");
        // Order is not asserted yet, only that the row is present.
        assertTrue(rows(table).contains(lipsRow));

        // the first click on the price header lists the cheapest first
        ((ViewGroup) table.getChildAt(0)).getChildAt(1).performClick();
        // After the price-header click the €0 row comes directly after the header, ahead of the €7
        // gloss.
        assertEquals(lipsRow, rows(table).get(1));
    }
}
