/*
 * Robolectric tests that start AddOrUpdateItemActivity as the app does, fill and save it, and read
 * the stored row back through DatabaseHelper. The pickers the editor opens (subcategory, colour,
 * tags, barcode scanner) are run as real activities from the intents the editor started. Their
 * results are then handed back with back() or receiveResult, completing the start-for-result round
 * trip. Native graphics mode makes Bitmap compress and decode real, so test photos are actual JPEG
 * files whose stored width can be measured. Helpers idle the main looper after each click, and
 * static state shared between tests (FileProvider's root cache, DateUtils.datePattern) is reset
 * around each test.
 */
package com.solbevel.beautistics;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.flask.colorpicker.ColorPickerView;
import com.github.mikephil.charting.charts.PieChart;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.auth.FirebaseAuth;
import com.hootsuite.nachos.NachoTextView;
import com.solbevel.beautistics.Activities.AddOrUpdateItemActivity;
import com.solbevel.beautistics.Activities.BarcodeScannerActivity;
import com.solbevel.beautistics.Activities.ColorsActivity;
import com.solbevel.beautistics.Activities.ListActivity;
import com.solbevel.beautistics.Activities.SelectCategoryActivity;
import com.solbevel.beautistics.Activities.TagsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import app.database.DatabaseHelper;
import app.database.DateUtils;
import app.itemcard.ItemNameWatcher;
import scanner.BarcodeScannerView;

/** The collection item editor and its pickers, started and driven as the app does. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ItemEditorTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * Shares the application context with the activities, so rows the editor saves are visible
     * here.
     */
    private final DatabaseHelper db = new DatabaseHelper(ctx);

    /** FileProvider keeps its roots for the process; each Robolectric test has its own files dir. */
    @Before
    public void forgetFileProviderRoots() throws Exception {
        // The cache field is private and static, so it is read reflectively with a null instance
        // and cleared before every test.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map) cache.get(null)).clear();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void click(View v) {
        // Every click is followed by an idle, so a dialog or activity start that the click posts
        // is in place for the next line.
        v.performClick();
        idle();
    }

    private static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Types into the latest dialog's field (unless text is null) and presses its main button. */
    private static void answer(String text, int field) {
        // With null text no field is touched, so confirmations that have no input can be answered;
        // the field id is then ignored, as with the 0 passed for deletions.
        if (text != null) ((TextView) dialog().findViewById(field)).setText(text);
        click(dialog().findViewById(R.id.mainActionButton));
    }

    private static void pickDate(int year, int month, int day) {
        DatePickerDialog picker = (DatePickerDialog) dialog();
        // updateDate takes a zero-based month, so month 4 shows as 05 in the field.
        picker.updateDate(year, month, day);
        click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    private String s(int res) {
        return ctx.getString(res);
    }

    private static CharSequence error(Object host, int layout) {
        // Works with either an activity or a dialog. The id must be a TextInputLayout, and the
        // result is null while no error is shown.
        View v = host instanceof Activity ? ((Activity) host).findViewById(layout) : ((Dialog) host).findViewById(layout);
        return ((TextInputLayout) v).getError();
    }

    private static void set(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private Intent editorIntent(String catId, String itemId) {
        Intent i = new Intent(ctx, AddOrUpdateItemActivity.class).putExtra("catId", catId);
        // catId is always sent; changeItemId is added only to edit an existing row, and null means
        // a new item.
        return itemId == null ? i : i.putExtra("changeItemId", itemId);
    }

    private static <T extends Activity> T open(Class<T> cls, Intent i) {
        // Builds, sets up and idles any activity class with the given intent; a null intent gives
        // the default launch intent.
        T a = Robolectric.buildActivity(cls, i).setup().get();
        idle();
        return a;
    }

    private AddOrUpdateItemActivity editor(String catId) {
        return open(AddOrUpdateItemActivity.class, editorIntent(catId, null));
    }

    /** The next start for a result of the given class, skipping others (intro, permissions). */
    private static IntentForResult started(Activity from, Class<?> cls) {
        IntentForResult r;
        // Pops starts in order and discards those with no component or another class. Popped
        // starts are gone for later calls, and an empty queue fails the test.
        while ((r = shadowOf(from).getNextStartedActivityForResult()) != null) {
            if (r.intent.getComponent() != null && r.intent.getComponent().getClassName().equals(cls.getName())) return r;
        }
        throw new AssertionError("not started: " + cls.getSimpleName());
    }

    /** Hands the result the picker finished with back to the activity that started it. */
    private static void back(Activity from, IntentForResult r, Activity picker) {
        // Delivers the picker's result code and intent to the opener together with the original
        // request intent, so the opener sees its own request code.
        shadowOf(from).receiveResult(r.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        idle();
    }

    private HashMap itemNamed(String name) {
        HashMap item = null;
        for (Object o : db.getAllItems()) {
            // For each list entry with this name, loads the full row with getItem and overlays the
            // list map's columns; the last match wins and null means none.
            if (name.equals(((HashMap) o).get("item_name"))) (item = db.getItem((String) ((HashMap) o).get("item_id"))).putAll((HashMap) o);
        }
        return item;
    }

    private static String today() {
        // Formats today with whatever DateUtils.datePattern currently holds, so it follows a
        // pattern switched by a test.
        return new SimpleDateFormat(DateUtils.datePattern).format(new Date());
    }

    /** In the grid, the view viewId of the row whose viewId carries the tag id. */
    private static View tagged(GridView grid, int viewId, String id) {
        View v = null;
        // Builds each row from the adapter and stops at the first whose viewId view has the id as
        // its tag.
        for (int k = 0; k < grid.getAdapter().getCount() && (v == null || !id.equals(v.getTag())); k++) {
            v = grid.getAdapter().getView(k, null, grid).findViewById(viewId);
        }
        return v;
    }

    private static String idOf(GridView grid, String key, String value) {
        String id = null;
        for (int k = 0; k < grid.getAdapter().getCount(); k++) {
            // containsValue matches the value in any column of the row map; the key's value from
            // the last matching row is returned, or null.
            if (((HashMap) grid.getAdapter().getItem(k)).containsValue(value)) id = (String) ((HashMap) grid.getAdapter().getItem(k)).get(key);
        }
        return id;
    }

    private static GridView tab(SelectCategoryActivity p, int section) {
        for (Fragment f : p.getSupportFragmentManager().getFragments()) {
            // Finds the section fragment by its "section_number" argument and returns its
            // subcategory grid; null if no fragment has that section.
            if (f.getArguments().getInt("section_number") == section) return f.getView().findViewById(R.id.subcategoriesList);
        }
        return null;
    }

    private static void search(Activity a, String query) {
        ((SearchView) ((Toolbar) a.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search).getActionView()).setQuery(query, false);
        idle();
    }

    private static void writeJpeg(File f, int w, int h) throws Exception {
        try (FileOutputStream out = new FileOutputStream(f)) {
            // A blank bitmap of the given size compressed at quality 90; only the file's
            // dimensions matter to the tests.
            Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    private static int widthOf(String path) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        // Only the bounds are decoded. outWidth is -1 when the file cannot be decoded.
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, o);
        return o.outWidth;
    }

    @Test
    public void addItemFromTheHomeScreenIsSavedAndListed() {
        // With grams as the size unit, the size dialog's hint ends in ", g".
        PreferenceManager.getDefaultSharedPreferences(ctx).edit().putString(s(R.string.savedSizeUnit), s(R.string.sizeUnitGrams)).commit();
        String tag = (String) db.getTagNames().get(0);
        ListActivity home = open(ListActivity.class, null);
        click(home.findViewById(R.id.addItemFab));
        IntentForResult r = started(home, AddOrUpdateItemActivity.class);
        // The home screen's add button starts the editor with catId "0".
        assertEquals("0", r.intent.getStringExtra("catId"));
        AddOrUpdateItemActivity a = open(AddOrUpdateItemActivity.class, r.intent);
        // The brand field's suggestions hold every stored brand.
        assertEquals(db.getBrandNames().size(), a.brandText.getAdapter().getCount());

        a.nameText.setText("Hydra Serum");
        a.brandText.setText("Brand Nouveau");
        set(a, R.id.itemAddPriceText, "12.5");
        a.findViewById(R.id.itemAddTermText).performClick();
        pickDate(2027, 4, 31);
        assertEquals("31/05/2027", text(a, R.id.itemAddTermText));
        set(a, R.id.itemAddBuyDateText, today());
        ((NachoTextView) a.findViewById(R.id.tagsInput)).setText(Arrays.asList(tag));
        // Sheet entries paired with the values typed into their dialogs. The sheet is reopened
        // from second_menu_item on every round.
        int[] sheet = {R.id.noteSheetButton, R.id.secondaryPriceSheetButton, R.id.sizeSheetButton};
        String[] values = {"from the market", "9.99", "50"};
        for (int k = 0; k < 3; k++) {
            click(a.findViewById(R.id.second_menu_item));
            click(a.getSupportFragmentManager().findFragmentByTag("add_photo_dialog_fragment").getView().findViewById(sheet[k]));
            if (k == 2) assertTrue(((TextInputLayout) dialog().findViewById(R.id.inputLayout)).getHint().toString().endsWith(", g"));
            answer(values[k], R.id.nicknameEditText);
        }
        // 12 months after opening, from the term chart; "not opened yet"
        ((PieChart) a.findViewById(R.id.chartCategories)).highlightValue(1, 0, true);
        // Saving asks whether the item is already open; the second button answers no, which stores
        // item_opened "0".
        a.saveItem(null);
        click(dialog().findViewById(R.id.secondActionButton));
        assertTrue(a.isFinishing());

        HashMap item = itemNamed("Hydra Serum");
        assertEquals("12.5", item.get("item_price"));
        assertEquals("Brand Nouveau", db.getBrandName(Integer.parseInt((String) item.get("item_brand"))));
        assertEquals(DateUtils.parseToMillis("31/05/2027"), item.get("item_term"));
        assertEquals(DateUtils.parseToMillis(today()), item.get("item_buydate"));
        assertEquals("0", item.get("item_opened"));
        // The chart entry picked above is stored as a term after opening of 12.
        assertEquals("12", item.get("item_term_opened"));
        // catId is a zero-based tab index while category order counts from 1, so catId "0" maps to
        // the category at order 1. With no subcategory picked, the defaultCare setting is used.
        assertEquals(String.valueOf(db.getCategoryIdByOrder(1)), item.get("item_category"));
        assertEquals(db.getSetting("defaultCare"), item.get("item_subcategory"));
        assertEquals("from the market", item.get("item_note"));
        assertEquals("9.99", item.get("item_second_price"));
        assertEquals("50", item.get("item_volume"));
        assertEquals(Arrays.asList(tag), db.getItemTagNames((String) item.get("item_id")));

        // Returning the editor's result to the home screen makes it reload its list, which then
        // includes the new item.
        back(home, r, a);
        Adapter list = ((GridView) home.findViewById(R.id.listGrid)).getAdapter();
        boolean listed = false;
        for (int k = 0; k < list.getCount(); k++) listed |= list.getItem(k).toString().contains("Hydra Serum");
        assertTrue(listed);
    }

    @Test
    public void badFieldsShowTheirErrorOnTheirOwnFieldAndSaveNothing() {
        // Each save attempt below fixes the previous bad field and breaks one more. Every error
        // must land on that field's own layout, and no row may be added.
        int before = db.getAllItems().size();
        AddOrUpdateItemActivity a = editor("0");
        a.saveItem(null);
        assertEquals(s(R.string.itemNotContainsName), error(a, R.id.itemAddNameTextLayout));
        a.nameText.setText("Cream");
        set(a, R.id.itemAddTermText, "01/01/1960");
        a.saveItem(null);
        assertEquals(s(R.string.wrongTermFormat), error(a, R.id.itemAddTermTextLayout));
        assertNull(error(a, R.id.itemAddBuyDateTextLayout));
        set(a, R.id.itemAddTermText, "01/01/2028");
        set(a, R.id.itemAddBuyDateText, "01/01/2099");
        a.saveItem(null);
        assertEquals(s(R.string.wrongBuyFormat), error(a, R.id.itemAddBuyDateTextLayout));
        set(a, R.id.itemAddBuyDateText, "");
        set(a, R.id.itemAddPriceText, "1.2.3");
        a.saveItem(null);
        assertEquals(s(R.string.itemNotContainsPrice), error(a, R.id.itemAddPriceTextLayout));
        set(a, R.id.itemAddPriceText, "3");
        // A double quote in the brand is refused.
        a.brandText.setText("Bad\"Brand");
        a.saveItem(null);
        assertEquals(s(R.string.brandNoQuotes), error(a, R.id.brandTextViewLayout));
        assertEquals(before, db.getAllItems().size());
        // The editor stays open after every refused save.
        assertFalse(a.isFinishing());
    }

    @Test
    public void openedAnswerSavesThePickedDateInTheSettingsDateOrder() {
        // The pattern is a static field, so it is switched to month-first here and restored to
        // day-first in finally, so later tests are not affected.
        DateUtils.datePattern = "MM/dd/yyyy";
        try {
            AddOrUpdateItemActivity a = editor("0");
            a.nameText.setText("Night Oil");
            ((PieChart) a.findViewById(R.id.chartCategories)).highlightValue(3, 0, true);
            a.saveItem(null);
            // The main button answers that the item is already open, and a date picker follows.
            click(dialog().findViewById(R.id.mainActionButton));
            pickDate(2024, 0, 5);
            assertTrue(a.isFinishing());
            HashMap item = itemNamed("Night Oil");
            // The picked day, saved in millis, must equal the same day parsed in the month-first
            // pattern.
            assertEquals(DateUtils.parseToMillis("01/05/2024"), item.get("item_opened"));
            assertEquals("24", item.get("item_term_opened"));
        } finally {
            DateUtils.datePattern = "dd/MM/yyyy";
        }
    }

    @Test
    public void editLoadsTheItemAndUpdatesTheSameRowWithItsFinishedDate() {
        String brand = (String) db.getBrandNames().get(0);
        String noTerm = DateUtils.parseToMillis("01/01/2030");
        // Inserted with a term value that the editor shows as an empty field, yet saving keeps it
        // unchanged.
        String id = String.valueOf(db.insertItem("Old Balm", noTerm, DateUtils.parseToMillis("01/02/2024"), 20f, "1", "", "", "", "",
                String.valueOf(db.getBrandId(brand)), DateUtils.parseToMillis("05/02/2024"), "6", "a note", "2", "", "", "", ""));
        // Marking the item deleted is what makes the editor show the finished date row.
        db.markItemDeleted(id);
        db.setItemTags(new ArrayList<>(Arrays.asList("1")), id);
        int count = db.getAllItems().size();

        AddOrUpdateItemActivity a = open(AddOrUpdateItemActivity.class, editorIntent("0", id));
        assertEquals("Old Balm", a.nameText.getText().toString());
        assertEquals(brand, a.brandText.getText().toString());
        assertEquals("", text(a, R.id.itemAddTermText));
        assertEquals("01/02/2024", text(a, R.id.itemAddBuyDateText));
        assertEquals("05/02/2024", text(a, R.id.openedDateView));
        assertEquals("6", text(a, R.id.openedTermView));
        assertEquals(db.getColorMap("2").get("color_name"), text(a, R.id.selectColorButton));
        assertTrue(text(a, R.id.tagsInput).contains(db.getTagName("1")));
        assertEquals(View.VISIBLE, a.findViewById(R.id.finishedTermViewLayout).getVisibility());

        a.nameText.setText("New Balm");
        set(a, R.id.openedTermView, "9");
        set(a, R.id.finishedTermView, "10/03/2024");
        a.saveItem(null);
        assertTrue(a.isFinishing());
        // An edit finishes with result code 1. The unchanged row count shows that the same row was
        // updated rather than a new one inserted.
        assertEquals(1, shadowOf(a).getResultCode());
        HashMap item = db.getItem(id);
        assertEquals("New Balm", item.get("item_name"));
        assertEquals("9", item.get("item_term_opened"));
        assertEquals(noTerm, item.get("item_term"));
        assertEquals("2", item.get("item_color_link"));
        assertEquals(DateUtils.parseToMillis("10/03/2024"), item.get("item_finished_date"));
        assertEquals(count, db.getAllItems().size());
    }

    @Test
    public void copyFromTheItemCardMakesANewRowWithTheOpenedTerm() throws Exception {
        // make-up first: category ids and tab order now differ
        db.updateCategoryOrder(1, 2);
        db.updateCategoryOrder(2, 1);
        String subcat = (String) ((HashMap) db.getSubcategoriesByCategory(2).get(0)).get("subcategory_id");
        int id = db.insertItem("Lip Tint", DateUtils.parseToMillis("01/01/2028"), "0", 8f, "2", subcat, "", "", "", "0",
                "0", "12", "", "", "", "", "", "");
        db.setItemTags(new ArrayList<>(Arrays.asList("2")), String.valueOf(id));
        ListActivity home = open(ListActivity.class, null);
        GridView grid = home.findViewById(R.id.listGrid);
        // Waits past the card's tap guard before tapping the grid's first cell.
        Thread.sleep(450);
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        idle();
        click(dialog().findViewById(R.id.moreButton));
        click(home.getSupportFragmentManager().findFragmentByTag("add_photo_dialog_fragment").getView().findViewById(R.id.copySheetButton));
        IntentForResult r = started(home, AddOrUpdateItemActivity.class);
        assertTrue(r.intent.getBooleanExtra("isCopying", false));
        assertEquals("0", r.intent.getStringExtra("catId"));

        AddOrUpdateItemActivity a = open(AddOrUpdateItemActivity.class, r.intent);
        a.saveItem(null);
        assertTrue(a.isFinishing());
        // The copy is the next row id after the original, and it carries the same term after
        // opening, category, subcategory and tags.
        HashMap copy = db.getItem(String.valueOf(id + 1));
        assertEquals("Lip Tint", copy.get("item_name"));
        assertEquals("12", copy.get("item_term_opened"));
        assertEquals("2", copy.get("item_category"));
        assertEquals(subcat, copy.get("item_subcategory"));
        assertEquals(db.getItemTagNames(String.valueOf(id)), db.getItemTagNames(String.valueOf(id + 1)));
    }

    @Test
    public void cameraAndGalleryPhotosGiveThumbnailsAndAreSaved() throws Exception {
        AddOrUpdateItemActivity a = editor("0");
        // The thumbnail opens a photo source dialog; its main button starts the camera with an
        // EXTRA_OUTPUT URI from the app's FileProvider.
        click(a.findViewById(R.id.imageViewThumb));
        click(dialog().findViewById(R.id.mainActionButton));
        IntentForResult cam = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, cam.intent.getAction());
        Uri out = cam.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.solbevel.beautistics.fileprovider", out.getAuthority());
        // The URI path is resolved under the files dir, and a 2000 × 1000 JPEG is written there in
        // place of the camera.
        File photo = new File(ctx.getFilesDir(), out.getPath());
        writeJpeg(photo, 2000, 1000);
        shadowOf(a).receiveResult(cam.intent, Activity.RESULT_OK, null);
        idle();
        assertNotNull(((ImageView) a.findViewById(R.id.previewImage)).getDrawable());
        // After RESULT_OK the preview is set, and the 2000-wide photo has been rewritten 1600
        // wide.
        assertEquals(1600, widthOf(photo.getPath()));

        click(a.findViewById(R.id.imageViewThumb));
        // The fourth button picks from the gallery with request code 11, through a chooser that
        // wraps ACTION_GET_CONTENT. The file URI is returned as the result's data.
        click(dialog().findViewById(R.id.fourthActionButton));
        IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(11, pick.requestCode);
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) pick.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        File gallery = new File(ctx.getCacheDir(), "picked.jpg");
        writeJpeg(gallery, 800, 600);
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(gallery)));
        idle();
        // The second photo turns on the several-photos icon.
        assertEquals(View.VISIBLE, a.findViewById(R.id.severalPhotosIcon).getVisibility());

        a.nameText.setText("Photo Cream");
        a.saveItem(null);
        HashMap item = itemNamed("Photo Cream");
        assertEquals(photo.getPath(), item.get("item_photo_dir"));
        assertTrue(new File((String) item.get("item_thumbnail")).exists());
        // The gallery photo is stored as the second photo, still 800 wide, with its own thumbnail
        // file.
        assertEquals(800, widthOf((String) item.get("item_second_photo")));
        assertTrue(new File((String) item.get("item_thumbnail_second")).exists());
    }

    @Test
    public void cancelledCameraAndGalleryKeepTheEditedItemsPhoto() throws Exception {
        File photo = new File(ctx.getFilesDir(), "kept.jpg");
        File thumb = new File(ctx.getFilesDir(), "kept_thumb.jpg");
        writeJpeg(photo, 100, 100);
        writeJpeg(thumb, 30, 30);
        // The item is inserted with an existing thumbnail and photo, which the cancelled requests
        // below must not replace.
        String id = String.valueOf(db.insertItem("Kept Cream", "0", "0", 1f, "1", "", thumb.getPath(), photo.getPath(), "",
                "0", "0", "0", "", "", "0", "0", "0", ""));
        AddOrUpdateItemActivity a = open(AddOrUpdateItemActivity.class, editorIntent("0", id));
        click(a.findViewById(R.id.imageViewThumb));
        click(dialog().findViewById(R.id.mainActionButton));
        // The camera request comes back RESULT_CANCELED. The third button starts the other photo
        // source, which is also cancelled.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        click(a.findViewById(R.id.imageViewThumb));
        click(dialog().findViewById(R.id.thirdActionButton));
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        idle();

        a.saveItem(null);
        assertEquals(photo.getPath(), db.getItem(id).get("item_photo_dir"));
        assertEquals(thumb.getPath(), db.getItem(id).get("item_thumbnail"));
    }

    @Test
    public void cameraPhotoTakenWhileTheEditorIsRecreatedIsSaved() throws Exception {
        // The controller is kept so the same editor can be recreated between starting the camera
        // and receiving its result.
        ActivityController<AddOrUpdateItemActivity> controller = Robolectric.buildActivity(AddOrUpdateItemActivity.class, editorIntent("0", null)).setup();
        idle();
        click(controller.get().findViewById(R.id.imageViewThumb));
        click(dialog().findViewById(R.id.mainActionButton));
        IntentForResult cam = shadowOf(controller.get()).getNextStartedActivityForResult();
        File photo = new File(ctx.getFilesDir(), ((Uri) cam.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        writeJpeg(photo, 800, 600);
        // The recreated instance receives the camera result; the photo must still reach the saved
        // row.
        AddOrUpdateItemActivity a = controller.recreate().get();
        shadowOf(a).receiveResult(cam.intent, Activity.RESULT_OK, null);
        idle();

        a.nameText.setText("Recreated Cream");
        a.saveItem(null);
        HashMap item = itemNamed("Recreated Cream");
        assertEquals(photo.getPath(), item.get("item_photo_dir"));
        assertTrue(new File((String) item.get("item_thumbnail")).exists());
    }

    @Test
    public void subcategoryPickerReturnsTheSubcategoryAndManagesThem() {
        // Opening with catId "1" makes the picker show its three tabs with the second one
        // selected.
        AddOrUpdateItemActivity a = editor("1");
        a.findViewById(R.id.first_menu_item).performClick();
        IntentForResult r = started(a, SelectCategoryActivity.class);
        SelectCategoryActivity p = open(SelectCategoryActivity.class, r.intent);
        assertEquals(3, ((TabLayout) p.findViewById(R.id.tabs)).getTabCount());
        assertEquals(1, ((ViewPager) p.findViewById(R.id.container)).getCurrentItem());
        // The category at order 2 corresponds to tab index 1.
        String makeup = String.valueOf(db.getCategoryIdByOrder(2));

        // created on the make-up tab; an existing or empty name is refused
        click(p.findViewById(R.id.fab));
        answer("Glitter", R.id.nicknameEditText);
        // The second attempt with the same name is refused as existing, and an empty name is
        // refused too. Both errors appear inside the still-open dialog, which is then dismissed.
        click(p.findViewById(R.id.fab));
        answer("Glitter", R.id.nicknameEditText);
        assertEquals(s(R.string.subcategory_exists), error(dialog(), R.id.inputLayout));
        answer("", R.id.nicknameEditText);
        assertEquals(s(R.string.subcategory_not_added), error(dialog(), R.id.inputLayout));
        dialog().dismiss();
        String glitter = idOf(tab(p, 1), "subcategory_id", "Glitter");
        assertEquals(makeup, db.getSubcategory(glitter).get("subcategory_category"));
        // Edit buttons carry the subcategory id as their tag, which is how tagged() finds
        // Glitter's row.
        click(tagged(tab(p, 1), R.id.editItemButton3, glitter));
        answer("Shimmer", R.id.nicknameEditText);
        assertEquals("Shimmer", db.getSubcategory(glitter).get("subcategory_name"));

        // the picked row goes back to the editor, which takes its name and category
        tagged(tab(p, 1), R.id.subcat_name, glitter).getRootView().performClick();
        assertTrue(p.isFinishing());
        back(a, r, p);
        assertEquals("Shimmer", text(a, R.id.itemAddCategorySelectButton));
        a.nameText.setText("Glow Drops");
        a.saveItem(null);
        HashMap item = itemNamed("Glow Drops");
        assertEquals(glitter, item.get("item_subcategory"));
        assertEquals(makeup, item.get("item_category"));

        // one in use is kept, an unused one is deleted
        SelectCategoryActivity p2 = open(SelectCategoryActivity.class, r.intent);
        Adapter subs = tab(p2, 1).getAdapter();
        // Takes the first row unless it is Glitter, in which case it takes the second, as the
        // unused subcategory.
        String unused = (String) ((HashMap) subs.getItem(glitter.equals(((HashMap) subs.getItem(0)).get("subcategory_id")) ? 1 : 0)).get("subcategory_id");
        for (String sub : new String[]{glitter, unused}) {
            click(tagged(tab(p2, 1), R.id.deleteItemButton3, sub));
            answer(null, 0);
        }
        // Glitter is in use by the saved item, so its deletion is refused with a toast and it
        // keeps its new name. The unused one disappears from the grid.
        assertEquals(s(R.string.items_in_subcategory_exist), ShadowToast.getTextOfLatestToast());
        assertTrue(db.subcategoryExists("Shimmer"));
        assertNull(idOf(tab(p2, 1), "subcategory_id", unused));
    }

    @Test
    public void colourPickerListsSearchesAddsEditsDeletesAndReturnsAColour() {
        AddOrUpdateItemActivity a = editor("0");
        a.findViewById(R.id.selectColorButton).performClick();
        IntentForResult r = started(a, ColorsActivity.class);
        ColorsActivity c = open(ColorsActivity.class, r.intent);
        GridView grid = c.findViewById(R.id.colorsList);
        assertEquals(db.getColors().size(), grid.getAdapter().getCount());
        String first = (String) ((HashMap) db.getColors().get(0)).get("color_name");
        // Searching for the first colour's name narrows the grid to one row; an empty query
        // restores the full list.
        search(c, first);
        assertEquals(1, grid.getAdapter().getCount());
        search(c, "");

        click(c.findViewById(R.id.fab));
        Dialog add = dialog();
        // The add dialog refuses an empty name, an apostrophe and an existing name, each on its
        // own layout, while the dialog stays open.
        answer("", R.id.colorName);
        assertEquals(s(R.string.itemNotContainsName), error(add, R.id.colorNameTextLayout));
        answer("Rose's", R.id.colorName);
        assertEquals(s(R.string.colorContainsQuotes), error(add, R.id.colorNameTextLayout));
        answer(first, R.id.colorName);
        assertEquals(s(R.string.colorExists), error(add, R.id.colorNameTextLayout));
        ((ColorPickerView) add.findViewById(R.id.color_picker_view)).setColor(0xff112233, true);
        answer("Deep Sea", R.id.colorName);
        String id = idOf(grid, "color_id", "Deep Sea");
        // The picked colour 0xff112233 is stored as its ARGB hex in lower case, "ff112233".
        assertEquals("ff112233", db.getColorMap(id).get("color_value"));
        click(tagged(grid, R.id.editItemButton3, id));
        answer("Deep Ocean", R.id.colorName);
        assertEquals("Deep Ocean", db.getColorMap(id).get("color_name"));

        // a colour no item uses is deleted
        int count = db.getColors().size();
        // Takes the first colour unless it is the new one, in which case it takes the second; one
        // confirmed deletion lowers the count by one.
        String other = (String) ((HashMap) db.getColors().get(id.equals(((HashMap) db.getColors().get(0)).get("color_id")) ? 1 : 0)).get("color_id");
        click(tagged(grid, R.id.deleteItemButton3, other));
        answer(null, 0);
        assertEquals(count - 1, db.getColors().size());

        // Picking the row returns the colour; the editor shows its name and preview, and the saved
        // item links its id.
        tagged(grid, R.id.colorName, id).getRootView().performClick();
        assertTrue(c.isFinishing());
        back(a, r, c);
        assertEquals("Deep Ocean", text(a, R.id.selectColorButton));
        assertEquals(View.VISIBLE, a.findViewById(R.id.colorPreview).getVisibility());
        a.nameText.setText("Tinted Balm");
        a.saveItem(null);
        assertEquals(id, itemNamed("Tinted Balm").get("item_color_link"));
    }

    @Test
    public void tagListAddsRenamesDeletesAndTheEditorOffersThem() {
        AddOrUpdateItemActivity a = editor("0");
        String kept = db.getTagName("1"), gone = db.getTagName("2"), renamed = kept + " rituals";
        ((NachoTextView) a.findViewById(R.id.tagsInput)).setText(Arrays.asList(kept, gone));
        // The editor starts the tag list while its chips hold both the tag to keep and the tag to
        // delete.
        a.editTags(null);
        IntentForResult r = started(a, TagsActivity.class);
        TagsActivity t = open(TagsActivity.class, r.intent);
        GridView grid = t.findViewById(R.id.tagsList);
        assertEquals(db.getTags().size(), grid.getAdapter().getCount());
        // Searching one tag's name narrows the grid to one row.
        search(t, kept);
        assertEquals(1, grid.getAdapter().getCount());
        search(t, "");

        click(t.findViewById(R.id.fab));
        Dialog add = dialog();
        // An empty name, an apostrophe and an existing name are each refused inside the add
        // dialog.
        answer("", R.id.nicknameEditText);
        assertEquals(s(R.string.noTagName), error(add, R.id.inputLayout));
        answer("night's", R.id.nicknameEditText);
        assertEquals(s(R.string.colorContainsQuotes), error(add, R.id.inputLayout));
        answer(kept, R.id.nicknameEditText);
        assertEquals(s(R.string.tagExists), error(add, R.id.inputLayout));
        answer("Vegan", R.id.nicknameEditText);
        assertTrue(db.tagExists("Vegan"));
        click(tagged(grid, R.id.editTag, "1"));
        answer(renamed, R.id.nicknameEditText);
        assertTrue(db.tagExists(renamed));
        click(tagged(grid, R.id.deleteTag, "2"));
        // Tag deletion confirms through a plain AlertDialog's positive button instead of
        // mainActionButton.
        click(((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        assertFalse(db.tagExists(gone));

        // Leaving with back still produces the result that the editor receives.
        t.onBackPressed();
        back(a, r, t);
        NachoTextView chips = a.findViewById(R.id.tagsInput);
        ArrayList<String> offered = new ArrayList<>();
        for (int k = 0; k < chips.getAdapter().getCount(); k++) offered.add(chips.getAdapter().getItem(k).toString());
        // The chip suggestions include the added and the renamed tag.
        assertTrue(offered.containsAll(Arrays.asList("Vegan", renamed)));
        // The chips keep only the renamed tag, followed by the ", " separator, because the deleted
        // tag is dropped.
        assertEquals(renamed + ", ", chips.getText().toString());
    }

    @Test
    public void savingPastOrNearABudgetLimitWarnsBeforeClosing() {
        // The budget period began one day ago, so purchases dated today fall inside it.
        String started = String.valueOf(System.currentTimeMillis() - 86400000L);
        db.updateBudget(1, 100, started);
        // 150 passes the 100 limit; then, of a 1000 limit, 700 more reaches 85 %, past the 80 % setting
        String[] prices = {"150", "700"};
        int[] messages = {R.string.budgetReachedLimit, R.string.budgetNearlyLimit};
        for (int k = 0; k < 2; k++) {
            AddOrUpdateItemActivity a = editor("0");
            a.nameText.setText("Palette " + k);
            set(a, R.id.itemAddPriceText, prices[k]);
            set(a, R.id.itemAddBuyDateText, today());
            a.saveItem(null);
            AlertDialog warning = (AlertDialog) dialog();
            // The warning text is the limit message followed by the month budget text. The editor
            // stays open until the positive button is pressed.
            assertEquals(s(messages[k]) + s(R.string.monthBudgetReached), shadowOf(warning).getMessage().toString());
            assertFalse(a.isFinishing());
            click(warning.getButton(DialogInterface.BUTTON_POSITIVE));
            assertTrue(a.isFinishing());
            // The limit is raised to 1000 before the second purchase, so 150 + 700 = 850 of 1000
            // gives 85 %.
            db.updateBudget(1, 1000, started);
        }
    }

    @Test
    public void barcodeGoesToTheServerAndTheAnswerFillsNameBrandAndPhoto() throws Exception {
        ActivityController<AddOrUpdateItemActivity> editor = Robolectric.buildActivity(AddOrUpdateItemActivity.class, editorIntent("0", null)).setup();
        AddOrUpdateItemActivity a = editor.get();
        a.scanBarcode(null);
        // Without a signed-in user, scanning only shows a login message.
        assertEquals(s(R.string.pleaseLoginToUseBarcode), ((TextView) dialog().findViewById(R.id.textViewMessage)).getText().toString());
        dialog().dismiss();
        // Signs a user in for the test, after which scanning starts the scanner with request code
        // 10.
        FirebaseAuth.getInstance().signInForTest("u1", "u1@example.org", "Uma");
        a.scanBarcode(null);
        IntentForResult r = started(a, BarcodeScannerActivity.class);
        assertEquals(10, r.requestCode);
        // the scanner takes the code and sends it to the server (whose answers are issue 14's)
        BarcodeScannerActivity scanner = open(BarcodeScannerActivity.class, r.intent);
        // The scanner view is the content root's first child; deliverCode returns true once it
        // takes the code.
        assertTrue(((BarcodeScannerView) ((ViewGroup) scanner.findViewById(android.R.id.content)).getChildAt(0)).deliverCode("5901234123457"));

        // the answer, as the scanner hands it back. Android creates Picasso's declared provider
        // (its context) at process start; Robolectric creates providers on first use.
        ctx.getContentResolver().acquireContentProviderClient(ctx.getPackageName() + ".com.squareup.picasso").close();
        File image = new File(ctx.getCacheDir(), "product.jpg");
        writeJpeg(image, 400, 300);
        // The answer is a JSON string naming the product and brand, with an image URI for a real
        // 400 × 300 file.
        String found = "{\"name\":\"Hydra Cream - 50 ml\",\"brand\":\"Acme\",\"from_inci\":1,"
                + "\"images\":{\"image\":\"" + Uri.fromFile(image) + "\",\"thumbnail\":\"\"}}";
        shadowOf(a).receiveResult(r.intent, Activity.RESULT_OK, new Intent().putExtra("barcode", "5901234123457").putExtra("found_product", found));
        idle();
        // Only the part before " - " is kept from the name, so the size suffix is dropped.
        assertEquals("Hydra Cream", a.nameText.getText().toString());
        assertEquals("Acme", a.brandText.getText().toString());
        long end = System.currentTimeMillis() + 20000;
        // The image loads off the main thread, so this polls for up to 20 seconds, idling the main
        // looper in 100 ms steps until the preview has a drawable.
        while (((ImageView) a.findViewById(R.id.previewImage)).getDrawable() == null && System.currentTimeMillis() < end) {
            System.gc();
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertNotNull(((ImageView) a.findViewById(R.id.previewImage)).getDrawable());
        // one name-suggestion watcher, however often the editor comes back to the front
        editor.pause().resume();
        int watchers = 0;
        for (Object w : shadowOf(a.nameText).getWatchers()) watchers += w instanceof ItemNameWatcher ? 1 : 0;
        assertEquals(1, watchers);
        a.saveItem(null);
        HashMap item = itemNamed("Hydra Cream");
        // The downloaded image is saved as the item's photo at its 400 width, together with a
        // thumbnail file.
        assertEquals(400, widthOf((String) item.get("item_photo_dir")));
        assertTrue(new File((String) item.get("item_thumbnail")).exists());

        // A cancelled scan whose found_product is "0" shows the not-found toast.
        shadowOf(a).receiveResult(r.intent, Activity.RESULT_CANCELED, new Intent().putExtra("found_product", "0"));
        assertEquals(s(R.string.barcodeNotFound), ShadowToast.getTextOfLatestToast());
    }
}
