/*
 * Hosts the review feed: a ViewPager with one page, whose fragment is picked by the bottom
 * navigation bar from all reviews, my reviews and find reviews. Choosing a tab stores its menu id
 * in the adapter and calls notifyDataSetChanged. Because getItemPosition returns POSITION_NONE,
 * the pager then drops the current fragment and calls getItem again, which builds a new fragment
 * for the stored id. onCreate also loads fonts into static fields, logs an analytics event and
 * keeps the drawer header's name view, so that a sign-in result can show the user's display name.
 */
package com.solbevel.beautistics.Activities;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.solbevel.beautistics.R;

import base.BaseActivity;

import signin.SignInHelper;

import app.ui.AllReviewsFragment;
import app.ui.FindReviewsFragment;
import app.ui.MyReviewsFragment;

public class ReviewsFeedActivity extends BaseActivity {

    public ViewPager viewPager;
    public FeedPagerAdapter pagerAdapter;
    public BottomNavigationView navigationBar;
    private Toolbar toolbar;
    private TextView toolbarTitle;
    private FirebaseAnalytics analytics;
    /**
     * Returning true lets the bar mark the tapped item as selected. The listener reads the
     * pagerAdapter field, so that field must be set before the first tap.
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
    /**
     * Static and assigned in onCreate, so other classes can read them through the class name; they
     * stay null until an instance has been created.
     */
    public static Typeface kontoraFont;
    public static Typeface kontoraThinFont;
    /**
     * The header text view that onActivityResult fills with the display name.
     */
    TextView userNameView;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 6060 is passed to SignInHelper. The data is handed over whatever the
        // result code, but the name is shown only on RESULT_OK.
        if (requestCode == 6060) {
            SignInHelper.handleSignInResult(data);
            if (resultCode == RESULT_OK) {
                FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
                userNameView.setText(user.getDisplayName());
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reviews_feed);
        setupDrawer(getString(R.string.feedTitle));
        // The drawer header line that shows the signed-in user's name.
        userNameView = ((NavigationView) findViewById(R.id.nav_view)).getHeaderView(0).findViewById(R.id.email);
        kontoraFont = Typeface.createFromAsset(getAssets(),"fonts/Kontora.otf");
        kontoraThinFont = Typeface.createFromAsset(getAssets(), "fonts/Kontora_thin.otf");
        toolbar = findViewById(R.id.toolbar);
        toolbarTitle = toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setTypeface(kontoraThinFont);

        analytics = FirebaseAnalytics.getInstance(this);

        Bundle bundle = new Bundle();

        // The item id and item name are both set to the activity's name, so the select_content
        // event identifies this screen.
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "ReviewsFeedActivity");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "ReviewsFeedActivity");
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "activity_name");

        analytics.logEvent("select_content", bundle);

        // Created before the navigation listener is attached, because the listener dereferences
        // this field on every tap.
        pagerAdapter = new FeedPagerAdapter
                (getSupportFragmentManager());

        navigationBar = findViewById(R.id.navigation_bar);
        navigationBar.setOnNavigationItemSelectedListener(navListener);

        viewPager = findViewById(R.id.containerItemReviews);
        viewPager.setAdapter(pagerAdapter);


    }

    public static class FeedPagerAdapter extends
            FragmentStatePagerAdapter {
        /**
         * Defaults to the all-reviews tab, so the first page shown is the full feed.
         */
        int selectedMenuId = R.id.nav_all_reviews;

        public FeedPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public void setSelectedMenu(int menuId) {
            selectedMenuId = menuId;
        }

        /**
         * POSITION_NONE marks every existing page as stale, so notifyDataSetChanged discards it
         * and calls getItem for the newly selected tab.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        /**
         * There is always exactly one page, so position is 0 whenever getItem runs.
         */
        public int getCount() {
            return 1;
        }

        /**
         * The fragment type depends on the stored menu id, not on position; a new instance is
         * built on each call. An id other than the three listed reaches the final return null.
         */
        public Fragment getItem(int position) {

            switch (selectedMenuId) {
                case R.id.nav_all_reviews:
                    return AllReviewsFragment.newInstance(position);
                case R.id.nav_all_my_reviews:
                    return MyReviewsFragment.newInstance(position);
                case R.id.nav_all_find_reviews:
                    return FindReviewsFragment.newInstance(position);
            }
            return null;
        }
    }
}
