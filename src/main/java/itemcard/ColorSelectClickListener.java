/*
 * A click handler that opens a flower-wheel colour dialog seeded with the last accepted colour. OK
 * routes the pick through onColorOk, which updates this listener, the host activity and the
 * preview. Cancel changes nothing.
 */
package itemcard;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.solbevel.beautistics.Activities.AddOrUpdateEventActivity;
import com.solbevel.beautistics.R;


/**
 * Colour picker of the event editor. It starts at the event's colour, kept as a decimal ARGB
 * string where "0" means none (then salmon). OK hands the colour to setCalendarColor, so
 * saveEvent stores it, and tints the preview circle the way the editor shows a stored colour.
 */
public class ColorSelectClickListener implements View.OnClickListener {
    /**
     * Must be an AddOrUpdateEventActivity, because onColorOk casts it; any other Context throws
     * ClassCastException only when OK is pressed.
     */
    private Context context;
    private int currentColor;
    private View preview;

    public ColorSelectClickListener(Context context, String currentColorValue, View preview) {
        this.context = context;
        this.preview = preview;
        // parseInt accepts a signed decimal, so opaque colours stored as negative ints parse back.
        // A null or non-numeric string throws NumberFormatException here, before any dialog is
        // shown.
        currentColor = Integer.parseInt(currentColorValue);
        if (currentColor == 0) {
            // Only the stored value 0 is replaced; any other value, including fully transparent
            // non-zero colours, is used as is.
            currentColor = 0xFFFA8072;
        }
    }

    private void onColorOk(int selectedColor) {
        // Kept so the next click opens the dialog at the colour just picked rather than the one
        // passed to the constructor.
        currentColor = selectedColor;
        ((AddOrUpdateEventActivity) context).setCalendarColor(selectedColor);
        Drawable circle = context.getDrawable(R.drawable.circle_shape);
        // MULTIPLY tints the circle shape with the chosen colour while keeping its outline.
        circle.setColorFilter(new PorterDuffColorFilter(selectedColor, PorterDuff.Mode.MULTIPLY));
        preview.setBackground(circle);
    }

    @Override
    public void onClick(View v) {
        // The negative button only dismisses, so currentColor and the preview stay as they were.
        ColorPickerDialogBuilder.with(context)
            .setTitle(context.getString(R.string.select_a_color))
            .initialColor(currentColor)
            .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
            .density(8)
            .setPositiveButton(context.getString(R.string.ok), (dialog, selectedColor, allColors) -> onColorOk(selectedColor))
            .setNegativeButton(context.getString(R.string.cancelRating), (dialog, which) -> dialog.dismiss())
            .build()
            .show();
    }
}
