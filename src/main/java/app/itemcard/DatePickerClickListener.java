/*
 * Opens a themed date picker when the date field is clicked, starting from the date already in the
 * field and writing the picked date back in the same pattern. The pattern in both directions is
 * DateUtils.datePattern, so a picked date parses again on the next click. Before opening, it
 * clears any error on the enclosing TextInputLayout. A field whose text does not parse opens no
 * picker at all.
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
import java.util.Date;

import app.database.DateUtils;
import widgets.DatePickerDialog2;

public class DatePickerClickListener implements View.OnClickListener {
    private Context context;
    private TextView textView;
    private DatePickerDialog2 dialog;

    public DatePickerClickListener(Context context, TextView textView) {
        this.context = context;
        this.textView = textView;
    }

    /**
     * monthCustom is zero-based like Calendar.MONTH, hence the +1. Day and month are padded to two
     * digits, e.g. 3 February 2024 becomes "03/02/2024" ("02/03/2024" when DateUtils.datePattern is
     * month-first).
     */
    private void updateDateText(DatePicker datePicker, int yearCustom, int monthCustom, int dayCustom) {
        String dateText = "";
        int monthNumber = monthCustom + 1;
        if (monthNumber< 10){
            dateText = "0";
        }
        dateText = dateText + monthNumber;
        String day = "";
        if(dayCustom< 10){
            day = "0";
        }
        day = day + dayCustom;
        dateText = DateUtils.datePattern.equals("MM/dd/yyyy") ? dateText + "/" + day + "/" + yearCustom : day + "/"+ dateText + "/" + yearCustom;

        try {
            textView.setText(dateText);
        }
        catch (NullPointerException e){
        }
    }

    @Override
    public void onClick(View v) {
        try {
            ((TextInputLayout) v.getParent().getParent()).setErrorEnabled(false);
        } catch (ClassCastException e) {
        }

        Date date = new Date();
        Calendar calendar = Calendar.getInstance();
        // Same pattern as updateDateText writes, so parsing the field's own output always matches.
        DateFormat sdf = new SimpleDateFormat(DateUtils.datePattern);

        try {
            date = sdf.parse(textView.getText().toString());
        } catch (ParseException e) {
            // Empty or malformed text ends the click here without a dialog.
            return;
        }
        calendar.setTime(date);
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based like the picker's month argument; updateDateText adds the 1
        // back.
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        dialog = new DatePickerDialog2(context,R.style.MyDatePickerDialogTheme,
                this::updateDateText, year, month, day);

        Calendar maxDate = Calendar.getInstance();
        // The latest date allowed is 31 December 2029.
        maxDate.set(2029,Calendar.DECEMBER,31);
        dialog.getDatePicker().setMaxDate(maxDate.getTimeInMillis());
        dialog.show();

    }
}
