/*
 * Tests the trash screen under Robolectric against a real DatabaseHelper. Items are saved and then
 * marked deleted, TrashbinActivity is built, and each page fragment's grid adapter is read back
 * into a map from page index to item names. Search, restore and delete for good are driven through
 * the toolbar SearchView and through row buttons whose confirmation dialog is then accepted. The
 * second test binds a local HttpServer on the host and port taken from the server_url string and
 * waits for the activity's GET to checked_items.
 */
package com.solbevel.beautistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.view.Menu;
import android.widget.GridView;
import android.widget.ListAdapter;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.solbevel.beautistics.Activities.TrashbinActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

import app.database.DatabaseHelper;
import app.model.ItemModel;

/**
 * The trash screen: deleted items per category tab, search, restore, delete for good, and the
 * checked-items fetch to the server setting.
 */
@RunWith(RobolectricTestRunner.class)
public class TrashTest {
    /**
     * Application context shared by each test's DatabaseHelper and by the string resource lookup.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();

    /**
     * Runs the queued main-looper tasks so that fragment views, adapters and dialogs exist before
     * the test reads them.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Saves an item with an empty brand, subcategory 11 and the current time as its buy date, then
     * moves it to the trash. The id comes back as a String because the item_id values in the
     * database rows are compared as strings.
     */
    private String trashed(DatabaseHelper db, String name, int category, double price) {
        ItemModel item = new ItemModel();
        item.setName(name);
        item.setBrand("");
        item.setCategory(category);
        item.setSubcategory(11);
        item.setPrice(price);
        item.setBuyDate(System.currentTimeMillis());
        String id = String.valueOf(db.saveItem(item));
        db.markItemDeleted(id);
        return id;
    }

    /** Page index → item names shown on that page's grid. */
    private static Map<Integer, List<String>> pages(TrashbinActivity trash) {
        // Idles first so that fragments just created, or refreshed after a query or a click,
        // already have their views and adapters.
        idle();
        Map<Integer, List<String>> shown = new TreeMap<>();
        for (Fragment f : trash.getSupportFragmentManager().getFragments()) {
            // A fragment with no view is skipped, so its page is missing from the map and get
            // returns null rather than an empty list.
            if (f.getView() == null) continue;
            ListAdapter a = ((GridView) f.getView().findViewById(R.id.listGrid)).getAdapter();
            List<String> names = new ArrayList<>();
            for (int i = 0; i < a.getCount(); i++) names.add((String) ((HashMap) a.getItem(i)).get("item_name"));
            // Keyed by the section_number argument rather than by position in the fragment list;
            // the TreeMap keeps pages in ascending order.
            shown.put(f.getArguments().getInt("section_number"), names);
        }
        return shown;
    }

    /**
     * Clicks a button in one grid row of the given page, then presses mainActionButton on the
     * newest alert dialog. The button must therefore open an alert dialog containing that id.
     */
    private static void clickInPage(TrashbinActivity trash, int page, int row, int button) {
        for (Fragment f : trash.getSupportFragmentManager().getFragments()) {
            if (f.getView() == null || f.getArguments().getInt("section_number") != page) continue;
            GridView grid = f.getView().findViewById(R.id.listGrid);
            // The row is built fresh from the adapter rather than taken from the laid-out grid,
            // and its button listener is expected to act on the item at that position.
            grid.getAdapter().getView(row, null, grid).findViewById(button).performClick();
        }
        Dialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ask.getWindow().getDecorView().findViewById(R.id.mainActionButton).performClick();
        idle();
    }

    @Test
    public void trashListsPerCategorySearchesRestoresAndDeletesForGood() throws Exception {
        DatabaseHelper db = new DatabaseHelper(ctx);
        // Budget 1 gets 1000 with a start time one day (86400000 ms) in the past; the delete step
        // later checks this budget's spent amount.
        db.updateBudget(1, 1000, String.valueOf(System.currentTimeMillis() - 86400000L));
        String lipstick = trashed(db, "Red lipstick", 2, 30);
        trashed(db, "Rose lip balm", 2, 5);
        String serum = trashed(db, "Night serum", 1, 40);
        // Makeup first: the tabs follow the category order, not the ids.
        db.decrementCategoryOrder(2);
        // After these two calls category 2 is on page 0 and category 1 on page 1, as the
        // assertions below show.
        db.incrementCategoryOrder(1);

        TrashbinActivity trash = Robolectric.buildActivity(TrashbinActivity.class).setup().get();
        Map<Integer, List<String>> shown = pages(trash);
        assertEquals(List.of("Rose lip balm", "Red lipstick"), shown.get(0));
        assertEquals(List.of("Night serum"), shown.get(1));

        Menu menu = ((Toolbar) trash.findViewById(R.id.toolbar)).getMenu();
        SearchView search = (SearchView) menu.findItem(R.id.action_search).getActionView();
        // Passing false means nothing is submitted, so filtering has to follow the text change
        // alone. A page with no match stays in the map with an empty list.
        search.setQuery("lip", false);
        shown = pages(trash);
        assertEquals(List.of("Rose lip balm", "Red lipstick"), shown.get(0));
        assertEquals(List.of(), shown.get(1));
        search.setQuery("serum", false);
        shown = pages(trash);
        assertEquals(List.of(), shown.get(0));
        assertEquals(List.of("Night serum"), shown.get(1));
        // Clearing the query restores the full lists, so the row positions used below index into
        // the unfiltered pages.
        search.setQuery("", false);

        // Restore one: back in the collection, off the trash page.
        clickInPage(trash, 1, 0, R.id.restoreItemButtonTrash);
        assertEquals(List.of(), pages(trash).get(1));
        boolean active = false;
        // ORs a match flag over every active row, so the serum only has to appear once.
        for (Object i : db.getActiveItems()) active |= serum.equals(((HashMap) i).get("item_id"));
        assertTrue(active);

        // Delete one for good: the row goes and the budget is recalculated without its price.
        db.updateBudgetSpent(1, "999");
        // Row 1 of page 0 is the lipstick, following the order asserted earlier.
        clickInPage(trash, 0, 1, R.id.deleteItemButtonTrash);
        assertEquals(List.of("Rose lip balm"), pages(trash).get(0));
        for (Object i : db.getAllItems()) assertTrue(!lipstick.equals(((HashMap) i).get("item_id")));
        assertEquals(40 + 5, db.getBudgetSpent(1));
    }

    @Test
    public void checkedItemsFetchGoesToTheServerSetting() throws Exception {
        // The server_url resource supplies the host, the port and the base path that the fetch
        // uses.
        URI base = URI.create(ctx.getString(R.string.server_url));
        // A copy-on-write list, because the handler adds entries on server threads while the test
        // thread streams over the list.
        List<String> paths = new CopyOnWriteArrayList<>();
        HttpServer server = null;
        // Binding is retried every 500 ms; with tries capped below 180 the test waits about 90
        // seconds before failing with the busy-port message.
        for (int tries = 0; server == null; tries++) {
            try {
                server = HttpServer.create(new InetSocketAddress(base.getHost(), base.getPort()), 0);
            } catch (BindException busy) {
                assertTrue("port " + base.getPort() + " stays busy", tries < 180);
                Thread.sleep(500);
            }
        }
        // Records the method and path of every request under the root and always answers 200 with
        // a one-element JSON array.
        server.createContext("/", exchange -> {
            paths.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath());
            byte[] reply = "[{\"fields\":{\"title\":\"x\"}}]".getBytes();
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        server.start();
        try {
            Robolectric.buildActivity(TrashbinActivity.class).setup();
            // Polls for up to 10 seconds, idling the main looper every 50 ms so that callbacks
            // posted back to it can run. It stops early once a path containing checked_items has
            // been seen.
            long end = System.currentTimeMillis() + 10000;
            while (paths.stream().noneMatch(p -> p.contains("checked_items")) && System.currentTimeMillis() < end) {
                Thread.sleep(50);
                idle();
            }
        } finally {
            // Stopping in finally frees the port even when the wait throws.
            server.stop(0);
        }
        // Other programs on this machine may call the same port meanwhile; one request must be the fetch.
        assertTrue(paths.toString(), paths.stream().anyMatch(p -> p.startsWith("GET " + base.getPath() + "checked_items/")));
    }
}
