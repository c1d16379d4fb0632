/*
 * Tests the wishlist editor and list and the calendar and its event editor under Robolectric,
 * using a real DatabaseHelper. Helpers start activities and idle the main looper, take the next
 * started intent from the application's queue, and build grid rows from adapters to read their
 * labels. Results from the category picker, the camera and the gallery are imitated with
 * receiveResult on the editor, and result codes are passed back to the list the same way. Date
 * strings go through the static DateUtils.datePattern, which each test resets and which
 * CalendarActivity replaces from the dateFormat setting.
 */
package com.solbevel.beautistics;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CalendarView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.flask.colorpicker.ColorPickerView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.textfield.TextInputLayout;
import com.solbevel.beautistics.Activities.AddOrUpdateEventActivity;
import com.solbevel.beautistics.Activities.AddOrUpdateWishlistItemActivity;
import com.solbevel.beautistics.Activities.CalendarActivity;
import com.solbevel.beautistics.Activities.ListActivity;
import com.solbevel.beautistics.Activities.SelectCategoryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

import app.database.DateUtils;
import app.database.DatabaseHelper;
import app.ui.CategoryListFragment;
import app.ui.ItemActionSheet;
import app.ui.WishlistFragment;

/**
 * Tests read rows back by ids such as "1" and "2", so each test relies on starting with empty
 * wishlist and event tables.
 */
@RunWith(RobolectricTestRunner.class)
public class WishlistAndCalendarTest {
    private DatabaseHelper db;

    @Before
    public void setUp() {
        // CalendarActivity overwrites this static from the dateFormat setting, as one test
        // asserts, so it is reset to day-first before every test.
        DateUtils.datePattern = "dd/MM/yyyy";
        // FileProvider caches its roots statically, and each test has a new files folder
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
        db = new DatabaseHelper(RuntimeEnvironment.getApplication());
    }

    private static void idle() {
        // Idles while moving the clock forward 500 ms, so work posted with a short delay also runs
        // before the next assertion.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private static Intent next(Class<?> cls) {
        return next(cls.getName());
    }

    /** The next started activity of this class name or action. */
    private static Intent next(String name) {
        Intent i;
        while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(name) || name.equals(i.getAction())) return i;
        }
        throw new AssertionError("not started: " + name);
    }

    /**
     * A blank 300x300 bitmap compressed to JPEG at quality 90, which gives the gallery stream and
     * the camera file bytes that decode as an image.
     */
    private static byte[] jpeg() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /**
     * setup runs the activity through create, start and resume; the idle afterwards lets work
     * posted during those steps finish.
     */
    private static <T extends Activity> T start(Class<T> cls, Intent intent) {
        T a = Robolectric.buildActivity(cls, intent).setup().get();
        idle();
        return a;
    }

    private static String str(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private static void click(Dialog d, int id) {
        d.findViewById(id).performClick();
        idle();
    }

    /**
     * Local midnight today shifted by offset days. Adding to DAY_OF_MONTH keeps the time at
     * midnight across daylight-saving changes, which adding multiples of 24 hours would not.
     */
    private static Calendar day(int offset) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0); c.set(Calendar.MINUTE, 0); c.set(Calendar.SECOND, 0); c.set(Calendar.MILLISECOND, 0);
        c.add(Calendar.DAY_OF_MONTH, offset);
        return c;
    }

    /**
     * Uses the current DateUtils.datePattern, so the string follows whatever format
     * CalendarActivity has set.
     */
    private static String fmt(Calendar c) {
        return new SimpleDateFormat(DateUtils.datePattern).format(c.getTime());
    }

    // ---- wishlist ----

    private static ListActivity wishlistPage() {
        // Opens the list screen and switches the bottom navigation to the wishlist section.
        ListActivity a = start(ListActivity.class, null);
        ((BottomNavigationView) a.findViewById(R.id.navigation_bar)).setSelectedItemId(R.id.nav_wishlist);
        idle();
        return a;
    }

    private static GridView wishGrid(ListActivity a, int section) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            // Only a WishlistFragment that has a view and the requested section_number matches;
            // other fragments of ListActivity are skipped.
            if (f instanceof WishlistFragment && f.getView() != null && f.getArguments().getInt("section_number") == section) {
                return f.getView().findViewById(R.id.wishlistGrid);
            }
        }
        throw new AssertionError("no wishlist page " + section);
    }

    private static List<String> labels(GridView g, int id) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < g.getAdapter().getCount(); i++) {
            // Each row is built fresh with no convertView, and the text of the given view id is
            // read from it.
            out.add(((TextView) g.getAdapter().getView(i, null, g).findViewById(id)).getText().toString());
        }
        return out;
    }

    /**
     * Taps one grid item and returns the newest dialog, which is the item card.
     */
    private static Dialog openCard(GridView g, int pos) throws InterruptedException {
        Thread.sleep(450); // the card ignores taps within 400 ms of the last one
        g.performItemClick(g.getAdapter().getView(pos, null, g), pos, 0);
        idle();
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Opens the card's more menu and finds the ItemActionSheet by its tag
     * "add_photo_dialog_fragment". The view is looked up in the sheet's own layout, not in the
     * card.
     */
    private static View sheetButton(ListActivity a, Dialog card, int id) {
        card.findViewById(R.id.moreButton).performClick();
        idle();
        ItemActionSheet sheet = (ItemActionSheet) a.getSupportFragmentManager().findFragmentByTag("add_photo_dialog_fragment");
        return sheet.getView().findViewById(id);
    }

    @Test
    public void addWishlistItemFromWishlistPage() {
        ListActivity a = wishlistPage();
        a.findViewById(R.id.addItemFab).performClick();
        idle();
        Intent add = next(AddOrUpdateWishlistItemActivity.class);
        // The add button on page 0 passes catId "0"; the card on page 1 later passes "1", so catId
        // follows the page position.
        assertEquals("0", add.getStringExtra("catId"));
        AddOrUpdateWishlistItemActivity w = start(AddOrUpdateWishlistItemActivity.class, add);

        TextView name = w.findViewById(R.id.wishlistItemAddNameText);
        TextInputLayout nameLayout = w.findViewById(R.id.wishlistItemAddNameTextLayout);
        // Saving without a name sets the error on the name layout and stores nothing.
        w.saveItem(null);
        assertEquals(str(R.string.itemNotContainsName), String.valueOf(nameLayout.getError()));
        assertTrue(db.getWishlistItems().isEmpty());
        // Moving focus away and back to the name field has to clear the earlier error.
        w.findViewById(R.id.brandTextView).requestFocus();
        name.requestFocus();
        assertNull(nameLayout.getError());

        name.setText("Rose serum");
        ((TextView) w.findViewById(R.id.brandTextView)).setText("Glowy");
        ((TextView) w.findViewById(R.id.itemAddPriceText)).setText("12.5");

        // The category button opens SelectCategoryActivity with the same catId. The "11" returned
        // in message_return is a subcategory id, and the button then shows that subcategory's
        // name.
        w.findViewById(R.id.first_menu_item).performClick();
        Intent pick = next(SelectCategoryActivity.class);
        assertEquals("0", pick.getStringExtra("catId"));
        shadowOf(w).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("message_return", "11"));
        String subName = (String) db.getSubcategory("11").get("subcategory_name");
        assertEquals(subName, ((TextView) w.findViewById(R.id.wishlistItemAddCategorySelectButton)).getText().toString());

        // photo from the gallery
        w.findViewById(R.id.imageButton2).performClick();
        // secondActionButton in the photo dialog goes through a chooser to the gallery. The
        // registered stream lets the editor read the JPEG back from the returned content Uri.
        click(ShadowDialog.getLatestDialog(), R.id.secondActionButton);
        Intent chooser = next(Intent.ACTION_CHOOSER);
        Uri uri = Uri.parse("content://gallery/photo/1");
        shadowOf(w.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(jpeg()));
        shadowOf(w).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(uri));

        // The note dialog's text is stored in wishlist_item_note.
        w.onAddNote(null);
        Dialog note = ShadowDialog.getLatestDialog();
        ((EditText) note.findViewById(R.id.nicknameEditText)).setText("buy in May");
        click(note, R.id.mainActionButton);

        w.saveItem(null);
        // Result code 2 marks a new item; an edit returns 3 (see the edit test). The list activity
        // reloads when either code is fed back to it.
        assertEquals(2, shadowOf(w).getResultCode());
        assertTrue(w.isFinishing());
        HashMap row = (HashMap) db.getWishlistItemsByCategory(1).get(0);
        assertEquals("Rose serum", row.get("wishlist_item_name"));
        // The brand is stored as the string form of its brand id, not as its name.
        assertEquals(String.valueOf(db.getBrandId("Glowy")), row.get("wishlist_item_brand"));
        assertEquals("12.5", row.get("wishlist_item_price"));
        assertEquals("11", row.get("wishlist_item_subcategory"));
        assertEquals("buy in May", row.get("wishlist_item_note"));
        assertTrue(new File((String) row.get("wishlist_item_thumbnail")).exists());

        // Returning the add intent with code 2 to the list makes page 0 show the new name and its
        // subcategory name.
        shadowOf(a).receiveResult(add, 2, new Intent());
        idle();
        GridView g = wishGrid(a, 0);
        assertEquals(List.of("Rose serum"), labels(g, R.id.stat_grid_label1));
        assertEquals(List.of(subName), labels(g, R.id.type_label));
    }

    @Test
    public void wishlistRules() throws Exception {
        // a quote in the brand is refused
        Intent intent = new Intent().putExtra("catId", "1");
        AddOrUpdateWishlistItemActivity w = start(AddOrUpdateWishlistItemActivity.class, intent);
        ((TextView) w.findViewById(R.id.wishlistItemAddNameText)).setText("Blush");
        ((TextView) w.findViewById(R.id.brandTextView)).setText("Bad\"brand");
        // A double quote in the brand is refused with brandNoQuotes, and nothing is saved.
        w.saveItem(null);
        assertEquals(str(R.string.brandNoQuotes), String.valueOf(((TextInputLayout) w.findViewById(R.id.brandTextViewLayout)).getError()));
        assertTrue(db.getWishlistItems().isEmpty());
        // a photo from the camera; without a subcategory the item goes to the tab's category
        // and shows "not selected"
        w.findViewById(R.id.imageButton2).performClick();
        // mainActionButton starts the camera. The editor has already created a file under
        // photos/ITEM_PHOTOS*, so the test writes the JPEG there itself. The result carries no
        // data and the editor uses the file it prepared.
        click(ShadowDialog.getLatestDialog(), R.id.mainActionButton);
        Intent camera = next(MediaStore.ACTION_IMAGE_CAPTURE);
        File shot = new File(w.getFilesDir(), "photos").listFiles(f -> f.getName().startsWith("ITEM_PHOTOS"))[0].listFiles()[0];
        Files.write(shot.toPath(), jpeg());
        shadowOf(w).receiveResult(camera, Activity.RESULT_OK, null);
        ((TextView) w.findViewById(R.id.brandTextView)).setText("");
        w.saveItem(null);
        // With catId "1" and no subcategory chosen, the row lands in the category at order 2.
        HashMap blush = (HashMap) db.getWishlistItemsByCategory(db.getCategoryIdByOrder(2)).get(0);
        assertEquals(shot.getAbsolutePath(), blush.get("wishlist_item_photo_dir"));
        assertTrue(new File((String) blush.get("wishlist_item_thumbnail")).exists());

        // text shared from another app fills the name and lands in the third category
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "Hand cream");
        // A text/plain ACTION_SEND fills the name from EXTRA_TEXT. Saving it sets the shared
        // setting to "1" and files the item under the category at order 3.
        AddOrUpdateWishlistItemActivity s = start(AddOrUpdateWishlistItemActivity.class, share);
        assertEquals("Hand cream", ((TextView) s.findViewById(R.id.wishlistItemAddNameText)).getText().toString());
        s.saveItem(null);
        assertEquals("1", db.getSetting("shared"));
        assertEquals(1, db.getWishlistItemsByCategory(db.getCategoryIdByOrder(3)).size());

        ListActivity a = wishlistPage();
        GridView g = wishGrid(a, 1);
        assertEquals(List.of("Blush"), labels(g, R.id.stat_grid_label1));
        // With no subcategory, the type label is the category name joined directly to the
        // notSelected string.
        assertEquals(List.of(db.getCategoryNameByOrder(2) + str(R.string.notSelected)), labels(g, R.id.type_label));
    }

    @Test
    public void cancelledCameraAndGalleryKeepTheEditedWishlistPhoto() throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "wish.jpg");
        File thumb = new File(RuntimeEnvironment.getApplication().getFilesDir(), "wish_thumb.jpg");
        Files.write(photo.toPath(), jpeg());
        Files.write(thumb.toPath(), jpeg());
        // Wishlist row 1 points at the two files written above; changeItemId "1" opens that row
        // for editing.
        db.insertWishlistItem("Lip oil", "2", "4", "9", "0", thumb.getPath(), photo.getPath(), "");
        AddOrUpdateWishlistItemActivity w = start(AddOrUpdateWishlistItemActivity.class,
                new Intent().putExtra("catId", "1").putExtra("changeItemId", "1"));
        w.findViewById(R.id.imageButton2).performClick();
        click(ShadowDialog.getLatestDialog(), R.id.mainActionButton);
        // First the camera and then the gallery are cancelled. The save must keep the original
        // photo and thumbnail paths rather than the file prepared for the camera.
        shadowOf(w).receiveResult(next(MediaStore.ACTION_IMAGE_CAPTURE), Activity.RESULT_CANCELED, null);
        w.findViewById(R.id.imageButton2).performClick();
        click(ShadowDialog.getLatestDialog(), R.id.secondActionButton);
        shadowOf(w).receiveResult(next(Intent.ACTION_CHOOSER), Activity.RESULT_CANCELED, null);

        w.saveItem(null);
        assertEquals(photo.getPath(), db.getWishlistItem("1").get("wishlist_item_photo_dir"));
        assertEquals(thumb.getPath(), db.getWishlistItem("1").get("wishlist_item_thumbnail"));
    }

    @Test
    public void cameraPhotoTakenWhileTheWishlistEditorIsRecreatedIsSaved() throws Exception {
        ActivityController<AddOrUpdateWishlistItemActivity> controller = Robolectric.buildActivity(AddOrUpdateWishlistItemActivity.class,
                new Intent().putExtra("catId", "1")).setup();
        idle();
        controller.get().findViewById(R.id.imageButton2).performClick();
        click(ShadowDialog.getLatestDialog(), R.id.mainActionButton);
        Intent camera = next(MediaStore.ACTION_IMAGE_CAPTURE);
        File shot = new File(controller.get().getFilesDir(), "photos").listFiles(f -> f.getName().startsWith("ITEM_PHOTOS"))[0].listFiles()[0];
        Files.write(shot.toPath(), jpeg());
        // The editor is recreated while the camera is out, and the result reaches the new
        // instance. The path of the prepared file therefore has to survive recreation for the
        // photo to be saved.
        AddOrUpdateWishlistItemActivity w = controller.recreate().get();
        shadowOf(w).receiveResult(camera, Activity.RESULT_OK, null);

        ((TextView) w.findViewById(R.id.wishlistItemAddNameText)).setText("Blush");
        w.saveItem(null);
        HashMap blush = (HashMap) db.getWishlistItems().get(0);
        assertEquals(shot.getAbsolutePath(), blush.get("wishlist_item_photo_dir"));
        assertTrue(new File((String) blush.get("wishlist_item_thumbnail")).exists());
    }

    @Test
    public void editCopyAndMoveWishlistItem() throws Exception {
        // Row 1 has note "gift" and subcategory "4", neither of which the edit below touches.
        db.insertWishlistItem("Lip oil", "2", "4", "9", "0", "", "", "gift");
        ListActivity a = wishlistPage();

        Dialog card = openCard(wishGrid(a, 1), 0);
        card.findViewById(R.id.editItemButton).performClick();
        Intent edit = next(AddOrUpdateWishlistItemActivity.class);
        assertEquals("1", edit.getStringExtra("catId"));
        AddOrUpdateWishlistItemActivity w = start(AddOrUpdateWishlistItemActivity.class, edit);
        TextView name = w.findViewById(R.id.wishlistItemAddNameText);
        assertEquals("Lip oil", name.getText().toString());
        assertEquals("9", ((TextView) w.findViewById(R.id.itemAddPriceText)).getText().toString());
        name.setText("Lip oil XL");
        w.saveItem(null);
        // The edit returns result 3, and the note and subcategory not changed in the form keep
        // their stored values.
        assertEquals(3, shadowOf(w).getResultCode());
        HashMap row = db.getWishlistItem("1");
        assertEquals("Lip oil XL", row.get("wishlist_item_name"));
        assertEquals("gift", row.get("wishlist_item_note"));
        assertEquals("4", row.get("wishlist_item_subcategory"));
        shadowOf(a).receiveResult(edit, 3, new Intent());
        idle();

        card = openCard(wishGrid(a, 1), 0);
        sheetButton(a, card, R.id.copySheetButton).performClick();
        Intent copy = next(AddOrUpdateWishlistItemActivity.class);
        // The copy action opens the editor with isCopying. Saving it unchanged inserts a new row
        // (result 2), so page 1 then lists the name twice.
        assertTrue(copy.getBooleanExtra("isCopying", false));
        AddOrUpdateWishlistItemActivity c = start(AddOrUpdateWishlistItemActivity.class, copy);
        c.saveItem(null);
        assertEquals(2, shadowOf(c).getResultCode());
        shadowOf(a).receiveResult(copy, 2, new Intent());
        idle();
        GridView g = wishGrid(a, 1);
        assertEquals(List.of("Lip oil XL", "Lip oil XL"), labels(g, R.id.stat_grid_label1));

        card = openCard(g, 0);
        // Moving to the collection and confirming removes one of the two wishlist rows and adds an
        // active item with the same name.
        sheetButton(a, card, R.id.toCollectionButton).performClick();
        idle();
        click(ShadowDialog.getLatestDialog(), R.id.mainActionButton);
        assertEquals(1, db.getWishlistItems().size());
        boolean inCollection = false;
        for (Object item : db.getActiveItems()) {
            inCollection |= "Lip oil XL".equals(((HashMap) item).get("item_name"));
        }
        assertTrue(inCollection);
    }

    @Test
    public void movingAWishlistItemWithNoTypeGivesItItsCategorysDefaultType() throws Exception {
        // The empty subcategory argument gives the item no type before it is moved.
        db.insertWishlistItem("Glow Primer", "2", "", "12", "0", "", "", "");
        ListActivity a = wishlistPage();
        Dialog card = openCard(wishGrid(a, 1), 0);
        sheetButton(a, card, R.id.toCollectionButton).performClick();
        idle();
        click(ShadowDialog.getLatestDialog(), R.id.mainActionButton);
        // The home list shows the moved item with the default type of Makeup.
        String makeupDefault = (String) db.getSubcategory(db.getSetting("defaultMakeup")).get("subcategory_name");
        // A new ListActivity loads the home list from the database; its page with section_number 1
        // is checked.
        for (Fragment f : start(ListActivity.class, null).getSupportFragmentManager().getFragments()) {
            if (f instanceof CategoryListFragment && f.getArguments().getInt("section_number") == 1) {
                assertEquals(List.of(makeupDefault), labels(f.getView().findViewById(R.id.listGrid), R.id.type_label));
                return;
            }
        }
        throw new AssertionError("no Makeup page");
    }

    // ---- calendar ----

    private static void pick(CalendarActivity c, Calendar d) {
        // Reads the private dateListener by reflection and calls it as a tap on the calendar
        // would. Calendar.MONTH is 0-based, as CalendarView expects.
        CalendarView.OnDateChangeListener l = ReflectionHelpers.getField(c, "dateListener");
        l.onSelectedDayChange(c.findViewById(R.id.calendarView), d.get(Calendar.YEAR), d.get(Calendar.MONTH), d.get(Calendar.DAY_OF_MONTH));
        idle();
    }

    private static GridView events(CalendarActivity c) {
        return c.findViewById(R.id.itemsForDay);
    }

    private static void pickDate(View field, int y, int m, int d) {
        field.performClick();
        // DatePickerDialog months are 0-based as well; pressing the positive button writes the
        // picked date into the field.
        DatePickerDialog dp = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dp.updateDate(y, m, d);
        dp.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static ColorPickerView openPicker(View button) {
        button.performClick();
        idle();
        // The colour button opens an AlertDialog whose content view is the ColorPickerView.
        return (ColorPickerView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
    }

    @Test
    public void calendarShowsDayEventsSortedInSettingFormat() {
        // CalendarActivity copies this setting into DateUtils.datePattern when it starts, as the
        // next assertion checks.
        db.saveSetting2("dateFormat", "MM/dd/yyyy");
        String start = String.valueOf(day(0).getTimeInMillis());
        // Both events start today with 7 as the first argument, so they come back on day 7 and not
        // on day 3. "Late" is inserted first but listed second, so the day's list is ordered by
        // notification time, not by insertion.
        db.insertCalendarEvent(7, start, 0, "Late", "true", "18:00", "0");
        db.insertCalendarEvent(7, start, 0, "Early", "false", "08:30", "0");
        CalendarActivity c = start(CalendarActivity.class, null);
        assertEquals("MM/dd/yyyy", DateUtils.datePattern);
        assertEquals(List.of("Early", "Late"), labels(events(c), R.id.eventName));
        assertEquals(List.of("08:30", "18:00"), labels(events(c), R.id.timeView));

        pick(c, day(7));
        assertEquals(List.of("Early", "Late"), labels(events(c), R.id.eventName));
        pick(c, day(3));
        assertEquals(0, events(c).getAdapter().getCount());
        // The add button passes the selected day (day 3 here) formatted month-first, following the
        // setting.
        c.findViewById(R.id.addItemFab).performClick();
        assertEquals(new SimpleDateFormat("MM/dd/yyyy").format(day(3).getTime()),
                next(AddOrUpdateEventActivity.class).getStringExtra("selectedDate"));
    }

    @Test
    public void calendarShowsAnEventSavedWithoutANotificationTime() {
        String start = String.valueOf(day(0).getTimeInMillis());
        db.insertCalendarEvent(7, start, 0, "Timed", "true", "18:00", "0");
        // as an event stored before events had a notification time
        db.insertCalendarEvent(7, start, 0, "Untimed", "false", null, "0");
        CalendarActivity c = start(CalendarActivity.class, null);
        // The event with a null time is listed first, ahead of "18:00".
        assertEquals(List.of("Untimed", "Timed"), labels(events(c), R.id.eventName));
    }

    @Test
    public void eventWithoutTimeShowsNoTimeInARecycledRow() {
        db.insertCalendarEvent(7, String.valueOf(day(0).getTimeInMillis()), 0, "Mask", "true", "21:00", "0");
        db.insertCalendarEvent(7, String.valueOf(day(1).getTimeInMillis()), 0, "Old", "false", null, "0");
        CalendarActivity c = start(CalendarActivity.class, null);
        // The row is the grid's laid-out child. After picking day 1 the same view is reused
        // (assertSame), so binding an event with no time must clear the text, or "21:00" would
        // remain.
        View row = events(c).getChildAt(0);
        assertEquals("21:00", ((TextView) row.findViewById(R.id.timeView)).getText().toString());

        pick(c, day(1));
        assertSame(row, events(c).getChildAt(0));
        assertEquals("Old", ((TextView) row.findViewById(R.id.eventName)).getText().toString());
        assertEquals("", ((TextView) row.findViewById(R.id.timeView)).getText().toString());
    }

    @Test
    public void weeklyEventKeepsItsDayAcrossDaylightSaving() {
        TimeZone zone = TimeZone.getDefault();
        // New York clocks move forward on 9 March 2025, so 1 to 15 March spans 14 days minus one
        // hour in milliseconds. Dividing that by a day's length would give 13 and miss the weekly
        // match. The default zone is restored in finally.
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        try {
            Calendar d = Calendar.getInstance();
            d.clear();
            d.set(2025, Calendar.MARCH, 1);
            db.insertCalendarEvent(7, String.valueOf(d.getTimeInMillis()), 0, "Peel", "false", "", "0");
            CalendarActivity c = start(CalendarActivity.class, null);
            d.add(Calendar.DAY_OF_MONTH, 14); // 15 March, after the clocks went forward on 9 March
            pick(c, d);
            assertEquals(List.of("Peel"), labels(events(c), R.id.eventName));
            d.add(Calendar.DAY_OF_MONTH, 1);
            pick(c, d);
            // The next day after the weekly match shows nothing.
            assertEquals(0, events(c).getAdapter().getCount());
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void addEventFromCalendar() {
        // The controller is kept so that the calendar can be paused and resumed after the event is
        // saved.
        ActivityController<CalendarActivity> cc = Robolectric.buildActivity(CalendarActivity.class).setup();
        CalendarActivity c = cc.get();
        pick(c, day(2));
        c.findViewById(R.id.addItemFab).performClick();
        AddOrUpdateEventActivity e = start(AddOrUpdateEventActivity.class, next(AddOrUpdateEventActivity.class));
        EditText startText = e.findViewById(R.id.itemStartText);
        // The start field is pre-filled with the day that was selected in the calendar.
        assertEquals(fmt(day(2)), startText.getText().toString());

        ((TextView) e.findViewById(R.id.itemSimpleAddNameText)).setText("Yoga");
        Calendar s = day(1);
        pickDate(startText, s.get(Calendar.YEAR), s.get(Calendar.MONTH), s.get(Calendar.DAY_OF_MONTH));
        assertEquals(fmt(s), startText.getText().toString());
        ((Spinner) e.findViewById(R.id.occurSpinner)).setSelection(2);
        idle();
        EditText days = e.findViewById(R.id.itemDaysText);
        assertEquals(View.VISIBLE, days.getVisibility());
        days.setText("3");
        ((SwitchMaterial) e.findViewById(R.id.notificationSwitch)).setChecked(true);
        e.findViewById(R.id.notificationTimeView).performClick();
        TimePickerDialog tp = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // 9:05 is stored zero-padded as "09:05".
        tp.updateTime(9, 5);
        tp.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        ColorPickerView picker = openPicker(e.findViewById(R.id.colorSelectButton));
        // The colour is stored as the decimal string of the signed int, as the later assertion
        // shows.
        picker.setColor(0xFF00FF00, true);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        e.saveEvent(null);
        assertTrue(e.isFinishing());

        HashMap ev = db.getCalendarEvent("1");
        assertEquals("3", ev.get("calendar_day_occur"));
        // The start is stored as the millisecond value of local midnight on the picked day.
        assertEquals(String.valueOf(s.getTimeInMillis()), ev.get("calendar_day_start"));
        assertEquals("true", ev.get("calendar_enabled_notification"));
        assertEquals("09:05", ev.get("calendar_time_notification"));
        assertEquals(String.valueOf(0xFF00FF00), ev.get("calendar_color"));

        // Pausing and resuming reloads the events for the still-selected day 2.
        cc.pause().resume();
        idle();
        assertEquals(0, events(c).getAdapter().getCount()); // still day 2: 1 day after the start
        pick(c, day(1));
        assertEquals(List.of("Yoga"), labels(events(c), R.id.eventName));
        View row = events(c).getAdapter().getView(0, null, events(c));
        assertEquals(0xFF00FF00, ((ColorDrawable) row.getBackground()).getColor());
        // Day 4 is the start plus 3 days, so the event repeats there; day -2 is 3 days before the
        // start, where nothing is shown.
        pick(c, day(4));
        assertEquals(List.of("Yoga"), labels(events(c), R.id.eventName));
        pick(c, day(-2)); // 3 days before the start
        assertEquals(0, events(c).getAdapter().getCount());
    }

    @Test
    public void editAndDeleteEvent() {
        // Event 1 with 1 as the first argument and a stored colour of -65536, which the edit must
        // keep.
        db.insertCalendarEvent(1, String.valueOf(day(0).getTimeInMillis()), 0, "Mask", "true", "21:00", "-65536");
        CalendarActivity c = start(CalendarActivity.class, null);
        // Tapping a row opens the editor with that event's id.
        events(c).getAdapter().getView(0, null, events(c)).performClick();
        Intent edit = next(AddOrUpdateEventActivity.class);
        assertEquals("1", edit.getStringExtra("eventId"));

        AddOrUpdateEventActivity e = start(AddOrUpdateEventActivity.class, edit);
        TextView name = e.findViewById(R.id.itemSimpleAddNameText);
        assertEquals("Mask", name.getText().toString());
        assertEquals(fmt(day(0)), ((TextView) e.findViewById(R.id.itemStartText)).getText().toString());
        assertEquals("21:00", ((TextView) e.findViewById(R.id.notificationTimeView)).getText().toString());
        assertTrue(((SwitchMaterial) e.findViewById(R.id.notificationSwitch)).isChecked());
        assertEquals(0, ((Spinner) e.findViewById(R.id.occurSpinner)).getSelectedItemPosition());
        name.setText("Face mask");
        ((Spinner) e.findViewById(R.id.occurSpinner)).setSelection(2);
        idle();
        ((TextView) e.findViewById(R.id.itemDaysText)).setText("2");
        // The name and the day count change, and the colour stays as it was because the picker is
        // never opened.
        e.saveEvent(null);
        HashMap ev = db.getCalendarEvent("1");
        assertEquals("Face mask", ev.get("calendar_event_name"));
        assertEquals("2", ev.get("calendar_day_occur"));
        assertEquals("-65536", ev.get("calendar_color"));

        // Reopening the editor shows the saved day count; deleting and confirming removes the
        // event from today's list.
        AddOrUpdateEventActivity d = start(AddOrUpdateEventActivity.class, edit);
        assertEquals("2", ((TextView) d.findViewById(R.id.itemDaysText)).getText().toString());
        d.deleteEvent(null);
        click(ShadowDialog.getLatestDialog(), R.id.mainActionButton);
        assertTrue(d.isFinishing());
        assertTrue(db.getCalendarEventsForDate(fmt(day(0))).isEmpty());
    }

    @Test
    public void eventEditorRulesAndColour() {
        db.insertCalendarEvent(7, String.valueOf(day(0).getTimeInMillis()), 0, "Red", "false", "", "-65536");
        // An existing event is opened and closed first, so a colour left over from it would show
        // in the new event's pickers checked below.
        start(AddOrUpdateEventActivity.class, new Intent().putExtra("eventId", "1")).finish();

        db.saveSetting2("dateFormat", "MM/dd/yyyy");
        CalendarActivity c = start(CalendarActivity.class, null);
        c.findViewById(R.id.addItemFab).performClick();
        AddOrUpdateEventActivity e = start(AddOrUpdateEventActivity.class, next(AddOrUpdateEventActivity.class));

        e.saveEvent(null);
        assertEquals(str(R.string.itemNotContainsName),
                String.valueOf(((TextInputLayout) e.findViewById(R.id.itemSimpleAddNameTextLayout)).getError()));
        ((TextView) e.findViewById(R.id.itemSimpleAddNameText)).setText("Pill");
        ((Spinner) e.findViewById(R.id.occurSpinner)).setSelection(2);
        idle();
        // Position 2 requires a day count: an empty field gives itemNotContainsDays, and "0" also
        // keeps the editor open.
        e.saveEvent(null);
        assertEquals(str(R.string.itemNotContainsDays),
                String.valueOf(((TextInputLayout) e.findViewById(R.id.itemDaysTextLayout)).getError()));
        assertFalse(e.isFinishing());
        ((TextView) e.findViewById(R.id.itemDaysText)).setText("0");
        e.saveEvent(null);
        assertFalse(e.isFinishing());
        ((TextView) e.findViewById(R.id.itemDaysText)).setText("2");

        // a new event's colour pickers start at the default, not at the last edited event's colour
        assertEquals(0xFFFA8072, openPicker(e.findViewById(R.id.colorSelectButton)).getSelectedColor());
        // The first picker is dismissed without a choice; the preview then opens a second picker,
        // which must also start at the default.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        ColorPickerView picker = openPicker(e.findViewById(R.id.colorPreview));
        assertEquals(0xFFFA8072, picker.getSelectedColor());
        picker.setColor(0xFF0000FF, true);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        // month-first setting: the picked start date is written and read month-first
        EditText startText = e.findViewById(R.id.itemStartText);
        // With the month-first setting, 5 February is written as "02/05/2029". Reading it
        // day-first would give 2 May, so the stored start proves it was read back month-first.
        pickDate(startText, 2029, Calendar.FEBRUARY, 5);
        assertEquals("02/05/2029", startText.getText().toString());
        e.saveEvent(null);
        // Id "2", because the event inserted at the start of this test is row 1.
        HashMap ev = db.getCalendarEvent("2");
        Calendar feb5 = Calendar.getInstance();
        feb5.clear();
        feb5.set(2029, Calendar.FEBRUARY, 5);
        assertEquals(String.valueOf(feb5.getTimeInMillis()), ev.get("calendar_day_start"));
        assertEquals(String.valueOf(0xFF0000FF), ev.get("calendar_color"));
        assertEquals("2", ev.get("calendar_day_occur"));
    }
}
