/*
 * Opens the app database with the key from DatabaseKeyProvider. It checks the data seeded on first
 * creation against string resources and the raw brand list. It then exercises finishing and
 * restoring items, tag links, item-count thresholds and brand lookup. Each test expects a newly
 * created database holding only the seeded item.
 */
package app.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.solbevel.beautistics.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/** The database as the app opens it: a fresh Cosmo.db is created and seeded, and the item rules hold. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {
    private Context ctx;
    private DatabaseHelper db;

    @Before
    public void open() {
        ctx = RuntimeEnvironment.getApplication();
        db = new DatabaseHelper(ctx, DatabaseKeyProvider.getKey(ctx));
    }

    /**
     * Resolves resource ids to their text in the given order, so comparisons follow the current
     * locale's strings.
     */
    private List<String> strings(int... ids) {
        List<String> list = new ArrayList<>();
        for (int id : ids) list.add(ctx.getString(id));
        return list;
    }

    /**
     * Rows are raw maps keyed by column name. The id is matched with String equals, so this only
     * finds rows whose item_id is stored as a String.
     */
    private boolean hasId(ArrayList rows, String id) {
        for (Object row : rows) if (id.equals(((HashMap) row).get("item_id"))) return true;
        return false;
    }

    @Test
    public void freshDatabaseIsCreatedAndSeeded() throws Exception {
        // List equality, so the three category names must come back in exactly this order.
        assertEquals(strings(R.string.careCategory, R.string.decorCategory, R.string.otherCategory), db.getCategoryNames());
        // With true, thirteen seeded subcategories are returned.
        assertEquals(13, db.getSubcategories(true).size());
        // The default settings hold subcategory ids; looking them up must give the "other"
        // subcategory of each category.
        assertEquals(ctx.getString(R.string.careOther), db.getSubcategory(db.getSetting("defaultCare")).get("subcategory_name"));
        assertEquals(ctx.getString(R.string.otherOther), db.getSubcategory(db.getSetting("defaultOther")).get("subcategory_name"));
        assertEquals("dd/MM/yyyy", db.getSetting("dateFormat"));
        // Settings come back as strings, so the number is compared as "80".
        assertEquals("80", db.getSetting("defaultBudgetLimit"));
        assertEquals(ctx.getString(R.string.weight_unit), db.getSetting("weight_unit"));
        assertEquals(3, db.getBudgets().size());
        // Budget ids run from 1 to 3; none is active and none has a start time ("0") when seeded.
        assertEquals(0, db.getBudgetActive(1));
        assertEquals("0", db.getBudgetStarted(3));
        assertEquals(7, db.getColors().size());
        assertTrue(db.colorExists(ctx.getString(R.string.salmon_color)));
        assertTrue(db.getTagNames().containsAll(strings(R.string.tag_1, R.string.tag_2, R.string.tag_3, R.string.tag_4)));

        // One brand per line; the first line is kept to look it up afterwards.
        BufferedReader brands = new BufferedReader(new InputStreamReader(ctx.getResources().openRawResource(R.raw.brands)));
        String first = brands.readLine();
        // Starts at 1 because the first line was already read: a 3-line file gives one plus two
        // more reads, 3.
        int lines = 1;
        while (brands.readLine() != null) lines++;
        assertEquals(lines, db.getBrandNames().size());
        // A positive id shows the first listed brand was stored.
        assertTrue(db.getBrandId(first) > 0);

        // Exactly one sample item is seeded, with id "1".
        assertEquals(1, db.getAllItems().size());
        HashMap item = db.getItem("1");
        assertEquals(ctx.getString(R.string.firstItemName), item.get("item_name"));
        // item_subcategory holds a subcategory id, which is resolved back to its name here.
        assertEquals(ctx.getString(R.string.moistur_type), db.getSubcategory((String) item.get("item_subcategory")).get("subcategory_name"));
        assertEquals(strings(R.string.tag_3), db.getItemTagNames("1"));
    }

    /**
     * Inserts an item with price 12.5 in category "2", subcategory "4", and returns its new id as
     * a string.
     */
    private String addItem(String buyDate) {
        return String.valueOf(db.insertItem("Lipstick", "0", buyDate, 12.5f, "2", "4", "", "", "", "0",
                "0", "0", "", "", "0", "0", "0", ""));
    }

    @Test
    public void finishedItemMovesToDeletedListsAndBack() {
        // The buy date is a millisecond string well in the past, so the month checks below must
        // come from the finishing time.
        String id = addItem("1590100767000");
        assertTrue(hasId(db.getActiveItems(), id));
        assertTrue(hasId(db.getItemsByCategory(2), id));
        assertFalse(hasId(db.getDeletedItems(), id));

        // Finishing moves the item out of the active and per-category lists and into the deleted
        // list.
        db.markItemDeleted(id);
        assertFalse(hasId(db.getActiveItems(), id));
        assertFalse(hasId(db.getItemsByCategory(2), id));
        assertTrue(hasId(db.getDeletedItems(), id));
        // finished items are listed by the month they were finished in, not bought in
        LocalDate now = LocalDate.now();
        // Months are written "M/yyyy" without a leading zero: month 3 gives "3/" followed by the
        // year.
        ArrayList months = new ArrayList(Arrays.asList(now.getMonthValue() + "/" + now.getYear()));
        // The finishing time is taken as now, so the current month finds it.
        assertTrue(hasId(db.getFinishedItemsByMonths(months), id));
        assertTrue(hasId(db.getDeletedItemsByCategoryAndMonths(2, months), id));

        // Restoring reverses all three list memberships.
        db.restoreItem(id);
        assertTrue(hasId(db.getActiveItems(), id));
        assertFalse(hasId(db.getDeletedItems(), id));
    }

    @Test
    public void tagLinksFollowTheItemAndTheTag() {
        String id = addItem("0");
        // Maps tag names to their ids; the raw list holds strings, as the cast below shows.
        ArrayList tagIds = db.getTagIds(new ArrayList<>(strings(R.string.tag_1, R.string.tag_2)));
        db.setItemTags(tagIds, id);
        assertEquals(2, db.getItemTagNames(id).size());
        // Deleting a tag also removes its links, so the item keeps one tag.
        db.deleteTag((String) tagIds.get(0));
        assertEquals(1, db.getItemTagNames(id).size());
        // Clears the remaining link, leaving an empty list rather than null.
        db.deleteTagLinksForItem(id);
        assertTrue(db.getItemTagNames(id).isEmpty());
    }

    @Test
    public void itemCountThresholdsAndBrands() {
        // The seeded item plus 9 added makes 10: at least 10 but not yet 19.
        for (int i = 1; i < 10; i++) addItem("0");
        assertTrue(db.hasAtLeast10Items());
        assertFalse(db.hasAtLeast19Items());
        // 9 more makes exactly 19: at least 19 but not more than 19.
        for (int i = 10; i < 19; i++) addItem("0");
        assertTrue(db.hasAtLeast19Items());
        assertFalse(db.hasMoreThan19Items());

        // Returns the new brand's id; the second argument is passed as "1".
        int brandId = db.insertBrand("Brand X", "1");
        // The lowercase lookup still finds "Brand X", so name lookup ignores case while
        // getBrandName returns the stored casing.
        assertEquals(brandId, db.getBrandId("brand x"));
        assertEquals("Brand X", db.getBrandName(brandId));
    }
}
