/*
 * Shows the items currently in the pan as a thumbnail grid and sends taps to the item screen, the
 * item picker or the archive. onCreate builds the adapter from dataStore.getItemsInPp(false) and
 * wires up the grid. onResume reloads the same query into that adapter, so the grid reflects
 * changes made on other screens. It then switches between the start button for an empty pan and
 * the bottom bar with its two-step help tour for a non-empty one. onResume relies on the helper
 * and adapter that onCreate has already created.
 */
package com.solbevel.beautistics.Activities;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.solbevel.beautistics.R;

import java.util.ArrayList;

import app.adapters.ListThumbPPViewAdapter;

import base.BaseActivity;

import app.database.DatabaseHelper;

import me.toptas.fancyshowcase.FancyShowCaseQueue;
import me.toptas.fancyshowcase.FancyShowCaseView;
import me.toptas.fancyshowcase.listener.OnViewInflateListener;

public class ProjectPanActivity extends BaseActivity {

    /**
     * Opened once in onCreate and queried again on every resume.
     */
    private DatabaseHelper dataStore;

    private ListThumbPPViewAdapter panAdapter;
    /**
     * Latest list of pan items for this grid, replaced on each resume and handed to the adapter.
     */
    ArrayList panItems;

    /**
     * The item id is read from the tag on the thumbnail image inside the tapped cell, not from
     * position or id, so the adapter must tag each thumbnail. The archive screen opens the same
     * target with archive set to true instead of false.
     */
    private void openPanItem(final AdapterView<?> parent, final View view, final int position, final long id) {
        String itemId = view.findViewById(R.id.imageViewThumb).getTag().toString();
        Intent intent = new Intent(ProjectPanActivity.this, ProjectPanItemActivity.class);
        // The launch goes through the application context, which is not an Activity, so Android
        // needs FLAG_ACTIVITY_NEW_TASK to start it; the other launchers here do the same.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("id", itemId);
        intent.putExtra("archive", false);
        getApplicationContext().startActivity(intent);
    }

    /**
     * Takes a View so it fits an XML onClick handler. It opens the same picker as startPP.
     */
    public void editPPList(View v) {
        Intent intent = new Intent(ProjectPanActivity.this, SelectPPListItemsActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getApplicationContext().startActivity(intent);
    }

    /**
     * Only delegates. Every screen here is started through the application context rather than for
     * a result, so none of them reports back to this method.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        dataStore = new DatabaseHelper(this);
        setContentView(R.layout.activity_project_pan);

        Button startButton = findViewById(R.id.startPPButton);

        // The flag is false here and true in the archive screen, which splits the stored pan items
        // between the two grids.
        panItems = dataStore.getItemsInPp(false);
        panAdapter = new ListThumbPPViewAdapter(this,panItems);
        // onResume repeats the check and shows the button again once the pan is empty, because the
        // pan can change while other screens are open.
        if(dataStore.hasItemsInPp()) startButton.setVisibility(View.GONE);

        GridView photoGrid = findViewById(R.id.galleryPPGrid);
        photoGrid.setAdapter(panAdapter);

        // Forwards the grid's click arguments unchanged; openPanItem only uses the clicked view.
        photoGrid.setOnItemClickListener((parent, view, position, id) -> openPanItem(parent,view,position,id));
        setupDrawer(getString(R.string.projectPanTitle));
    }

    @Override
    public void onResume() {

        super.onResume();
        // Re-querying and handing the new list to the existing adapter updates the grid attached
        // in onCreate without rebuilding it.
        panItems = dataStore.getItemsInPp(false);
        panAdapter.setItems(panItems);
        panAdapter.notifyDataSetChanged();
        if(dataStore.hasItemsInPp()) {
            Button startButton = findViewById(R.id.startPPButton);
            startButton.setVisibility(View.GONE);
            // The bottom bar holding the two menu buttons is shown only for a non-empty pan; the
            // else branch hides it and brings back the start button.
            findViewById(R.id.bottomAppBar).setVisibility(View.VISIBLE);
            // The font is loaded once per resume and captured by both onViewInflated callbacks below,
            // so it must stay effectively final.
            Typeface kontoraFont = Typeface.createFromAsset(getAssets(), "fonts/Kontora.otf");
            ((Button)findViewById(R.id.first_menu_item)).setTypeface(kontoraFont);
            ((Button)findViewById(R.id.third_menu_item)).setTypeface(kontoraFont);
            // showOnce keys make FancyShowCase show each hint a single time per key. The queue
            // below shows the add hint before the archive hint, and a touch closes each one, so
            // the two keys must stay distinct.
            FancyShowCaseView addItem = new FancyShowCaseView.Builder(this)
                    .showOnce("PPMainActivityAdd")
                    .customView(R.layout.help_custom_view, new OnViewInflateListener(){
                        @Override
                        public void onViewInflated(View v) {
                            ((TextView)v.findViewById(R.id.tv_help_custom_view)).setText(getString(R.string.mainPPActivityHelp));
                            ((TextView)v.findViewById(R.id.tv_help_custom_view)).setTypeface(kontoraFont);
                        }
                    })
                    .closeOnTouch(true)
                    .focusOn(findViewById(R.id.first_menu_item))
                    .build();

            FancyShowCaseView archive = new FancyShowCaseView.Builder(this)
                    .showOnce("PPMainActivityArchive")
                    .customView(R.layout.help_custom_view, new OnViewInflateListener(){
                        @Override
                        public void onViewInflated(View v) {
                            ((TextView)v.findViewById(R.id.tv_help_custom_view)).setText(getString(R.string.mainPPActivityArchiveHelp));
                            ((TextView)v.findViewById(R.id.tv_help_custom_view)).setTypeface(kontoraFont);
                        }
                    })
                    .closeOnTouch(true)
                    .focusOn(findViewById(R.id.third_menu_item))
                    .build();

            (new FancyShowCaseQueue())
                    .add(addItem)
                    .add(archive)
                    .show();
        }
        else {
            // Empty pan: this undoes what an earlier resume with items may have done, hiding the
            // bar and showing the start button again.
            findViewById(R.id.bottomAppBar).setVisibility(View.GONE);
            findViewById(R.id.startPPButton).setVisibility(View.VISIBLE);
        }


    }

    public void startPP(View v) {
        Intent intent = new Intent(ProjectPanActivity.this, SelectPPListItemsActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getApplicationContext().startActivity(intent);
    }

    public void viewPPArchive(View v) {
        Intent intent = new Intent(ProjectPanActivity.this, ProjectPanArchiveActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getApplicationContext().startActivity(intent);
    }
}
