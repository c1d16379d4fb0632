/*
 * Drives the settings, category and backup screens through Robolectric and checks that each choice
 * lands where other code reads it: the DatabaseHelper settings table, the default shared
 * preferences, the static DateUtils.datePattern, or files on disk. Each test builds activities,
 * clicks views, answers dialogs through their buttons and then drains the main looper with idle,
 * so posted work exists before the assertions run. Backup, restore and upload run off the main
 * thread, so waitFor polls a condition against a wall-clock deadline. The cloud tests activate the
 * premium entitlement and a signed-in user first, then go through switchOnThroughSignIn before the
 * upload choice dialog appears.
 */
package com.solbevel.beautistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.auth.FirebaseAuth;
import com.revenuecat.purchases.Purchases;
import com.solbevel.beautistics.Activities.AddOrUpdateItemActivity;
import com.solbevel.beautistics.Activities.BackupActivity;
import com.solbevel.beautistics.Activities.BillingActivity;
import com.solbevel.beautistics.Activities.CategoriesActivity;
import com.solbevel.beautistics.Activities.ListActivity;
import com.solbevel.beautistics.Activities.SettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.database.DatabaseHelper;
import app.database.DateUtils;
import com.firebase.ui.auth.KickoffActivity;
import com.mynameismidori.currencypicker.CurrencyPicker;

/**
 * Settings screen, categories, local backup and the premium cloud backup, through the app's own screens.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsAndBackupTest {
    /**
     * Application context shared by all helpers; they build a new DatabaseHelper on it each time
     * instead of keeping one.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();

    /**
     * Runs everything queued on the main looper, so dialogs, toasts and activity results posted by
     * a click exist before the next lookup.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Checks done first, so a condition that already holds returns at once; otherwise sleeps 50 ms
     * and idles between checks so callbacks posted by background work are delivered. With ms 10000
     * that is roughly 200 polls before the assertion fails with the given label.
     */
    private static void waitFor(String what, long ms, BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (!done.getAsBoolean()) {
            // The deadline is an assertion inside the loop, so a stuck condition fails the test
            // with "timed out waiting for ..." instead of hanging it.
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            Thread.sleep(50);
            idle();
        }
    }

    /**
     * The listener is called directly, with a null view and the position also passed as the row
     * id, so the screen's handler runs now; a handler that read the view argument would get null
     * here.
     */
    private static void select(Spinner spinner, int position) {
        spinner.setSelection(position);
        spinner.getOnItemSelectedListener().onItemSelected(spinner, null, position, position);
        idle();
    }

    /**
     * Looks views up through the dialog window's decor view, which holds the dialog's custom
     * layout.
     */
    private static View inDialog(Dialog dialog, int id) {
        return dialog.getWindow().getDecorView().findViewById(id);
    }

    /**
     * Clearing the error before typing means any error read afterwards was set by this click
     * alone, even when the same dialog is reused for several attempts.
     */
    private static void clickText(Dialog dialog, String text) {
        ((TextInputLayout) inDialog(dialog, R.id.inputLayout)).setError(null);
        ((TextView) inDialog(dialog, R.id.nicknameEditText)).setText(text);
        inDialog(dialog, R.id.mainActionButton).performClick();
        idle();
    }

    /**
     * Returns null when nothing set an error after clickText cleared it.
     */
    private static CharSequence error(Dialog dialog) {
        return ((TextInputLayout) inDialog(dialog, R.id.inputLayout)).getError();
    }

    /**
     * Reads the categories straight from the database in the order getCategories returns them,
     * keeping only category_name; the tests compare this order with what the screens show.
     */
    private List<String> categoryNames() {
        List<String> names = new ArrayList<>();
        for (Object c : new DatabaseHelper(ctx).getCategories()) names.add((String) ((HashMap) c).get("category_name"));
        return names;
    }

    /**
     * Null when the key was never written, which is why the off state is checked with
     * assertNotEquals("1", ...) before anything stores "0".
     */
    private String pref(int key) {
        return PreferenceManager.getDefaultSharedPreferences(ctx).getString(ctx.getString(key), null);
    }

    /**
     * Each setting is changed through its own widget and read back from the place the rest of the
     * app reads it.
     */
    @Test
    public void settingsAreSavedWhereTheirScreensReadThem() throws Exception {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        idle();
        DatabaseHelper db = new DatabaseHelper(ctx);
        // Marks every item as notified, so the later check can prove that confirming a new default
        // term resets item_notif_shown to 0.
        db.getWritableDatabase().execSQL("update items set item_notif_shown=1");

        // Default term: nothing changes until the question is answered; yes saves it and clears the told marks.
        select(settings.findViewById(R.id.termSettingSpinner), 2);
        // Choosing term position 2 opens a confirmation; the stored term stays "3" until the
        // positive button is pressed, and then becomes "6".
        androidx.appcompat.app.AlertDialog ask = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("3", db.getSetting("defaultTerm"));
        ask.getButton(Dialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("6", db.getSetting("defaultTerm"));
        // Only the first item is checked, although the update above set the flag on all of them.
        assertEquals("0", ((HashMap) db.getAllItems().get(0)).get("item_notif_shown"));

        // Currency through the picker; symbol and code in the default preferences.
        settings.findViewById(R.id.selectCurrency).performClick();
        idle();
        // The picker is shown as a fragment tagged CURRENCY_PICKER; selecting EUR must store its
        // symbol and code and also remove the fragment, which the null lookup confirms.
        CurrencyPicker picker = (CurrencyPicker) settings.getSupportFragmentManager().findFragmentByTag("CURRENCY_PICKER");
        picker.selectCurrency("EUR");
        idle();
        assertEquals("€", pref(R.string.savedCurrencySymbol));
        assertEquals("EUR", pref(R.string.savedCurrencyCode));
        assertNull(settings.getSupportFragmentManager().findFragmentByTag("CURRENCY_PICKER"));

        // Size unit toggle.
        settings.findViewById(R.id.sizeButton).performClick();
        // The size button toggles: the first press stores millilitres, the second grams.
        assertEquals(ctx.getString(R.string.sizeUnitMl), pref(R.string.savedSizeUnit));
        settings.findViewById(R.id.sizeButton).performClick();
        assertEquals(ctx.getString(R.string.sizeUnitGrams), pref(R.string.savedSizeUnit));

        // Budget warning share and collection sort.
        select(settings.findViewById(R.id.budgetSettingSpinner), 2);
        // Budget spinner position 2 stores "90" and collection spinner position 2 stores "brand",
        // both in the settings table.
        assertEquals("90", db.getSetting("defaultBudgetLimit"));
        select(settings.findViewById(R.id.collectionViewSettingSpinner), 2);
        assertEquals("brand", db.getSetting("collectionSort"));

        // Licence text and version row.
        settings.viewLicense(null);
        // viewLicense is called with a null view, so its handler must not use the argument.
        idle();
        Dialog licence = ShadowDialog.getLatestDialog();
        assertTrue(licence.isShowing());
        // alertTitle is the title view of an appcompat alert dialog; the licence must open as one,
        // titled with EULATitle.
        assertEquals(ctx.getString(R.string.EULATitle), ((TextView) licence.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        String version = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
        // versionName can be null, in which case the row must show an empty string.
        assertEquals(version == null ? "" : version, ((TextView) settings.findViewById(R.id.versionTV)).getText().toString());

        // Date format: saved, in force at once, and again after a restart (the list screen reads it).
        select(settings.findViewById(R.id.spinnerChangeDateFormat), 1);
        // The new format takes effect in the same process at once through the static
        // DateUtils.datePattern, not only in the settings table.
        assertEquals("MM/dd/yyyy", db.getSetting("dateFormat"));
        assertEquals("MM/dd/yyyy", DateUtils.datePattern);
        // Overwrites the static pattern so the next check can only pass if the list screen loads
        // the saved format again when it starts.
        DateUtils.datePattern = "dd/MM/yyyy";
        Robolectric.buildActivity(ListActivity.class).setup();
        idle();
        assertEquals("MM/dd/yyyy", DateUtils.datePattern);
        SettingsActivity again = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // A fresh settings screen puts the spinner back on the saved format's position.
        assertEquals(1, ((Spinner) again.findViewById(R.id.spinnerChangeDateFormat)).getSelectedItemPosition());
    }

    /**
     * Starts from the three seeded categories, Skin care, Makeup and Other.
     */
    @Test
    public void categoriesAreAddedRenamedOrderedDeletedAndTheHomeTabsFollow() throws Exception {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.manageCats).performClick();
        // manageCats only records the start intent; the test builds CategoriesActivity from that
        // intent itself.
        Intent open = shadowOf(settings).getNextStartedActivity();
        assertEquals(CategoriesActivity.class.getName(), open.getComponent().getClassName());
        CategoriesActivity cats = Robolectric.buildActivity(CategoriesActivity.class, open).setup().get();
        GridView grid = cats.findViewById(R.id.catsList);
        assertEquals(3, grid.getAdapter().getCount());

        // Add: empty, quoted and existing names are refused with a message; a new name is added last.
        cats.findViewById(R.id.fab).performClick();
        // One dialog serves every attempt, because a refused name leaves it open with an error on
        // the input layout.
        AlertDialog add = ShadowAlertDialog.getLatestAlertDialog();
        clickText(add, "");
        assertEquals(ctx.getString(R.string.noCatName), String.valueOf(error(add)));
        clickText(add, "Hair's");
        assertEquals(ctx.getString(R.string.colorContainsQuotes), String.valueOf(error(add)));
        clickText(add, "Makeup");
        assertEquals(ctx.getString(R.string.catExists), String.valueOf(error(add)));
        // None of the refused names reached the database.
        assertEquals(3, categoryNames().size());
        clickText(add, "Hair");
        // An accepted name closes the dialog and is appended after the existing categories.
        assertFalse(add.isShowing());
        assertEquals(List.of("Skin care", "Makeup", "Other", "Hair"), categoryNames());
        assertEquals(4, grid.getAdapter().getCount());

        // Rename (the same rules) through the row's edit button.
        grid.getAdapter().getView(3, null, grid).findViewById(R.id.editTag).performClick();
        // Rows are built fresh with a null convertView, so each button carries the current row
        // position; the rename dialog opens with the current name filled in.
        AlertDialog rename = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Hair", ((TextView) inDialog(rename, R.id.nicknameEditText)).getText().toString());
        clickText(rename, "Other");
        assertEquals(ctx.getString(R.string.catExists), String.valueOf(error(rename)));
        clickText(rename, "Hair care");
        assertEquals(List.of("Skin care", "Makeup", "Other", "Hair care"), categoryNames());

        // Up and down swap neighbours; the first moved up goes last and the last moved down goes first.
        grid.getAdapter().getView(3, null, grid).findViewById(R.id.upButton).performClick();
        // Traced from [Skin care, Makeup, Other, Hair care]: up at 3 swaps with 2; down at 0 swaps
        // with 1, giving [Makeup, Skin care, Hair care, Other]; up at 0 moves Makeup to the end
        // and shifts the rest forward; down at 3 moves it back to the front. The wraps rotate the
        // list rather than swapping the two ends.
        assertEquals(List.of("Skin care", "Makeup", "Hair care", "Other"), categoryNames());
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.downButton).performClick();
        assertEquals(List.of("Makeup", "Skin care", "Hair care", "Other"), categoryNames());
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.upButton).performClick();
        assertEquals(List.of("Skin care", "Hair care", "Other", "Makeup"), categoryNames());
        grid.getAdapter().getView(3, null, grid).findViewById(R.id.downButton).performClick();
        assertEquals(List.of("Makeup", "Skin care", "Hair care", "Other"), categoryNames());
        assertEquals("Makeup", ((TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.tagName)).getText().toString());

        // Delete: a category holding items stays (message); an empty one goes.
        grid.getAdapter().getView(1, null, grid).findViewById(R.id.deleteTag).performClick();
        // Index 1 is Skin care, which the test expects to hold items: the confirmed delete shows
        // catCannotBeDeleted and the count stays 4. Index 2, Hair care, is empty and is removed.
        ShadowAlertDialog.getLatestAlertDialog().getButton(Dialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(ctx.getString(R.string.catCannotBeDeleted), ShadowToast.getTextOfLatestToast());
        assertEquals(4, categoryNames().size());
        grid.getAdapter().getView(2, null, grid).findViewById(R.id.deleteTag).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(Dialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(List.of("Makeup", "Skin care", "Other"), categoryNames());
        assertEquals(3, grid.getAdapter().getCount());

        // The home screen's tabs follow the new order.
        ListActivity home = Robolectric.buildActivity(ListActivity.class).setup().get();
        idle();
        TabLayout tabs = home.findViewById(R.id.tabsList);
        List<String> tabNames = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) tabNames.add(String.valueOf(tabs.getTabAt(i).getText()));
        assertEquals(List.of("Makeup", "Skin care", "Other"), tabNames);
    }

    @Test
    public void localBackupAndRestoreCopyTheAppsDatabaseAndPhotos() throws Exception {
        // getCategories opens the database; the test then expects the seeded photo initBig.jpg
        // under photos/init.
        new DatabaseHelper(ctx).getCategories();
        File photo = new File(ctx.getFilesDir(), "photos/init/initBig.jpg");
        assertTrue(photo.isFile());
        // Backups are expected in a "beautistics" folder under the app's external files directory.
        File backupDir = new File(ctx.getExternalFilesDir(null), "beautistics");

        BackupActivity backup = Robolectric.buildActivity(BackupActivity.class).setup().get();
        // Restore with no backup yet: the worker's message reaches the screen and the spinner closes.
        backup.findViewById(R.id.buttonRestore).performClick();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        // Restore asks for confirmation first; with no backup present it must show sdcard_issue,
        // close its spinner and leave the categories as they were.
        idle();
        // Captured in a local so the lambda can poll that same dialog until it closes.
        Dialog none = ShadowDialog.getLatestDialog();
        waitFor("restore without backup", 10000, () -> !none.isShowing());
        assertEquals(ctx.getString(R.string.sdcard_issue), ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("Skin care", "Makeup", "Other"), categoryNames());

        backup.findViewById(R.id.buttonBackup).performClick();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        // The backup confirmation leads to a ProgressDialog with the workingOnBackup message,
        // which closes once the copy is done.
        idle();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog);
        assertEquals(ctx.getString(R.string.workingOnBackup), shadowOf((ProgressDialog) progress).getMessage().toString());
        waitFor("backup", 10000, () -> !progress.isShowing());
        // The database is copied as Cosmo.db and photos keep their relative path, so the copy of
        // initBig.jpg must match the original's length.
        assertTrue(new File(backupDir, "Cosmo.db").length() > 0);
        assertEquals(photo.length(), new File(backupDir, "photos/init/initBig.jpg").length());

        // Changes after the backup are undone by the restore; a lost photo comes back.
        new DatabaseHelper(ctx).insertCategory("Temp");
        assertTrue(photo.delete());
        backup.findViewById(R.id.buttonRestore).performClick();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        // Unlike the failed restore earlier, a real restore must show a ProgressDialog.
        idle();
        Dialog progress2 = ShadowDialog.getLatestDialog();
        assertTrue(progress2 instanceof ProgressDialog);
        waitFor("restore", 10000, () -> !progress2.isShowing());
        assertTrue(photo.isFile());
        assertEquals(List.of("Skin care", "Makeup", "Other"), categoryNames());
    }

    /**
     * Without the entitlement, the tap opens BillingActivity, the switch flips back off, and
     * nothing stores "1".
     */
    @Test
    public void backupSwitchNeedsPremiumAndSignOutTurnsItOff() throws Exception {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        SwitchMaterial sw = settings.findViewById(R.id.switchBackup);
        sw.performClick();
        idle();
        // The billing start is read from the application shadow, not the settings activity's
        // shadow.
        Intent billing = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BillingActivity.class.getName(), billing.getComponent().getClassName());
        assertFalse(sw.isChecked());
        assertNotEquals("1", pref(R.string.isBackupEnabled));

        // Premium, but sign-in cancelled: off, flag "0".
        Purchases.setEntitlementActiveForTest("premium", true);
        switchOnThroughSignIn(settings, sw, Activity.RESULT_CANCELED);
        assertFalse(sw.isChecked());
        assertEquals("0", pref(R.string.isBackupEnabled));

        // Turning it off after a backup was on: sign-out clears the user and the flag.
        FirebaseAuth.getInstance().signInForTest("u1", "u1@example.test", "U1");
        // commit writes synchronously, so the settings screen built next reads "1" and shows the
        // switch on.
        PreferenceManager.getDefaultSharedPreferences(ctx).edit().putString(ctx.getString(R.string.isBackupEnabled), "1").commit();
        settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        sw = settings.findViewById(R.id.switchBackup);
        assertTrue(sw.isChecked());
        sw.performClick();
        // Switching off asks first; yes must sign the user out and store "0".
        ShadowAlertDialog.getLatestAlertDialog().getButton(Dialog.BUTTON_POSITIVE).performClick();
        idle();
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertEquals("0", pref(R.string.isBackupEnabled));
    }

    /**
     * Each kind of record (item, wishlist item, collage) has one missing file and one present one;
     * after an upload pass each must stay pending, so the next upload tries the failed file again.
     */
    @Test
    public void cloudUploadKeepsAnEntryWithAFailedFileForTheNextUpload() throws Exception {
        Purchases.setEntitlementActiveForTest("premium", true);
        FirebaseAuth.getInstance().signInForTest("u8", "u8@example.test", "U8");
        DatabaseHelper db = new DatabaseHelper(ctx);
        db.getCategories();
        File photos = new File(ctx.getFilesDir(), "photos/init");
        File cartoonThumb = new File(photos, "cartoonThumb.jpg");
        // A real file for the collage thumbnail, so at least one of its files can upload; its
        // arrival below marks the end of the pass.
        java.nio.file.Files.copy(new File(photos, "initThumb.jpg").toPath(), cartoonThumb.toPath());
        String lost = new File(photos, "lost.jpg").getPath();
        // The item and the collage have lost their big photo, the wishlist item its thumbnail.
        db.getWritableDatabase().execSQL("update items set item_photo_dir=?", new Object[]{lost});
        // initBig.jpg exists, so only the lost path fails for this wishlist entry.
        db.insertWishlistItem("Blush", "2", "4", "9", "", lost, new File(photos, "initBig.jpg").getPath(), "");
        db.insertCartoon("1", lost, cartoonThumb.getPath());

        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        switchOnThroughSignIn(settings, settings.findViewById(R.id.switchBackup), Activity.RESULT_OK);
        // The negative button answers the upload choice dialog without restoring, which starts the
        // upload.
        ShadowAlertDialog.getLatestAlertDialog().getButton(Dialog.BUTTON_NEGATIVE).performClick();
        idle();
        // The upload is expected to place files under firebase-storage/images-init/<user id>; 40 s
        // covers the whole pass, and the extra idle delivers completion callbacks before the
        // pending lists are counted.
        waitFor("upload", 40000, () -> new File(ctx.getFilesDir(), "firebase-storage/images-init/u8/cartoonThumb.jpg").isFile());
        idle();
        // Exactly one pending record of each kind, the one whose file could not be sent.
        assertEquals(1, db.getUnuploadedItemsWithPhotos().size());
        assertEquals(1, db.getUnuploadedWishlistItems().size());
        assertEquals(1, db.getPendingCartoons().size());
    }

    /** Taps the backup switch, confirms, and hands the sign-in stand-in's answer back to the settings screen. */
    private void switchOnThroughSignIn(SettingsActivity settings, SwitchMaterial sw, int result) {
        // The switch tap opens a confirmation; its positive button makes the settings screen start
        // sign-in for a result.
        sw.performClick();
        idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(Dialog.BUTTON_POSITIVE).performClick();
        idle();
        // The sign-in activity is built from that intent and must finish with the expected code;
        // receiveResult then delivers the same code to the settings screen, since the result is
        // not returned on its own.
        Intent signIn = shadowOf(settings).getNextStartedActivityForResult().intent;
        Activity ui = Robolectric.buildActivity(KickoffActivity.class, signIn).setup().get();
        assertEquals(result, shadowOf(ui).getResultCode());
        shadowOf(settings).receiveResult(signIn, result, null);
        idle();
    }

    /**
     * Checks the first upload after switching on, a new upload after an item is saved, and a
     * restore from the uploaded copy.
     */
    @Test
    public void cloudBackupUploadsFollowsItemSavesAndRestores() throws Exception {
        Purchases.setEntitlementActiveForTest("premium", true);
        FirebaseAuth.getInstance().signInForTest("u7", "u7@example.test", "U7");
        DatabaseHelper db = new DatabaseHelper(ctx);
        File photo = new File(ctx.getFilesDir(), "photos/init/initBig.jpg");
        File secondThumb = new File(ctx.getFilesDir(), "photos/init/secondThumb.jpg");
        db.getCategories();
        // A second thumbnail on every item, to prove files in item_thumbnail_second are uploaded
        // as well.
        java.nio.file.Files.copy(photo.toPath(), secondThumb.toPath());
        db.getWritableDatabase().execSQL("update items set item_thumbnail_second=?", new Object[]{secondThumb.getPath()});
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        SwitchMaterial sw = settings.findViewById(R.id.switchBackup);
        switchOnThroughSignIn(settings, sw, Activity.RESULT_OK);
        AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        // The negative button is labelled restoreItemsNo, so tapping it switches backup on without
        // restoring.
        assertEquals(ctx.getString(R.string.restoreItemsNo), choice.getButton(Dialog.BUTTON_NEGATIVE).getText().toString());
        choice.getButton(Dialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(sw.isChecked());
        assertEquals("1", pref(R.string.isBackupEnabled));

        File storage = new File(ctx.getFilesDir(), "firebase-storage");
        File remoteDb = new File(storage, "dbs/u7/Cosmo.db");
        File remotePhoto = new File(storage, "images-init/u7/initBig.jpg");
        waitFor("upload", 40000, () -> remoteDb.isFile() && remotePhoto.isFile() && new File(storage, "images-init/u7/secondThumb.jpg").isFile());

        // With backup on, saving an item uploads again.
        assertTrue(remoteDb.delete());
        // The remote database was deleted just before, so its return proves that saving an item
        // (saveItem called with a null view) starts a new upload while backup is on.
        Intent add = new Intent(ctx, AddOrUpdateItemActivity.class).putExtra("catId", "0");
        AddOrUpdateItemActivity editor = Robolectric.buildActivity(AddOrUpdateItemActivity.class, add).setup().get();
        editor.saveItem(null);
        waitFor("upload after save", 5000, remoteDb::isFile);

        // Restore from the cloud copy: later changes go, the lost photos come back.
        new DatabaseHelper(ctx).insertCategory("Temp");
        // Both changes come after the upload, so the restore must undo them.
        assertTrue(photo.delete() && secondThumb.delete());
        long restoreStarted = System.nanoTime();
        settings.onRestoreClicked(null);
        // onRestoreClicked must return within 2 s, and the categories are checked right after with
        // no waiting, so the database restore is finished by the time it returns; only the photos
        // come later and are polled for.
        assertTrue("the restore holds the screen", System.nanoTime() - restoreStarted < 2_000_000_000L);
        assertEquals(List.of("Skin care", "Makeup", "Other"), categoryNames());
        waitFor("photo restore", 5000, () -> photo.isFile() && secondThumb.isFile());
        // The restored photo must have the same length as the uploaded copy.
        assertEquals(remotePhoto.length(), photo.length());
    }
}
