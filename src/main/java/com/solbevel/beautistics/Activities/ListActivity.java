/*
 * Drives the main collection screen: a ViewPager with one tab per category, whose page kind (list,
 * gallery, expiring items or wishlist) is chosen by the bottom navigation. Categories and items
 * flow from the static DatabaseHelper into per-category lists, filteredItems and filteredWishlist,
 * indexed by tab position. reloadItems, reloadWishlist, the search in filterItems and the
 * subcategory filter in applyFilter rebuild or replace those lists, then call notifyDataSetChanged
 * or refreshFragments. Because PagerAdapter.getItemPosition returns POSITION_NONE, each
 * notifyDataSetChanged recreates the pages with the current lists, while filterStates keeps one
 * boolean array per category that doubles as the filter dialog's checked state. The add button
 * passes a premium check through the Purchases library, a one-time review request and a one-time
 * login prompt before opening an editor, and onCreate also schedules the notification alarms and
 * prepares the photo folder.
 */
package com.solbevel.beautistics.Activities;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.solbevel.beautistics.Application.BeautisticsApplication;
import com.solbevel.beautistics.R;
import com.solbevel.beautistics.Receivers.AlarmReceiver;
import com.solbevel.beautistics.Receivers.CalendarAlarmReceiver;
import com.revenuecat.purchases.CustomerInfo;
import com.revenuecat.purchases.Purchases;
import com.revenuecat.purchases.PurchasesError;
import com.revenuecat.purchases.interfaces.ReceiveCustomerInfoCallback;
import me.toptas.fancyshowcase.FancyShowCaseQueue;
import me.toptas.fancyshowcase.FancyShowCaseView;
import me.toptas.fancyshowcase.listener.OnViewInflateListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

import app.database.BudgetHelper;
import app.database.DateUtils;
import app.database.DatabaseHelper;
import app.database.DatabaseKeyProvider;
import app.database.QuestionDialog;
import app.database.SingleButtonDialog;

import app.ui.CategoryGalleryFragment;
import app.ui.CategoryListFragment;
import app.ui.ExpiringItemsFragment;
import app.ui.WishlistFragment;

import app.itemcard.AccountClickListener;

import app.drawer.BaseDrawerActivity;

public class ListActivity extends BaseDrawerActivity {

    //Member variables
    protected BeautisticsApplication app;
    /**
     * Static so the static comparator classes below can query brand and subcategory names;
     * onCreate replaces it with a new helper each time an instance is created.
     */
    static DatabaseHelper database;
    /**
     * Application context, assigned partway through onCreate; the alarm intents and the login
     * dialog in addItem read it, so code running earlier in onCreate cannot use it.
     */
    Context context;
    FirebaseAnalytics analytics;
    /**
     * Stays null until onCreate builds it after the first reloadItems call, which is why
     * reloadItems checks it before notifying.
     */
    public PagerAdapter pagerAdapter;

    /**
     * items holds the active items loaded in onCreate; allItems and allItemsAlias are assigned the
     * same list object, not copies. The list and gallery fragments receive items, and addItem
     * reads its size for the review prompt.
     */
    ArrayList items, allItems, allItemsAlias;
    /**
     * One boolean array per category, in category order, each sized subcategory count plus one.
     * The filter dialog is handed the array itself as its checked state, so toggles in the dialog
     * write straight into this list.
     */
    ArrayList filterStates = new ArrayList();
    /**
     * A list of per-category item lists, where index n holds the items shown on tab n; search and
     * the subcategory filter replace the contents, and reloadItems restores the full lists.
     */
    ArrayList filteredItems = new ArrayList();

    ArrayList wishlist;
    /**
     * Same shape as filterStates but for the wishlist; reloadWishlist rebuilds it with every entry
     * false.
     */
    ArrayList wishlistFilterStates = new ArrayList();
    /**
     * Per-category wishlist lists indexed like filteredItems; filterItems loops over
     * filteredItems' size and indexes this list with the same position, so both must be built from
     * the same categories.
     */
    ArrayList filteredWishlist = new ArrayList();

    /**
     * Category rows as maps with at least "category_id" and "category_name"; their order fixes the
     * tab order and the index into every per-category list above.
     */
    ArrayList categories;

    TabLayout tabLayout;


    /**
     * Private preferences file holding the "first", "isGoogleReviewed" and "emailLoginShown"
     * flags.
     */
    private final String prefsName = "beautistics.prefs";
    /**
     * Per-instance guards so onResume asks for each permission at most once while this activity
     * object lives; storageRequested is shared by the write and read storage requests.
     */
    private boolean cameraRequested = false,
            storageRequested = false;
    private static boolean permissionsPending = false;
    /**
     * Guard for initFilterStates; showFilterDialog clears it, so the next search keystroke or
     * activity result after opening the dialog rebuilds filterStates and drops every checked
     * subcategory.
     */
    private boolean filterInitialized = false;
    boolean reviewPending = false;

    /**
     * Stores the chosen menu id in pagerAdapter as its mode, then notifyDataSetChanged makes the
     * pager rebuild its pages with fragments of that kind. The add button is hidden only for the
     * expiring-items view.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener navListener =
            new BottomNavigationView.OnNavigationItemSelectedListener() {
                @Override
                public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                    int itemID = item.getItemId();
                    FloatingActionButton addFab = findViewById(R.id.addItemFab);
                    // The id is stored before the branches, so the adapter's mode changes even
                    // when no branch matches and false is returned.
                    pagerAdapter.setPosition(itemID);


                    if (itemID == R.id.nav_list) {
                        addFab.show();
                        pagerAdapter.notifyDataSetChanged();
                        return true;

                    } else if (itemID == R.id.nav_gallery) {
                        addFab.show();
                        pagerAdapter.notifyDataSetChanged();
                        return true;

                    } else if (itemID == R.id.nav_wishlist) {
                        addFab.show();
                        pagerAdapter.notifyDataSetChanged();
                        return true;


                    } else if (itemID == R.id.nav_terms) {
                        addFab.hide();
                        pagerAdapter.notifyDataSetChanged();
                        return true;
                    }

                    return false;
                }
            };

    /**
     * Builds the tutorial overlays for the add-item FAB and the list, gallery,
     * terms and wishlist tabs; only the add-item overlay is queued and shown.
     */
    private void showHelpOverlays(){

        // Loaded once and captured by each inflate listener below, so all overlay texts share one
        // Typeface.
        Typeface kontora = Typeface.createFromAsset(getAssets(),"fonts/Kontora.otf");

        FancyShowCaseView firstOverlay = new FancyShowCaseView.Builder(ListActivity.this)
                .focusOn(findViewById(R.id.addItemFab))
                .closeOnTouch(true)
                .showOnce("fancyList1")
                .customView(R.layout.help_custom_view, new OnViewInflateListener() {
                    @Override
                    public void onViewInflated(@NonNull View view) {
                        TextView message = view.findViewById(R.id.tv_help_custom_view);
                        message.setText(getString(R.string.interactiveAddListItem));
                        ((TextView)view.findViewById(R.id.tv_help_custom_view)).setTypeface(kontora);
                    }
                })
                .build();


        FancyShowCaseView secondOverlay = new FancyShowCaseView.Builder(ListActivity.this)
                .focusOn(findViewById(R.id.nav_list))
                .showOnce("fancyList2")
                .customView(R.layout.help_custom_view, new OnViewInflateListener() {
                    @Override
                    public void onViewInflated(@NonNull View view) {
                        TextView message = view.findViewById(R.id.tv_help_custom_view);
                        message.setText(getString(R.string.interactiveListContainer));
                        ((TextView)view.findViewById(R.id.tv_help_custom_view)).setTypeface(kontora);
                    }
                })
                .closeOnTouch(true)
                .build();


        FancyShowCaseView thirdOverlay = new FancyShowCaseView.Builder(ListActivity.this)
                .focusOn(findViewById(R.id.nav_gallery))
                .showOnce("fancyList3")
                .customView(R.layout.help_custom_view, new OnViewInflateListener() {
                    @Override
                    public void onViewInflated(@NonNull View view) {
                        TextView message = view.findViewById(R.id.tv_help_custom_view);
                        message.setText(getString(R.string.interactiveGalleryContainer));
                        ((TextView)view.findViewById(R.id.tv_help_custom_view)).setTypeface(kontora);
                    }
                })
                .closeOnTouch(true)
                .build();

        FancyShowCaseView fifthOverlay = new FancyShowCaseView.Builder(ListActivity.this)
                .focusOn(findViewById(R.id.nav_terms))
                .closeOnTouch(true)
                .showOnce("fancyList5")
                .customView(R.layout.help_custom_view, new OnViewInflateListener() {
                    @Override
                    public void onViewInflated(@NonNull View view) {
                        TextView message = view.findViewById(R.id.tv_help_custom_view);
                        message.setText(getString(R.string.interactiveTermsContainer));
                        ((TextView)view.findViewById(R.id.tv_help_custom_view)).setTypeface(kontora);
                    }
                })
                .build();



        FancyShowCaseView sixthOverlay = new FancyShowCaseView.Builder(ListActivity.this)
                .focusOn(findViewById(R.id.nav_wishlist))
                .closeOnTouch(true)
                .showOnce("fancyList6")
                .customView(R.layout.help_custom_view, new OnViewInflateListener() {
                    @Override
                    public void onViewInflated(@NonNull View view) {
                        TextView message = view.findViewById(R.id.tv_help_custom_view);
                        message.setText(getString(R.string.interactiveWishlistContainer));
                        ((TextView)view.findViewById(R.id.tv_help_custom_view)).setTypeface(kontora);
                    }
                })
                .build();

        new FancyShowCaseQueue()
                .add(firstOverlay)
                .show();
    }

    /**
     * Returns true as soon as one entry is set; an empty array gives false. Tab selection uses it
     * to pick the filter button icon.
     */
    private boolean hasAnyChecked(boolean[] checks) {
        for (int i = 0; i < checks.length; i++) {
            if (checks[i]) return true;
        }
        return false;
    }

    /**
     * Rebuilds filterStates with all-false arrays and resets the filter icon, but only while
     * filterInitialized is false. Each array gets one slot per subcategory of that category plus
     * one: a category with 4 subcategories gets a length-5 array. Search and activity results call
     * this before the lists are refilled.
     */
    private void initFilterStates() {
        if (!filterInitialized) {
            FloatingActionButton filterFab = findViewById(R.id.filterFab);
            filterFab.setImageResource(R.drawable.ic_filter_list_dark_36dp);
            filterStates.clear();
            for (HashMap<String, String> currentCategory : (ArrayList<HashMap<String, String>>) categories) {
                ArrayList subcategories = database.getSubcategoriesByCategory(Integer.valueOf(currentCategory.get("category_id")));
                boolean[] innerStates = new boolean[subcategories.size() + 1];
                Arrays.fill(innerStates, false);
                filterStates.add(innerStates);
            }
            filterInitialized = true;
        }
    }

    /**
     * The id "8086" has to match the "channelId" extra that onCreate puts on both alarm intents.
     * Creating a channel whose id already exists does not change its importance.
     */
    private void createNotificationChannel() {
        // Create the NotificationChannel
        CharSequence name = getString(R.string.channel_name);
        String description = getString(R.string.channel_description);
        int importance = NotificationManager.IMPORTANCE_DEFAULT;
        NotificationChannel channel = new NotificationChannel("8086", name, importance);
        channel.setDescription(description);
        // Register the channel with the system. You can't change the importance
        // or other notification behaviors after this.
        NotificationManager notificationManager = getSystemService(NotificationManager.class);
        notificationManager.createNotificationChannel(channel);
    }

    /**
     * Rebuilds each category's visible lists from the database and keeps only rows containing the
     * query. Items match when the query appears, ignoring case, in the name, brand name, note,
     * color name or comma-joined tag names; wishlist rows match on name or brand only. For
     * example, "rose" keeps an item whose brand is "ROSEWOOD". An empty query matches every row,
     * so clearing the search box brings back the full lists.
     */
    private void filterItems(String query) {
        HashMap<String, String> brandNamesMap = database.getBrandIdNameMap();
        String selectedId,itemName,brandName,itemNote,colorName,itemKeywordNames;
        FragmentManager fm = getSupportFragmentManager();
        ArrayList dummy = new ArrayList();

        for (int position = 0; position < filteredItems.size(); position++) {
            ((ArrayList) filteredItems.get(position)).clear();
            int currentCategoryId = Integer.parseInt(((HashMap<String, String>) categories.get(position)).get("category_id"));
            ArrayList categoryItems = database.getItemsByCategory(currentCategoryId);

            // Only name, date and brand are handled here; with any other setting, including type,
            // the rows keep the order the database returned.
            switch (database.getSetting("collectionSort")) {
                case "name":
                    Collections.sort(categoryItems, new ItemNameComparator());
                    break;

                case "date":
                    Collections.sort(categoryItems, new ItemIdComparator());
                    break;

                case "brand":
                    Collections.sort(categoryItems, new BrandComparator());
                    break;
            }

            for (HashMap<String, String> item : (ArrayList<HashMap<String, String>>) categoryItems) {

                itemName = item.get("item_name");
                // item_brand holds a brand id, trimmed before it is looked up in the id-to-name
                // map; an unknown id leaves the brand as an empty string.
                brandName = brandNamesMap.get(item.get("item_brand").trim());
                if (brandName == null) {
                    brandName = "";
                }

                itemNote = item.get("item_note");
                if (itemNote == null) {
                    itemNote = "";
                }

                colorName = "";
                // Any failure in the color lookup leaves colorName empty, so the item can still
                // match on its other fields.
                try {
                    String colorId = item.get("item_color_link");
                    HashMap<String, String> currentColor = database.getColorMap(colorId);
                    colorName = currentColor.get("color_name");
                } catch (Exception e) {
                }

                itemKeywordNames = "";
                // A failed tag lookup is logged and treated as no tags.
                try {
                    List<String> keywordNames = database.getItemTagNames(item.get("item_id"));
                    itemKeywordNames = String.join(", ", keywordNames);
                } catch (Exception e) {
                    Log.e("beautistics", "tags exception for name " + itemName);
                }

                // Pattern.quote turns the query into a literal, so characters such as "+" or "("
                // typed by the user match themselves instead of acting as regex syntax.
                if (Pattern.compile(Pattern.quote(query), Pattern.CASE_INSENSITIVE).matcher(itemName).find()
                        || Pattern.compile(Pattern.quote(query), Pattern.CASE_INSENSITIVE).matcher(brandName).find()
                        || Pattern.compile(Pattern.quote(query), Pattern.CASE_INSENSITIVE).matcher(itemNote).find()
                        || Pattern.compile(Pattern.quote(query), Pattern.CASE_INSENSITIVE).matcher(colorName).find()
                        || Pattern.compile(Pattern.quote(query), Pattern.CASE_INSENSITIVE).matcher(itemKeywordNames).find()
                ) {
                    ((ArrayList) filteredItems.get(position)).add(item);
                }
            }


            ((ArrayList) filteredWishlist.get(position)).clear();
            // Uses the same position and category id as the item lists, so wishlist results land
            // on the same tab.
            ArrayList<HashMap<String, String>> currentWishlist = database.getWishlistItemsByCategory(currentCategoryId);
            for (HashMap<String, String> item : currentWishlist) {
                itemName = item.get("wishlist_item_name");
                brandName = brandNamesMap.get(item.get("wishlist_item_brand").trim());
                if (brandName == null) {
                    brandName = "";
                }

                if (Pattern.compile(Pattern.quote(query), Pattern.CASE_INSENSITIVE).matcher(itemName).find()
                        || Pattern.compile(Pattern.quote(query), Pattern.CASE_INSENSITIVE).matcher(brandName).find()) {
                    ((ArrayList) filteredWishlist.get(position)).add(item);
                }
            }
        }
        // Pages are recreated because getItemPosition returns POSITION_NONE, which hands them the
        // refilled lists.
        pagerAdapter.notifyDataSetChanged();
    }

    /**
     * Closes the dialog held by the QuestionDialog wrapper; the view argument lets it serve as a
     * click handler.
     */
    private static void dismissDialog(QuestionDialog alertDialog, View view) {
        alertDialog.dialog.dismiss();
    }

    /**
     * checks is the array stored in filterStates for the tab, so each toggle is recorded there at
     * once, before any button is pressed.
     */
    private static void setFilterChecked(boolean[] checks, DialogInterface dialogInterface, int which, boolean isChecked) {
        checks[which] = isChecked;
    }

    /**
     * Runs on the dialog's positive button. It gathers the names of the checked subcategories;
     * with none checked it resets the icon and reloads both lists. Otherwise it loads the items
     * and wishlist rows of those subcategories, sorts both by name and stores them as the tab's
     * lists. Only indices below subcats.length are read, so the array's extra last slot is
     * ignored.
     */
    private void applyFilter(String[] subcats, boolean[] checks, ArrayList subcatNames, int position, DialogInterface dialogInterface, int which) {
        String searchName;
        ArrayList<HashMap<String, String>>  filteringWish,filteringItems;
        int id;
        int index;
        boolean anyChecked = false;

        for (index = 0; index < subcats.length; index++) {
            if (checks[index]) {
                subcatNames.add(subcats[index]);
                anyChecked = true;
            }
        }

        // A category without subcategories also lands here, since the loop never runs and
        // anyChecked stays false.
        if (!anyChecked) {
            FloatingActionButton filterFab = findViewById(R.id.filterFab);
            filterFab.setImageResource(R.drawable.ic_filter_list_dark_36dp);
            reloadItems();
            reloadWishlist();
            return;
        }

        if (subcatNames.size() > 0) {
            // subcats[0] is the first subcategory offered in the dialog, checked or not; every
            // entry belongs to the tab's category, so it serves to find that category again.
            searchName = subcats[0];

            // filter the items
            filteringItems = database.getItemsBySubcategoryNames(subcatNames);
            Collections.sort(filteringItems, new ItemNameComparator());
            filteredItems.set(position, filteringItems);

            FloatingActionButton filterFab = findViewById(R.id.filterFab);
            filterFab.setImageResource(R.drawable.ic_filtered_button);

            // filter the wishlist
            filteringWish = database.getWishlistItemsBySubcategoryNames(subcatNames);
            Collections.sort(filteringWish, new ItemNameComparator());
            // The wishlist index comes from the category's order minus one rather than from
            // position; for the third tab, order 3 gives index 2, the same as position.
            id = database.getSubcategoryCategory(searchName);
            int pos = database.getCategoryOrder(id);
            filteredWishlist.set(pos - 1, filteringWish);


            // Stores the dialog's array for the category; it is the array already held there, so
            // the checks reappear when the dialog is reopened.
            filterStates.set(database.getCategoryOrder(id) - 1, checks);



        }
        pagerAdapter.notifyDataSetChanged();
        refreshFragments();
    }

    /**
     * Runs on the neutral button. If the array has at least two slots it unchecks index 1 in the
     * dialog and the array, then reloads items and wishlist; reloadItems also replaces
     * filterStates with fresh all-false arrays, so every category's selection is cleared. With no
     * subcategories only the icon is reset.
     */
    private void clearFilter( boolean[] checks, DialogInterface dialogInterface, int which) {

        FloatingActionButton filterFab =  findViewById(R.id.filterFab);
        filterFab.setImageResource(R.drawable.ic_filter_list_dark_36dp);
        int all = 1;
        if (all < checks.length) {
            ((AlertDialog) dialogInterface).getListView().setItemChecked(all, false);
            checks[all] = false;
            reloadItems();
            reloadWishlist();
        }
    }

    private static void cancelDialog(DialogInterface dialogInterface, int whichButton) {
        dialogInterface.cancel();
    }

    /**
     * Called from the dialog's show listener because AlertDialog creates its buttons when shown,
     * and getButton returns null before that. All three buttons get the theme's colorControlNormal
     * color, the Kontora font and no forced caps.
     */
    private void styleDialogButtons(AlertDialog alertDialog, DialogInterface dialogInterface) {

        Typeface kontora = Typeface.createFromAsset(getAssets(), "fonts/Kontora.otf");

        TypedValue typedValue = new TypedValue();
        // resourceId is what gets used, so the attribute must point at a color resource; a literal
        // color value would leave resourceId as 0.
        getTheme().resolveAttribute(R.attr.colorControlNormal, typedValue, true);
        int color = ContextCompat.getColor(this, typedValue.resourceId);

        alertDialog.getButton(DialogInterface.BUTTON_NEUTRAL).setTextColor(color);
        alertDialog.getButton(DialogInterface.BUTTON_NEUTRAL).setAllCaps(false);
        alertDialog.getButton(DialogInterface.BUTTON_NEUTRAL).setTypeface(kontora);

        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(color);
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setAllCaps(false);
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTypeface(kontora);

        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(color);
        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setAllCaps(false);
        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTypeface(kontora);
    }

    private void onFilterClick(View v) {
        showFilterDialog();
    }

    /**
     * Picks the editor by the fragment the manager finds under the pager's container id: a
     * WishlistFragment opens the wishlist editor with request code 2, anything else the item
     * editor with code 0, both handled in onActivityResult. The "catId" extra is the zero-based
     * tab position as a string, not the database category id.
     */
    private void openAddItem() {
        // start add item activity
        Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.containerList);

        if (currentFragment instanceof WishlistFragment) {
            Intent intent = new Intent(this, AddOrUpdateWishlistItemActivity.class);
            intent.putExtra("catId", String.valueOf(tabLayout.getSelectedTabPosition()));
            startActivityForResult(intent, 2);
        } else {
            Intent intent = new Intent(this, AddOrUpdateItemActivity.class);
            intent.putExtra("catId", String.valueOf(tabLayout.getSelectedTabPosition()));
            startActivityForResult(intent, 0);
        }
    }

    /**
     * Calls onResume on every attached fragment directly so they re-read the shared lists without
     * a lifecycle change.
     */
    public void refreshFragments() {
        for (Fragment currentFragment : getSupportFragmentManager().getFragments()) {
            currentFragment.onResume();
        }
    }

    /**
     * Decides what a tap on the add button does. Once the database reports at least 19 items,
     * customer info is fetched asynchronously: an active "premium" entitlement allows adding,
     * otherwise the user is sent to BillingActivity. Below that count a login prompt may appear
     * once instead. The review flow and the login prompt each take the place of opening the editor
     * on that tap.
     */
    public void addItem(View v) {
        SharedPreferences sharedPref = getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();

        if (database.hasAtLeast19Items()) {
            // premium beautistics users
            Purchases.getSharedInstance().getCustomerInfo(new ReceiveCustomerInfoCallback() {


                // A failed customer info request only shows a message; the editor is not opened.
                @Override
                public void onError(@NonNull PurchasesError error) {
                    final SingleButtonDialog alertDialog = new SingleButtonDialog(ListActivity.this, ListActivity.this.getString(R.string.cannot_connect_google), getString(R.string.ok));
                    alertDialog.setMainButtonListener( (view) -> alertDialog.dialog.dismiss());
                    alertDialog.show();
                }

                @Override
                public void onReceived(@NonNull CustomerInfo purchaserInfo) {

                    try {

                        // Any NullPointerException in this block, such as from a missing "premium"
                        // entry, is handled by the catch below like an inactive entitlement.
                        if (purchaserInfo.getEntitlements().get("premium").isActive()) {


                            // items is the list loaded in onCreate; with 15 or more rows and no
                            // stored review flag, this tap starts the in-app review instead of the
                            // editor. The flag is written once the flow completes or the request
                            // fails, so the next tap goes straight to the editor.
                            if (items.size() >= 15 && !sharedPref.getBoolean("isGoogleReviewed", false)) {
                                // display Google review for play store

                                Log.e("beautistics", "trying to review!");
                                ReviewManager reviewManager = ReviewManagerFactory.create(ListActivity.this);
                                Task<ReviewInfo> request = reviewManager.requestReviewFlow();
                                request.addOnCompleteListener((result) -> {
                                    if (result.isSuccessful()) {
                                        ReviewInfo reviewInfo = result.getResult();
                                        final Task<Void> flow = reviewManager.launchReviewFlow(ListActivity.this, reviewInfo);
                                        flow.addOnCompleteListener((result2) -> {
                                            editor.putBoolean("isGoogleReviewed", true);
                                            editor.apply();
                                        });
                                    } else {
                                        FirebaseCrashlytics.getInstance().recordException(new Exception("review didn't work!"));
                                        editor.putBoolean("isGoogleReviewed", true);
                                        editor.apply();
                                    }
                                });

                            } else {
                                openAddItem();
                            }


                        } else {

                            // Marks the app as not activated before the purchase screen opens.
                            database.saveSetting2("activated", "0");
                            // launch the purchase process
                            Intent intent = new Intent(ListActivity.this, BillingActivity.class);
                            // The activity is started from the application context, which requires
                            // FLAG_ACTIVITY_NEW_TASK.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            getApplicationContext().startActivity(intent);

                        }
                    } catch (NullPointerException nullPointerException) {
                        database.saveSetting2("activated", "0");
                        Intent intent = new Intent(ListActivity.this, BillingActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getApplicationContext().startActivity(intent);

                    }
                }
            });

        } else {
            FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();

            // offer the login once when there are enough items and no user is signed in
            if (database.hasAtLeast10Items() && currentUser == null && !sharedPref.getBoolean("emailLoginShown", false)) {
                QuestionDialog alertDialog = new QuestionDialog(ListActivity.this, context.getString(R.string.dialogLoginQuestion), context.getString(R.string.yes), context.getString(R.string.no));
                alertDialog.setMainButtonListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alertDialog.dialog.dismiss();
                        new AccountClickListener(ListActivity.this).onClick(view);

                    }

                });

                alertDialog.setSecondButtonListener( (view) -> dismissDialog(alertDialog, view));
                alertDialog.show();
                // The flag is saved as soon as the dialog is shown, so the prompt appears once
                // whatever the answer, and this tap does not open the editor.
                editor.putBoolean("emailLoginShown", true);
                editor.apply();

            } else {
                openAddItem();
            }
        }

    }

    /**
     * Opens a multi-choice dialog listing the current tab's subcategories. The tab position plus
     * one is the category order used to find the category id: the first tab, position 0, maps to
     * order 1. Clearing filterInitialized lets the next initFilterStates call reset the choices
     * made here.
     */
    public void showFilterDialog() {
        ArrayList subcategories;
        ArrayList subcategoryNames = new ArrayList();
        ArrayList filteredSubcategories = new ArrayList();
        filterInitialized = false;
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(ListActivity.this);
        FragmentManager fm = getSupportFragmentManager();

        int currentTab = tabLayout.getSelectedTabPosition();
        final int catId = database.getCategoryIdByOrder(currentTab + 1);
        subcategories = database.getSubcategoriesByCategory(catId);

        for (HashMap<String, String> subcat : (ArrayList<HashMap<String, String>>) subcategories) {
            subcategoryNames.add(subcat.get("subcategory_name"));
        }

        String[] subcats = (String[]) subcategoryNames.toArray(new String[subcategoryNames.size()]);
        // The tab's own array from filterStates, so earlier choices reappear; it is one slot
        // longer than subcats, and the dialog shows only as many rows as there are names.
        boolean[] checks = (boolean[]) filterStates.get(currentTab);

        final int position = currentTab;
        builder
                .setCancelable(true)
                .setTitle(getString(R.string.titleFilterCategorySelect))
                .setMultiChoiceItems(subcats, checks, (dialogInterface, i, isChecked) -> setFilterChecked(checks, dialogInterface, i, isChecked))
                .setPositiveButton(getString(R.string.filter_exec), (dialogInterface, which) -> applyFilter(subcats, checks, filteredSubcategories, position, dialogInterface, which))
                .setNeutralButton(getString(R.string.filter_all_subcats), (dialogInterface, which) ->  clearFilter(checks, dialogInterface, which))
                .setNegativeButton(getString(R.string.filter_cancel), (dialogInterface, whichButton) -> cancelDialog(dialogInterface, whichButton));
        // With no subcategories the dialog still opens, with no rows and the noTypesCreated
        // message as title.
        if (subcategories.size() == 0) {
            builder.setTitle(getString(R.string.noTypesCreated));
        }
        final AlertDialog alertDialog = builder.create();
        // Styling waits for the show listener because the buttons do not exist earlier.
        alertDialog.setOnShowListener(dialogInterface -> styleDialogButtons(alertDialog, dialogInterface));
        alertDialog.show();
    }

    /**
     * Codes 0 and 2 are sent by openAddItem and 10 by the intro launch in onCreate. Every result
     * first resets filter states when allowed and reloads both lists, so the switch only repeats
     * reloads; the adapter is then notified and each fragment's onResume is called so pages show
     * fresh data.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        this.initFilterStates();
        this.reloadItems();
        this.reloadWishlist();

        switch (requestCode) {
            case 2:
                // Fall through
            case 3:
                this.reloadWishlist();
                break;

            case 0:
                // Fall through
            case 1:
                this.reloadItems();
                break;

            case 10:

                this.reloadItems();
                this.reloadWishlist();
                break;

            default:
                break;
        }

        pagerAdapter.notifyDataSetChanged();
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            fragment.onResume();
        }
    }

    /**
     * Initializes the activity: opens the database, shows the intro on the
     * first launch, loads the data, sets up the view pager with a tab for each
     * category, the bottom navigation, the add-item and filter buttons, the
     * notification alarms and the analytics event.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        Bundle bundle;
        String listPosition;
        String fromNotification;
        // Created before super.onCreate; it replaces the static helper that the comparators also
        // use.
        database = new DatabaseHelper(this, DatabaseKeyProvider.getKey(this));
        SharedPreferences sharedPref = getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        Boolean introShown;
        // Changes on an Editor are not visible to getBoolean until applied, so introShown reads
        // the stored flag; it is false until the flag has been stored as true, which happens
        // together with starting the intro under request code 10.
        editor.putBoolean("first", false);
        introShown = sharedPref.getBoolean("first", false);
        //  If it's the first launch, show the intro
        if (!introShown) {
            editor.putBoolean("first", true);
            editor.apply();
            startActivityForResult(new Intent(this, IntroActivity.class), 10);
        }

        this.app = (BeautisticsApplication) this.getApplication();
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_list);
        // Must follow setContentView because the overlays focus views looked up by id.
        showHelpOverlays();
        categories = database.getCategories();
        items = database.getActiveItems();
        allItems = items;
        allItemsAlias = items;
        // Runs before pagerAdapter exists, which is why reloadItems tolerates a null adapter; it
        // also fills filterStates, which the tab listener below reads.
        this.reloadItems();

        BudgetHelper.checkExpiredBudgets(this);

        wishlist = database.getWishlistItems();
        this.reloadWishlist();

        context = getApplicationContext();

        // getCount reads categories, so they must be loaded before the adapter is attached.
        pagerAdapter = new PagerAdapter(getSupportFragmentManager(), this);
        ViewPager viewPager = findViewById(R.id.containerList);
        viewPager.setAdapter(pagerAdapter);

        tabLayout = findViewById(R.id.tabsList);
        Typeface kontora = Typeface.createFromAsset(getAssets(), "fonts/Kontora.otf");
        // One tab per category in list order, so tab index, page index and the index into the
        // per-category lists coincide.
        for(HashMap<String, String> category : (ArrayList<HashMap<String, String>>) categories){
            tabLayout.addTab( tabLayout.newTab().setText(category.get("category_name")));
        }


        for (int i = 0; i < tabLayout.getTabCount(); i++) {

            // The inflated layout's root is cast to TextView, so tab_textview needs a TextView as
            // its root.
            View tabCustomView = LayoutInflater.from(ListActivity.this).inflate(R.layout.tab_textview, null);
            ((TextView) tabCustomView).setTypeface(kontora);
            tabLayout.getTabAt(i).setCustomView(tabCustomView);
        }

        final FloatingActionButton filterFab = findViewById(R.id.filterFab);
        filterFab.setOnClickListener((v) -> this.onFilterClick(v));

        // Pager and tabs follow each other both ways; on selection the filter icon shows whether
        // that tab has any checked subcategory.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager) {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                super.onTabSelected(tab);
                if (hasAnyChecked((boolean[]) filterStates.get(tab.getPosition()))) {
                    filterFab.setImageResource(R.drawable.ic_filtered_button);
                } else {
                    filterFab.setImageResource(R.drawable.ic_filter_list_dark_36dp);
                }
            }
        });

        FloatingActionButton addItemFab = findViewById(R.id.addItemFab);
        addItemFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ListActivity.this.addItem(v);
            }
        });

        // listPosition holds the bottom navigation menu id saved in onSaveInstanceState, so the
        // recreated pager shows the same kind of page.
        if (savedInstanceState != null) {
            bundle = savedInstanceState;
            if (bundle != null) {
                listPosition = bundle.getString("listPosition");
                if (listPosition != null) {
                    pagerAdapter.setPosition(Integer.parseInt(listPosition));
                    bundle.remove("listPosition");
                }
            }
        }

        // Any date format setting other than MM/dd/yyyy falls back to dd/MM/yyyy; the pattern goes
        // into a static field shared by date handling.
        if (ListActivity.database.getSetting("dateFormat").contentEquals("MM/dd/yyyy")) {
            DateUtils.datePattern = "MM/dd/yyyy";

        } else {
            DateUtils.datePattern = "dd/MM/yyyy";

        }
        // daily alarm for notifications
        Calendar calendar = Calendar.getInstance();
        // Targets 19:10:03 today in local time; if that moment has passed, AlarmManager fires
        // right away and then about once a day, since repeating alarms are inexact.
        calendar.set(Calendar.HOUR_OF_DAY, 19);
        calendar.set(Calendar.MINUTE, 10);
        calendar.set(Calendar.SECOND, 3);
        Intent intentAlarm = new Intent(context, AlarmReceiver.class);
        // The channel id must match the one registered in createNotificationChannel.
        intentAlarm.putExtra("channelId", "8086");

        // Both alarm intents use request code 0 but target different receivers, so they are
        // distinct PendingIntents, and running onCreate again replaces each alarm rather than
        // adding another.
        PendingIntent alarmIntent = PendingIntent.getBroadcast(this, 0,
                intentAlarm, PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
                AlarmManager.INTERVAL_DAY, alarmIntent);


        // alarm for notifications checking for calendar events
        Intent calendarAlarmIntent = new Intent(context, CalendarAlarmReceiver.class);
        calendarAlarmIntent.putExtra("channelId", "8086");
        alarmIntent = PendingIntent.getBroadcast(this, 0,
                calendarAlarmIntent, PendingIntent.FLAG_IMMUTABLE);
        // start a minute from now
        Calendar beginTime = Calendar.getInstance();
        beginTime.add(Calendar.MINUTE, 1);
        // One-shot alarm about a minute after each onCreate; setAndAllowWhileIdle lets it fire
        // even in Doze.
        alarmManager.setAndAllowWhileIdle(
                AlarmManager.RTC_WAKEUP, beginTime.getTimeInMillis(), alarmIntent);
        createNotificationChannel();

        // folder for photos
        File file = new File(getFilesDir(), "photos");
        file.mkdirs();
        // .nomedia file in the photos folder
        File noMedia = new File(getFilesDir().getPath() + "/photos/" + ".nomedia");
        if (!noMedia.exists()) {
            try {
                noMedia.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        BottomNavigationView bottomNavigationView = findViewById(R.id.navigation_bar);
        bottomNavigationView.setOnNavigationItemSelectedListener(navListener);

        // Missing extras or a missing "fromNotification" value throw a NullPointerException that
        // is swallowed, leaving the default list view. A non-empty value switches the pager to the
        // expiring-items view.
        try {
            bundle = getIntent().getExtras();
            fromNotification = bundle.getString("fromNotification");
            // if there is a string
            if (!fromNotification.isEmpty()) {
                bottomNavigationView.getMenu().findItem(R.id.nav_terms).setChecked(true);
                pagerAdapter.setPosition(R.id.nav_terms);
                pagerAdapter.notifyDataSetChanged();
            }
        } catch (NullPointerException e) {
        }

        // Obtain the FirebaseAnalytics instance.
        analytics = FirebaseAnalytics.getInstance(this);
        Bundle analyticsBundle = new Bundle();
        analyticsBundle.putString(FirebaseAnalytics.Param.ITEM_ID, "List activity");
        analyticsBundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "List activity");
        analyticsBundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "activity_name");
        analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, analyticsBundle);
        setupDrawer(getString(R.string.listTitle));

        boolean isReviewed = sharedPref.getBoolean("isNewReviewed", false);
    }

    /**
     * Each view registered for a context menu in this activity gets the menu_item entries.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_item, menu);
    }

    /**
     * Each keystroke resets filter states if the filter dialog was opened, then reruns filterItems
     * over all categories. Submitting only shows a toast when the current tab has no matches;
     * returning false keeps the SearchView's default handling.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.search_item_view, menu);
        final MenuItem menuItem = menu.findItem(R.id.action_search);
        SearchView searchView = (SearchView) menuItem.getActionView();
        searchView.setQueryHint(getString(R.string.search_collection));
        TextView searchText = searchView.findViewById(R.id.search_src_text);
        searchText.setTextSize(20);
        searchText.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Kontora_thin.otf"));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                initFilterStates();
                filterItems(newText);
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {

                int index = tabLayout.getSelectedTabPosition();
                if (((ArrayList) filteredItems.get(index)).isEmpty()) {
                    Toast.makeText(getApplicationContext(), getString(R.string.notFound), Toast.LENGTH_SHORT).show();
                }
                return false;
            }
        });

        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each permission is requested at most once per activity instance, all with request code
        // 101, which onRequestPermissionsResult passes on to the superclass.
        if (checkSelfPermission("android.permission.CAMERA") != PackageManager.PERMISSION_GRANTED && !cameraRequested) {
            cameraRequested = true;
            requestPermissions(new String[]{"android.permission.CAMERA"}, 101);
        }
        if (checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED && !storageRequested) {
            storageRequested = true;
            requestPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 101);
        }

        // Because storageRequested is shared, the read permission is asked for here only when the
        // write permission was already granted.
        if (checkSelfPermission("android.permission.READ_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED && !storageRequested) {
            storageRequested = true;
            requestPermissions(new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, 101);
        }
        if (permissionsPending) {
            permissionsPending = false;
        }
        // reloadWishlist refreshes the fragments itself; exceptions from the extra refresh after
        // it are ignored.
        this.reloadWishlist();
        try {
            this.refreshFragments();
        } catch (Exception e) {
        }
    }

    /**
     * Saves the adapter's mode, a menu id, as a string; onCreate parses it back.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("listPosition", String.valueOf(pagerAdapter.getPosition()));
    }

    /**
     * Rebuilds one full item list per category, sorts each by the collectionSort setting (name,
     * date, type or brand; any other value keeps database order), and resets filterStates to
     * all-false arrays sized subcategories plus one. Because filterStates is replaced, any
     * subcategory filter is dropped whenever items are reloaded.
     */
    public void reloadItems() {
        filteredItems.clear();
        for (HashMap<String, String> category : (ArrayList<HashMap<String, String>>) categories) {
            filteredItems.add(database.getItemsByCategory(Integer.parseInt(category.get("category_id"))));
        }


        switch (database.getSetting("collectionSort")) {
            case "name":

                for (ArrayList<HashMap<String, String>> perCategoryItems : (ArrayList<ArrayList<HashMap<String, String>>>) filteredItems) {
                    Collections.sort(perCategoryItems, new ItemNameComparator());
                }
                break;

            case "date":

                for (ArrayList<HashMap<String, String>> perCategoryItems : (ArrayList<ArrayList<HashMap<String, String>>>) filteredItems) {
                    Collections.sort(perCategoryItems, new ItemIdComparator());
                }
                break;

            case "type":

                for (ArrayList<HashMap<String, String>> perCategoryItems : (ArrayList<ArrayList<HashMap<String, String>>>) filteredItems) {
                    Collections.sort(perCategoryItems, new TypeComparator());
                }
                break;

            case "brand":

                for (ArrayList<HashMap<String, String>> perCategoryItems : (ArrayList<ArrayList<HashMap<String, String>>>) filteredItems) {
                    Collections.sort(perCategoryItems, new BrandComparator());
                }
                break;

        }

        filterStates.clear();
        for (HashMap<String, String> category : (ArrayList<HashMap<String, String>>) categories) {
            ArrayList subcategories = database.getSubcategoriesByCategory(Integer.valueOf(category.get("category_id")));
            boolean[] booleanStates =
                    new boolean[subcategories.size() + 1];
            Arrays.fill(booleanStates, false);
            filterStates.add(booleanStates);
        }

        if (pagerAdapter != null)
            pagerAdapter.notifyDataSetChanged();
    }

    /**
     * Rebuilds the per-category wishlist lists and wishlistFilterStates, then calls
     * refreshFragments instead of notifying the adapter, so existing pages are resumed rather than
     * recreated.
     */
    public void reloadWishlist() {
        filteredWishlist.clear();
        for (HashMap<String, String> category : (ArrayList<HashMap<String, String>>) categories) {
            filteredWishlist.add(database.getWishlistItemsByCategory(Integer.parseInt(category.get("category_id"))));
        }

        wishlistFilterStates.clear();
        for (HashMap<String, String> category : (ArrayList<HashMap<String, String>>) categories) {
            ArrayList subcategories = database.getSubcategoriesByCategory(Integer.valueOf(category.get("category_id")));
            boolean[] booleanStates =
                    new boolean[subcategories.size() + 1];
            Arrays.fill(booleanStates, false);
            wishlistFilterStates.add(booleanStates);
        }

        this.refreshFragments();
    }

    ////////////////////////////////////////////////////////////////

    private static class ItemIdComparator implements Comparator {
        /**
         * Numeric order of item_id, used for the "date" sort: "9" sorts before "10", which plain
         * string comparison would reverse. A missing or non-numeric id throws.
         */
        public int compareMaps(HashMap<String, String> map, HashMap<String, String> map2) {
            return Integer.compare(Integer.parseInt(map.get("item_id")), Integer.parseInt(map2.get("item_id")));
        }

        public int compare(Object obj, Object obj2) {
            return compareMaps((HashMap<String, String>) obj, (HashMap<String, String>) obj2);
        }
    }

    private static class ItemNameComparator implements Comparator {
        /**
         * Case-insensitive by item_name; a null name on either side throws inside the try and the
         * pair counts as equal.
         */
        public int compareMaps(HashMap<String, String> map, HashMap<String, String> map2) {
            try {
                return (map.get("item_name")).compareToIgnoreCase(map2.get("item_name"));
            } catch (Exception e) {

            }
            return 0;
        }

        public int compare(Object obj, Object obj2) {
            return compareMaps((HashMap<String, String>) obj, (HashMap<String, String>) obj2);
        }
    }

    private static class BrandComparator implements Comparator {
        /**
         * Sorts by brand name, then by item name within one brand, ignoring case, and puts items
         * without a brand name last: for brands "" and "Acme" the first map gets
         * Integer.MAX_VALUE, so it follows. Each comparison looks up both brand names through the
         * static helper, and a failed lookup counts as no brand.
         */
        public int compareMaps(HashMap<String, String> map, HashMap<String, String> map2) {
            String itemName = "";
            String brandName = "";
            String itemName2 = "";
            String brandName2 = "";

            try {
                itemName = map.get("item_name");
                brandName = database.getBrandName(Integer.parseInt(map.get("item_brand")));
            } catch (Exception e) {

            }
            try {
                itemName2 = map2.get("item_name");
                brandName2 = database.getBrandName(Integer.parseInt(map2.get("item_brand")));
            } catch (Exception e) {

            }
            if (brandName.isEmpty() && brandName2.isEmpty()) {
                return 0;
            } else if (brandName.isEmpty()) {
                return Integer.MAX_VALUE;
            } else if (brandName2.isEmpty()) {
                return Integer.MIN_VALUE;
            }

            // both brand names are non empty strings
            if (brandName2.contentEquals(brandName)) {
                // same brand
                return itemName.compareToIgnoreCase(itemName2);
            } else {
                return brandName.compareToIgnoreCase(brandName2);
            }
        }

        public int compare(Object obj, Object obj2) {
            return compareMaps((HashMap<String, String>) obj, (HashMap<String, String>) obj2);
        }
    }

    private static class TypeComparator implements Comparator {
        /**
         * Sorts by subcategory name, then item name, both case-sensitive, so uppercase letters
         * come before lowercase ones: "Lipstick" precedes "eyeliner". A failed subcategory lookup
         * leaves an empty name, which sorts ahead of any named subcategory.
         */
        public int compareMaps(HashMap<String, String> map, HashMap<String, String> map2) {
            String subcategory = "";
            String subcategory2 = "";
            try {
                subcategory2 = (String) database.getSubcategory(map2.get("item_subcategory")).get("subcategory_name");
            } catch (Exception e) {
            }
            try {
                subcategory = (String) database.getSubcategory(map.get("item_subcategory")).get("subcategory_name");
            } catch (Exception e2) {
            }
            try {
                if (!subcategory.contentEquals(subcategory2)) {
                    return subcategory.compareTo(subcategory2);
                }
                return (map.get("item_name")).compareTo(map2.get("item_name"));
            } catch (Exception e3) {
                return (map.get("item_name")).compareTo(map2.get("item_name"));
            }
        }

        public int compare(Object obj, Object obj2) {
            return compareMaps((HashMap<String, String>) obj, (HashMap<String, String>) obj2);
        }
    }

    /**
     * position is a bottom navigation menu id choosing the fragment kind, not a page index;
     * getItem's own parameter is the page index, which equals the category's tab position.
     */
    public class PagerAdapter extends FragmentStatePagerAdapter {
        int position = R.id.nav_list;
        Activity activity;

        public PagerAdapter(FragmentManager fm, Activity activity) {
            super(fm);
            this.activity = activity;

        }

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        @Override
        public int getCount() {
            // One page per category, matching the tabs built in onCreate.
            return categories.size();
        }

        @Override
        public Fragment getItem(int position) {


            // Each fragment gets its tab index plus the activity's shared lists, so changes to
            // those lists reach it on the next rebuild or refresh.
            switch (this.position) {
                case R.id.nav_list:

                    return CategoryListFragment.newInstance(position, items, filteredItems);

                case R.id.nav_gallery:
                    return CategoryGalleryFragment.newInstance(position, items, filteredItems);

                case R.id.nav_terms:

                    return ExpiringItemsFragment.newInstance(position, filteredItems);

                case R.id.nav_wishlist:

                    return WishlistFragment.newInstance(position, wishlist, filteredWishlist);

                default:
                    return null;
            }
        }


        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE tells the pager to drop and rebuild every page on each
            // notifyDataSetChanged, which is how mode switches and reloaded lists reach the
            // fragments.
            return POSITION_NONE;
        }
    }
}
