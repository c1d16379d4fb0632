/*
 * Shows a grid of the items of one subcategory in one year, as given by the "subcatId" and "year"
 * extras, with the toolbar titled as the year, a colon and the subcategory name. Items are loaded
 * into the static items list and shown through a StatListAdapter, and taps on cells go to an
 * ItemCardDialog. When another activity returns a result, reloadItems queries again and onResume
 * builds a new adapter over the fresh list.
 */
package com.solbevel.beautistics.Activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.solbevel.beautistics.R;

import java.util.ArrayList;
import java.util.HashMap;

import app.adapters.StatListAdapter;

import app.database.DatabaseHelper;

import app.itemcard.ItemCardDialog;

public class ListForPieActivity extends AppCompatActivity {

    String subcategoryId;
    String year;
    static DatabaseHelper dbHelper;
    /**
     * Static, and replaced rather than refilled by reloadItems, so only adapters created after a
     * reload see the new rows.
     */
    static ArrayList items;
    StatListAdapter adapter;
    Context context;

    public void reloadItems() {
        // Only reassigns items; the grid changes when onResume next builds an adapter.
        items = dbHelper.getItemsBySubcategoryAndYear(subcategoryId, year);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result, whatever its request code or result code, triggers a reload.
        reloadItems();
        // onResume is called directly so that the grid is rebound to the reloaded list right away.
        onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_for_pie);

        dbHelper = new DatabaseHelper(getApplicationContext());

        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView title = toolbar.findViewById(R.id.toolbar_title);
        Typeface thinFont = Typeface.createFromAsset(getAssets(), "fonts/Kontora_thin.otf");
        title.setTypeface(thinFont);
        setSupportActionBar(toolbar);

        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        Intent intent = getIntent();
        // getExtras must be non-null; both values are kept as strings and passed straight to the
        // database queries.
        subcategoryId = intent.getExtras().getString("subcatId");
        year = intent.getExtras().getString("year");

        dbHelper = new DatabaseHelper(this);

        items = dbHelper.getItemsBySubcategoryAndYear(subcategoryId, year);

        String subcategoryName = (String) dbHelper.getSubcategory(subcategoryId).get("subcategory_name");

        title.setText(year + ": " + subcategoryName);

        // map item names to prices
        HashMap<String, String> pricesByName = new HashMap<>();
        for (HashMap item : (ArrayList<HashMap>)items) {
            String name = (String)item.get("item_name");

            pricesByName.put(name, (String)item.get("item_price"));
        }

        context = getApplicationContext();

        // get link to grid from main screen
        GridView gridList = findViewById(R.id.gridListForPie);
        // initialise corresponding adapter
        adapter = new StatListAdapter(this, items);
        // link adapter
        gridList.setAdapter(adapter);
        // add listener
        gridList.setOnItemClickListener(new ItemCardDialog(this, 6, this));

        // firebase analytics init
        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "ListForPie activity");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "ListForPie activity");
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "activity_name");
        analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
    }

    @Override
    public void onResume() {
        // Runs after onCreate and on every return to the screen, each time creating a new adapter
        // over the current items.
        super.onResume();
        // get link to grid from main screen
        GridView gridList = findViewById(R.id.gridListForPie);
        // initialise corresponding adapter
        adapter = new StatListAdapter(this, items);
        // link adapter
        gridList.setAdapter(adapter);
        // add listener
        gridList.setOnItemClickListener(new ItemCardDialog(this, 6, this));
    }


}
