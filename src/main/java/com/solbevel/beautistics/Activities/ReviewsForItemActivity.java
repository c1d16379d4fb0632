/*
 * Shows reviews for one stored item, named by the "changeItemId" extra, with a bottom bar
 * switching the single pager page between other users' reviews and the user's own review. The item
 * id, the item details and the own-review fragment are static, so the static pager adapter and the
 * server callbacks reach them without an activity reference; onDestroy clears the cached fragment.
 * editSimilarItem posts the item's brand and name to /review/my and, depending on the reply,
 * clears or sets the item's alternate review name in both the database and itemDetails, then
 * reloads the own review. The toolbar back arrow asks for confirmation only while the own-review
 * tab is selected.
 */
package com.solbevel.beautistics.Activities;

import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.solbevel.beautistics.R;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.api.ApiClient;

import app.http.ApiResponseHandler;

import app.ui.MyReviewFragment;
import app.ui.OtherReviewsFragment;

import app.database.DatabaseHelper;
import app.database.ListDialog;
import app.database.QuestionDialog;

public class ReviewsForItemActivity extends AppCompatActivity {

    public ViewPager viewPager;
    public ItemReviewsPagerAdapter pagerAdapter;
    private Toolbar toolbar;
    private TextView toolbarTitle;
    public BottomNavigationView navigationBar;
    private DatabaseHelper dataStore;
    /**
     * Static and reassigned in each onCreate, so all instances share one value; the adapter's
     * getItem reads it to build fragments.
     */
    private static String itemId;
    /**
     * Map for the current item, read by onCreate for the title and changed in place by
     * editSimilarItem's callbacks.
     */
    private static HashMap itemDetails;
    private FirebaseAnalytics analytics;

    public static Typeface kontoraFont;
    public static Typeface kontoraThinFont;

    /**
     * Built once by getItem and then reused when the tab is selected again, so editSimilarItem's
     * loadMyReview calls reach the fragment on screen. It stays null until the own-review tab has
     * been shown once.
     */
    private static MyReviewFragment myReviewFragment;


    /**
     * Stores the tapped menu id and forces the pager to ask getItem again; returning true marks
     * the tab as selected.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener navListener =
            new BottomNavigationView.OnNavigationItemSelectedListener() {
                @Override
                public boolean onNavigationItemSelected(MenuItem item) {


                    int menuId = item.getItemId();
                    pagerAdapter.setSelectedMenu(menuId);
                    pagerAdapter.notifyDataSetChanged();
                    return true;
                }
            };

    public static class ItemReviewsPagerAdapter extends
            FragmentStatePagerAdapter {
        /**
         * The other-reviews tab is the default, so the own-review fragment is not created until
         * the user switches to it.
         */
        int selectedMenuId = R.id.nav_other_reviews;

        /**
         * Read by the back arrow to decide whether leaving needs confirmation.
         */
        public int getSelectedMenu() {
            return selectedMenuId;
        }

        public ItemReviewsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public void setSelectedMenu(int menuId) {
            selectedMenuId = menuId;
        }

        /**
         * POSITION_NONE makes every tab change call getItem again; for the own-review tab getItem
         * hands back the same cached instance.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        public int getCount() {
            return 1;
        }

        /**
         * Other reviews gets a new fragment on each switch. My review is created only when the
         * cache is null, so a later itemId change does not reach an existing cached fragment.
         */
        public Fragment getItem(int position) {

            switch (selectedMenuId) {
                case R.id.nav_other_reviews:
                    return OtherReviewsFragment.newInstance(position,itemId);
                case R.id.nav_my_review:
                    if(myReviewFragment==null) myReviewFragment = MyReviewFragment.newInstance(position,itemId);
                    return myReviewFragment;
            }
            return null;
        }
    }

    /**
     * Takes a View so it fits an XML onClick handler. The handler below reacts to the reply as
     * follows. The body "no_brand" is ignored. A one-element array with a status other than 207
     * clears the alternate name. Status 207 with a non-empty array, for example two names, opens a
     * dialog listing them. Any other combination, such as three names with status 200 or an empty
     * array with 207, changes nothing.
     */
    public void editSimilarItem(View v) {

        // Inside the anonymous handler, this refers to the handler, so the activity is captured
        // here for use as the dialog's context.
        final ReviewsForItemActivity self = this;
        JSONObject reqParams = new JSONObject();

        try {
            // item_brand is stored as a string and parsed to look up the brand name. A missing
            // item or brand lands in the NullPointerException or NumberFormatException branch
            // below.
            int brandId = Integer.parseInt((String) itemDetails.get("item_brand"));
            // The brand is sent by name, looked up from the numeric id stored on the item.
            reqParams.put("brand_name", dataStore.getBrandName(brandId));
            reqParams.put("item_name", itemDetails.get("item_name"));
            // The handler is given the same path and parameters as the request itself. onFailure
            // calls the base handling first and then logs the response body.
            ApiClient.post(this, "/review/my", reqParams, new ApiResponseHandler(this,"/review/my",reqParams){
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                    super.onFailure(statusCode, headers, responseBody, error);
                    Log.e("beautistics","error "+responseBody);
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String response) {
                    try {
                        // Checked before parsing because this reply is plain text, not a JSON
                        // array, and new JSONArray would throw on it.
                        if(response.contentEquals("no_brand")) {
                            return;
                        }
                        else {
                            JSONArray result = new JSONArray(response);
                            if (result.length() == 1 && statusCode != 207) {

                                // An empty string means there is no alternate name; onCreate
                                // treats an empty value the same way and falls back to item_name
                                // for the title. This branch leaves the current toolbar title as
                                // it is.
                                itemDetails.put("item_second_name_reviews","");
                                dataStore.setItemSecondNameReviews(itemId, "");
                                myReviewFragment.loadMyReview();
                            } else if (result.length() != 0 || statusCode == 207) {

                                if (result.length() > 0 && statusCode == 207) {

                                    // The dialog lists the names in array order, and the tap
                                    // handler uses the clicked position as an index into this same
                                    // list.
                                    ArrayList choices = new ArrayList();
                                    for (int i = 0; i < result.length(); i++) {
                                        choices.add(result.getString(i));
                                    }

                                    ListDialog selectBrandDialog = new ListDialog(self, self.getString(R.string.selectItemForReviewFromList), getString(R.string.leaveMyItem), choices);
                                    // The second button only closes the dialog, leaving the stored
                                    // name and the title unchanged.
                                    selectBrandDialog.setSecondButtonListener(view -> dismissListDialog(selectBrandDialog, view));
                                    selectBrandDialog.setItemClickListener(new AdapterView.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {

                                            String selectedItem = (String) choices.get(position);
                                            Log.e("beautistics",selectedItem);
                                            // The chosen name is written to the database and to
                                            // the in-memory map, so the title logic stays
                                            // consistent with it the next time the screen opens.
                                            dataStore.setItemSecondNameReviews(itemId,selectedItem);
                                            itemDetails.put("item_second_name_reviews",selectedItem);
                                            toolbarTitle.setText(selectedItem);
                                            myReviewFragment.loadMyReview();
                                            selectBrandDialog.dismiss();
                                        }

                                    });
                                    selectBrandDialog.show();
                                }
                            }
                        }
                    }
                    catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                private void dismissListDialog(ListDialog selectBrandDialog, View view) {
                    selectBrandDialog.dialog.dismiss();
                }
            });
        }
        catch (JSONException e) {
            // Reached when building the request parameters fails inside reqParams.put.
            Log.e("beautistics", "JSON EXCEPTION!!!!! " + e.getStackTrace());
        }
        catch (NullPointerException | NumberFormatException e) {
            // A missing item or brand, or a brand value that is not an integer, ends here before
            // any request is sent.
            Log.e("beautistics", "NO BRAND!!!!!");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reviews_for_item);
        Bundle extras = getIntent().getExtras();
        dataStore = new DatabaseHelper(this);
        // The key is "changeItemId", unlike the "id" extra used by the pan screens.
        itemId = extras.getString("changeItemId");
        itemDetails = dataStore.getItem(itemId);
        kontoraFont = Typeface.createFromAsset(getAssets(),"fonts/Kontora.otf");
        kontoraThinFont = Typeface.createFromAsset(getAssets(), "fonts/Kontora_thin.otf");
        toolbar = findViewById(R.id.toolbarAdd);
        toolbarTitle = toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setTypeface(kontoraThinFont);

        setSupportActionBar(toolbar);
        // The title uses item_second_name_reviews when it is non-empty and item_name otherwise. A
        // missing key casts to null, and isEmpty then throws NullPointerException, which the catch
        // turns into the same fallback; for example, a map holding only item_name "X" gives the
        // title X.
        try {
            if(!((String)itemDetails.get("item_second_name_reviews")).isEmpty()) toolbarTitle.setText((CharSequence)itemDetails.get("item_second_name_reviews"));
            else toolbarTitle.setText((CharSequence)itemDetails.get("item_name"));
        }
        catch (NullPointerException e) {
            toolbarTitle.setText((CharSequence)itemDetails.get("item_name"));
        }
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {

            private void dismissQuestionDialog(QuestionDialog dialog, View view) {
                dialog.dialog.dismiss();
            }

            private void confirmCancelAndFinish(QuestionDialog dialog, View view) {
                dialog.dialog.dismiss();
                finish();
            }

            @Override
            public void onClick(View v) {
                // On the own-review tab, Yes dismisses the dialog and finishes the activity, while
                // No only dismisses it; on the other tab the arrow finishes at once.
                if(pagerAdapter.getSelectedMenu()==R.id.nav_my_review) {
                    QuestionDialog dialog = new QuestionDialog(ReviewsForItemActivity.this, ReviewsForItemActivity.this.getString(R.string.cancelReview), getString(R.string.yes), getString(R.string.no));
                    dialog.setMainButtonListener(view -> confirmCancelAndFinish(dialog,view));
                    dialog.setSecondButtonListener(view -> dismissQuestionDialog(dialog,view));
                    dialog.show();
                }
                else finish();
            }
        });

        analytics = FirebaseAnalytics.getInstance(this);

        Bundle bundle = new Bundle();

        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "ReviewsForItemActivity");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "ReviewsForItemActivity");
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "activity_name");

        analytics.logEvent("select_content", bundle);

        // Created before the navigation listener and the back arrow are used, since both
        // dereference this field.
        pagerAdapter = new ItemReviewsPagerAdapter
                (getSupportFragmentManager());

        navigationBar = findViewById(R.id.navigation_bar);
        navigationBar.setOnNavigationItemSelectedListener(navListener);

        viewPager = findViewById(R.id.containerItemReviews);
        viewPager.setAdapter(pagerAdapter);


    }

    /**
     * Clearing the static cache means the next instance builds its own-review fragment with its
     * own itemId, instead of reusing the fragment built for the previous item.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        myReviewFragment = null;
    }
}
