package com.solbevel.beautistics.Activities;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.solbevel.beautistics.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.adapters.TagsAdapter;
import app.database.DatabaseHelper;
import app.database.TextInputDialog;

/**
 * Shows tags in a grid, filters them from the search view and adds new ones through a dialog.
 */
public class TagsActivity extends AppCompatActivity{


    // Tags and the adapter
    GridView tagsGrid;
    TagsAdapter adapter;


    // database
    DatabaseHelper database;
    // tag list
    ArrayList tags = new ArrayList();


    // Function that sorts tags by a search query
    private void filterTags(String query) {

        // Reloads every tag from the database on each call and keeps those whose tag_name contains
        // the query, ignoring case.
        ArrayList allTags = new ArrayList();
        tags.clear();
        allTags = database.getTags();

        for (HashMap tag : (ArrayList<HashMap>) allTags) {
            // Pattern.quote makes characters like "." or "*" match literally. An empty query keeps
            // every tag.
            Pattern pattern = Pattern.compile(Pattern.quote(query), Pattern.CASE_INSENSITIVE);
            Matcher matcher = pattern.matcher((CharSequence) tag.get("tag_name"));
            if (matcher.find()) {
                tags.add(tag);
            }
        }
        adapter.setTags(tags);
    }

    private void goBack(View v) {
        onBackPressed();
    }

    /**
     * Checks in order: not empty, no apostrophe, not already stored. On any failure the dialog
     * stays open with an error; it closes only after the insert and refresh.
     */
    private void validateAndSaveTag(TextInputDialog tagDialog, TagsActivity activity, View v){
        if (tagDialog.isEmpty()) {
            tagDialog.setError(activity.getString(R.string.noTagName));
        } else {
            String tagName = tagDialog.getText();
            // if the tag name contains 's symbol in it, show an error
            if (tagName.contains("'")) {
                tagDialog.setError(activity.getString(R.string.colorContainsQuotes));
            } else {
                // if the tag doesn't exist
                if (!database.tagExists(tagName)) {
                    // if all is good, save tag
                    database.insertTag(tagName);
                    // Reloads the grid so the new tag appears.
                    activity.refreshTags();
                    tagDialog.dialog.dismiss();
                } else {
                    tagDialog.setError(activity.getString(R.string.tagExists));
                }
            }
        }
    }

    private void showAddDialog(View v) {
        // new input dialog with no input type (text) and hint text
        final TextInputDialog tagDialog = new TextInputDialog(this, getString(R.string.changeTagTitle), getString(R.string.ok));
        tagDialog.setHint(getString(R.string.hintTag));

        tagDialog.setMainButtonListener(v2 -> validateAndSaveTag(tagDialog, this, v2));
        tagDialog.show();
    }

    /**
     * Replaces the list with a fresh database read, which drops any active filter.
     */
    public void refreshTags() {
        // create the list of tags
        tags = database.getTags();
        // pass a list of tags to the adapter
        adapter.setTags(tags);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Inflate view from XML file
        setContentView(R.layout.activity_tags);

        // database handler
        database = new DatabaseHelper(this);

        // Set up toolbar and its font
        Typeface softFont = Typeface.createFromAsset(getAssets(), "fonts/Kontora_thin.otf");
        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView toolbarTitle = findViewById(R.id.toolbar_title);
        toolbarTitle.setTypeface(softFont);
        setSupportActionBar(toolbar);

        // Set the toolbar title
        toolbarTitle.setText(getString(R.string.tags_toolbar_title));

        // Set the back button icon
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);

        toolbar.setNavigationOnClickListener(v -> goBack(v));

        // set click listener for a floating button to add a new tag
        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(v2 -> showAddDialog(v2));

        // create the list of tags
        tags = database.getTags();

        // set up view for the tags list
        // pass context and data to the custom adapter
        adapter = new TagsAdapter(this, tags, this);
        tagsGrid = findViewById(R.id.tagsList);
        tagsGrid.setAdapter(adapter);

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.search_item_view, menu);
        // Get SearchView object.
        MenuItem searchItem = menu.findItem(R.id.action_search);
        final SearchView searchView = (SearchView) searchItem.getActionView();
        // Specify the behavior of what you want to happen when a user clicks on the search button
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                // Filters on every keystroke. Returning false leaves the default handling in
                // place.
                filterTags(newText);
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String query)
            {
                // If the button pressed on virtual keyboard is "search", return false to let SearchView handle it
                return false;
            }
        });
        searchView.setQueryHint(getString(R.string.search_title));
        // Returning true shows the menu.
        return true;
    }

}
