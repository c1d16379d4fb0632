/*
 * Hosts the inventory screen: a ViewPager with a single page whose fragment is picked by the
 * bottom navigation, either the totals view or the usages view. Selecting a navigation item stores
 * its id in the pager adapter and calls notifyDataSetChanged. Because getItemPosition always
 * returns POSITION_NONE, the pager then discards the current page and calls getItem again, which
 * builds a fresh fragment for the new id. The share button is shown only for the totals view and
 * sends whatever text was last passed to setShareText.
 */
package com.solbevel.beautistics.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.solbevel.beautistics.R;

import app.ui.InventoryTotalFragment;
import app.ui.InventoryUsagesFragment;

public class InventoryActivity extends base.BaseActivity{
    InventoryActivity.InventoryPagerAdapter pagerAdapter;
    /**
     * Plain text for the share intent; it starts empty, so sharing before setShareText is called
     * sends an empty message.
     */
    String shareText = "";

    private BottomNavigationView.OnNavigationItemSelectedListener navListener =
            new BottomNavigationView.OnNavigationItemSelectedListener() {
                @Override
                public boolean onNavigationItemSelected(MenuItem item) {
                    int navId = item.getItemId();
                    // The id has to be stored before notifyDataSetChanged, because the rebuilt
                    // page reads it in getItem.
                    InventoryActivity.this.pagerAdapter.setNavItemId(navId);
                    InventoryActivity.this.pagerAdapter.notifyDataSetChanged();
                    if (navId == R.id.nav_inventory_total) {
                        View shareButton = findViewById(R.id.shareButton);
                        shareButton.setVisibility(View.VISIBLE);
                    } else {
                        View shareButton = findViewById(R.id.shareButton);
                        shareButton.setVisibility(View.GONE);
                    }

                    return true;
                }
            };

    /**
     * Only stores the text; nothing is sent until clickOnShare runs.
     */
    public void setShareText(String shareText) {
        this.shareText = shareText;
    }

    public void clickOnShare(View view) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
        // Only text is shared, so no content URI is attached.
        shareIntent.setType("text/*");
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // start the sharing activity

        startActivity(Intent.createChooser(shareIntent, getResources().getText(R.string.send_to)));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inventory);

        setupDrawer(getString(R.string.InventoryTitle));

        // firebase analytics init
        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "Inventory activity");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Inventory activity");
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "activity_name");
        analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

        // initialise menu pager adapter
        ViewPager viewPager = findViewById(R.id.containerList);
        pagerAdapter = new InventoryActivity.InventoryPagerAdapter (getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        BottomNavigationView bottomNav = findViewById(R.id.bottomNavigationView);
        bottomNav.setOnNavigationItemSelectedListener(navListener);


    }

    public static class InventoryPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Starts on the totals view, which getItem builds before any navigation item is tapped.
         */
        int navItemId = R.id.nav_inventory_total;
        public InventoryPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public void setNavItemId(int navItem) {
            navItemId = navItem;
        }

        @Override
        public int getCount() {
            // There is one page only; the content changes by replacing that page's fragment, not
            // by paging.
            return 1;
        }

        @Override
        public Fragment getItem(int position) {
            Log.e("beautistics", "item selected is " + String.valueOf(navItemId));
            switch (navItemId) {
                case R.id.nav_inventory_total:
                    return InventoryTotalFragment.newInstance();
                case R.id.nav_inventory_usages:
                    return InventoryUsagesFragment.newInstance();
                default:
                    // Any id other than the two inventory navigation items yields no fragment.
                    return null;
            }
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes every notifyDataSetChanged remove and recreate the page, and
            // this is what swaps the fragment.
            return POSITION_NONE;
        }
    }
}
