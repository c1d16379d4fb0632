/*
 * Drives the app's screens under Robolectric against an in-process AppServer on the port named in
 * server_url, checking sign-in, nicknames, catalog sync, item barcodes and names, and reviews end
 * to end. The server is static and is bound once by the first setup, which retries while the port
 * is busy. Every setup after that only resets client state, and the server is stopped after the
 * last test. Requests go through ApiClient via call, and their answers arrive on the client's
 * threads, so every wait goes through until, which alternately advances the shadowed main looper
 * and sleeps in real time. Dialogs are reached through the latest ShadowDialog, so a step must
 * open the intended dialog before press, type or message reads it.
 */
package com.solbevel.beautistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.auth.FirebaseAuth;
import com.idlestar.ratingstar.RatingStarView;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.solbevel.beautistics.Activities.AddOrUpdateItemActivity;
import com.solbevel.beautistics.Activities.BarcodeScannerActivity;
import com.solbevel.beautistics.Activities.ListActivity;
import com.solbevel.beautistics.Activities.ReviewsFeedActivity;
import com.solbevel.beautistics.Activities.ReviewsForItemActivity;
import com.solbevel.beautistics.Activities.SelectCategoryActivity;
import com.solbevel.beautistics.Activities.SettingsActivity;
import com.solbevel.beautistics.Activities.ShowSingleReviewActivity;
import com.squareup.picasso.PicassoProvider;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.BindException;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import app.api.ApiClient;
import app.database.DatabaseHelper;
import app.drawer.BaseDrawerActivity;
import app.model.ItemModel;
import app.model.Review;
import app.model.Subcategory;
import app.ui.FindReviewsFragment;
import com.firebase.ui.auth.KickoffActivity;
import cz.msebera.android.httpclient.Header;
import scanner.BarcodeScannerView;
import server.AppServer;

/** Sign-in, nickname, catalog, items, barcode and name look-ups, and reviews, against the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class ServerJobsTest {
    /**
     * Shared by all tests and non-null from the first successful start until stopServer;
     * startServer's loop is skipped while it is set.
     */
    private static AppServer server;
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Opened on the same application context as the activities, so the look-ups here read the
     * database the screens write to.
     */
    private final DatabaseHelper db = new DatabaseHelper(app);

    /**
     * Runs before every test, but only the first run binds a server; later runs build an AppServer
     * that is never started and only reset client state.
     */
    @Before
    public void startServer() throws Exception {
        // Read from a path relative to the working directory, so the tests must run from the
        // module root.
        AppServer starting = new AppServer(Files.readAllLines(Paths.get("src/main/res/raw/brands.txt")));
        // The port may still be held by another test run on this machine for a while.
        for (int tries = 0; server == null; tries++) {
            try {
                // The port comes from the app's own server_url so client and server meet; only the
                // loopback address is bound.
                starting.start("127.0.0.1", URI.create(app.getString(R.string.server_url)).getPort());
                server = starting;
            } catch (BindException e) {
                // Gives up on the 121st failed attempt, about two minutes of one-second waits,
                // rethrowing the last BindException.
                if (tries == 120) throw e;
                Thread.sleep(1000);
            }
        }
        // The host installs the manifest's content providers; Picasso takes its context from its own.
        Robolectric.setupContentProvider(PicassoProvider.class);
        // Every test starts without a server session or a drawer login, so a test that needs one
        // must sign in itself.
        ApiClient.logout();
        BaseDrawerActivity.setLoggedIn(false);
        // Sets first to true in the beautistics.prefs file; apply writes in the background but
        // updates the in-memory value at once.
        app.getSharedPreferences("beautistics.prefs", Context.MODE_PRIVATE).edit().putBoolean("first", true).apply();
    }

    @AfterClass
    public static void stopServer() {
        // Clearing the field lets a later class in the same JVM bind a fresh server.
        server.stop();
        server = null;
    }

    /** Waits for the server's real threads; the shadowed clock moves too, for Picasso's delayed hand-back. */
    private static void until(BooleanSupplier done) {
        // At most 1500 rounds of 20 ms shadowed time plus 20 ms real sleep, so a wait fails after
        // roughly 30 s of each.
        for (int i = 0; i < 1500; i++) {
            // Idling first lets posted callbacks run and delayed ones fall due before the
            // condition is read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (done.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the wait early and falls through to the same failure as a
                // timeout.
                break;
            }
        }
        throw new AssertionError("no answer from the server");
    }

    /**
     * Through the app's client and its session: GET for no body, else a form (a /login keeps the session), a
     * file or JSON. Answers {status, body}.
     */
    private String[] call(String path, Object body) {
        // Index 0 holds the status and index 1 the body; both stay null until a handler method
        // runs.
        String[] reply = new String[2];
        TextHttpResponseHandler handler = new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int status, Header[] headers, String res) {
                // Only a successful /login hands its headers to ApiClient.saveHeaders; a failed
                // one leaves the stored headers as they were.
                if (path.equals("/login")) ApiClient.saveHeaders(headers);
                // Success and failure share one recorder, so a 403 returns normally and callers
                // must check the status themselves.
                onFailure(status, headers, res, null);
            }

            @Override
            public void onFailure(int status, Header[] headers, String res, Throwable t) {
                // The body is written before the status because the wait polls only the status, so
                // it never sees a status without its body.
                reply[1] = res;
                reply[0] = String.valueOf(status);
            }
        };
        // The body's type picks the transport: null is a GET, a File is uploaded under the field
        // name file, RequestParams goes as a form, and anything else must be a JSONObject or the
        // cast fails.
        if (body == null) ApiClient.get(path, null, handler);
        else if (body instanceof File) ApiClient.uploadFile(app, path, (File) body, "file", handler);
        else if (body instanceof RequestParams) ApiClient.sendRequest(app, path, (RequestParams) body, handler);
        else ApiClient.sendJson(app, path, (JSONObject) body, handler);
        // With the server stopped this relies on the client reporting a failure in time; otherwise
        // until throws.
        until(() -> reply[0] != null);
        return reply;
    }

    private void login(String uid, String nickname) {
        // The id token is the uid after a fixed prefix, so each uid logs in as its own server
        // user.
        RequestParams params = new RequestParams("id_token", "test-token-" + uid);
        params.add("nickname", nickname);
        call("/login", params);
    }

    /** Signs the user in (stand-in hook) and logs in to the server with this nickname. */
    private void signIn(String uid, String nickname) {
        // The Firebase user is set before the server login, so screens built afterwards find both
        // a current user and a session.
        FirebaseAuth.getInstance().signInForTest(uid, uid + "@mail.test", nickname);
        login(uid, nickname);
    }

    /** Posts a review as uid; its pk. */
    private int review(String uid, String nickname, String brand, String item, int rating, String text, String language) throws Exception {
        // Logging in first replaces the current session with uid's, so reviews from several users
        // can be posted in a row.
        login(uid, nickname);
        // The four empty strings fill the Review's remaining constructor arguments; language is
        // added to the JSON afterwards.
        JSONObject json = new Review(brand, item, rating, text, "", "", "", "").toJson().put("language", language);
        // An error body that is not an array of objects with a pk makes this throw and fails the
        // test.
        return new JSONArray(call("/review/add", json)[1]).getJSONObject(0).getInt("pk");
    }

    private String nickname() {
        // Null when no nickname is stored in the beautistics file, which the sign-out and
        // refused-name checks rely on.
        return app.getSharedPreferences("beautistics", Context.MODE_PRIVATE).getString("nickname", null);
    }

    private ListActivity home() {
        ListActivity home = Robolectric.buildActivity(ListActivity.class).setup().get();
        // Runs the work posted during setup so the grid and drawer are filled before the caller
        // inspects them.
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    private static View header(Activity a) {
        // The header holds the login_view button and the email label, which shows the nickname
        // when there is one.
        return ((NavigationView) a.findViewById(R.id.nav_view)).getHeaderView(0);
    }

    private static String text(Object root, int id) {
        // The root may be an Activity or a View; anything else, or an id that is not a TextView,
        // fails the cast.
        View view = root instanceof Activity ? ((Activity) root).findViewById(id) : ((View) root).findViewById(id);
        return ((TextView) view).getText().toString();
    }

    private static void press(int button) {
        // Idling afterwards runs whatever the click posted before the caller checks the result.
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void type(String text) {
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.nicknameEditText)).setText(text);
        press(R.id.mainActionButton);
    }

    private static String message() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A missing, dismissed or message-less dialog yields the empty string, so waits can
        // compare against a title without null checks.
        TextView message = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(R.id.textViewMessage);
        return message == null ? "" : message.getText().toString();
    }

    /** The cell of the grid whose row (a HashMap) has this value under key, freshly made by the adapter. */
    private static View cell(Activity a, int grid, String key, String value) {
        GridView view = a.findViewById(grid);
        for (int i = 0; i < view.getAdapter().getCount(); i++) {
            // Rows must be HashMaps; a null convertView asks the adapter for a newly bound cell
            // rather than the one on screen.
            if (value.equals(((HashMap) view.getAdapter().getItem(i)).get(key))) return view.getAdapter().getView(i, null, view);
        }
        throw new AssertionError("no " + value);
    }

    private Subcategory subcategory(String name) {
        // Matches the exact name among getSubcategories(true) and answers null when none matches,
        // so waits can poll for a row appearing or vanishing.
        return (Subcategory) db.getSubcategories(true).stream().filter(s -> ((Subcategory) s).getName().equals(name)).findFirst().orElse(null);
    }

    private ItemModel item(String name) {
        // name.equals tolerates items whose name is null.
        return (ItemModel) db.getItems(true).stream().filter(i -> name.equals(((ItemModel) i).getName())).findFirst().orElse(null);
    }

    private static GridView reviews(Activity a) {
        return a.findViewById(R.id.reviewsGridView);
    }

    private static Set<String> users(Activity a) {
        // A TreeSet drops repeated authors and ignores adapter order, so equality checks compare
        // only who appears.
        Set<String> users = new TreeSet<>();
        for (int i = 0; i < reviews(a).getAdapter().getCount(); i++) {
            users.add(((Review) reviews(a).getAdapter().getItem(i)).getUser());
        }
        return users;
    }

    private File picture(String name) throws Exception {
        File file = new File(app.getFilesDir(), name);
        // A 4x4 black image written as PNG data whatever the extension, in the app's files
        // directory.
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }

    @Test
    public void accountIconSignsInLogsInKeepsTheSessionAndSignOutEndsIt() throws Exception {
        // This query probes the session: 200 while logged in, 403 after signing out.
        JSONObject mine = new JSONObject().put("only_my_reviews", true);
        ListActivity home = home();
        View header = header(home);
        // While signed out, tapping the account area starts sign-in for a result.
        header.findViewById(R.id.login_view).performClick();
        ShadowActivity.IntentForResult signIn = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(KickoffActivity.class.getName(), signIn.intent.getComponent().getClassName());
        assertEquals(6060, signIn.requestCode);

        FirebaseAuth.getInstance().signInForTest("ann", "ann@mail.test", "Ann");
        // The Firebase user exists before RESULT_OK is handled, and the wait below shows the
        // nickname being stored.
        shadowOf(home).receiveResult(signIn.intent, Activity.RESULT_OK, new Intent());
        until(() -> "Ann".equals(nickname()));
        assertEquals("Ann", text(header, R.id.email));
        // This succeeds only because the app's own login left a session in ApiClient.
        assertEquals("200", call("/all_reviews/get", mine)[0]);

        header.findViewById(R.id.login_view).performClick();
        // Signing out goes through two dialogs: the second button of the first, then the main
        // button of the one it opens.
        press(R.id.secondActionButton);
        press(R.id.mainActionButton);
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertEquals(app.getString(R.string.logged_out), text(header, R.id.email));
        assertNull(nickname());
        assertEquals("403", call("/all_reviews/get", mine)[0]);
    }

    @Test
    public void nicknameDialogRefusesEmptyAndTakenNamesAndSavesANewOne() throws Exception {
        // Registers Bob so that a later request for the same name can be refused.
        login("bob", "Bob");
        // Drops Bob's session so the app must log in for Cy itself.
        ApiClient.logout();
        ListActivity home = home();
        View header = header(home);
        header.findViewById(R.id.login_view).performClick();
        Intent signIn = shadowOf(home).getNextStartedActivityForResult().intent;
        // Signed in without a name: the server knows no nickname, so the app asks for one.
        FirebaseAuth.getInstance().signInForTest("cy", "cy@mail.test", null);
        shadowOf(home).receiveResult(signIn, Activity.RESULT_OK, new Intent());
        until(() -> message().equals(app.getString(R.string.addNicknameTitle)));
        type("Cy");
        until(() -> "Cy".equals(nickname()));
        assertEquals("Cy", text(header, R.id.email));

        header.findViewById(R.id.login_view).performClick();
        press(R.id.mainActionButton);
        // An empty name is not kept: the header falls back to the e-mail and the stored nickname
        // is cleared.
        type("");
        assertEquals("cy@mail.test", text(header, R.id.email));
        assertNull(nickname());

        header.findViewById(R.id.login_view).performClick();
        press(R.id.mainActionButton);
        // Lower-case bob is expected to clash with the Bob registered above.
        type("bob");
        until(() -> app.getString(R.string.nick_exists).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("cy@mail.test", text(header, R.id.email));

        // With the server gone the request gets no answer at all: the generic error shows.
        server.stop();
        header.findViewById(R.id.login_view).performClick();
        press(R.id.mainActionButton);
        type("Dee");
        until(() -> app.getString(R.string.cannot_add_nick).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("cy@mail.test", text(header, R.id.email));
        // Restarts the same server object on the same port for the rest of this test and for later
        // tests.
        server.start("127.0.0.1", URI.create(app.getString(R.string.server_url)).getPort());

        header.findViewById(R.id.login_view).performClick();
        press(R.id.mainActionButton);
        type("Cyra");
        until(() -> "Cyra".equals(nickname()));
        assertEquals("Cyra", text(header, R.id.email));
    }

    @Test
    public void nicknameSentWhileTheServerIsDownShowsTheError() throws Exception {
        ListActivity home = home();
        header(home).findViewById(R.id.login_view).performClick();
        Intent signIn = shadowOf(home).getNextStartedActivityForResult().intent;
        FirebaseAuth.getInstance().signInForTest("nia", "nia@mail.test", null);
        shadowOf(home).receiveResult(signIn, Activity.RESULT_OK, new Intent());
        // The server stops only once the dialog is up, so sign-in still reached it and only the
        // nickname request fails.
        until(() -> message().equals(app.getString(R.string.addNicknameTitle)));
        server.stop();
        try {
            type("Nia");
            until(() -> app.getString(R.string.cannot_add_nick).equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            // The restart sits in finally so the shared server is back even if the wait fails.
            server.start("127.0.0.1", URI.create(app.getString(R.string.server_url)).getPort());
        }
        assertNull(nickname());
    }

    @Test
    public void settingsFullUploadSendsTheCatalogAndFullDownloadBringsItBack() {
        signIn("dan", "Dan");
        // Item 1 gets a finished date before the upload so the round trip can show it survives.
        db.updateItemFinishedDate("1", "1767225600000");
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.fullUpload(null);
        // The test waits until getSubcategories, getColorsByUploadState and getItems with false
        // all return empty lists.
        until(() -> db.getSubcategories(false).isEmpty() && db.getColorsByUploadState(false).isEmpty() && db.getItems(false).isEmpty());
        assertTrue(subcategory(app.getString(R.string.moistur_type)).getRemoteId() > 0);

        // This device loses the item and its subcategory; the full download brings both back.
        String subName = (String) db.getSubcategory("11").get("subcategory_name");
        db.deleteItem("1");
        db.deleteSubcategory("11");
        settings.fullDownload(null);
        String name = app.getString(R.string.firstItemName);
        // Both rows are found by name because the download may give them new local ids.
        until(() -> subcategory(subName) != null && item(name) != null);
        // The item points at the restored subcategory through its external id, so the link
        // survives re-creation.
        assertEquals(subcategory(subName).getExternalId(), item(name).getSubcategory());
        assertEquals(1, item(name).getUploadedToWeb());
        assertEquals(50.0, item(name).getPrice(), 0);
        assertEquals(1767225600000L, item(name).getFinishedDate());
    }

    @Test
    public void subcategoryCreatedOrRemovedInThePickerIsSent() {
        signIn("eve", "Eve");
        Intent intent = new Intent(app, SelectCategoryActivity.class).putExtra("catId", "0");
        SelectCategoryActivity picker = Robolectric.buildActivity(SelectCategoryActivity.class, intent).setup().get();
        picker.findViewById(R.id.fab).performClick();
        type("Serums");
        until(() -> subcategory("Serums") != null && subcategory("Serums").getUploadedWeb() == 1);
        // The all=1 download lists every subcategory on the server, so the new name must be in its
        // text.
        assertTrue(call("/subcategories/download_subcat?all=1", null)[1].contains("Serums"));

        cell(picker, R.id.subcategoriesList, "subcategory_name", "Serums").findViewById(R.id.deleteItemButton3).performClick();
        press(R.id.mainActionButton);
        // The local row is gone at once; the server's removal is polled, each poll making a new
        // request.
        assertNull(subcategory("Serums"));
        until(() -> !call("/subcategories/download_subcat?all=1", null)[1].contains("Serums"));
    }

    /** Scans the code in the scanner the editor starts, again on each retry; the scanner's result. */
    private Intent scan(AddOrUpdateItemActivity editor, String code) {
        editor.scanBarcode(null);
        ShadowActivity.IntentForResult started = shadowOf(editor).getNextStartedActivityForResult();
        // The scanner is built from the started intent, since Robolectric records the start
        // without launching it.
        BarcodeScannerActivity scanner = Robolectric.buildActivity(BarcodeScannerActivity.class, started.intent).setup().get();
        BarcodeScannerView view = (BarcodeScannerView) shadowOf(scanner).getContentView();
        // Since && binds tighter than ||, and && false keeps a delivery from ending the wait, the
        // code is delivered on every round until the scanner finishes, through each of its
        // retries.
        until(() -> scanner.isFinishing() || view.deliverCode(code) && false);
        // Hands the scanner's result code and intent back to the editor, then idles so the editor
        // acts on them.
        shadowOf(editor).receiveResult(started.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(scanner).getResultIntent();
    }

    private AddOrUpdateItemActivity editor() {
        Intent intent = new Intent(app, AddOrUpdateItemActivity.class).putExtra("catId", "0");
        return Robolectric.buildActivity(AddOrUpdateItemActivity.class, intent).setup().get();
    }

    @Test
    public void scannedItemIsSyncedFoundByBarcodeAndNameAndRemovedByItsServerId() throws Exception {
        signIn("fay", "Fay");
        String code = "4006381333931";
        AddOrUpdateItemActivity editor = editor();
        // An unknown barcode: the scanner retries, then gives up, and the editor says so.
        assertTrue(scan(editor, code).getStringExtra("found_product").contains("error"));
        assertEquals(app.getString(R.string.barcodeNotFound), ShadowToast.getTextOfLatestToast());
        editor.findViewById(R.id.first_menu_item).performClick();
        Intent pick = shadowOf(editor).getNextStartedActivityForResult().intent;
        // The picker the first menu entry opens is answered with 11 under message_return.
        shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("message_return", "11"));
        editor.nameText.setText("Velvet Lip Tint");
        editor.brandText.setText("Aurora");
        editor.saveItem(null);
        // Saved while signed in: the item and the others not yet sent are uploaded and marked sent.
        until(() -> item("Velvet Lip Tint") != null && db.getItems(false).isEmpty());
        ItemModel synced = item("Velvet Lip Tint");
        // A server id distinct from the local id lets the delete below show which id it sent.
        assertTrue(synced.getRemoteId() > 0 && synced.getRemoteId() != synced.getItemId());

        // The next scan of the code answers with the name and brand kept for it.
        AddOrUpdateItemActivity second = editor();
        // found_product is JSON carrying the name kept for the code, and the editor fills both
        // fields from it.
        assertEquals("Velvet Lip Tint", new JSONObject(scan(second, code).getStringExtra("found_product")).getString("name"));
        assertEquals("Velvet Lip Tint", second.nameText.getText().toString());
        assertEquals("Aurora", second.brandText.getText().toString());

        // Name suggestions of the typed brand come from the server's items.
        AddOrUpdateItemActivity third = editor();
        third.brandText.setText("Aurora");
        // Calling the focus listener as if the brand field lost focus is what loads that brand's
        // names.
        third.brandText.getOnFocusChangeListener().onFocusChange(third.brandText, false);
        third.nameText.setText("lip");
        // Suggestions arrive asynchronously; lower-case lip is expected to match Velvet Lip Tint.
        until(() -> third.nameText.getAdapter().getCount() > 0);
        assertEquals("Velvet Lip Tint", third.nameText.getAdapter().getItem(0));
        third.brandText.setText("Bella Rosa");
        third.brandText.getOnFocusChangeListener().onFocusChange(third.brandText, false);
        third.nameText.setText("tint");
        // Bella Rosa has no such item on the server, so the list must empty.
        until(() -> third.nameText.getAdapter().getCount() == 0);

        // Deleting the item from its card removes the server's copy by its server id, not the local one.
        ListActivity home = home();
        Thread.sleep(400); // the card ignores a tap within 400 ms of the last one
        View velvet = cell(home, R.id.listGrid, "item_name", "Velvet Lip Tint");
        ((GridView) home.findViewById(R.id.listGrid)).performItemClick(velvet, 0, 0);
        // The more button opens the sheet fragment found by tag, whose delete button leads to a
        // confirm dialog.
        press(R.id.moreButton);
        home.getSupportFragmentManager().findFragmentByTag("add_photo_dialog_fragment").getView().findViewById(R.id.deleteSheetButton).performClick();
        press(R.id.mainActionButton);
        assertNull(item("Velvet Lip Tint"));
        until(() -> {
            String kept = call("/items/download_items?all=1", null)[1];
            // The first item must remain, so only Velvet Lip Tint is deleted and not the whole
            // list.
            return !kept.contains("Velvet Lip Tint") && kept.contains(app.getString(R.string.firstItemName));
        });
    }

    @Test
    public void feedListsAllAndMyReviewsFindsByBrandAndItemAndOpensOneWithItsPicture() throws Exception {
        // Bob's review pk names the upload path for its picture.
        int bobs = review("bob", "Bob", "Aurora", "Velvet Lip Tint", 4, "Soft colour", "en");
        call("/review/upload/" + bobs, picture("lips.jpg"));
        review("cara", "Cara", "Aurora", "Velvet Lip Tint", 2, "Dries out", "fr");
        review("cara", "Cara", "Lumen Lab", "Glow Drops", 5, "Glowy", "fr");
        review("ann", "Ann", "Blossom", "Rose Balm", 5, "Lovely", "en");
        review("ann", "Ann", "Blossom", "Night Balm", 3, "Heavy", "fr");
        ApiClient.logout();
        // Only the Firebase user is Ann now, so the feed must log in itself, which the nickname
        // wait confirms.
        FirebaseAuth.getInstance().signInForTest("ann", "ann@mail.test", "Ann");

        ReviewsFeedActivity feed = Robolectric.buildActivity(ReviewsFeedActivity.class).setup().get();
        until(() -> users(feed).containsAll(Arrays.asList("Ann", "Bob", "Cara")) && "Ann".equals(nickname()));
        feed.navigationBar.setSelectedItemId(R.id.nav_all_find_reviews);
        FindReviewsFragment find = (FindReviewsFragment) feed.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof FindReviewsFragment).findFirst().get();
        // The count passes the local brand names only once the server's brands have arrived.
        until(() -> find.brandInput.getAdapter().getCount() > db.getBrandNames().size());
        find.brandInput.setText("Aurora");
        find.itemInput.setText("Velv");
        until(() -> find.itemInput.getAdapter().getCount() == 1);
        assertEquals("Velvet Lip Tint", find.itemInput.getAdapter().getItem(0));
        find.itemInput.setText("Velvet Lip Tint");
        feed.findViewById(R.id.findReviewsButton).performClick();
        // Only Bob's and Cara's reviews of that item remain, not Cara's Glow Drops.
        until(() -> users(feed).equals(new TreeSet<>(Arrays.asList("Bob", "Cara"))));

        // The feed's order is not fixed here, so Bob's position is found first.
        int bob = ((Review) reviews(feed).getAdapter().getItem(0)).getUser().equals("Bob") ? 0 : 1;
        reviews(feed).performItemClick(reviews(feed).getAdapter().getView(bob, null, reviews(feed)), bob, bob);
        ShowSingleReviewActivity single = Robolectric.buildActivity(ShowSingleReviewActivity.class, shadowOf(feed).getNextStartedActivity()).setup().get();
        assertEquals("Soft colour", text(single, R.id.summary));
        assertEquals("Bob", text(single, R.id.review_user_nick));
        assertEquals("Aurora Velvet Lip Tint", text(single, R.id.toolbar_title));
        // The uploaded picture loads through Picasso, whose delayed hand-back needs until's moving
        // clock.
        until(() -> ((ImageView) single.findViewById(R.id.imageViewThumb)).getDrawable() != null);

        // My reviews, then only those in the device's language.
        feed.navigationBar.setSelectedItemId(R.id.nav_all_my_reviews);
        // Ann wrote two reviews, and only hers appear.
        until(() -> reviews(feed).getAdapter().getCount() == 2 && users(feed).equals(Collections.singleton("Ann")));
        ((CheckBox) feed.findViewById(R.id.onlyMycheckBox)).performClick();
        until(() -> reviews(feed).getAdapter().getCount() == 1);
        // The en review stays while the fr one drops out.
        assertEquals("Lovely", ((Review) reviews(feed).getAdapter().getItem(0)).getReviewText());

        // Signing in again from the feed's drawer shows the name in the header.
        FirebaseAuth.getInstance().signOut();
        header(feed).findViewById(R.id.login_view).performClick();
        Intent signIn = shadowOf(feed).getNextStartedActivityForResult().intent;
        FirebaseAuth.getInstance().signInForTest("ann", "ann@mail.test", "Ann");
        shadowOf(feed).receiveResult(signIn, Activity.RESULT_OK, new Intent());
        // No wait here: the name must show as soon as the result is received.
        assertEquals("Ann", text(header(feed), R.id.email));
    }

    @Test
    public void itemReviewsShowOthersWithTheirAverageSendMineWithItsPictureAndOfferSimilarNames() throws Exception {
        // Gus and Hal rate Silk Mascara 4 and 2; Ivy's review registers her nickname for the app's
        // later login.
        review("gus", "Gus", "Aurora", "Silk Mascara", 4, "Long lashes", "en");
        review("hal", "Hal", "Aurora", "Silk Mascara", 2, "Clumps", "en");
        review("ivy", "Ivy", "Blossom", "Lip Oil", 4, "", "en");
        ApiClient.logout();
        FirebaseAuth.getInstance().signInForTest("ivy", "ivy@mail.test", "Ivy");
        String aurora = String.valueOf(db.getBrandId("Aurora"));
        String now = String.valueOf(System.currentTimeMillis());
        // Only Silk Mascara gets a picture path, which the photo checkbox later sends.
        String mascara = String.valueOf(db.insertItem("Silk Mascara", now, now, 20f, "1", "11", picture("mascara.jpg").getPath(), "", "", aurora, "0", "0", "", "", "", "", "", ""));
        String volume = String.valueOf(db.insertItem("Silk Volume", now, now, 20f, "1", "11", "", "", "", aurora, "0", "0", "", "", "", "", "", ""));

        // The stars of an item in the collection lead to its reviews.
        ListActivity home = home();
        until(() -> "Ivy".equals(nickname()));
        cell(home, R.id.listGrid, "item_name", "Silk Mascara").findViewById(R.id.ratingBar).performClick();
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(ReviewsForItemActivity.class.getName(), opened.getComponent().getClassName());
        // The rating bar opens the item's reviews with its local id under changeItemId.
        assertEquals(mascara, opened.getStringExtra("changeItemId"));

        ActivityController<ReviewsForItemActivity> controller = Robolectric.buildActivity(ReviewsForItemActivity.class, opened).setup();
        ReviewsForItemActivity item = controller.get();
        until(() -> users(item).equals(new TreeSet<>(Arrays.asList("Gus", "Hal"))));
        // The average covers the others' ratings: (4 + 2) / 2 = 3.0.
        assertEquals(3.0f, ((RatingBar) item.findViewById(R.id.ratingBarAverage)).getRating(), 0);

        item.navigationBar.setSelectedItemId(R.id.nav_my_review);
        // Edits wait until the tab's progress bar is gone.
        until(() -> item.findViewById(R.id.progressBarMyReview).getVisibility() == View.GONE);
        ((TextView) item.findViewById(R.id.summary)).setText("Best mascara");
        ((RatingStarView) item.findViewById(R.id.ratingBar)).setRating(5);
        ((CheckBox) item.findViewById(R.id.checkIfSendPhoto)).setChecked(true);
        item.findViewById(R.id.sendMyReview).performClick();
        until(() -> message().equals(app.getString(R.string.yourReviewSent)));
        // The sent review's link and the 5-star rating are kept in the local item row.
        String link = (String) db.getItem(mascara).get("item_review_link");
        assertEquals("5", db.getItem(mascara).get("item_rating"));
        JSONObject mine = new JSONArray(call("/review/my", new JSONObject().put("review_link", Integer.parseInt(link))
                .put("brand_name", "Aurora").put("item_name", "Silk Mascara"))[1]).getJSONObject(0).getJSONObject("fields");
        assertEquals("Best mascara", mine.getString("review_text"));
        // The uploaded picture is named after the review link with a .jpg ending.
        assertTrue(mine.getString("review_image").endsWith(link + ".jpg"));
        press(R.id.mainActionButton);
        // Closing the sent dialog switches to the other reviews tab, which lists Gus and Hal
        // again.
        assertEquals(R.id.nav_other_reviews, item.navigationBar.getSelectedItemId());
        until(() -> users(item).equals(new TreeSet<>(Arrays.asList("Gus", "Hal"))));
        controller.pause().stop().destroy();

        // A name the server doesn't know: no other reviews, then its similar names to choose from.
        controller = Robolectric.buildActivity(ReviewsForItemActivity.class, new Intent(app, ReviewsForItemActivity.class).putExtra("changeItemId", volume)).setup();
        ReviewsForItemActivity other = controller.get();
        // Silk Volume has no reviews on the server, so the empty-grid message comes first;
        // confirming it leads to similar names.
        until(() -> message().equals(app.getString(R.string.emptyOtherReviewsGrid)));
        press(R.id.mainActionButton);
        until(() -> ShadowDialog.getLatestDialog().findViewById(R.id.listView) != null);
        assertEquals(View.VISIBLE, other.findViewById(R.id.imageButton).getVisibility());
        ListView names = ShadowDialog.getLatestDialog().findViewById(R.id.listView);
        assertEquals("Silk Mascara", names.getAdapter().getItem(0));
        // Picking the first name shows Ivy's Silk Mascara review, saves the name under
        // item_second_name_reviews and sets it as the title.
        names.performItemClick(null, 0, 0);
        until(() -> "Best mascara".equals(text(other, R.id.summary)));
        assertEquals("Silk Mascara", db.getItem(volume).get("item_second_name_reviews"));
        assertEquals("Silk Mascara", text(other, R.id.toolbar_title));
        controller.pause().stop().destroy();

        // An item without a brand opens too; its own review and similar names then can't be looked up.
        ReviewsForItemActivity plain = Robolectric.buildActivity(ReviewsForItemActivity.class, new Intent(app, ReviewsForItemActivity.class).putExtra("changeItemId", "1")).setup().get();
        until(() -> message().equals(app.getString(R.string.emptyOtherReviewsGrid)));
        press(R.id.mainActionButton);
        assertEquals("", text(plain, R.id.summary));
        plain.findViewById(R.id.imageButton).performClick();
        // With nothing to look up, the image button opens no dialog, so message answers the empty
        // string.
        assertEquals("", message());
    }
}
