/*
 * Thin subclass that passes the theme, listener and starting date straight to DatePickerDialog.
 */
package widgets;

import android.app.DatePickerDialog;
import android.content.Context;

/**
 * The date picker of the item fields, shown in the theme it is given.
 */
public class DatePickerDialog2 extends DatePickerDialog {

    /**
     * The month is zero-based as in DatePickerDialog, so 0 is January.
     */
    public DatePickerDialog2(Context context, int themeResId, OnDateSetListener listener, int year, int month, int dayOfMonth) {
        super(context, themeResId, listener, year, month, dayOfMonth);
    }
}
