/*
 * Same date picking as DatePickerClickListener, but triggered when the field gains focus. On focus
 * it clears the enclosing TextInputLayout's error and parses the field with DateUtils.datePattern.
 * It then opens a themed picker at that date. The inline date-set callback pads day and month to
 * two digits and writes them back in the same pattern. Losing focus does nothing, and unparseable
 * text opens no picker.
 */
package app.itemcard;

import android.app.DatePickerDialog;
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

public class DatePickerFocusListener implements View.OnFocusChangeListener {
    private Context context;
    private TextView textView;
    private DatePickerDialog2 dialog;

    public DatePickerFocusListener(Context context, TextView textView) {
        this.context = context;
        this.textView = textView;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Only gaining focus opens the picker; leaving the field has no effect.
        if(hasFocus) {
            try {
                ((TextInputLayout) v.getParent().getParent()).setErrorEnabled(false);
            } catch (ClassCastException e) {
            }

            int year;
            int month;
            int day;
            Date date = new Date();
            Calendar calendar = Calendar.getInstance();

            DateFormat sdf = new SimpleDateFormat(DateUtils.datePattern);

            try {
                date = sdf.parse(textView.getText().toString());
            } catch (ParseException e) {
                // Empty or malformed text leaves the field focused with no dialog shown.
                return;
            }
            calendar.setTime(date);
            year = calendar.get(Calendar.YEAR);
            // Zero-based month, the form the picker takes and the form the callback receives back.
            month = calendar.get(Calendar.MONTH);
            day = calendar.get(Calendar.DAY_OF_MONTH);


            dialog = new DatePickerDialog2(context, R.style.MyDatePickerDialogTheme,
                    new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker datePicker, int yearCustom, int monthCustom, int dayCustom) {
                            String dateText = "";
                            // The picker reports a zero-based month; for example, month 10 and day
                            // 7 become "11" and "07".
                            int monthNumber = monthCustom + 1;
                            if (monthNumber < 10) {
                                dateText = "0";
                            }
                            dateText = dateText + monthNumber;
                            String dayText = "";
                            if (dayCustom < 10) {
                                dayText = "0";
                            }
                            dayText = dayText + dayCustom;
                            // With that example, "07/11/yyyy" is produced, or "11/07/yyyy" when
                            // the pattern is month-first, so the text parses again on the next
                            // focus.
                            dateText = DateUtils.datePattern.equals("MM/dd/yyyy") ? dateText + "/" + dayText + "/" + yearCustom : dayText + "/" + dateText + "/" + yearCustom;
                            try {
                                textView.setText(dateText);
                            } catch (NullPointerException e) {
                            }
                        }
                    }, year, month, day);

            Calendar maxDate = Calendar.getInstance();
            // The picker stops at 31 December 2029.
            maxDate.set(2029, Calendar.DECEMBER, 31);
            dialog.getDatePicker().setMaxDate(maxDate.getTimeInMillis());
            dialog.show();

        }

    }
}
