/*
 * Shows a dialog listing items in a vertical RecyclerView through FieldsAdapter, plus one main
 * button whose handler is attached later. The list reference is kept because show() sizes the
 * window from its length.
 */
package app.database;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solbevel.beautistics.R;

import app.adapters.FieldsAdapter;

import java.util.ArrayList;

public class MultiListDialog {
    public AlertDialog dialog;
    ConstraintLayout layout;
    private ArrayList items;

    public MultiListDialog(Context context, ArrayList items, String mainButtonText, boolean isEmptyItem, boolean isShowSubcategories) {
        this.items = items;

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        layout = (ConstraintLayout) LayoutInflater.from(context)
                .inflate(R.layout.dialog_multilist, null, false);

        RecyclerView fieldsView = layout.findViewById(R.id.fieldsView);
        // Declares that adapter changes never resize the RecyclerView itself, which lets it skip a
        // relayout on updates.
        fieldsView.setHasFixedSize(true);

        // With isEmptyItem true no adapter is set and the list stays blank, yet show() still sizes
        // the window from items.size().
        if (!isEmptyItem) {
            FieldsAdapter fieldsAdapter = new FieldsAdapter(items, context);
            fieldsView.setAdapter(fieldsAdapter);
        }

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
        mLayoutManager.setOrientation(RecyclerView.VERTICAL);
        fieldsView.setLayoutManager(mLayoutManager);

        //region dialog elements
        Button mainButton = layout.findViewById(R.id.mainActionButton);
        mainButton.setText(mainButtonText);
        //endregion

        //region dialog setup
        builder.setView(layout);
        dialog = builder.create();
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.layout_border_item_small_corners);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        //endregion
    }

    public void show() {
        dialog.show();

        //region custom dialog size
        int height = items.size() * 150;
        dialog.getWindow().setLayout(800, height);
        //endregion
    }

    public void setMainButtonListener(View.OnClickListener mainButton) {
        Button mButton = layout.findViewById(R.id.mainActionButton);
        mButton.setOnClickListener(mainButton);
    }
}
