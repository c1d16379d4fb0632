/*
 * Opens the date picker whenever a date field gains focus, reusing a single
 * DateFieldClickListener.
 */
package app.itemcard;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

/**
 * Opens the same picker as DateFieldClickListener when the field gains focus. Losing focus does
 * nothing.
 */
public class DateFieldFocusListener implements View.OnFocusChangeListener {
    private DateFieldClickListener picker;

    public DateFieldFocusListener(Context context, TextView textView, boolean limitDate, String initialText) {
        // A null title keeps the picker's own title.
        picker = new DateFieldClickListener(context, textView, limitDate, null, initialText);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            // Each focus gain opens a new dialog; the focused view is passed on, so the click path
            // clears its enclosing layout's error.
            picker.onClick(v);
        }
    }
}
