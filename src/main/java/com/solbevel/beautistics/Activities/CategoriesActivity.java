/*
 * Lists the stored categories in a grid and lets the user add one through a text dialog opened by
 * the floating button. A confirmed name is checked and inserted through DatabaseHelper. The grid
 * is then refreshed from the database before the dialog closes.
 */
package com.solbevel.beautistics.Activities;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.adapters.CategoryAdapter;
import app.database.DatabaseHelper;
import app.database.TextInputDialog;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.solbevel.beautistics.R;

import java.util.ArrayList;

public class CategoriesActivity extends AppCompatActivity {

    DatabaseHelper database;

    ArrayList categories = new ArrayList<>();

    CategoryAdapter categoryAdapter;

    GridView catsList;

    // ON NAVIGATION CLICKED
    private void onNavigationClicked(View view) {
        onBackPressed();
    }

    // ON CATEGORY DIALOG CONFIRM
    private void onCategoryDialogConfirm(TextInputDialog textDialog, CategoriesActivity activity, View view) {
        if (textDialog.isEmpty()) {
            textDialog.setError(activity.getString(R.string.noCatName));
        } else {
            String catName = textDialog.getText();
            if (catName.contains("'")) {
                textDialog.setError(activity.getString(R.string.colorContainsQuotes));
            } else {
                if (!database.categoryExists(catName)) {
                    database.insertCategory(catName);
                    activity.refreshCategories();
                    textDialog.dialog.dismiss();
                } else {
                    textDialog.setError(activity.getString(R.string.catExists));
                }
            }
        }
    }

    // SHOW CREATE CATEGORY DIALOG
    private void showCreateCategoryDialog(View view) {
        // The main button runs the checks, and the dialog is closed only from inside them.
        TextInputDialog textDialog = new TextInputDialog(this, getString(R.string.createCategoryTitle), getString(R.string.ok));
        textDialog.setHint(getString(R.string.hintCategory));
        textDialog.setMainButtonListener(dialogView -> onCategoryDialogConfirm(textDialog, this, dialogView));
        textDialog.show();
    }

    // REFRESH CATEGORIES
    public void refreshCategories() {
        categories = database.getCategories();
        categoryAdapter.setCategories(categories);
    }

    // ON CREATE
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_categories);

        database = new DatabaseHelper(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView toolbarTitle = findViewById(R.id.toolbar_title);

        Typeface toolbarFont = Typeface.createFromAsset(getAssets(), "fonts/Kontora_thin.otf");
        toolbarTitle.setTypeface(toolbarFont);

        setSupportActionBar(toolbar);

        toolbarTitle.setText(getString(R.string.cats_toolbar_title));
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);

        // The back arrow acts like the system back action.
        toolbar.setNavigationOnClickListener(view -> onNavigationClicked(view));

        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(this::showCreateCategoryDialog);

        // Initial load; later changes arrive through refreshCategories.
        categories = database.getCategories();
        categoryAdapter = new CategoryAdapter(this, categories, this);
        catsList = findViewById(R.id.catsList);
        catsList.setAdapter(categoryAdapter);

    }
}
