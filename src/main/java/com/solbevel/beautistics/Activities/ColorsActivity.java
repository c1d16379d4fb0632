/*
 * Lists stored colours in a grid, lets the user add a named colour chosen with a colour picker,
 * and filters the grid by name from a toolbar search box. New colours are validated, stored as a
 * hex string through DatabaseHelper, and the grid is then reloaded from the database. The colors
 * field holds whatever list the adapter was last given. Filtering rebuilds that list from a fresh
 * database read on every query change.
 */
package com.solbevel.beautistics.Activities;

import android.app.AlertDialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.adapters.ColorsAdapter;
import app.database.DatabaseHelper;

import com.flask.colorpicker.ColorPickerView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputLayout;
import com.solbevel.beautistics.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ColorsActivity extends AppCompatActivity {

    DatabaseHelper database;

    ArrayList colors = new ArrayList();

    ColorsAdapter colorAdapter;

    GridView colorsList;

    // FILTER COLORS
    private void filterColors(String input) {
        // Empties the current list in place before refilling it.
        colors.clear();
        ArrayList allColors = database.getColors();
        for (final Object color : allColors) {
            Pattern pattern = Pattern.compile(Pattern.quote(input), Pattern.CASE_INSENSITIVE);
                Matcher matcher = pattern.matcher(((CharSequence) ((HashMap) color).get("color_name")));
                if (matcher.find()) {
                    colors.add(color);
                }

        }
        colorAdapter.setColors(colors);
    }

    // ON NAVIGATION CLICKED
    private void onNavigationClicked(View view) {
        onBackPressed();
    }

    // ON COLOR DIALOG CONFIRM
    private void onColorDialogConfirm(EditText editText, ConstraintLayout myLayout, AlertDialog dialog, View view) {
        // first check if the color name is empty
        if (editText.getText().toString().isEmpty()) {
            ((TextInputLayout) myLayout.findViewById(R.id.colorNameTextLayout)).setError(getString(R.string.itemNotContainsName));
            return;
        }
        // check if the color name doesn't contain quotes
        if (editText.getText().toString().contains("'")) {
            ((TextInputLayout) myLayout.findViewById(R.id.colorNameTextLayout)).setError(getString(R.string.colorContainsQuotes));
            return;
        }
        // get the name and selected color values
        int currentColor = ((ColorPickerView)myLayout.findViewById(R.id.color_picker_view)).getSelectedColor();
        String colorName = editText.getText().toString();
        // check if the color already exists in db
        if (!database.colorExists(colorName)) {
            // if not exists - insert
            database.insertColor(colorName, Integer.toHexString(currentColor));
            // refresh colors list and close the dialog
            refreshColors();
            dialog.dismiss();
        } else {
            // if color exists - show error
            ((TextInputLayout) myLayout.findViewById(R.id.colorNameTextLayout)).setError(getString(R.string.colorExists));
        }
    }

    // DISMISS DIALOG
    private static void dismissDialog(AlertDialog dialog, View view) {
        dialog.dismiss();
    }

    // SHOW ADD COLOR DIALOG
    private void showAddColorDialog(View view) {

        // The dialog uses a custom layout with its own buttons, not builder buttons. It is
        // therefore not closed automatically and stays open when validation fails.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        ConstraintLayout myLayout = (ConstraintLayout)
                LayoutInflater.from(this).inflate(R.layout.color_select, null, false);

        ((Button)myLayout.findViewById(R.id.mainActionButton)).setText(R.string.ok);
        ((Button)myLayout.findViewById(R.id.secondActionButton)).setText(R.string.cancelRating);

        EditText editText = myLayout.findViewById(R.id.colorName);

        builder.setView(myLayout);
        AlertDialog dialog = builder.create();

        dialog.getWindow().setBackgroundDrawableResource(R.drawable.layout_border_item_small_corners);
        // Requested before show(), since window features must be set before the dialog's content
        // is installed.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.show();

        // Listeners go on the inflated buttons. Those views exist from inflation, so attaching
        // them after show() works.
        myLayout.findViewById(R.id.mainActionButton).setOnClickListener(view1 -> onColorDialogConfirm(editText,
                myLayout, dialog, view1));

        myLayout.findViewById(R.id.secondActionButton).setOnClickListener(view1 -> dismissDialog(dialog, view1));
    }

    // REFRESH COLORS
    public void refreshColors() {
        // Replaces the list with a fresh read of all colours, which drops any active filter.
        colors = database.getColors();
        colorAdapter.setColors(colors);
    }

    // ON CREATE
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_colors);

        database = new DatabaseHelper(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView toolbarTitle = findViewById(R.id.toolbar_title);

        Typeface toolbarFont = Typeface.createFromAsset(getAssets(), "fonts/Kontora_thin.otf");
        toolbarTitle.setTypeface(toolbarFont);

        setSupportActionBar(toolbar);

        toolbarTitle.setText(getString(R.string.colors_toolbar_title));
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);

        toolbar.setNavigationOnClickListener(view -> onNavigationClicked(view));

        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(this::showAddColorDialog);

        colors = database.getColors();
        colorAdapter = new ColorsAdapter(this, colors, this);
        colorsList = findViewById(R.id.colorsList);
        colorsList.setAdapter(colorAdapter);

    }

    // ON CREATE OPTIONS MENU
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.search_item_view, menu);
        MenuItem searchMenuItem = menu.findItem(R.id.action_search);
        SearchView searchView = (SearchView) searchMenuItem.getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                return false;
            }
            @Override
            public boolean onQueryTextChange(String s) {
                // Every keystroke refilters. Returning false from both callbacks leaves the
                // default SearchView handling in place.
                filterColors(s);
                return false;
            }
        });
        searchView.setQueryHint(getString(R.string.search_title));
        // Returning true makes the menu show.
        return true;
    }
}
