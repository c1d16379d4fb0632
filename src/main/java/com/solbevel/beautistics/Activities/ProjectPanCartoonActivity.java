/*
 * Shows the cartoon photos stored for one pan item in a grid titled with that item's name; the
 * item's id arrives as the "id" extra. Tapping a thumbnail opens FullscreenActivityPP with the
 * photo id, the parent item id and the grid position. onResume queries getPpCartoonsForItem again,
 * so photos changed in the full-screen view show on return. The activity must be started with
 * extras holding "id", since onCreate, onResume and the tap handler all read it from
 * getIntent().getExtras().
 */
package com.solbevel.beautistics.Activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.solbevel.beautistics.R;

import java.util.ArrayList;
import java.util.HashMap;

import app.adapters.CartoonThumbAdapter;

import app.database.DatabaseHelper;

public class ProjectPanCartoonActivity extends AppCompatActivity {

    private DatabaseHelper dataStore;
    /**
     * The configuration's smallest width in dp is the smaller of the screen's two sides, so this
     * value does not change when the device rotates.
     */
    private int screenWidthDp;

    GridView photoGrid;
    String itemName;
    CartoonThumbAdapter photoAdapter;
    ArrayList photos;
    /**
     * Row for the current item from dataStore.getItem; its "item_name" entry becomes the toolbar
     * title.
     */
    HashMap itemDetails;

    private void readScreenWidth() {

        Configuration conf = getResources().getConfiguration();
        screenWidthDp = conf.smallestScreenWidthDp;
    }

    private void onBackClicked(View v) {
        onBackPressed();
    }

    /**
     * The photo id comes from the tag on the tapped cell's thumbnail. The parent item id is read
     * again from this activity's own launching intent. Unlike the pan screens, this one starts the
     * viewer from the activity itself with no NEW_TASK flag, so the viewer stacks above this
     * screen.
     */
    private void openCartoonPhoto(final AdapterView<?> parent, final View view, final int position, final long id) {

        String photoId = view.findViewById(R.id.imageViewThumb).getTag().toString();

        Intent intent = new Intent(ProjectPanCartoonActivity.this, FullscreenActivityPP.class);
        intent.putExtra("cartoon", true);
        intent.putExtra("ppCartoonPhotoId",photoId);
        intent.putExtra("ppItemId", getIntent().getExtras().getString("id"));
        // The index of the tapped cell in the grid, sent along with the photo id.
        intent.putExtra("ppItemPosition", position);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_project_pan_cartoon);
        dataStore = new DatabaseHelper(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView toolbarTitle = toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Kontora_thin.otf"));

        Typeface kontoraFont = Typeface.createFromAsset(getAssets(), "fonts/Kontora.otf");
        String itemId = getIntent().getExtras().getString("id");

        // The map's values are typed as Object, so the name is cast to String before it is used as
        // the title.
        itemDetails = dataStore.getItem(itemId);
        itemName = (String) itemDetails.get("item_name");
        toolbarTitle.setText(itemName);

        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        toolbar.setNavigationOnClickListener(v -> onBackClicked(v));

        readScreenWidth();
        photoGrid = findViewById(R.id.gridView);

        photos = dataStore.getPpCartoonsForItem(getIntent().getExtras().getString("id"));
        photoAdapter = new CartoonThumbAdapter(this, photos);
        photoGrid.setAdapter(photoAdapter);
        photoGrid.setOnItemClickListener((parent, view, position, id) -> openCartoonPhoto(parent, view, position, id));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-queried on every resume and pushed into the existing adapter, so additions or
        // removals made elsewhere appear without rebuilding the grid.
        photos = dataStore.getPpCartoonsForItem(getIntent().getExtras().getString("id"));
        photoAdapter.setItems(photos);
        photoAdapter.notifyDataSetChanged();
    }
}
