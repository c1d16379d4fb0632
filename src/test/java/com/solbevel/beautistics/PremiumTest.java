/*
 * Drives the premium flows under Robolectric, with Purchases configured through its test setters
 * for offerings, an error or an active entitlement. Each test builds an activity, drains the main
 * looper so posted work and callbacks run, and then checks views, the latest dialog, the intents
 * started, and settings kept in DatabaseHelper or shared preferences. started and editorStarted
 * consume every pending intent and keep the last match, so each call also clears whatever earlier
 * steps queued.
 */
package com.solbevel.beautistics;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.revenuecat.purchases.Offering;
import com.revenuecat.purchases.Offerings;
import com.revenuecat.purchases.Package;
import com.revenuecat.purchases.Purchases;
import com.revenuecat.purchases.PurchasesError;
import com.revenuecat.purchases.models.StoreProduct;
import com.solbevel.beautistics.Activities.AddOrUpdateItemActivity;
import com.solbevel.beautistics.Activities.BillingActivity;
import com.solbevel.beautistics.Activities.ListActivity;
import com.solbevel.beautistics.Application.BeautisticsApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Collections;

import app.database.DatabaseHelper;

/** The premium screen (BillingActivity/AcquireFragment), the item card's premium checks and the restore at start. */
@RunWith(RobolectricTestRunner.class)
public class PremiumTest {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Opened on the application context, so it reads the same database the activities write.
     */
    private final DatabaseHelper db = new DatabaseHelper(app);

    /**
     * Runs only the tasks already due; anything posted with a delay waits for the clock to
     * advance.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the premium screen as the app does and waits for its delayed dialog and the offerings answer. */
    private static View premiumScreen(BillingActivity a) {
        // Moves the paused clock forward 500 ms and runs what falls due in that window. The idle
        // after it runs work those tasks queued in turn. The cast fails with a
        // NullPointerException if no fragment is tagged "dialog".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        idle();
        return ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag("dialog")).getView();
    }

    private static String latestMessage() {
        // Fails if no dialog has been shown or if it has no textViewMessage view.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.textViewMessage)).getText().toString();
    }

    private static boolean hasText(View v, String text) {
        // contentEquals compares characters, so styled text still matches the plain string.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return true;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (hasText(((ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }

    /** The editor intent started for a result, if any, after draining the activity's queue. */
    private static Intent editorStarted(ListActivity a) {
        ShadowActivity.IntentForResult next;
        Intent found = null;
        // Each call removes an entry, so the loop empties the queue. The last matching intent
        // wins, and null means none matched.
        while ((next = shadowOf(a).getNextStartedActivityForResult()) != null) {
            if (next.intent.getComponent() != null && next.intent.getComponent().getClassName().equals(AddOrUpdateItemActivity.class.getName())) found = next.intent;
        }
        return found;
    }

    private static Intent started(Class<?> type) {
        Intent intent, found = null;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(type.getName())) found = intent;
        }
        return found;
    }

    @Test
    public void premiumScreenListsFeaturesAndProductsAndARefusedPurchaseLeavesTheAppUnpaid() {
        // A single package in a single offering, so exactly one product row is expected.
        StoreProduct product = new StoreProduct("Premium for life", "4.99 EUR");
        Purchases.setOfferingsForTest(new Offerings(Collections.singletonMap("default-offering",
                new Offering(Collections.singletonList(new Package(product))))));
        BillingActivity a = Robolectric.buildActivity(BillingActivity.class).setup().get();
        View screen = premiumScreen(a);
        assertEquals(a.getString(R.string.billingTitle), ((TextView) screen.findViewById(R.id.toolbar_title)).getText().toString());

        GridView features = screen.findViewById(R.id.premiumList);
        assertEquals(7, features.getAdapter().getCount());
        // Row index 1 of the feature grid is expected to be the Project Pan entry.
        View row = features.getAdapter().getView(1, null, features);
        assertEquals(a.getString(R.string.projectPanTitle), ((TextView) row.findViewById(R.id.premiumTitle)).getText().toString());
        assertEquals(a.getString(R.string.premiumPPText), ((TextView) row.findViewById(R.id.premiumText)).getText().toString());

        RecyclerView list = screen.findViewById(R.id.list);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.screen_wait).getVisibility());
        assertEquals(1, list.getAdapter().getItemCount());
        // A RecyclerView has no child views until it is measured and laid out: here 800 px exactly
        // wide and at most 1200 px high.
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 800, 1200);
        // The product row holds the title as child 0 and the price, which acts as the buy button,
        // as child 1.
        ViewGroup productRow = (ViewGroup) list.getChildAt(0);
        assertEquals("Premium for life", ((TextView) productRow.getChildAt(0)).getText().toString());
        TextView buy = (TextView) productRow.getChildAt(1);
        assertEquals("4.99 EUR", buy.getText().toString());

        // The stand-in refuses the purchase: an error message, the screen stays, nothing is unlocked.
        buy.performClick();
        idle();
        assertEquals(a.getString(R.string.cannot_connect_google), latestMessage());
        assertFalse(a.isFinishing());
        // assertNotEquals rather than checking for "0", because the setting may be absent and
        // return null.
        assertNotEquals("1", db.getSetting("activated"));

        // Back on the dialog closes the whole screen.
        ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag("dialog")).getDialog().onBackPressed();
        // Going back on the dialog finishes the activity itself, not only the dialog.
        assertTrue(a.isFinishing());
    }

    @Test
    public void premiumScreenWithoutOfferingsShowsNoProductsButTheErrorAndItsArrowCloses() {
        BillingActivity a = Robolectric.buildActivity(BillingActivity.class).setup().get();
        View screen = premiumScreen(a);
        assertEquals(a.getString(R.string.cannot_connect_google), latestMessage());
        RecyclerView list = screen.findViewById(R.id.list);
        // With no offerings configured the adapter is never set, yet the feature grid below still
        // lists all 7 entries.
        assertNull(list.getAdapter());
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(7, ((GridView) screen.findViewById(R.id.premiumList)).getAdapter().getCount());

        Toolbar toolbar = screen.findViewById(R.id.toolbar);
        // The navigation arrow is an ImageButton child without an id, so every ImageButton in the
        // toolbar is clicked.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
        }
        assertTrue(a.isFinishing());
    }

    @Test
    public void itemCardEditAndCopyFromTwentyItemsNeedPremium() throws Exception {
        // The 19 inserted rows plus the Moisturizing cream row, which the edit below reports as id
        // 1, make the twenty items the test name refers to.
        for (int i = 0; i < 19; i++) db.insertItem("Item " + i, "0", "0", 1, "2", "4", "", "", "", "", "0", "0", "", "", "", "", "", "");
        app.getSharedPreferences("beautistics.prefs", Context.MODE_PRIVATE).edit().putBoolean("first", true).apply(); // intro seen
        ListActivity a = Robolectric.buildActivity(ListActivity.class).setup().get();
        idle();
        GridView grid = a.findViewById(R.id.listGrid);
        int pos = 0;
        while (!hasText(grid.getAdapter().getView(pos, null, grid), "Moisturizing cream")) pos++;
        Thread.sleep(400); // the card ignores taps within 400 ms of the last one
        grid.performItemClick(grid.getAdapter().getView(pos, null, grid), pos, pos);
        idle();
        AlertDialog card = (AlertDialog) ShadowDialog.getLatestDialog();

        // Unpaid: edit and copy lead to the premium screen, and "activated" is cleared.
        db.saveSetting2("activated", "1");
        card.findViewById(R.id.editItemButton).performClick();
        idle();
        assertNotNull(started(BillingActivity.class));
        assertEquals("0", db.getSetting("activated"));
        assertNull(editorStarted(a));
        card.findViewById(R.id.moreButton).performClick();
        idle();
        // The more button opens a sheet fragment tagged add_photo_dialog_fragment, which holds the
        // copy button.
        View sheet = a.getSupportFragmentManager().findFragmentByTag("add_photo_dialog_fragment").getView();
        sheet.findViewById(R.id.copySheetButton).performClick();
        idle();
        assertNotNull(started(BillingActivity.class));
        assertNull(editorStarted(a));

        // The check cannot be made: a message on the activity, neither billing nor the copy.
        Purchases.setErrorForTest(new PurchasesError("offline"));
        sheet.findViewById(R.id.copySheetButton).performClick();
        idle();
        assertEquals(a.getString(R.string.cannot_connect_google), latestMessage());
        Context owner = ShadowDialog.getLatestDialog().getContext(); // a dialog needs an activity window
        while (owner instanceof android.content.ContextWrapper && owner != a) owner = ((android.content.ContextWrapper) owner).getBaseContext();
        assertSame(a, owner);
        assertNull(started(BillingActivity.class));
        assertNull(editorStarted(a));

        // With the entitlement set, editing goes through.
        Purchases.setErrorForTest(null);
        Purchases.setEntitlementActiveForTest("premium", true);
        card.findViewById(R.id.editItemButton).performClick();
        idle();
        Intent edit = editorStarted(a);
        // The extra carries the item id as the string "1".
        assertEquals("1", edit.getStringExtra("changeItemId"));
        assertNull(started(BillingActivity.class));
    }

    @Test
    public void restoreAtStartSetsItsFlagOnlyOnSuccess() {
        idle(); // the test's own start restored already
        // commit writes synchronously, so the next onCreate starts without payment_updated.
        app.getSharedPreferences("beautistics", Context.MODE_PRIVATE).edit().clear().commit();
        BeautisticsApplication application = (BeautisticsApplication) app;
        application.onCreate();
        // Set after onCreate but before the looper runs, so the restore's answer, delivered on
        // idle, is a failure.
        Purchases.setErrorForTest(new PurchasesError("offline"));
        idle();
        assertFalse(app.getSharedPreferences("beautistics", Context.MODE_PRIVATE).getBoolean("payment_updated", false));
        // The second start repeats the restore, and the assertion below expects it to succeed and
        // set the flag.
        application.onCreate();
        idle();
        assertTrue(app.getSharedPreferences("beautistics", Context.MODE_PRIVATE).getBoolean("payment_updated", false));
    }
}
