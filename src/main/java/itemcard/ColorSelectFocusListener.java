/*
 * Wraps a private ColorSelectClickListener and opens its dialog whenever the view gains focus;
 * losing focus does nothing.
 */
package itemcard;

import android.content.Context;
import android.view.View;

/**
 * Opens the same colour picker as ColorSelectClickListener when the colour field gains focus.
 */
public class ColorSelectFocusListener implements View.OnFocusChangeListener {
    private ColorSelectClickListener picker;

    public ColorSelectFocusListener(Context context, String currentColorValue, View preview) {
        picker = new ColorSelectClickListener(context, currentColorValue, preview);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            // The wrapped picker keeps its own currentColor, apart from any click listener on the
            // same field, so only picks made here seed the next focus-opened dialog.
            picker.onClick(v);
        }
    }
}
