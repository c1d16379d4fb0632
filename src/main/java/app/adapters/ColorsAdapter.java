/*
 * Shows colour records, each a map with color_id, color_name and color_value, as grid rows with a
 * circle tinted by the stored hex value. Tapping a row hands that colour's id back to the host
 * activity as the "color_selected" result and finishes the activity. The edit and delete buttons
 * carry the id as their view tag, and their dialogs read the colour again through DatabaseHelper
 * before writing changes. After a change they call refreshColors() on the host, which must be a
 * ColorsActivity, and that host passes a new list back through setColors.
 */
package app.adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.flask.colorpicker.ColorPickerView;
import com.google.android.material.textfield.TextInputLayout;
import com.solbevel.beautistics.Activities.ColorsActivity;
import com.solbevel.beautistics.R;

import java.util.ArrayList;
import java.util.HashMap;

import app.database.DatabaseHelper;
import app.database.QuestionDialog;

public class ColorsAdapter extends BaseAdapter {

    private Context context;
    /**
     * Holds raw HashMap rows keyed by color_id, color_name and color_value; setColors replaces the
     * whole list rather than editing it in place.
     */
    private ArrayList colors;

    private DatabaseHelper database;
    /**
     * Receives the picker result from row clicks and the delete dialog, and is cast to
     * ColorsActivity to trigger a refresh after an edit or delete.
     */
    private Activity activity;

    public ColorsAdapter(Context context, ArrayList colors, Activity activity) {
        this.context = context;
        this.colors = colors;
        this.activity = activity;
        database = new DatabaseHelper(context);
    }

    @Override
    public int getCount() {
        return colors.size();
    }

    @Override
    public Object getItem(int i) {
        return colors.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position stands in for the id, so ids are not tied to a colour once setColors
        // reorders or replaces the list.
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

        View row = view;

        if (row == null) {
            // Only new rows are inflated; a recycled row is reused, and every label, tag,
            // background and listener below is set again so nothing from its previous position is
            // left.
            row = inflater.inflate(R.layout.grid_item_color, null);
        }

        TextView label = row.findViewById(R.id.colorName);
        label.setText((CharSequence) ((HashMap) colors.get(position)).get("color_name"));
        // The id is stored on the label so the row click listener can read it back from the
        // clicked view's hierarchy without capturing the position.
        label.setTag(((HashMap) colors.get(position)).get("color_id"));

        View colorView = row.findViewById(R.id.colorView);
        // color_value is hex without the '#'; parseColor takes six digits (RRGGBB, made opaque) or
        // eight (AARRGGBB) and throws IllegalArgumentException for anything else, e.g. "ff0000"
        // becomes 0xFFFF0000.
        int color = Color.parseColor("#" + (String) ((HashMap) colors.get(position)).get("color_value"));

        Drawable drawable = context.getDrawable(R.drawable.circle_shape);
        // MULTIPLY combines the circle shape's pixels with the stored colour, so the circle takes
        // on that colour.
        drawable.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY));
        colorView.setBackground(drawable);

        ImageButton editButton = row.findViewById(R.id.editItemButton3);
        editButton.setTag(((HashMap) colors.get(position)).get("color_id"));
        editButton.setOnClickListener(this::showEditDialog);

        ImageButton deleteButton = row.findViewById(R.id.deleteItemButton3);
        deleteButton.setTag(((HashMap) colors.get(position)).get("color_id"));
        deleteButton.setOnClickListener(this::showDeleteDialog);

        // A row tap ends the activity with RESULT_OK, so this grid works as a picker that returns
        // one colour id.
        row.setOnClickListener(view1 -> {

            String colorId = view1.findViewById(R.id.colorName).getTag().toString();

            Intent result = new Intent();
            result.putExtra("color_selected", colorId);
            activity.setResult(Activity.RESULT_OK, result);
            activity.finish();
        });
        return row;
    }

    public void showEditDialog(View view) {
        String id = view.getTag().toString();
        // The record is looked up again by id rather than taken from the list, so the dialog
        // starts from what the database holds now.
        String name = (String) database.getColorMap(id).get("color_name");
        // Parsed like the row's colour, so six digits are opaque: "112233" and "ff112233" both
        // become -15654349 (0xFF112233).
        int colorValue = Color.parseColor("#" + (String) database.getColorMap(id).get("color_value"));
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        final ConstraintLayout layout = (ConstraintLayout) LayoutInflater.from(context).inflate(R.layout.color_select, null, false);

        ((EditText) layout.findViewById(R.id.colorName)).setText(name);
        ((ColorPickerView) layout.findViewById(R.id.color_picker_view)).setColor(colorValue, false);

        ((Button) layout.findViewById(R.id.mainActionButton)).setText(R.string.ok);
        ((Button) layout.findViewById(R.id.secondActionButton)).setText(R.string.cancelRating);

        EditText colorName = layout.findViewById(R.id.colorName);

        builder.setView(layout);
        AlertDialog dialog = builder.create();
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.layout_border_item_small_corners);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.show();

        // These buttons are part of the custom layout, not dialog buttons, so the dialog stays
        // open on a validation error and closes only through the explicit dismiss() calls.
        layout.findViewById(R.id.mainActionButton).setOnClickListener(view1 -> {
            if (colorName.getText().toString().isEmpty()) {
                ((TextInputLayout) layout.findViewById(R.id.colorNameTextLayout)).setError(context.getString(R.string.itemNotContainsName));
            } else {

                int color = ((ColorPickerView) layout.findViewById(R.id.color_picker_view)).getSelectedColor();
                String newName = colorName.getText().toString();

                // The update runs only when colorNameConflicts reports no clash for this name and
                // id; otherwise the error is shown and nothing is written.
                if (!database.colorNameConflicts(newName, id)) {
                    database.updateColor(id, newName, Integer.toHexString(color));
                    ((ColorsActivity) activity).refreshColors();
                    // The dialog is dismissed only after the update and the host refresh.
                    dialog.dismiss();
                } else {
                    ((TextInputLayout) layout.findViewById(R.id.colorNameTextLayout)).setError(context.getString(R.string.colorExists));
                }
            }
        });
        layout.findViewById(R.id.secondActionButton).setOnClickListener(view1 -> dialog.dismiss());

    }

    public void showDeleteDialog(View view) {
        String id = view.getTag().toString();
        String name = (String) database.getColorMap(id).get("color_name");

        QuestionDialog dialog = new QuestionDialog(context, context.getString(R.string.removeColorTitle) + " " + name,
                context.getString(R.string.ok), context.getString(R.string.filter_cancel));

        dialog.setMainButtonListener(view1 -> {

            // A return of -1 from deleteColor is treated as a refusal, reported as colour still
            // having items, and the colour is kept.
            if (database.deleteColor(id) == -1) {
                Toast.makeText(context, R.string.items_in_color_exist, Toast.LENGTH_LONG).show();
                dialog.dialog.dismiss();
            } else {
                ((ColorsActivity) activity).refreshColors();
                Intent result = new Intent();
                // "0" replaces any earlier selection so the caller is not handed the id just
                // deleted; the activity is not finished here, so the result is delivered when the
                // user leaves it.
                result.putExtra("color_selected", "0");
                activity.setResult(Activity.RESULT_OK, result);
                dialog.dialog.dismiss();
            }
        });

        dialog.setSecondButtonListener(view1 -> dialog.dialog.dismiss());

        dialog.show();
    }


    /**
     * Swaps in a fresh list, typically from the host's refresh, and redraws the grid.
     */
    public void setColors(ArrayList colors) {
        this.colors = colors;
        notifyDataSetChanged();
    }
}
