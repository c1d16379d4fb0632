/*
 * Robolectric tests drive the home screen against a real DatabaseHelper. Each test seeds rows
 * through db, starts the activity, switches pages or tabs, and then reads the rows that page
 * fragments hold in their grid adapters. Every helper that changes the UI drains the main looper
 * afterwards, so fragment transactions and posted reloads have finished before any assertion runs.
 * Started activities are collected by draining Robolectric's queues, so each check sees only what
 * was launched since the previous check. Some tests also fire alarms and broadcasts directly and
 * inspect the notifications that result.
 */
package com.solbevel.beautistics;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.auth.FirebaseAuth;
import com.revenuecat.purchases.Purchases;
import com.solbevel.beautistics.Activities.*;
import com.solbevel.beautistics.Receivers.AlarmReceiver;
import com.solbevel.beautistics.Receivers.CalendarAlarmReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import app.database.DatabaseHelper;
import app.database.DatabaseKeyProvider;
import app.ui.*;

/** The home screen (ListActivity) with its pages, search, sort, filter, add button, drawer and first start. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    /**
     * Milliseconds in one day (24 × 60 × 60 × 1000 = 86,400,000), used to move terms and start
     * times by whole days.
     */
    private static final long DAY = 86400000L;
    /**
     * A term about 2000 days ahead, so items given it stay off the terms page. It is computed once
     * when the class loads, and that margin dwarfs the run time.
     */
    private static final String FAR = String.valueOf(System.currentTimeMillis() + 2000 * DAY);
    private Application app;
    private DatabaseHelper db;

    /**
     * Robolectric gives each test a fresh application, so every test starts from the helper's
     * seeded data: the categories, their subcategories and one first item with id 1.
     */
    @Before
    public void open() {
        app = RuntimeEnvironment.getApplication();
        db = new DatabaseHelper(app, DatabaseKeyProvider.getKey(app));
    }

    private void introSeen() {
        // Sets the "first" flag that the first-start test sees written after the intro. apply()
        // updates the in-memory preferences at once, so a start() right after it already reads the
        // flag.
        app.getSharedPreferences("beautistics.prefs", Context.MODE_PRIVATE).edit().putBoolean("first", true).apply();
    }

    private ListActivity start() {
        return start(new Intent(app, ListActivity.class));
    }

    private static ListActivity start(Intent intent) {
        // setup() carries the activity through create, start, resume and visible. The looper is
        // then drained because the pages load and attach through posted work.
        ListActivity activity = Robolectric.buildActivity(ListActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    private static void idle() {
        // In Robolectric's paused looper mode, posted runnables run only when the looper is idled.
        // Skipping this makes page lookups fail or return stale rows.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String sub(int category) {
        // Takes the first subcategory the helper returns for the category. A category with no
        // subcategories throws IndexOutOfBoundsException here.
        return (String) ((HashMap) db.getSubcategoriesByCategory(category).get(0)).get("subcategory_id");
    }

    /**
     * Positional insert that returns the new item id. The term goes in the second slot and the
     * current time in the third. The two "0" slots are the opened date and the
     * months-after-opening value, which the opened-cream test fills with real numbers.
     */
    private int item(String name, int category, String sub, String term, String thumb, String brand, String note, String color) {
        return db.insertItem(name, term, String.valueOf(System.currentTimeMillis()), 10f, String.valueOf(category), sub,
                thumb, "", "", brand, "0", "0", note, color, "", "", "", "");
    }

    private int item(String name, int category, String term) {
        return item(name, category, sub(category), term, "", "", "", "");
    }

    /**
     * Short form: the first subcategory, no photo, brand, note or colour, and the far term.
     */
    private int item(String name, int category) {
        return item(name, category, FAR);
    }

    /** The page fragment of the given type showing the given tab. */
    private static <T extends Fragment> T page(ListActivity activity, Class<T> type, int tab) {
        // Each page fragment carries its tab index in the "section_number" argument. Several pages
        // of the same type exist at once, so both the type and the tab must match.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.getArguments().getInt("section_number") == tab) return type.cast(f);
        }
        // Reached when that page has not been created yet, for example before its bottom
        // navigation entry or tab was shown.
        throw new AssertionError(type.getSimpleName() + " " + tab);
    }

    private static List<String> names(Fragment page, int gridId, String key) {
        GridView grid = page.getView().findViewById(gridId);
        List<String> names = new ArrayList<>();
        // Reads the adapter, not the laid-out children, so rows scrolled out of view are counted
        // too. Item grids use the "item_name" key and wishlist grids use "wishlist_item_name".
        for (int i = 0; i < grid.getAdapter().getCount(); i++) names.add((String) ((HashMap) grid.getAdapter().getItem(i)).get(key));
        return names;
    }

    private static List<String> sorted(List<String> names) {
        // Sorts in place by natural order and returns the same list. Tests use it where the page's
        // own order is not under test.
        names.sort(null);
        return names;
    }

    private static List<String> listed(ListActivity activity, int tab) {
        return names(page(activity, CategoryListFragment.class, tab), R.id.listGrid, "item_name");
    }

    private static List<String> wished(ListActivity activity, int tab) {
        return names(page(activity, WishlistFragment.class, tab), R.id.wishlistGrid, "wishlist_item_name");
    }

    private static void selectTab(ListActivity activity, int tab) {
        ((TabLayout) activity.findViewById(R.id.tabsList)).getTabAt(tab).select();
        idle();
    }

    private static void showPage(ListActivity activity, int navId) {
        ((BottomNavigationView) activity.findViewById(R.id.navigation_bar)).setSelectedItemId(navId);
        idle();
    }

    private static boolean is(Intent intent, Class<?> type) {
        // Matches on the explicit component's class name. Intents without a component, such as
        // permission requests, never match.
        return intent.getComponent() != null && intent.getComponent().getClassName().equals(type.getName());
    }

    /** The activity of this class among all started since the last call (permission requests come too). */
    private static Intent started(Class<?> type) {
        Intent next, found = null;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) if (is(next, type)) found = next;
        return found;
    }

    private static ShadowActivity.IntentForResult startedForResult(ListActivity activity, Class<?> type) {
        ShadowActivity.IntentForResult next, found = null;
        while ((next = shadowOf(activity).getNextStartedActivityForResult()) != null) if (is(next.intent, type)) found = next;
        return found;
    }

    @Test
    public void firstStartOpensIntroOnceSchedulesAlarmsAndCreatesFolderAndChannel() {
        // No introSeen() call here, so this is the app's first start.
        ListActivity first = start();
        ShadowActivity.IntentForResult intro = startedForResult(first, IntroActivity.class);
        // The intro is launched for a result with request code 10.
        assertEquals(10, intro.requestCode);
        assertTrue(new File(app.getFilesDir(), "photos/.nomedia").exists());
        assertNotNull(app.getSystemService(NotificationManager.class).getNotificationChannel("8086"));
        assertAlarmsScheduled();

        // Two slides: Next leads to the last one, where Done closes the intro; Skip closes it at once.
        IntroActivity slides = Robolectric.buildActivity(IntroActivity.class, intro.intent).setup().get();
        View decor = slides.getWindow().getDecorView();
        // On the first of the two slides, Done is hidden.
        assertEquals(View.GONE, decor.findViewWithTag("done").getVisibility());
        decor.findViewWithTag("next").performClick();
        idle();
        // After Next, the last slide hides Next and shows Done.
        assertEquals(View.GONE, decor.findViewWithTag("next").getVisibility());
        decor.findViewWithTag("done").performClick();
        assertTrue(slides.isFinishing());
        // A fresh intro instance, so Skip is tested from the first slide.
        IntroActivity skipped = Robolectric.buildActivity(IntroActivity.class, intro.intent).setup().get();
        skipped.getWindow().getDecorView().findViewWithTag("skip").performClick();
        assertTrue(skipped.isFinishing());

        // The first run left its flag in the preferences, so a second home screen starts no intro.
        ListActivity second = start();
        assertNull(startedForResult(second, IntroActivity.class));
    }

    private void assertAlarmsScheduled() {
        // Flags are OR-ed over every scheduled alarm, so the alarms may be listed in any order.
        boolean daily = false, calendar = false;
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            // Every scheduled alarm must carry the channel id, not just the two being looked for.
            assertEquals("8086", intent.getStringExtra("channelId"));
            // Only a repeating AlarmReceiver alarm with a one-day interval counts as daily. A
            // one-shot alarm to that receiver does not.
            daily |= is(intent, AlarmReceiver.class) && alarm.interval == AlarmManager.INTERVAL_DAY;
            calendar |= is(intent, CalendarAlarmReceiver.class);
        }
        assertTrue(daily && calendar);
    }

    @Test
    public void bootSchedulesTheAlarmsAgain() {
        // No activity is started in this test, so the boot receiver alone must schedule both
        // alarms and create the channel.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
        assertAlarmsScheduled();
        assertNotNull(app.getSystemService(NotificationManager.class).getNotificationChannel("8086"));
    }

    @Test
    public void itemsShowOnTheirCategoryTabAndPageAndOpenTheCard() throws Exception {
        introSeen();
        long now = System.currentTimeMillis();
        item("Mascara", 2);
        // Lip balm alone has a thumbnail path and a term within the next ten days. The photo file
        // itself is never written.
        item("Lip balm", 2, sub(2), String.valueOf(now + 10 * DAY), new File(app.getFilesDir(), "lb.jpg").getPath(), "", "", "");
        db.insertWishlistItem("Blush", "2", sub(2), "5", "0", "", "", "");
        ListActivity activity = start();

        TabLayout tabs = activity.findViewById(R.id.tabsList);
        // One tab per category, labelled with the category names in the helper's order.
        assertEquals(3, tabs.getTabCount());
        for (int i = 0; i < 3; i++) assertEquals(db.getCategoryNames().get(i), tabs.getTabAt(i).getText().toString());
        // Tab 0 is category 1, which holds only the seeded item.
        assertEquals(Arrays.asList(app.getString(R.string.firstItemName)), listed(activity, 0));

        selectTab(activity, 1);
        assertEquals(Arrays.asList("Lip balm", "Mascara"), listed(activity, 1));
        showPage(activity, R.id.nav_gallery);
        // The gallery page lists only Lip balm, the one item with a thumbnail path.
        assertEquals(Arrays.asList("Lip balm"), names(page(activity, CategoryGalleryFragment.class, 1), R.id.galleryGrid, "item_name"));
        showPage(activity, R.id.nav_terms);
        // Mascara's far term keeps it off the terms page, while Lip balm's ten-day term puts it
        // on.
        assertEquals(Arrays.asList("Lip balm"), names(page(activity, ExpiringItemsFragment.class, 1), R.id.listGrid, "item_name"));
        // The seeded item in category 1 also appears on the terms page.
        assertEquals(Arrays.asList(app.getString(R.string.firstItemName)), names(page(activity, ExpiringItemsFragment.class, 0), R.id.listGrid, "item_name"));
        showPage(activity, R.id.nav_wishlist);
        assertEquals(Arrays.asList("Blush"), wished(activity, 1));
        // A wishlist tab with no rows gives an empty list, not a missing page.
        assertEquals(Arrays.asList(), wished(activity, 0));

        showPage(activity, R.id.nav_list);
        Thread.sleep(500); // the card ignores taps within 400 ms of the page's creation (double-tap guard)
        GridView grid = page(activity, CategoryListFragment.class, 1).getView().findViewById(R.id.listGrid);
        // Position 1 of tab 1 is Mascara, the second row after Lip balm. getView builds a row so
        // the click listener gets a real view.
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        Dialog card = ShadowDialog.getLatestDialog();
        assertTrue(card.isShowing());
        assertEquals("Mascara", text(card.getWindow().getDecorView(), R.id.itemTitle));
    }

    @Test
    public void termsPageKeepsItemsAfterOneWithoutAnOpenedTerm() {
        introSeen();
        item("Lip balm", 2, String.valueOf(System.currentTimeMillis() + 10 * DAY));
        // Id 1 is the seeded first item. Clearing its opened term checks that the page still lists
        // it and the items that come after it.
        db.getWritableDatabase().execSQL("update items set item_term_opened=null where item_id=1");
        ListActivity activity = start();
        showPage(activity, R.id.nav_terms);
        assertEquals(Arrays.asList(app.getString(R.string.firstItemName)), names(page(activity, ExpiringItemsFragment.class, 0), R.id.listGrid, "item_name"));
        assertEquals(Arrays.asList("Lip balm"), names(page(activity, ExpiringItemsFragment.class, 1), R.id.listGrid, "item_name"));
    }

    @Test
    public void termsPageSortsALongSectionWithItemsLackingTheExpiryDateDatedFirst() {
        introSeen();
        // Days after 1 January 2002 of each item's term, in the order the page gets the items
        // (newest first); -1: the item has no expiry date stored.
        int[] days = {6759, 8156, -1, 1475, 4073, -1, -1, -1, 3749, 7517, 8131, 7241, 5895, 6302, 6423, 6747, 5618, 1381,
                -1, 2615, 4803, 1458, 5536, 1146, 3335, 6346, 4923, -1, 4360, -1, 5242, -1};
        // Noon keeps each start + n × DAY on its intended calendar day even when a daylight-saving
        // change shifts the clock by an hour.
        long start = java.time.LocalDateTime.of(2002, 1, 1, 12, 0).atZone(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli();
        // Inserted from the last index down, so index 0 gets the highest id and the array order
        // matches the page's newest-first order.
        for (int i = days.length - 1; i >= 0; i--) {
            // Negative entries are clamped to day 0 here, and their stored expiry date is then
            // cleared on the next line.
            int id = item("Old " + i, 2, String.valueOf(start + Math.max(days[i], 0) * DAY));
            if (days[i] < 0) db.getWritableDatabase().execSQL("update items set item_photo_real_exp_date=null where item_id=?", new Object[]{id});
        }
        ListActivity activity = start();
        showPage(activity, R.id.nav_terms);
        List<String> names = names(page(activity, ExpiringItemsFragment.class, 1), R.id.listGrid, "item_name");
        // Eight of the 32 entries are -1, so 24 dated items come first.
        assertEquals(32, names.size());
        // The smallest day count is 1146 at index 23, so Old 23 leads.
        assertEquals("Old 23", names.get(0));
        // The undated items end the list in their incoming order: indexes 2, 5, 6, 7, 18, 27, 29
        // and 31.
        assertEquals(Arrays.asList("Old 2", "Old 5", "Old 6", "Old 7", "Old 18", "Old 27", "Old 29", "Old 31"), names.subList(24, 32));
    }

    @Test
    public void onlyAnEmptyCategoryPageShowsTheEmptyMessage() {
        introSeen();
        // The wish goes into category 1, so tab 0 is filled on both pages.
        db.insertWishlistItem("Blush", "1", sub(1), "5", "0", "", "", "");
        ListActivity activity = start();
        // The seeded item and the wish are in the first category; the second one is empty.
        for (int nav : new int[]{R.id.nav_list, R.id.nav_wishlist}) {
            showPage(activity, nav);
            // The list page and the wishlist page use different fragment types, so the type is
            // chosen per bottom navigation entry.
            Class<? extends Fragment> type = nav == R.id.nav_list ? CategoryListFragment.class : WishlistFragment.class;
            View filled = page(activity, type, 0).getView(), empty = page(activity, type, 1).getView();
            // A tab with rows hides its empty message, and an empty tab shows it.
            assertEquals(View.GONE, filled.findViewById(R.id.empty).getVisibility());
            assertEquals(View.VISIBLE, empty.findViewById(R.id.empty).getVisibility());
        }
    }

    @Test
    public void eachPageOfAnEarlierHomeScreenShowsItsOwnCategoryAfterALaterOneChangesTheItems() {
        introSeen();
        int toner = item("Rose toner", 1);
        item("Mascara", 2);
        // Controllers are kept so the test can drive the lifecycle of both home screens by hand.
        ActivityController<ListActivity> first = Robolectric.buildActivity(ListActivity.class).setup();
        idle();
        // The drawer's "My collection" starts a second home screen on top; an item is finished there.
        first.pause().stop();
        ActivityController<ListActivity> second = Robolectric.buildActivity(ListActivity.class).setup();
        idle();
        // The rose toner is marked deleted through the helper, and only the second screen reloads
        // its items afterwards.
        db.markItemDeleted(String.valueOf(toner));
        second.get().reloadItems();
        second.pause().stop().destroy();
        // When the first screen comes back, each tab must show its own category with the toner
        // gone, not the rows of whichever page loaded last.
        first.restart().start().resume();
        idle();
        assertEquals(Arrays.asList(app.getString(R.string.firstItemName)), listed(first.get(), 0));
        assertEquals(Arrays.asList("Mascara"), listed(first.get(), 1));
    }

    private static SearchView searchView(ListActivity activity) {
        // The search box is the action view of the toolbar's search menu item.
        return (SearchView) ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search).getActionView();
    }

    /** The id (key + "_id") of the row whose key + "_name" is name. */
    private static String idOf(ArrayList rows, String key, String name) {
        // Throws AssertionError when no row has that name.
        for (Object row : rows) if (name.equals(((HashMap) row).get(key + "_name"))) return (String) ((HashMap) row).get(key + "_id");
        throw new AssertionError(name);
    }

    @Test
    public void searchMatchesNameBrandNoteColourAndTagsOnEveryTab() {
        introSeen();
        // Reordered categories: the tabs show Makeup (id 2), Skin care (id 1), Other (id 3).
        db.updateCategoryOrder(1, 2);
        db.updateCategoryOrder(2, 1);
        db.insertColor("Zorya red", "#ff0000");
        db.insertTag("zorya pick");
        // Velvet matches only through its brand, whose id comes from insertBrand.
        item("Velvet", 2, sub(2), FAR, "", String.valueOf(db.insertBrand("Zorya", "1")), "", "");
        item("Gloss", 2, sub(2), FAR, "", "", "", idOf(db.getColors(), "color", "Zorya red"));
        item("Night cream", 1, sub(1), FAR, "", "", "smells of zorya", "");
        int soap = item("Soap", 3);
        // Soap matches only through its tag. Plain, in the same category, matches nothing.
        db.setItemTags(new ArrayList<>(Arrays.asList(idOf(db.getTags(), "tag", "zorya pick"))), String.valueOf(soap));
        item("Plain", 3);
        // The wish is in category 1, which the reordering puts on wishlist tab 1.
        db.insertWishlistItem("Zorya wish", "1", sub(1), "5", "0", "", "", "");
        ListActivity activity = start();

        // The upper-case query checks that matching ignores case. Passing false filters as the
        // text changes, without a submit.
        searchView(activity).setQuery("ZORYA", false);
        idle();
        // Gloss matches by its colour name and Velvet by its brand, and both are in category 2 on
        // tab 0.
        assertEquals(Arrays.asList("Gloss", "Velvet"), listed(activity, 0));
        assertEquals(Arrays.asList("Night cream"), listed(activity, 1));
        selectTab(activity, 2);
        // Tab 2 is opened first so its page exists; only Soap's tag matches there.
        assertEquals(Arrays.asList("Soap"), listed(activity, 2));
        selectTab(activity, 1);
        showPage(activity, R.id.nav_wishlist);
        assertEquals(Arrays.asList("Zorya wish"), wished(activity, 1));
        assertEquals(Arrays.asList(), wished(activity, 0));

        // Submitting a query that matches nothing shows the not-found toast.
        searchView(activity).setQuery("no such thing", true);
        idle();
        assertEquals(app.getString(R.string.notFound), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Each call saves the sort setting and starts a new home screen, so the setting is read fresh
     * on every start.
     */
    private List<String> sortedBy(String sort) {
        db.saveSetting2("collectionSort", sort);
        ListActivity activity = start();
        // Category 3 is on tab 2, because this test does not reorder the categories.
        selectTab(activity, 2);
        return listed(activity, 2);
    }

    @Test
    public void collectionSortSettingOrdersEachTab() {
        introSeen();
        String alpha = String.valueOf(db.insertBrand("Alpha", "1")), beta = String.valueOf(db.insertBrand("Beta", "1"));
        // "Aaa type" is a new subcategory in category 3, given to Apple and Mango so that the type
        // sort moves them first.
        String other = sub(3), aType = String.valueOf(db.insertSubcategory("Aaa type", 3));
        // Nine items in Other after the seeded one: ids 2 to 10, so "date" has to compare them as numbers.
        List<String> added = Arrays.asList("Kiwi", "Apple", "Mango", "Fig", "Date", "Cherry", "Banana", "Grape", "Lime");
        for (String name : added) {
            // Kiwi gets the brand Beta, Fig and Lime get Alpha, and the other six items have no
            // brand.
            String brand = name.equals("Kiwi") ? beta : name.equals("Fig") || name.equals("Lime") ? alpha : "";
            String subcategory = name.equals("Apple") || name.equals("Mango") ? aType : other;
            item(name, 3, subcategory, FAR, "", brand, "", "");
        }
        // Date order follows the ids 2 to 10. Compared as text, "10" would sort before "2" and
        // move Lime to the front.
        assertEquals(added, sortedBy("date"));
        assertEquals(Arrays.asList("Apple", "Banana", "Cherry", "Date", "Fig", "Grape", "Kiwi", "Lime", "Mango"), sortedBy("name"));
        // Apple and Mango of "Aaa type" come first, and the rest follow by name.
        assertEquals(Arrays.asList("Apple", "Mango", "Banana", "Cherry", "Date", "Fig", "Grape", "Kiwi", "Lime"), sortedBy("type"));
        // Alpha's Fig and Lime come first, then Beta's Kiwi, then the six unbranded items with the
        // newest id first (Grape 9, Banana 8, Cherry 7, Date 6, Mango 4, Apple 3).
        assertEquals(Arrays.asList("Fig", "Lime", "Kiwi", "Grape", "Banana", "Cherry", "Date", "Mango", "Apple"), sortedBy("brand"));
    }

    @Test
    public void subcategoryFilterNarrowsListAndWishlistOfTheTabAndShowAllClearsIt() {
        introSeen();
        // Subcategories are found by their localised names, so the lookup works in any locale the
        // strings define.
        String lipstick = idOf(db.getSubcategoriesByCategory(2), "subcategory", app.getString(R.string.lipstick_type));
        String powder = idOf(db.getSubcategoriesByCategory(2), "subcategory", app.getString(R.string.powder_type));
        item("Red", 2, lipstick, FAR, "", "", "", "");
        item("Matte", 2, powder, FAR, "", "", "", "");
        db.insertWishlistItem("Wish red", "2", lipstick, "5", "0", "", "", "");
        db.insertWishlistItem("Wish matte", "2", powder, "5", "0", "", "", "");
        ListActivity activity = start();
        selectTab(activity, 1);

        activity.findViewById(R.id.filterFab).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView choices = dialog.getListView();
        int tick = -1;
        for (int i = 0; i < choices.getAdapter().getCount(); i++) {
            // Finds the dialog row whose text is the lipstick type, leaving tick at -1 if it is
            // absent.
            if (app.getString(R.string.lipstick_type).equals(choices.getAdapter().getItem(i).toString())) tick = i;
        }
        choices.performItemClick(null, tick, tick);
        // Only the positive button applies the ticked choice.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Arrays.asList("Red"), listed(activity, 1));
        // The filter applies only to the tab it was set on; tab 0 still lists the seeded item.
        assertEquals(Arrays.asList(app.getString(R.string.firstItemName)), listed(activity, 0));
        showPage(activity, R.id.nav_wishlist);
        // The same filter narrows the wishlist of that tab.
        assertEquals(Arrays.asList("Wish red"), wished(activity, 1));

        activity.findViewById(R.id.filterFab).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle();
        // Sorted because only the contents, not the order, are checked after the filter is
        // cleared.
        assertEquals(Arrays.asList("Wish matte", "Wish red"), sorted(wished(activity, 1)));
        showPage(activity, R.id.nav_list);
        assertEquals(Arrays.asList("Matte", "Red"), listed(activity, 1));
    }

    @Test
    public void addButtonOpensTheEditorOfTheTabOrTheWishlistEditor() {
        introSeen();
        ListActivity activity = start();
        selectTab(activity, 2);
        activity.findViewById(R.id.addItemFab).performClick();
        ShadowActivity.IntentForResult editor = startedForResult(activity, AddOrUpdateItemActivity.class);
        // catId holds the tab position, 2, not the id 3 of the category that tab lists. The
        // "Brush" wish below, saved in category "3", shows on tab 2.
        assertEquals("2", editor.intent.getStringExtra("catId"));
        // The item editor uses request code 0 and the wishlist editor uses 2, which is how the
        // result below is routed.
        assertEquals(0, editor.requestCode);

        showPage(activity, R.id.nav_wishlist);
        activity.findViewById(R.id.addItemFab).performClick();
        editor = startedForResult(activity, AddOrUpdateWishlistItemActivity.class);
        assertEquals("2", editor.intent.getStringExtra("catId"));
        assertEquals(2, editor.requestCode);

        // The editor saves and returns: the page shows the new entry.
        db.insertWishlistItem("Brush", "3", sub(3), "5", "0", "", "", "");
        // Returning RESULT_OK with the wishlist editor's request makes the page reload and show
        // the row saved above.
        shadowOf(activity).receiveResult(editor.intent, android.app.Activity.RESULT_OK, null);
        idle();
        assertEquals(Arrays.asList("Brush"), wished(activity, 2));
    }

    @Test
    public void signInQuestionAtTenItemsAndPremiumCheckFromTheTwentieth() {
        introSeen();
        // Items 2 to 10 plus the seeded one make ten items when the add button is pressed.
        for (int i = 2; i <= 10; i++) item("Item " + i, 1);
        ListActivity activity = start();
        View add = activity.findViewById(R.id.addItemFab);
        add.performClick();
        Dialog question = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.dialogLoginQuestion), text(question.getWindow().getDecorView(), R.id.textViewMessage));
        // While the sign-in question is shown, no editor is started.
        assertNull(startedForResult(activity, AddOrUpdateItemActivity.class));
        question.dismiss();
        add.performClick();
        // After the question is dismissed, the next tap opens the editor.
        assertNotNull(startedForResult(activity, AddOrUpdateItemActivity.class));

        // With 19 items the next one needs premium; the billing stand-in answers unpaid.
        for (int i = 11; i <= 19; i++) item("Item " + i, 1);
        add.performClick();
        idle();
        assertNotNull(started(BillingActivity.class));
        assertNull(startedForResult(activity, AddOrUpdateItemActivity.class));
        // Without the entitlement, billing opens, no editor starts and the stored "activated"
        // setting stays "0".
        assertEquals("0", db.getSetting("activated"));
        // With the premium entitlement active, the same tap goes straight to the editor.
        Purchases.setEntitlementActiveForTest("premium", true);
        add.performClick();
        idle();
        assertNotNull(startedForResult(activity, AddOrUpdateItemActivity.class));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void drawerOnEveryScreenShowsTheHeaderAndOpensTheScreens() {
        introSeen();
        ListActivity activity = start();
        NavigationView nav = activity.findViewById(R.id.nav_view);
        // Signed out, the header shows the app name as the nickname and the logged-out text as the
        // email.
        assertEquals(app.getString(R.string.app_name), text(nav.getHeaderView(0), R.id.nickname));
        assertEquals(app.getString(R.string.logged_out), text(nav.getHeaderView(0), R.id.email));
        Menu menu = nav.getMenu();
        assertTrue(menu.findItem(R.id.premiumRemovable).isVisible());
        int[] ids = {R.id.premiumRemovable, R.id.nav_trash, R.id.nav_stats, R.id.nav_settings, R.id.nav_budget, R.id.nav_calendar, R.id.project_pan, R.id.inventory};
        Class<?>[] screens = {BillingActivity.class, TrashbinActivity.class, StatisticsActivity.class, SettingsActivity.class, BudgetActivity.class, CalendarActivity.class, ProjectPanActivity.class, InventoryActivity.class};
        // ids and screens are parallel arrays, so an entry added to one must be added to the other
        // at the same index.
        for (int i = 0; i < ids.length; i++) {
            menu.performIdentifierAction(ids[i], 0);
            // started() drains the queue, so each check sees only the screen opened by this menu
            // action.
            assertNotNull(screens[i].getSimpleName(), started(screens[i]));
        }
        // The reviews feed asks signed-out users to sign in first.
        menu.performIdentifierAction(R.id.nav_reviews_feed, 0);
        assertNull(started(ReviewsFeedActivity.class));
        // Signed out, the reviews feed item opens a dialog asking the user to sign in instead of
        // starting the feed.
        assertEquals(app.getString(R.string.pleaseLogin), text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.textViewMessage));
        FirebaseAuth.getInstance().signInForTest("u1", "ann@example.org", "Ann");
        menu.performIdentifierAction(R.id.nav_reviews_feed, 0);
        assertNotNull(started(ReviewsFeedActivity.class));

        // Each drawer screen has the same header, and its collection item leads home.
        screens[0] = ReviewsFeedActivity.class;
        for (Class<?> screen : screens) {
            android.app.Activity other = Robolectric.buildActivity(screen.asSubclass(android.app.Activity.class)).setup().get();
            idle();
            assertEquals(screen.getSimpleName(), app.getString(R.string.app_name), text(((NavigationView) other.findViewById(R.id.nav_view)).getHeaderView(0), R.id.nickname));
            ((NavigationView) other.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_gallery, 0);
            assertNotNull(screen.getSimpleName(), started(ListActivity.class));
        }

        Purchases.setEntitlementActiveForTest("premium", true);
        activity = start();
        // With premium active, a fresh home screen hides the premium menu item.
        assertFalse(((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().findItem(R.id.premiumRemovable).isVisible());
    }

    @Test
    public void dailyAlarmPostsRottenAndExpiringNoticesOnceAndTheTapOpensTheTermsPage() {
        introSeen();
        long now = System.currentTimeMillis();
        // Its term passed five days ago, so it is rotten.
        item("Old serum", 1, String.valueOf(now - 5 * DAY));
        // Twenty days ahead puts it in the expiring notice.
        item("Soon toner", 1, String.valueOf(now + 20 * DAY));
        // Four hundred days ahead keeps it out of both notices.
        item("Fresh gel", 1, String.valueOf(now + 400 * DAY));
        // Opened seven months ago with six months to use after opening.
        db.insertItem("Opened cream", String.valueOf(now + 400 * DAY), String.valueOf(now), 1f, "1", sub(1), "", "", "", "",
                String.valueOf(now - 210 * DAY), "6", "", "", "", "", "", "");
        start();
        NotificationManager manager = app.getSystemService(NotificationManager.class);

        AlarmManager alarms = app.getSystemService(AlarmManager.class);
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            // Only the daily receiver's alarm is fired. The calendar alarm is left alone so that
            // its notices do not mix in.
            if (is(shadowOf(alarm.operation).getSavedIntent(), AlarmReceiver.class)) shadowOf(alarms).fireAlarm(alarm);
        }
        idle();
        // Rotten items are posted under notification id 42 and expiring ones under 43.
        Notification rotten = shadowOf(manager).getNotification(null, 42);
        String rottenText = rotten.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
        // The seeded item has no notification status (NULL), so it is never told.
        assertEquals("Opened cream, Old serum.", rottenText);
        assertEquals(app.getString(R.string.notification_rotten_title), rotten.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Soon toner.", shadowOf(manager).getNotification(null, 43).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("8086", rotten.getChannelId());

        // Each item is told once: the next day's receiver (a new instance, as on a device) posts nothing.
        manager.cancelAll();
        // Called directly instead of through a fired alarm, with the same channel extra the
        // scheduled alarm carries.
        new AlarmReceiver().onReceive(app, new Intent(app, AlarmReceiver.class).putExtra("channelId", "8086"));
        // The notified state lives in the database, so a new receiver instance still knows which
        // items were already told.
        assertEquals(0, shadowOf(manager).getAllNotifications().size());

        // The notification's tap target finishes at once after starting the home screen.
        assertTrue(Robolectric.buildActivity(OnNotificationClickActivity.class, shadowOf(rotten.contentIntent).getSavedIntent()).setup().get().isFinishing());
        Intent home = started(ListActivity.class);
        assertEquals("true", home.getStringExtra("fromNotification"));
        // Starting the home screen with that intent selects the terms page.
        ListActivity activity = start(home);
        assertEquals(R.id.nav_terms, ((BottomNavigationView) activity.findViewById(R.id.navigation_bar)).getSelectedItemId());
        // All four items shown on tab 0 are in category 1, and Fresh gel, 400 days out, is
        // missing.
        assertEquals(sorted(Arrays.asList("Old serum", "Soon toner", "Opened cream", app.getString(R.string.firstItemName))),
                sorted(names(page(activity, ExpiringItemsFragment.class, 0), R.id.listGrid, "item_name")));
    }

    @Test
    public void calendarAlarmPostsTodaysDueEventsOnceAndRearmsItself() {
        // No activity is started here, so the date format the receiver reads is saved directly.
        db.saveSetting2("dateFormat", "MM/dd/yyyy");
        long midnight = java.time.LocalDate.now().atStartOfDay(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli();
        // Events repeat every 1000 days: due today only when they start today.
        db.insertCalendarEvent(1000, String.valueOf(midnight), 0, "Clean brushes", "true", "00:00", "#ff0000");
        db.insertCalendarEvent(1000, String.valueOf(midnight + DAY), 0, "Tomorrow", "true", "00:00", "#ff0000");
        // Starts today, but its notify flag is "false", so it is never posted.
        db.insertCalendarEvent(1000, String.valueOf(midnight), 0, "Silent", "false", "00:00", "#ff0000");
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        AlarmManager alarms = app.getSystemService(AlarmManager.class);

        app.sendBroadcast(new Intent(app, CalendarAlarmReceiver.class).putExtra("channelId", "8086"));
        idle();
        // Calendar notices are posted under notification id 40.
        Notification notice = shadowOf(manager).getNotification(null, 40);
        assertEquals("Clean brushes", notice.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(app.getString(R.string.notification_calendar_event), notice.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertTrue(is(shadowOf(notice.contentIntent).getSavedIntent(), CalendarActivity.class));

        ShadowAlarmManager.ScheduledAlarm next = shadowOf(alarms).peekNextScheduledAlarm();
        assertTrue(is(shadowOf(next.operation).getSavedIntent(), CalendarAlarmReceiver.class));
        // The receiver re-arms itself about ten minutes (600,000 ms) ahead, within a five-second
        // tolerance for test run time.
        assertTrue(Math.abs(next.triggerAtTime - System.currentTimeMillis() - 600000L) < 5000L);
        manager.cancelAll();
        shadowOf(alarms).fireAlarm(next);
        idle();
        // Between 00:00 and 00:20 the receiver clears the shown flags; outside that window nothing is posted again.
        java.time.LocalTime time = java.time.LocalTime.now();
        // The OR keeps the test passing when it runs in that early window.
        assertTrue(time.getHour() == 0 && time.getMinute() <= 20 || shadowOf(manager).getAllNotifications().isEmpty());
    }

    @Test
    public void expiredBudgetsAreResetOnStartWithTheirDialog() {
        introSeen();
        long now = System.currentTimeMillis();
        // Both budgets were started 40 days ago with amounts 100 and 500.
        db.updateBudget(1, 100, String.valueOf(now - 40 * DAY));
        db.updateBudget(3, 500, String.valueOf(now - 40 * DAY));
        start();
        android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The start shows the expiry dialog with its title and message.
        assertEquals(app.getString(R.string.titleBudgetExpired), shadowOf(dialog).getTitle().toString());
        assertEquals(app.getString(R.string.monthBudgetExpired), shadowOf(dialog).getMessage().toString());
        // Budget 1 is switched off and its start reset to "0". Budget 3, started just as long ago,
        // stays active.
        assertEquals(0, db.getBudgetActive(1));
        assertEquals("0", db.getBudgetStarted(1));
        assertEquals(1, db.getBudgetActive(3));
    }
}
