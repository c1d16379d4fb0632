/*
 * Robolectric tests for the item card dialog and the action sheet fragment that its "more" button
 * opens. The card is reached by tapping a grid cell in ListActivity, ListForBarActivity or
 * TrashbinActivity. Each test first shapes rows with raw SQL or DatabaseHelper inserts, because
 * the activities read the database when they are built. It then finds the cell by its shown text,
 * clicks through the card or sheet, and checks both the views and the rows written back. Every
 * click that opens or closes something is followed by idling the main looper, so that posted work
 * has finished before any assertion. The tests rely on a starting collection item with id 1 that
 * is shown as "Moisturizing cream".
 */
package com.solbevel.beautistics;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.idlestar.ratingstar.RatingStarView;
import com.revenuecat.purchases.Purchases;
import com.solbevel.beautistics.Activities.AddOrUpdateItemActivity;
import com.solbevel.beautistics.Activities.AddOrUpdateWishlistItemActivity;
import com.solbevel.beautistics.Activities.FullscreenActivity;
import com.solbevel.beautistics.Activities.ListActivity;
import com.solbevel.beautistics.Activities.ListForBarActivity;
import com.solbevel.beautistics.Activities.TrashbinActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;

import app.database.DatabaseHelper;
import app.database.DateUtils;
import app.database.ExpiryCalculator;
import app.database.ExpiryFormatter;

/** The item card (ItemCardDialog) and its action sheet (ItemActionSheet), opened from the app's own lists. */
@RunWith(RobolectricTestRunner.class)
public class ItemCardTest {
    /**
     * One day in milliseconds: 24 × 3600 × 1000 = 86,400,000. The 24L literal makes the whole
     * product long, so offsets such as 400 * DAY cannot overflow int.
     */
    private static final long DAY = 24L * 3600 * 1000;
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Opened on the same application context that the activities use, so rows written here are the
     * ones the screens read, and the screens' writes can be read back here.
     */
    private final DatabaseHelper db = new DatabaseHelper(app);

    /**
     * Runs a statement that returns no rows on the writable database. It is used to adjust fixture
     * rows before an activity is built.
     */
    private void sql(String statement) {
        db.getWritableDatabase().execSQL(statement);
    }

    /**
     * Builds "select <column> from <table> where <where>" by concatenation and returns the first
     * row's first column as a string. It returns null when no row matches, which is how the tests
     * check that a row was removed. Try-with-resources closes the cursor on both paths.
     */
    private String column(String table, String column, String where) {
        try (Cursor c = db.getReadableDatabase().rawQuery("select " + column + " from " + table + " where " + where, null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    private static void idle() {
        // Runs every task queued on the main looper up to now, so dialogs, fragment transactions
        // and list reloads posted by a click have taken effect.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ListActivity home() {
        // setup() takes the activity through create, start and resume; the idle that follows lets
        // its first list load finish.
        ListActivity a = Robolectric.buildActivity(ListActivity.class).setup().get();
        idle();
        return a;
    }

    /** Taps the cell of the given grid that shows the name; returns the card. */
    private static AlertDialog openCard(Activity a, int gridId, String name) throws InterruptedException {
        GridView grid = a.findViewById(gridId);
        // Asks the adapter for every position instead of searching the grid's attached children,
        // so a cell is found even when the grid has not laid it out.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View cell = grid.getAdapter().getView(i, null, grid);
            if (hasText(cell, name)) {
                Thread.sleep(400); // the card ignores taps within 400 ms of the last one
                // The position is passed as the id as well; the click listener receives the
                // freshly built cell.
                grid.performItemClick(cell, i, i);
                idle();
                // The card is taken to be the newest dialog. If the tap opened anything else, the
                // cast fails.
                return (AlertDialog) ShadowDialog.getLatestDialog();
            }
        }
        throw new AssertionError("no cell shows " + name);
    }

    private static boolean hasText(View v, String text) {
        // Depth-first search that stops at the first TextView with exactly this text.
        // contentEquals compares against the CharSequence directly, so styled text matches as
        // well.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (hasText(((ViewGroup) v).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    private static String text(Dialog d, int id) {
        // Fails with an exception if the dialog has no TextView with this id.
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    /** The card's "more" button opens the action sheet; returns its view. */
    private static View sheet(FragmentActivity a, AlertDialog card) {
        card.findViewById(R.id.moreButton).performClick();
        // The idle lets the sheet's fragment transaction commit; without it the lookup by tag
        // would find nothing.
        idle();
        // The sheet fragment is looked up by the tag it is shown under, and its root view is
        // returned so that its buttons can be clicked.
        return a.getSupportFragmentManager().findFragmentByTag("add_photo_dialog_fragment").getView();
    }

    /** Clicks the main button of the latest question or message dialog. */
    private static Dialog confirm() {
        // By then the question opened by a sheet action is the newest dialog. The dialog is
        // returned so callers can assert that it closed.
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.mainActionButton).performClick();
        idle();
        return d;
    }

    @Test
    public void cardShowsTheItemsDetailsPhotoAndDetailRows() throws Exception {
        // 100 days ahead is what produces the "> 3 months" label, as in the expiry label cases at
        // the end of this class.
        long term = System.currentTimeMillis() + 100 * DAY;
        sql("update items set item_brand='1', item_color_link='1', item_second_photo='/p/second.jpg', item_second_price='7',"
                + " item_volume='30', item_term='" + term + "', item_photo_real_exp_date='" + term + "' where item_id=1");
        // commit() writes synchronously, so the currency symbol is stored before the card reads
        // it.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString(app.getString(R.string.savedCurrencySymbol), "€").commit();
        ListActivity a = home();
        AlertDialog card = openCard(a, R.id.listGrid, "Moisturizing cream");

        assertEquals(db.getBrandName(1), text(card, R.id.brandView));
        assertEquals("Moisturizer", text(card, R.id.subcatView));
        assertEquals("€ 50", text(card, R.id.itemAddPriceText));
        assertEquals("21/05/2020", text(card, R.id.itemAddBuyDateText));
        assertEquals("> 3 months", text(card, R.id.itemAddTermText));
        assertTrue(text(card, R.id.tagsView).contains(app.getString(R.string.tag_3)));
        assertEquals("3", text(card, R.id.usagesCount));
        assertEquals(View.VISIBLE, card.findViewById(R.id.colorPreview).getVisibility());
        assertEquals(View.VISIBLE, card.findViewById(R.id.severalPhotosIcon).getVisibility());

        card.findViewById(R.id.imageViewThumb).performClick();
        // Pops the next started intent. The thumbnail click must have started FullscreenActivity
        // with the big photo and the second photo as extras.
        Intent full = shadowOf(a).getNextStartedActivity();
        assertEquals(FullscreenActivity.class.getName(), full.getComponent().getClassName());
        assertTrue(full.getStringExtra("bigImagePath").endsWith("photos/init/initBig.jpg"));
        assertEquals("/p/second.jpg", full.getStringExtra("secondaryImagePath"));

        card.findViewById(R.id.moreFieldsButton).performClick();
        idle();
        // The detail rows open in a new dialog. Its RecyclerView has no children until it is
        // measured and laid out, hence the explicit 800 × 800 pass.
        RecyclerView rows = ShadowDialog.getLatestDialog().findViewById(R.id.fieldsView);
        rows.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 800, 800);
        // Each row contributes its name, value and unit, each followed by "|", so the order of
        // rows and the absence of extra rows are checked in one comparison.
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            for (int id : new int[]{R.id.fieldNameView, R.id.fieldValueView, R.id.fieldUnitView}) {
                shown.append(((TextView) row.findViewById(id)).getText()).append('|');
            }
        }
        // Cost per use is the price divided by the usages: 50 / 3 = 16.666…, shown to two decimals
        // as 16.67.
        assertEquals("Second price|7|€|Size|30|g|Cost per use|16.67|€|", shown.toString());
    }

    @Test
    public void itemWithoutPhotoPathsIsListedAndItsCardOpens() throws Exception {
        // With both photo columns null, the list must still show the item and its card must still
        // open with the title.
        sql("update items set item_thumbnail=NULL, item_photo_dir=NULL where item_id=1");
        ListActivity a = home();
        AlertDialog card = openCard(a, R.id.listGrid, "Moisturizing cream");
        assertTrue(card.isShowing());
        assertEquals("Moisturizing cream", text(card, R.id.itemTitle));
    }

    @Test
    public void wishlistCardShowsWishlistFieldsAndLeavesItemRatingsAlone() throws Exception {
        // The collection item's rating is set to 4 first, so that any write by the wishlist card
        // to item 1 would show up in the final check.
        sql("update items set item_rating=4 where item_id=1");
        db.insertWishlistItem("Red lipstick", "1", "11", "12.5", "1", "", "", "");
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString(app.getString(R.string.savedCurrencySymbol), "€").commit();
        ListActivity a = home();
        ((BottomNavigationView) a.findViewById(R.id.navigation_bar)).setSelectedItemId(R.id.nav_wishlist);
        idle();
        AlertDialog card = openCard(a, R.id.wishlistGrid, "Red lipstick");

        assertEquals("Red lipstick", text(card, R.id.itemTitle));
        assertEquals("€ 12.5", text(card, R.id.itemAddPriceText));
        assertEquals(db.getBrandName(1), text(card, R.id.brandView));
        assertEquals("Moisturizer", text(card, R.id.subcatView));
        // Rating stars and the usage counter are collection-only and stay hidden on a wishlist
        // card.
        assertEquals(View.GONE, card.findViewById(R.id.ratingBar).getVisibility());
        assertEquals(View.GONE, card.findViewById(R.id.usagesLayout).getVisibility());

        card.findViewById(R.id.closeCardButton).performClick();
        idle();
        assertFalse(card.isShowing());
        // The wishlist row has id 1 like the collection item: closing its card must not rate that item.
        assertEquals("4", column("items", "item_rating", "item_id=1"));
    }

    @Test
    public void ratingIsSavedOnceAndLogged() throws Exception {
        sql("update items set item_rating=3 where item_id=1");
        ListActivity a = home();
        AlertDialog card = openCard(a, R.id.listGrid, "Moisturizing cream");
        RatingStarView stars = card.findViewById(R.id.ratingBar);
        // The stars open at the stored rating of 3 before the test changes them to 5.
        assertEquals(3f, stars.getRating(), 0f);
        stars.setRating(5);
        // The log is cleared just before closing, so only lines written by the close are counted;
        // exactly one "item_rating" line is expected.
        ShadowLog.clear();
        card.findViewById(R.id.closeCardButton).performClick();
        idle();

        assertEquals("5", column("items", "item_rating", "item_id=1"));
        long logged = ShadowLog.getLogsForTag("FirebaseAnalytics").stream().filter(l -> l.msg.startsWith("item_rating")).count();
        assertEquals(1, logged);
    }

    @Test
    public void unratedItemOpenedAfterARatedOneKeepsNoRating() throws Exception {
        sql("update items set item_rating=3 where item_id=1");
        // Inserts a second item that has no rating, to be opened after the rated one.
        db.insertItem("Night mask", "0", "0", 10f, "1", "11", "", "", "", "0", "0", "0", "", "", "0", "0", "0", "");
        ListActivity a = home();
        // Opening and closing the rated item's card first is what puts a rating of 3 in front of
        // the next card.
        openCard(a, R.id.listGrid, "Moisturizing cream").findViewById(R.id.closeCardButton).performClick();
        idle();
        AlertDialog card = openCard(a, R.id.listGrid, "Night mask");
        // The new card must start at 0 stars instead of carrying over the previous card's 3.
        assertEquals(0f, ((RatingStarView) card.findViewById(R.id.ratingBar)).getRating(), 0f);
        ShadowLog.clear();
        card.findViewById(R.id.closeCardButton).performClick();
        idle();

        // Closing the unrated card logs no rating and leaves item 1's stored 3 untouched.
        assertEquals(0, ShadowLog.getLogsForTag("FirebaseAnalytics").stream().filter(l -> l.msg.startsWith("item_rating")).count());
        assertEquals("3", column("items", "item_rating", "item_id=1"));
    }

    @Test
    public void ratingChangedInAQuarterListReloadsThatQuarter() throws Exception {
        sql("update items set item_rating=2 where item_id=1");
        // Starts the per-bar list with an empty month and a quarter value, so the grid is filtered
        // to that quarter.
        Intent quarter = new Intent(app, ListForBarActivity.class).putExtra("monthForDb", "")
                .putExtra("quartForDb", "2.0/2020").putExtra("isDeleted", false); // April to June 2020
        ListForBarActivity a = Robolectric.buildActivity(ListForBarActivity.class, quarter).setup().get();
        idle();
        AlertDialog card = openCard(a, R.id.listGrid, "Moisturizing cream");
        // The edit button is hidden on cards opened from this list.
        assertEquals(View.GONE, card.findViewById(R.id.editItemButton).getVisibility());
        ((RatingStarView) card.findViewById(R.id.ratingBar)).setRating(4);
        card.findViewById(R.id.closeCardButton).performClick();
        idle();

        assertEquals("4", column("items", "item_rating", "item_id=1"));
        // After the rating is saved, the quarter's list is reloaded and still holds the one item.
        assertEquals(1, ((GridView) a.findViewById(R.id.listGrid)).getAdapter().getCount());
    }

    @Test
    public void usageButtonsCountUpAndDownButNotBelowZero() throws Exception {
        ListActivity a = home();
        AlertDialog card = openCard(a, R.id.listGrid, "Moisturizing cream");
        // The item starts with 3 usages, so one increase gives 4, both in the row and on the card.
        card.findViewById(R.id.increaseUsagesButton).performClick();
        assertEquals("4", column("items", "item_usages", "item_id=1"));
        assertEquals("4", text(card, R.id.usagesCount));
        assertEquals(DateUtils.formatMillis(System.currentTimeMillis()), text(card, R.id.usagesLastDate));
        // Five decreases from 4: four of them reach 0 and the fifth leaves it at 0.
        for (int i = 0; i < 5; i++) card.findViewById(R.id.decreaseUsagesButton).performClick();
        assertEquals("0", column("items", "item_usages", "item_id=1"));
        assertEquals("0", text(card, R.id.usagesCount));
    }

    @Test
    public void shareSendsThePhotoThroughTheFileProvider() throws Exception {
        // FileProvider keeps the files root of the first test that used it; each test has its own.
        ReflectionHelpers.<HashMap>getStaticField(FileProvider.class, "sCache").clear();
        ListActivity a = home();
        View sheet = sheet(a, openCard(a, R.id.listGrid, "Moisturizing cream"));
        sheet.findViewById(R.id.shareSheetButton).performClick();

        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/*", share.getType());
        assertEquals("Moisturizing cream\n" + app.getString(R.string.sharedFromBeautisticsString), share.getStringExtra(Intent.EXTRA_TEXT));
        Uri photo = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", photo.getScheme());
        assertEquals(app.getPackageName() + ".fileprovider", photo.getAuthority());
        // The streamed file is the thumbnail, not the big photo used by the fullscreen view.
        assertTrue(photo.getPath().endsWith("init/initThumb.jpg"));
    }

    @Test
    public void shareOfAnItemWithoutAPhotoSendsTextOnly() throws Exception {
        db.insertItem("Lip balm", "0", "0", 1, "1", "11", "", "", "", "", "0", "0", "", "", "", "", "", "");
        ListActivity a = home();
        View sheet = sheet(a, openCard(a, R.id.listGrid, "Lip balm"));
        sheet.findViewById(R.id.shareSheetButton).performClick();

        Intent share = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/*", share.getType());
        assertEquals("Lip balm\n" + app.getString(R.string.sharedFromBeautisticsString), share.getStringExtra(Intent.EXTRA_TEXT));
        assertNull(share.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void copyOpensTheEditorOnTheCategoryTab() throws Exception {
        db.insertWishlistItem("Red lipstick", "1", "11", "12.5", "0", "", "", "");
        ListActivity a = home();
        ShadowActivity host = shadowOf(a);
        AlertDialog card = openCard(a, R.id.listGrid, "Moisturizing cream");
        // Skin care (id 1) moved to the second tab: the editor must open on tab index 1.
        sql("update category set category_order=2 where category_id=1");
        sql("update category set category_order=1 where category_id=2");
        sheet(a, card).findViewById(R.id.copySheetButton).performClick();
        // Starts are popped in order, so each stage reads the intent it caused.
        ShadowActivity.IntentForResult copy = host.getNextStartedActivityForResult();
        assertEquals(AddOrUpdateItemActivity.class.getName(), copy.intent.getComponent().getClassName());
        // Request code 1 is used when copying a collection item and 3 when copying a wishlist
        // item.
        assertEquals(1, copy.requestCode);
        assertEquals("1", copy.intent.getStringExtra("changeItemId"));
        assertTrue(copy.intent.getBooleanExtra("isCopying", false));
        assertEquals("1", copy.intent.getStringExtra("catId"));
        assertFalse(card.isShowing());

        // Past 19 items copying needs the premium entitlement; with it, the copy goes ahead.
        for (int i = 0; i < 19; i++) db.insertItem("Item " + i, "0", "0", 1, "2", "4", "", "", "", "", "0", "0", "", "", "", "", "", "");
        // Marks the "premium" entitlement as active for this test, so the copy past the item limit
        // is allowed to proceed.
        Purchases.setEntitlementActiveForTest("premium", true);
        sheet(a, openCard(a, R.id.listGrid, "Moisturizing cream")).findViewById(R.id.copySheetButton).performClick();
        // The extra idle lets any posted work behind the copy button run before the started intent
        // is read.
        idle();
        copy = host.getNextStartedActivityForResult();
        assertEquals(AddOrUpdateItemActivity.class.getName(), copy.intent.getComponent().getClassName());
        assertEquals("1", copy.intent.getStringExtra("catId"));

        ((BottomNavigationView) a.findViewById(R.id.navigation_bar)).setSelectedItemId(R.id.nav_wishlist);
        idle();
        sheet(a, openCard(a, R.id.wishlistGrid, "Red lipstick")).findViewById(R.id.copySheetButton).performClick();
        copy = host.getNextStartedActivityForResult();
        assertEquals(AddOrUpdateWishlistItemActivity.class.getName(), copy.intent.getComponent().getClassName());
        assertEquals(3, copy.requestCode);
        assertTrue(copy.intent.getBooleanExtra("isCopying", false));
        assertEquals("1", copy.intent.getStringExtra("catId"));
    }

    @Test
    public void deleteRemovesTheItem() throws Exception {
        ListActivity a = home();
        AlertDialog card = openCard(a, R.id.listGrid, "Moisturizing cream");
        sheet(a, card).findViewById(R.id.deleteSheetButton).performClick();
        assertEquals(app.getString(R.string.delete_item_sure), text(ShadowDialog.getLatestDialog(), R.id.textViewMessage));
        confirm();

        assertNull(column("items", "item_id", "item_id=1"));
        assertFalse(card.isShowing());
        assertEquals(0, ((GridView) a.findViewById(R.id.listGrid)).getAdapter().getCount());
    }

    @Test
    public void finishMovesTheItemToTheTrashWithItsDate() throws Exception {
        ListActivity a = home();
        AlertDialog card = openCard(a, R.id.listGrid, "Moisturizing cream");
        sheet(a, card).findViewById(R.id.finishSheetButton).performClick();
        confirm();
        assertFalse(card.isShowing());
        assertEquals("1", column("items", "item_deleted", "item_id=1"));

        TrashbinActivity trash = Robolectric.buildActivity(TrashbinActivity.class).setup().get();
        idle();
        AlertDialog finished = openCard(trash, R.id.listGrid, "Moisturizing cream");
        assertEquals(View.VISIBLE, finished.findViewById(R.id.itemFinishedDateText).getVisibility());
        assertEquals(DateUtils.formatMillis(System.currentTimeMillis()), text(finished, R.id.itemFinishedDateText));
    }

    @Test
    public void startUsingSavesTheOpenedDateFromThePicker() throws Exception {
        // item_opened '0' makes the sheet offer "start using"; the term is set 400 days ahead.
        sql("update items set item_opened='0', item_term='" + (System.currentTimeMillis() + 400 * DAY) + "' where item_id=1");
        ListActivity a = home();
        View startUsing = sheet(a, openCard(a, R.id.listGrid, "Moisturizing cream")).findViewById(R.id.startUsingSheetButton);
        assertEquals(View.VISIBLE, startUsing.getVisibility());
        startUsing.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // updateDate takes a zero-based month, so 0 is January. The expected value is parsed from
        // the same day in day-first form.
        picker.updateDate(2024, 0, 9);
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        idle();

        String opened = DateUtils.parseToMillis("09/01/2024");
        assertEquals(opened, column("items", "item_opened", "item_id=1"));
        HashMap item = db.getItem("1");
        // After the opened date is saved, the real expiry is recomputed with ExpiryCalculator from
        // the stored term, the new opened date and "6".
        assertEquals(ExpiryCalculator.calculateExpiry((String) item.get("item_term"), opened, "6"), item.get("item_photo_real_exp_date"));
    }

    @Test
    public void noteButtonShowsTheItemsNote() throws Exception {
        sql("update items set item_note='Use at night' where item_id=1");
        ListActivity a = home();
        AlertDialog card = openCard(a, R.id.listGrid, "Moisturizing cream");
        sheet(a, card).findViewById(R.id.noteSheetButton).performClick();
        assertEquals("Use at night", text(ShadowDialog.getLatestDialog(), R.id.textViewMessage));
        // confirm() returns the note dialog. It must be closed after its button is pressed, and
        // the card must be closed as well.
        assertFalse(confirm().isShowing());
        assertFalse(card.isShowing());
    }

    @Test
    public void addToProjectPanMarksTheItem() throws Exception {
        ListActivity a = home();
        AlertDialog card = openCard(a, R.id.listGrid, "Moisturizing cream");
        // Adding to the project pan asks first; confirmation sets item_in_pp to 1 and closes the
        // card.
        sheet(a, card).findViewById(R.id.addToPPSheetButton).performClick();
        confirm();
        assertEquals("1", column("items", "item_in_pp", "item_id=1"));
        assertFalse(card.isShowing());
    }

    @Test
    public void wishlistItemMovesToTheCollection() throws Exception {
        db.insertWishlistItem("Red lipstick", "1", "11", "12.5", "0", "", "", "");
        ListActivity a = home();
        ((BottomNavigationView) a.findViewById(R.id.navigation_bar)).setSelectedItemId(R.id.nav_wishlist);
        idle();
        View sheet = sheet(a, openCard(a, R.id.wishlistGrid, "Red lipstick"));
        // The finish action is hidden on a wishlist item's sheet.
        assertEquals(View.GONE, sheet.findViewById(R.id.finishSheetButton).getVisibility());
        sheet.findViewById(R.id.toCollectionButton).performClick();
        confirm();

        // After the move, the wishlist row is gone and a collection row with the same name keeps
        // the price "12.5" and subcategory "11".
        assertNull(column("wishlist", "wishlist_item_id", "wishlist_item_name='Red lipstick'"));
        assertEquals("12.5", column("items", "item_price", "item_name='Red lipstick'"));
        assertEquals("11", column("items", "item_subcategory", "item_name='Red lipstick'"));
    }

    @Test
    public void colourDotShowsTheColourNameInABalloon() throws Exception {
        sql("update items set item_color_link='2' where item_id=1");
        ListActivity a = home();
        AlertDialog card = openCard(a, R.id.listGrid, "Moisturizing cream");
        card.findViewById(R.id.colorPreview).performClick();
        // The balloon is the application's latest PopupWindow. Its content view is a single
        // TextView holding the colour's name.
        PopupWindow balloon = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(balloon.isShowing());
        assertEquals(db.getColorMap("2").get("color_name"), ((TextView) balloon.getContentView()).getText().toString());
    }

    @Test
    public void expiryLabelCountsDaysMonthsAndYears() {
        // An hour is added to now, so each case lies an hour past its whole number of days rather
        // than exactly on a boundary.
        long now = System.currentTimeMillis() + 3600 * 1000;
        // Each pair is days ahead and expected label. Up to 30 days the label counts days, 100
        // gives "> 3 months" and 365 gives "> 12 months". 500 and 730 both give "> 1 year", while
        // 800 gives "> 2 years".
        String[][] cases = {{"-1", "Expired"}, {"3", "3 days"}, {"30", "30 days"}, {"100", "> 3 months"}, {"365", "> 12 months"},
                {"500", "> 1 year"}, {"730", "> 1 year"}, {"800", "> 2 years"}, {"2000", "> 5 years"}};
        for (String[] c : cases) {
            // The day count is the assertion message, so a failure names its case.
            assertEquals(c[0], c[1], ExpiryFormatter.formatRemaining(now + Long.parseLong(c[0]) * DAY, app));
        }
    }
}
