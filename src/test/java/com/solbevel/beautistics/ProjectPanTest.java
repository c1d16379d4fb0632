/*
 * Drives the project-pan screens under Robolectric, with native graphics, against a real
 * DatabaseHelper. Each test seeds items, pan photos and collages through small helpers that write
 * real JPEGs into numbered folders. It then starts activities with the intents the app uses,
 * clicks views and dialog buttons, and checks started intents, toasts, dialog texts, files and
 * database rows. Started activities are not launched by the framework, so a test reads the next
 * started intent with nextStarted and starts the target itself with start. Work posted to the main
 * looper is flushed with idle before results are read.
 */
package com.solbevel.beautistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.google.android.material.textfield.TextInputLayout;

import com.revenuecat.purchases.Purchases;
import com.smarteist.autoimageslider.SliderView;
import com.solbevel.beautistics.Activities.AddOrUpdatePPListActivity;
import com.solbevel.beautistics.Activities.BillingActivity;
import com.solbevel.beautistics.Activities.FullscreenActivity;
import com.solbevel.beautistics.Activities.FullscreenActivityPP;
import com.solbevel.beautistics.Activities.ProjectPanActivity;
import com.solbevel.beautistics.Activities.ProjectPanArchiveActivity;
import com.solbevel.beautistics.Activities.ProjectPanCartoonActivity;
import com.solbevel.beautistics.Activities.ProjectPanItemActivity;
import com.solbevel.beautistics.Activities.SelectPPListItemsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;

import app.database.DatabaseHelper;

/** The project pan: picking items, pan photos with the camera, collages, the full-screen slider, the archive, the single image. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProjectPanTest {
    /**
     * The application of the current test; intents, the files folder and the started-activity
     * queue read by nextStarted all come from it.
     */
    private Application app;
    /**
     * Seeds rows before a screen starts and reads them back after clicks, so every assertion on
     * pan state goes through it.
     */
    private DatabaseHelper db;
    /**
     * Counter behind newDir; JUnit builds a new test instance for every test, so it starts at zero
     * each time and folder names only need to be unique within one test.
     */
    private int dirs;

    @Before
    public void open() {
        app = RuntimeEnvironment.getApplication();
        db = new DatabaseHelper(app);
        // FileProvider keeps the files root of the first test that used it; each test has its own.
        ReflectionHelpers.<HashMap>getStaticField(FileProvider.class, "sCache").clear();
    }

    /**
     * Writes a w by h JPEG filled with one color and returns its absolute path; the collage checks
     * read red values, where the blue and green fills give close to zero.
     */
    private String jpeg(File dir, int w, int h, int color) throws IOException {
        // createTempFile fails if the folder is missing, so it is made first; mkdirs returns false
        // when the folder already exists, which is ignored.
        dir.mkdirs();
        // The random temp name lets a photo and its thumbnail share one folder without clashing.
        File f = File.createTempFile("PHOTO", ".jpg", dir);
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(f)) {
            // Quality 95 keeps a flat color close to its value after JPEG compression.
            b.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return f.getAbsolutePath();
    }

    private File newDir() {
        // Each call gives a new folder photos/TEST_n under the files folder, e.g. TEST_1 then
        // TEST_2; deleting a pan photo or collage is expected to remove its whole folder, so
        // records must not share folders.
        return new File(app.getFilesDir(), "photos/TEST_" + (++dirs));
    }

    private String item(String name, String subcategory, String brand, boolean ownPhoto) throws IOException {
        // With ownPhoto the item gets a 100x100 green JPEG passed for both image arguments;
        // without it both are empty strings, and the screens then show no own photo for the item.
        String thumb = ownPhoto ? jpeg(newDir(), 100, 100, Color.GREEN) : "";
        // Only name, subcategory, image paths and brand vary; the returned id is turned into the
        // string form the intents and lookups use.
        return String.valueOf(db.insertItem(name, "0", "0", 1f, "1", subcategory, thumb, thumb, "", brand,
                "0", "0", "", "", "0", "0", "0", ""));
    }

    /** A pan photo of the item: a blue JPEG and its thumbnail in one folder, and its pp_photos row. */
    private String photo(String itemId, int w, int h) throws IOException {
        File dir = newDir();
        return String.valueOf(db.insertPhoto(jpeg(dir, w, h, Color.BLUE), jpeg(dir, 30, 30, Color.BLUE),
                String.valueOf(System.currentTimeMillis()), "", itemId));
    }

    /**
     * setup takes the activity through create, start, post-create and resume to visible, so views
     * and menus are ready to click.
     */
    private <T extends Activity> ActivityController<T> start(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup();
    }

    private Intent panItemIntent(String itemId, boolean archive) {
        // archive false opens the active pan view of the item; true opens the read-only archive
        // view, which has no camera button.
        return new Intent(app, ProjectPanItemActivity.class).putExtra("id", itemId).putExtra("archive", archive);
    }

    private Intent sliderIntent(String itemId, int position, boolean cartoon, boolean archive) {
        // ppItemPosition picks the first slide shown, cartoon switches the slider from pan photos
        // to collages, and archive makes it read-only.
        return new Intent(app, FullscreenActivityPP.class).putExtra("ppItemId", itemId)
                .putExtra("ppItemPosition", position).putExtra("cartoon", cartoon).putExtra("archive", archive);
    }

    private Intent nextStarted(Class<?> expected) {
        // Pops the oldest intent from the application's started-activity queue; each call consumes
        // one entry, so calls must follow the order the app starts screens, and a later assertNull
        // proves nothing else was started.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull("nothing started, expected " + expected.getSimpleName(), next);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    private void idle() {
        // Clicks whose work is posted, such as the camera button and dialog saves, only take
        // effect once the main looper has run its pending tasks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void tapGrid(Activity a, int gridId, int position) {
        GridView grid = a.findViewById(gridId);
        // The row view comes straight from the adapter with no convertView, so the item listener
        // runs without relying on the grid having laid out children; the id passed is 0.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, 0);
    }

    private String dialogMessage() {
        // The app's dialogs use a custom layout, so the message is read from its textViewMessage
        // view rather than from the AlertDialog's own message.
        return ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.textViewMessage)).getText().toString();
    }

    private void clickInDialog(int id) {
        // Clicks a button inside the latest dialog's custom layout, such as mainActionButton or
        // secondActionButton.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(id).performClick();
    }

    private String itemInPp(String itemId) {
        // item_in_pp holds the pan state as a string: "0" outside the pan, "1" in it, "2"
        // archived, as the archive, restore and remove steps below show.
        return (String) db.getItem(itemId).get("item_in_pp");
    }

    private int redAt(Bitmap b, int x, int y) {
        // Only the red channel is read: the blue photos give about 0, while the date badges drawn
        // on collages give over 200.
        return Color.red(b.getPixel(x, y));
    }

    @Test
    public void panListIsPickedSearchedAndShown() throws IOException {
        // The brand row is inserted first so its id can become the lipstick's brand; the mascara
        // gets brand "0".
        String lipstick = item("Lipstick", "1", String.valueOf(db.insertBrand("Acme", "1")), false);
        item("Mascara", "2", "0", false);

        ActivityController<ProjectPanActivity> panController = start(ProjectPanActivity.class, new Intent(app, ProjectPanActivity.class));
        ProjectPanActivity pan = panController.get();
        // With nothing in the pan the start button shows and the bottom bar is hidden; both flip
        // once an item joins.
        assertEquals(View.VISIBLE, pan.findViewById(R.id.startPPButton).getVisibility());
        assertEquals(View.GONE, pan.findViewById(R.id.bottomAppBar).getVisibility());
        pan.findViewById(R.id.startPPButton).performClick();
        nextStarted(SelectPPListItemsActivity.class);

        SelectPPListItemsActivity select = start(SelectPPListItemsActivity.class, new Intent(app, SelectPPListItemsActivity.class)).get();
        ExpandableListView list = select.findViewById(R.id.expandableListView);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        assertEquals(3, adapter.getGroupCount()); // the two subcategories and the seeded item's
        // Saving with no item chosen only shows a toast and keeps the picker open; the
        // clicked-view argument is unused, so null is passed.
        select.saveList(null);
        assertEquals(select.getString(R.string.noPPLIstItemsSelected), ShadowToast.getTextOfLatestToast());
        assertFalse(select.isFinishing());

        SearchView search = select.findViewById(R.id.searchView);
        // The search keeps only groups with a matching child and ignores case, e.g. "masc" leaves
        // the one group holding Mascara.
        search.setQuery("masc", false);
        assertEquals(1, adapter.getGroupCount());
        assertEquals("Mascara", ((TextView) adapter.getChildView(0, 0, false, null, list)).getText().toString());
        // "ACME" matches on the brand name, and the row text puts brand before item name.
        search.setQuery("ACME", false);
        assertEquals(1, adapter.getGroupCount());
        TextView row = (TextView) adapter.getChildView(0, 0, false, null, list);
        assertEquals("Acme Lipstick", row.getText().toString());
        // Each row click toggles item_in_pp in the database at once, before any save, between "1"
        // and "0"; three clicks leave it "1".
        row.performClick();
        assertEquals("1", itemInPp(lipstick));
        row.performClick();
        assertEquals("0", itemInPp(lipstick));
        row.performClick();
        assertEquals("1", itemInPp(lipstick));
        search.setQuery("", false);
        assertEquals(3, adapter.getGroupCount());
        // With one item chosen, saving finishes the picker.
        select.saveList(null);
        assertTrue(select.isFinishing());

        // The pan screen must reload on resume, since the picker changed the database while it was
        // paused; afterwards the grid holds the lipstick and the start button and bottom bar swap
        // visibility.
        panController.pause().resume();
        GridView grid = pan.findViewById(R.id.galleryPPGrid);
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals(View.GONE, pan.findViewById(R.id.startPPButton).getVisibility());
        assertEquals(View.VISIBLE, pan.findViewById(R.id.bottomAppBar).getVisibility());
        // first_menu_item reopens the picker and third_menu_item opens the archive.
        pan.findViewById(R.id.first_menu_item).performClick();
        nextStarted(SelectPPListItemsActivity.class);
        pan.findViewById(R.id.third_menu_item).performClick();
        nextStarted(ProjectPanArchiveActivity.class);
        // Tapping an item opens its pan view by id; the default of true in getBooleanExtra makes
        // the check prove archive was sent as false.
        tapGrid(pan, R.id.galleryPPGrid, 0);
        Intent open = nextStarted(ProjectPanItemActivity.class);
        assertEquals(lipstick, open.getStringExtra("id"));
        assertFalse(open.getBooleanExtra("archive", true));
    }

    @Test
    public void panListFormAsksForANameAndPassesItOn() {
        AddOrUpdatePPListActivity form = start(AddOrUpdatePPListActivity.class, new Intent(app, AddOrUpdatePPListActivity.class)).get();
        // The next button is not looked up by id; it is taken as the last child of the container
        // holding the name field.
        ViewGroup fields = (ViewGroup) form.findViewById(R.id.itemAddListTextLayout).getParent();
        View next = fields.getChildAt(fields.getChildCount() - 1);
        // With an empty name the name layout shows the itemNotContainsName error and no screen
        // starts.
        next.performClick();
        assertEquals(form.getString(R.string.itemNotContainsName), ((TextInputLayout) form.findViewById(R.id.itemAddListTextLayout)).getError());
        assertNull(shadowOf(app).getNextStartedActivity());

        ((EditText) form.findViewById(R.id.listAddNameText)).setText("Spring pan");
        ((EditText) form.findViewById(R.id.listNoteView)).setText("lipsticks");
        // Name and note are only handed on to the picker as extras.
        next.performClick();
        Intent select = nextStarted(SelectPPListItemsActivity.class);
        assertEquals("Spring pan", select.getStringExtra("name"));
        assertEquals("lipsticks", select.getStringExtra("note"));
    }

    /** Clicks the camera button and answers the camera intent as a camera would: a 2000x1000 JPEG at EXTRA_OUTPUT, then RESULT_OK. */
    private void takePhoto(ProjectPanItemActivity a) throws IOException {
        takePhoto(a, null);
    }

    /** As takePhoto, and when a controller is given, the system recreates its screen while the camera is open. */
    private void takePhoto(ProjectPanItemActivity a, ActivityController<ProjectPanItemActivity> recreated) throws IOException {
        // imageButton2 is the camera button; its work is posted, hence idle before reading the
        // started intent.
        a.findViewById(R.id.imageButton2).performClick();
        idle();
        Intent camera = shadowOf(app).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera receives a content URI from the app's FileProvider, so the test writes
        // through the content resolver as an outside camera app would.
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.solbevel.beautistics.fileprovider", output.getAuthority());
        // A 2000x1000 shot is large enough for the app's downscaling to show in the saved file.
        Bitmap shot = Bitmap.createBitmap(2000, 1000, Bitmap.Config.ARGB_8888);
        shot.eraseColor(Color.RED);
        try (OutputStream out = a.getContentResolver().openOutputStream(output)) {
            shot.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // recreate destroys and rebuilds the screen, so the result reaches a new instance, which
        // must still know where the pending photo was written.
        if (recreated != null) a = recreated.recreate().get();
        // The reply is matched to the camera intent's request; an empty data intent suffices
        // because the photo already sits at EXTRA_OUTPUT.
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, new Intent());
    }

    @Test
    public void panPhotoIsTakenDescribedAndPremiumCheckedFromThree() throws IOException {
        // The item's own photo is at first the only grid entry.
        String id = item("Serum", "1", "0", true);
        // markItemInPp puts the item into the active pan.
        db.markItemInPp(id);
        ActivityController<ProjectPanItemActivity> controller = start(ProjectPanItemActivity.class, panItemIntent(id, false));
        ProjectPanItemActivity a = controller.get();
        GridView grid = a.findViewById(R.id.gridView);
        assertEquals(1, grid.getAdapter().getCount());

        takePhoto(a);
        // getProductPhotos lists pan photos newest first and then the item's own photo, so the new
        // photo is at index 0 and the size is 2.
        ArrayList photos = db.getProductPhotos(id);
        assertEquals(2, photos.size());
        HashMap taken = (HashMap) photos.get(0);
        // inJustDecodeBounds reads only the header, giving the saved size without decoding pixels.
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile((String) taken.get("pp_photo_path"), bounds);
        // The 2000x1000 shot is saved as 1600x800, keeping its 2:1 side ratio.
        assertEquals(1600, bounds.outWidth); // compressed from 2000 px wide
        assertEquals(800, bounds.outHeight);
        assertTrue(new File((String) taken.get("pp_photo_thumb_path")).exists());

        // After saving the photo the item screen opens an info dialog for weight, usages and note.
        AlertDialog info = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(info.isShowing());
        ((EditText) info.findViewById(R.id.weightPP)).setText("12.5");
        ((EditText) info.findViewById(R.id.usagesPP)).setText("3");
        ((EditText) info.findViewById(R.id.notePP)).setText("half gone");
        // The values are stored as typed, e.g. "12.5" and "3".
        info.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        HashMap saved = db.getPhotoInfo((String) taken.get("pp_photo_id"));
        assertEquals("12.5", saved.get("pp_photo_weight"));
        assertEquals("3", saved.get("pp_photo_usages"));
        assertEquals("half gone", saved.get("pp_photo_note"));

        // The grid reloads on resume: the new photo first, the own photo, whose id is "init_" plus
        // the item id, last.
        controller.pause().resume();
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals("init_" + id, ((HashMap) grid.getAdapter().getItem(1)).get("pp_photo_id")); // own photo last
        // Opening a photo passes its photo id and grid position to the slider.
        tapGrid(a, R.id.gridView, 0);
        Intent slider = nextStarted(FullscreenActivityPP.class);
        assertEquals(taken.get("pp_photo_id"), slider.getStringExtra("ppPhotoId"));
        assertEquals(0, slider.getIntExtra("ppItemPosition", -1));

        // With three photos, counting the own one, the camera button opens billing instead of the
        // camera while premium is inactive.
        photo(id, 100, 100); // three photos now, counting the item's own
        controller.pause().resume();
        a.findViewById(R.id.imageButton2).performClick();
        idle();
        nextStarted(BillingActivity.class);
        // Opening billing leaves the activated setting at "0", and no camera intent follows it.
        assertEquals("0", db.getSetting("activated"));
        assertNull(shadowOf(app).getNextStartedActivity());

        // Turning the premium entitlement on lets the camera run again at three photos, giving
        // four.
        Purchases.setEntitlementActiveForTest("premium", true);
        takePhoto(a);
        assertEquals(4, db.getProductPhotos(id).size());
    }

    @Test
    public void panPhotoTakenWhileTheScreenIsRecreatedIsSaved() throws IOException {
        String id = item("Primer", "1", "0", false);
        db.markItemInPp(id);
        ActivityController<ProjectPanItemActivity> controller = start(ProjectPanItemActivity.class, panItemIntent(id, false));
        // Passing the controller makes takePhoto rebuild the screen between writing the shot and
        // delivering the result.
        takePhoto(controller.get(), controller);
        ArrayList photos = db.getProductPhotos(id);
        assertEquals(1, photos.size());
        // A width of 1600 shows the shot went through the normal save and downscale after the
        // rebuild.
        assertEquals(1600, BitmapFactory.decodeFile((String) ((HashMap) photos.get(0)).get("pp_photo_path")).getWidth());
    }

    @Test
    public void panItemWithoutAThumbnailListsItsPanPhotosOnly() throws IOException {
        String id = item("Liner", "1", "0", false);
        db.markItemInPp(id);
        String photo = photo(id, 100, 100);
        // Setting the thumbnail column to NULL covers a null value, not only the empty string
        // item() stores; the grid must then list just the one pan photo.
        db.getWritableDatabase().execSQL("update items set item_thumbnail=NULL where item_id=?", new Object[]{id});
        ProjectPanItemActivity a = start(ProjectPanItemActivity.class, panItemIntent(id, false)).get();
        assertEquals(1, ((GridView) a.findViewById(R.id.gridView)).getAdapter().getCount());
        assertEquals(photo, ((HashMap) db.getProductPhotos(id).get(0)).get("pp_photo_id"));
    }

    /** In selection mode ticks the grid photos at first and second, then saves them side by side or one above the other. */
    private Bitmap makeCollage(ProjectPanItemActivity a, int first, int second, boolean sideBySide) {
        // The first photo ticked goes left or on top, so makeCollage(a, 1, 0, ...) places grid
        // entry 1 first.
        tapGrid(a, R.id.gridView, first);
        tapGrid(a, R.id.gridView, second);
        // The save button appears once two photos are ticked.
        assertEquals(View.VISIBLE, a.findViewById(R.id.saveCartoonButton).getVisibility());
        a.findViewById(R.id.saveCartoonButton).performClick();
        clickInDialog(sideBySide ? R.id.combineHorizontallyButton : R.id.combineVerticallytButton);
        // The finished collage opens in the single-image screen, and its path must match index 0
        // of getPpCartoonsForItem, so that list has the newest collage first.
        String path = nextStarted(FullscreenActivity.class).getStringExtra("bigImagePath");
        assertEquals(path, ((HashMap) db.getPpCartoonsForItem(a.getIntent().getStringExtra("id")).get(0)).get("pp_cartoon_photo_path"));
        return BitmapFactory.decodeFile(path);
    }

    @Test
    public void collageIsMadeListedOpenedAndPremiumCheckedFromThree() throws IOException {
        String id = item("Balm", "1", "0", true);
        db.markItemInPp(id);
        photo(id, 400, 200);
        // Grid positions follow newest first, so 0 is 600x400, 1 is 400x200 and 2 the own photo.
        photo(id, 600, 400); // grid: 600x400, 400x200, own photo
        ProjectPanItemActivity a = start(ProjectPanItemActivity.class, panItemIntent(id, false)).get();

        // first_menu_item enters selection mode: the title changes and the camera button stays
        // disabled until the mode ends.
        a.findViewById(R.id.first_menu_item).performClick();
        idle();
        assertEquals(a.getString(R.string.selectCartoonItems), ((TextView) a.findViewById(R.id.toolbar_title)).getText().toString());
        assertFalse(a.findViewById(R.id.imageButton2).isEnabled());
        tapGrid(a, R.id.gridView, 2);
        tapGrid(a, R.id.gridView, 0);
        // At most two photos can be ticked; a third tap only shows ppMaxItemChecked.
        tapGrid(a, R.id.gridView, 1); // a third tick is refused
        assertEquals(a.getString(R.string.ppMaxItemChecked), ShadowToast.getTextOfLatestToast());
        tapGrid(a, R.id.gridView, 0);
        tapGrid(a, R.id.gridView, 2); // unticked both again
        // With both ticks removed the save button hides again.
        assertEquals(View.INVISIBLE, a.findViewById(R.id.saveCartoonButton).getVisibility());

        // Side by side both photos take the smaller height: 600x400 at height 200 is 300 wide, so
        // the canvas is 400+300=700 by 200.
        Bitmap side = makeCollage(a, 1, 0, true); // 400x200 left, 600x400 scaled to 300x200 right
        assertEquals(700, side.getWidth());
        assertEquals(200, side.getHeight());
        // x=200 lies in the left photo and x=550 in the right one, both blue.
        assertTrue(redAt(side, 200, 50) < 60 && redAt(side, 550, 50) < 60); // the blue photos
        // Each badge is 23 px from its photo's left edge and 28 px above its bottom: 172=200-28,
        // and 423=400+23 for the right photo.
        assertTrue(redAt(side, 23, 172) > 200 && redAt(side, 423, 172) > 200); // a date badge on each
        assertTrue(a.findViewById(R.id.imageButton2).isEnabled()); // selection mode left

        a.findViewById(R.id.first_menu_item).performClick();
        idle();
        // Stacked, both photos take the smaller width: 600x400 at width 400 is 266 high once
        // 266.67 is truncated, so the canvas is 200+266=466 high.
        Bitmap stacked = makeCollage(a, 1, 0, false); // 400x200 on top, 600x400 scaled to 400x266 below
        assertEquals(400, stacked.getWidth());
        assertEquals(466, stacked.getHeight());
        assertTrue(redAt(stacked, 200, 100) < 60 && redAt(stacked, 200, 300) < 60);
        // The lower badge is at 200+238=438, again 28 px above that photo's bottom edge at 466.
        assertTrue(redAt(stacked, 23, 172) > 200 && redAt(stacked, 23, 438) > 200);

        // second_menu_item opens the list of the item's collages, which shows the two made above.
        a.findViewById(R.id.second_menu_item).performClick();
        Intent list = shadowOf(a).getNextStartedActivity();
        assertEquals(ProjectPanCartoonActivity.class.getName(), list.getComponent().getClassName());
        ProjectPanCartoonActivity cartoons = start(ProjectPanCartoonActivity.class, list).get();
        assertEquals(2, ((GridView) cartoons.findViewById(R.id.gridView)).getAdapter().getCount());
        // Tapping a collage opens the slider in cartoon mode at that position.
        tapGrid(cartoons, R.id.gridView, 1);
        Intent open = nextStarted(FullscreenActivityPP.class);
        assertTrue(open.getBooleanExtra("cartoon", false));
        assertEquals(1, open.getIntExtra("ppItemPosition", -1));

        // A third, empty collage row reaches the limit: entering selection mode then opens billing
        // and leaves the camera button enabled.
        db.insertCartoon(id, "", ""); // three collages now
        a.findViewById(R.id.first_menu_item).performClick();
        idle();
        nextStarted(BillingActivity.class);
        assertEquals("0", db.getSetting("activated"));
        assertTrue(a.findViewById(R.id.imageButton2).isEnabled());
        Purchases.setEntitlementActiveForTest("premium", true);
        // With premium active the same click enters selection mode and starts no screen.
        a.findViewById(R.id.first_menu_item).performClick();
        idle();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(a.findViewById(R.id.imageButton2).isEnabled()); // selection mode
    }

    @Test
    public void collageWhoseFileCannotBeMadeIsRefused() throws IOException {
        String id = item("Gloss", "1", "0", false);
        // The pan photos live in the cache folder, so breaking the photos folder below leaves them
        // readable.
        File shots = new File(app.getCacheDir(), "shots");
        db.insertPhoto(jpeg(shots, 100, 100, Color.BLUE), jpeg(shots, 30, 30, Color.BLUE), "1", "", id);
        db.insertPhoto(jpeg(shots, 100, 100, Color.BLUE), jpeg(shots, 30, 30, Color.BLUE), "2", "", id);
        File photos = new File(app.getFilesDir(), "photos");
        // Moving the photos folder aside and putting a plain file at its path makes creating a
        // folder for the collage fail.
        photos.renameTo(new File(app.getFilesDir(), "photos.old"));
        assertTrue(photos.createNewFile()); // a file in its place: no photo folder can be made
        ProjectPanItemActivity a = start(ProjectPanItemActivity.class, panItemIntent(id, false)).get();

        a.findViewById(R.id.first_menu_item).performClick();
        idle();
        tapGrid(a, R.id.gridView, 0);
        tapGrid(a, R.id.gridView, 1);
        a.findViewById(R.id.saveCartoonButton).performClick();
        clickInDialog(R.id.combineHorizontallyButton);
        // On that failure the screen shows cannotCreateFile, stores no collage row and opens
        // nothing.
        assertEquals(a.getString(R.string.cannotCreateFile), ShadowToast.getTextOfLatestToast());
        assertEquals(0, db.getPpCartoonsForItem(id).size());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void sliderSwipesDeletesSharesAndEditsPhotos() throws IOException {
        String id = item("Toner", "1", "0", true);
        String older = photo(id, 100, 100);
        String newer = photo(id, 100, 100); // slides: newer, older, own photo
        // The older photo gets weight 5, 2 usages and note "start", which its info dialog must
        // show.
        db.updatePhoto(older, 5f, 2, "start");
        // Position 2 is the last slide, the item's own photo.
        ActivityController<FullscreenActivityPP> controller = start(FullscreenActivityPP.class, sliderIntent(id, 2, false, false));
        FullscreenActivityPP a = controller.get();
        SliderView slider = a.findViewById(R.id.imageSlider);
        assertEquals(2, slider.getCurrentPagePosition());

        // For the own photo both delete and info are refused with their own messages.
        a.findViewById(R.id.first_menu_item).performClick(); // the item's own photo
        assertEquals(a.getString(R.string.unableToDeleteInitPPPhoto), dialogMessage());
        a.findViewById(R.id.infoButton).performClick();
        assertEquals(a.getString(R.string.unableToAddInitPhotoInfo), dialogMessage());

        // The menu actions work on the current page, here the older photo.
        slider.setCurrentPagePosition(1);
        a.findViewById(R.id.infoButton).performClick();
        AlertDialog info = ShadowAlertDialog.getLatestAlertDialog();
        EditText note = info.findViewById(R.id.notePP);
        assertEquals("start", note.getText().toString());
        assertEquals("2", ((EditText) info.findViewById(R.id.usagesPP)).getText().toString());
        note.setText("later");
        info.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The info save is posted, so the looper runs before the note is read back.
        idle();
        assertEquals("later", db.getPhotoInfo(older).get("pp_photo_note"));

        String path = (String) db.getPhotoInfo(older).get("pp_photo_path");
        // Sharing wraps an image send intent in a chooser, and the stream is a FileProvider URI
        // ending in the photo's file name.
        a.findViewById(R.id.third_menu_item).performClick();
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", send.getType());
        Uri shared = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.solbevel.beautistics.fileprovider", shared.getAuthority());
        assertTrue(shared.getPath().endsWith(new File(path).getName()));

        a.findViewById(R.id.first_menu_item).performClick();
        assertEquals(a.getString(R.string.deletePPItemPhoto), dialogMessage());
        // Confirming deletes the photo, its thumbnail and folder, leaves the newer photo and the
        // own photo, and closes the slider.
        clickInDialog(R.id.mainActionButton);
        assertFalse(new File(path).exists());
        assertFalse(new File(path).getParentFile().exists()); // photo, thumbnail and folder
        assertEquals(2, db.getProductPhotos(id).size());
        assertEquals(newer, ((HashMap) db.getProductPhotos(id).get(0)).get("pp_photo_id"));
        assertTrue(a.isFinishing());

        String bare = item("Cleanser", "1", "0", false); // no photo of its own
        photo(bare, 100, 100);
        FullscreenActivityPP b = start(FullscreenActivityPP.class, sliderIntent(bare, 0, false, false)).get();
        // Without an own photo the last slide is a pan photo, so refusing must depend on the
        // slide's kind, not on its being last.
        b.findViewById(R.id.first_menu_item).performClick(); // its last slide is a pan photo
        assertEquals(b.getString(R.string.deletePPItemPhoto), dialogMessage());
    }

    @Test
    public void collageSliderAndArchiveSlider() throws IOException {
        String id = item("Oil", "1", "0", true);
        photo(id, 100, 100);
        File dir = newDir();
        String path = jpeg(dir, 200, 100, Color.BLUE);
        // The collage and its thumbnail share one folder, so deleting the collage can be checked
        // by the folder vanishing.
        db.insertCartoon(id, path, jpeg(dir, 30, 30, Color.BLUE));
        FullscreenActivityPP a = start(FullscreenActivityPP.class, sliderIntent(id, 0, true, false)).get();
        // Comparing the latest dialog before and after the click shows the info button opened
        // nothing.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        a.findViewById(R.id.infoButton).performClick(); // collages have no info
        assertSame(before, ShadowAlertDialog.getLatestAlertDialog());

        // Sharing a collage attaches the collage image itself.
        a.findViewById(R.id.third_menu_item).performClick();
        Intent send = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri shared = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertNotNull(shared); // the collage image goes with the text
        assertTrue(shared.getPath().endsWith(new File(path).getName()));

        a.findViewById(R.id.first_menu_item).performClick();
        // Confirming removes the collage folder and row and closes the slider.
        clickInDialog(R.id.mainActionButton);
        assertFalse(dir.exists());
        assertEquals(0, db.getPpCartoonsForItem(id).size());
        assertTrue(a.isFinishing());

        // In archive mode delete and info open no dialog, and the item keeps its own photo and its
        // pan photo.
        FullscreenActivityPP archived = start(FullscreenActivityPP.class, sliderIntent(id, 0, false, true)).get();
        before = ShadowAlertDialog.getLatestAlertDialog();
        archived.findViewById(R.id.first_menu_item).performClick();
        archived.findViewById(R.id.infoButton).performClick();
        assertSame(before, ShadowAlertDialog.getLatestAlertDialog()); // read-only
        assertEquals(2, db.getProductPhotos(id).size());
    }

    @Test
    public void itemIsArchivedRestoredAndRemovedFromPan() throws IOException {
        String id = item("Cushion", "1", "0", false);
        db.markItemInPp(id);
        photo(id, 100, 100);
        ProjectPanItemActivity a = start(ProjectPanItemActivity.class, panItemIntent(id, false)).get();
        // third_menu_item asks whether to archive; mainActionButton sets item_in_pp to "2" and
        // closes the screen.
        a.findViewById(R.id.third_menu_item).performClick();
        assertEquals(a.getString(R.string.archiveItemPPTitle), dialogMessage());
        clickInDialog(R.id.mainActionButton);
        assertEquals("2", itemInPp(id));
        assertTrue(a.isFinishing());

        ProjectPanArchiveActivity archive = start(ProjectPanArchiveActivity.class, new Intent(app, ProjectPanArchiveActivity.class)).get();
        GridView grid = archive.findViewById(R.id.galleryPPGrid);
        // The archive lists the item although the active pan is now empty.
        assertEquals(1, grid.getAdapter().getCount()); // shown with the active pan empty
        tapGrid(archive, R.id.galleryPPGrid, 0);
        Intent open = nextStarted(ProjectPanItemActivity.class);
        assertTrue(open.getBooleanExtra("archive", false));

        ProjectPanItemActivity archived = start(ProjectPanItemActivity.class, open).get();
        // The archive view has no camera button, so findViewById returns null.
        assertNull(archived.findViewById(R.id.imageButton2)); // no camera in the archive
        // In the archive view first_menu_item asks to restore; mainActionButton sets item_in_pp
        // back to "1".
        archived.findViewById(R.id.first_menu_item).performClick();
        assertEquals(archived.getString(R.string.restoreItemPPTitle), dialogMessage());
        clickInDialog(R.id.mainActionButton);
        assertEquals("1", itemInPp(id));
        assertTrue(archived.isFinishing());

        ProjectPanItemActivity again = start(ProjectPanItemActivity.class, panItemIntent(id, false)).get();
        again.findViewById(R.id.third_menu_item).performClick();
        // secondActionButton in the same dialog removes the item from the pan: item_in_pp "0" and
        // all its pan photos deleted.
        clickInDialog(R.id.secondActionButton);
        assertEquals("0", itemInPp(id));
        assertEquals(0, db.getProductPhotos(id).size());
        assertTrue(again.isFinishing());
    }

    @Test
    public void panAndArchiveScreensFollowAnItemArchivedElsewhere() throws IOException {
        String id = item("Blush", "1", "0", false);
        db.markItemInPp(id);
        ActivityController<ProjectPanActivity> panController = start(ProjectPanActivity.class, new Intent(app, ProjectPanActivity.class));
        ProjectPanActivity pan = panController.get();
        assertEquals(View.GONE, pan.findViewById(R.id.startPPButton).getVisibility());
        ActivityController<ProjectPanArchiveActivity> archiveController = start(ProjectPanArchiveActivity.class, new Intent(app, ProjectPanArchiveActivity.class));
        ProjectPanArchiveActivity archive = archiveController.get();
        // Both list screens are paused before a third screen archives the item, as when the user
        // leaves them in the back stack.
        panController.pause();
        archiveController.pause();

        ProjectPanItemActivity a = start(ProjectPanItemActivity.class, panItemIntent(id, false)).get();
        a.findViewById(R.id.third_menu_item).performClick();
        clickInDialog(R.id.mainActionButton);
        assertEquals("2", itemInPp(id));

        // On resume the pan screen finds no active item and shows the start button, and the
        // archive lists the item; loading only at creation would leave both out of date.
        panController.resume();
        assertEquals(View.VISIBLE, pan.findViewById(R.id.startPPButton).getVisibility());
        archiveController.resume();
        GridView grid = archive.findViewById(R.id.galleryPPGrid);
        assertEquals(1, grid.getAdapter().getCount());
        tapGrid(archive, R.id.galleryPPGrid, 0);
        assertEquals(id, nextStarted(ProjectPanItemActivity.class).getStringExtra("id"));
    }

    private int shownWidth(FullscreenActivity a) {
        // Reads the width of the bitmap set on the image view, which includes any rotation applied
        // while loading.
        return ((BitmapDrawable) ((ImageView) a.findViewById(R.id.fullscreen_content)).getDrawable()).getBitmap().getWidth();
    }

    @Test
    public void singleImageSwitchesBetweenMainAndSecondary() throws IOException {
        String main = jpeg(newDir(), 200, 100, Color.BLUE);
        String secondary = jpeg(newDir(), 200, 100, Color.GREEN);
        ExifInterface exif = new ExifInterface(secondary);
        // The secondary file gets an EXIF orientation of 90 degrees, so the 200x100 image should
        // show 100 wide.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();

        FullscreenActivity a = start(FullscreenActivity.class, new Intent(app, FullscreenActivity.class)
                .putExtra("bigImagePath", main).putExtra("secondaryImagePath", secondary)).get();
        assertEquals(200, shownWidth(a));
        // Half a second on the main looper lets delayed hiding run; with two images the controls
        // stay visible.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        ViewGroup controls = a.findViewById(R.id.fullscreen_content_controls);
        assertEquals(View.VISIBLE, controls.getVisibility()); // kept for the switch
        // Child 1 shows the secondary image, turned to 100 wide, and child 0 brings back the 200
        // wide main image.
        controls.getChildAt(1).performClick();
        assertEquals(100, shownWidth(a)); // turned by its own EXIF
        controls.getChildAt(0).performClick();
        assertEquals(200, shownWidth(a));

        // With only one path the image still turns by its EXIF, the controls are gone after the
        // delay, and tapping the image closes the screen.
        FullscreenActivity single = start(FullscreenActivity.class, new Intent(app, FullscreenActivity.class).putExtra("bigImagePath", secondary)).get();
        assertEquals(100, shownWidth(single));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.GONE, single.findViewById(R.id.fullscreen_content_controls).getVisibility());
        single.findViewById(R.id.fullscreen_content).performClick();
        assertTrue(single.isFinishing());
    }
}
