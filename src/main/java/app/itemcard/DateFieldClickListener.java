/*
 * Opens a date picker for a text field, starting from the field's own text, then from a fallback
 * text, then from today, and writes the chosen day back as text. The field is both parsed and
 * written with the same pattern, so a date written here opens at that same day the next time.
 */
package app.itemcard;

import android.content.Context;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;
import com.solbevel.beautistics.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import app.database.DateUtils;
import widgets.DatePickerDialog2;

/**
 * Date picker of the item editor's date fields. Unlike DatePickerClickListener it also opens on an
 * empty field: the picker starts at the field's date, else at initialText's, else today. The chosen
 * date is written in DateUtils.datePattern, the pattern saveItem parses.
 */
public class DateFieldClickListener implements View.OnClickListener {
    private Context context;
    private TextView textView;
    private boolean limitDate;
    private String title;
    /**
     * Fallback start date, as text in DateUtils.datePattern, used when the field's own text does
     * not parse.
     */
    private String initialText;

    /**
     * With limitDate the picker stops at 31 December 2029, as the other date pickers do. A null
     * title leaves the picker's own title.
     */
    public DateFieldClickListener(Context context, TextView textView, boolean limitDate, String title, String initialText) {
        this.context = context;
        this.textView = textView;
        this.limitDate = limitDate;
        this.title = title;
        this.initialText = initialText;
    }

    /**
     * The picker counts months from 0, the same numbering that Calendar.set uses, so the month
     * passes through unchanged.
     */
    private void updateDateText(DatePicker datePicker, int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, day);
        textView.setText(new SimpleDateFormat(DateUtils.datePattern).format(calendar.getTime()));
    }

    @Override
    public void onClick(View v) {
        // Clears the error on the enclosing TextInputLayout two levels up, as the other pickers do.
        try {
            ((TextInputLayout) v.getParent().getParent()).setErrorEnabled(false);
        } catch (ClassCastException e) {
        }

        // Starts as now; each successful parse below overwrites it.
        Calendar calendar = Calendar.getInstance();
        DateFormat sdf = new SimpleDateFormat(DateUtils.datePattern);
        try {
            // A field that is empty, or whose text does not fit the pattern, throws
            // ParseException, and the picker then tries initialText.
            calendar.setTime(sdf.parse(textView.getText().toString()));
        } catch (ParseException e) {
            try {
                calendar.setTime(sdf.parse(initialText));
            } catch (ParseException e2) {
                // neither text holds a date: start at today
            }
        }

        // updateDateText is the picker's set listener, so only a confirmed choice changes the
        // field.
        DatePickerDialog2 dialog = new DatePickerDialog2(context, R.style.MyDatePickerDialogTheme,
                this::updateDateText, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        if (title != null) {
            dialog.setTitle(title);
        }
        // Without limitDate, no upper bound is set here.
        if (limitDate) {
            Calendar maxDate = Calendar.getInstance();
            maxDate.set(2029, Calendar.DECEMBER, 31);
            dialog.getDatePicker().setMaxDate(maxDate.getTimeInMillis());
        }
        dialog.show();
    }
}
