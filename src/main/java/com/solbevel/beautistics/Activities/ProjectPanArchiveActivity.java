/*
 * Lists archived pan items in a thumbnail grid under a toolbar with a back arrow. Tapped items
 * open in ProjectPanItemActivity with archive set to true. onCreate loads getItemsInPp(true) into
 * an adapter attached to the grid, and onResume reloads that query into the same adapter, so
 * changes made on the item screen show on return. Unlike the main pan screen, it extends
 * AppCompatActivity directly and sets up no drawer.
 */
package com.solbevel.beautistics.Activities;

import android.content.Intent;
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

import app.adapters.ListThumbPPViewAdapter;

import app.database.DatabaseHelper;

public class ProjectPanArchiveActivity extends AppCompatActivity {

    /**
     * Created in onCreate and queried on each resume.
     */
    private DatabaseHelper dataStore;
    /**
     * The adapter attached to the grid; onResume refreshes its items in place.
     */
    private ListThumbPPViewAdapter archivedAdapter;

    /**
     * The toolbar arrow behaves exactly like the system Back button.
     */
    private void onBackClicked(View v) {
        onBackPressed();
    }

    /**
     * The id comes from the tag on the cell's thumbnail image. Setting archive to true is what
     * separates this launch from the main pan screen's launch of the same activity.
     */
    private void openArchivedItem(final AdapterView<?> parent, final View view, final int position, final long id) {
        String itemId = view.findViewById(R.id.imageViewThumb).getTag().toString();
        Intent intent = new Intent(ProjectPanArchiveActivity.this, ProjectPanItemActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("id", itemId);
        intent.putExtra("archive", true);
        getApplicationContext().startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        dataStore = new DatabaseHelper(this);

        setContentView(R.layout.activity_project_pan_archive);

        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView toolbarTitle = toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Kontora_thin.otf"));
        toolbarTitle.setText(getString(R.string.projectPanArhiveTitle));
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        // A lambda keeps the toolbar listener a one-line forward to onBackClicked.
        toolbar.setNavigationOnClickListener(v -> onBackClicked(v));

        // The grid gets its adapter and click listener even while the archive is empty, so items
        // archived later show on resume.
        GridView archiveGrid = findViewById(R.id.galleryPPGrid);
        ArrayList archivedItems = dataStore.getItemsInPp(true);
        archivedAdapter = new ListThumbPPViewAdapter(this, archivedItems);
        archiveGrid.setAdapter(archivedAdapter);

        archiveGrid.setOnItemClickListener((parent, view, position, id) -> openArchivedItem(parent, view, position, id));


    }

    @Override
    public void onResume() {
        super.onResume();
        ArrayList archivedItems = dataStore.getItemsInPp(true);
        if(archivedAdapter==null) archivedAdapter = new ListThumbPPViewAdapter(this, archivedItems);
        // Replacing the items and notifying the adapter redraws the grid attached in onCreate with
        // the current archive.
        archivedAdapter.setItems(archivedItems);
        archivedAdapter.notifyDataSetChanged();


    }

    /**
     * Opens the item picker through the application context, so it needs FLAG_ACTIVITY_NEW_TASK
     * like the other launchers.
     */
    public void startPP(View v) {
        Intent intent = new Intent(ProjectPanArchiveActivity.this, SelectPPListItemsActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getApplicationContext().startActivity(intent);
    }
}
