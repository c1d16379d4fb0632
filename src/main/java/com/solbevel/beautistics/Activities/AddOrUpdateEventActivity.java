/*
 * Shows a form that creates a calendar event or edits a stored one, depending on whether the
 * launching intent carries an "eventId" extra. onCreate wires up the name, start date, repeat,
 * notification and color fields, and in edit mode fills them from the DatabaseHelper record. The
 * repeat spinner's listener keeps repeatDays and everySeveralDays in step with the chosen item.
 * saveEvent checks the name and the custom day count, writes the record from the fields plus
 * notificationEnabled and calendarColor, and closes the screen. deleteEvent asks for confirmation
 * before removing the record and closing.
 */
package com.solbevel.beautistics.Activities;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;


import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.textfield.TextInputLayout;
import com.solbevel.beautistics.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import app.database.DateUtils;
import app.database.DatabaseHelper;
import app.database.QuestionDialog;

import itemcard.ColorSelectClickListener;
import itemcard.ColorSelectFocusListener;
import app.itemcard.DatePickerClickListener;
import app.itemcard.DatePickerFocusListener;

public class AddOrUpdateEventActivity extends AppCompatActivity {

    Spinner occurSpinner;
    AutoCompleteTextView nameText;
    EditText startDateText;
    EditText daysText;
    Button deleteButton;
    SwitchMaterial notificationSwitch;
    EditText notificationTimeText;
    TextView colorSelectButton;
    View colorPreview;
    /**
     * Interval saved when the spinner is on a fixed choice: 1 for daily, 7 for weekly. The
     * "several days" choice does not touch it.
     */
    int repeatDays = 7;
    /**
     * When true, saveEvent takes the interval from daysText instead of repeatDays.
     */
    boolean everySeveralDays = false;
    /**
     * Decides at save time whether a new record is inserted or the eventId record is updated. It
     * also decides whether onCreate loads stored values.
     */
    boolean editMode = false;
    /**
     * Kept in step with the notification switch through onNotificationToggled and saved as the
     * text "true" or "false". Calling setChecked while loading in edit mode fires that listener
     * too, so the field follows the stored value.
     */
    boolean notificationEnabled = false;
    String eventId = "";

    /**
     * This is static, so its value is shared by every instance. onCreate resets it before loading,
     * and the color listeners receive the value it holds when onCreate builds them.
     */
    static String selectedColorValue = "0";
    /**
     * Color as a packed ARGB int, saved as its decimal text. Opaque colors have the top byte set,
     * so the int is negative: 0xFFFA8072 is stored as "-360334", and Integer.parseInt reads that
     * back unchanged. 0 is the value treated as "no color".
     */
    int calendarColor = 0;

    private DatabaseHelper database;

    private static void onColorChanged(int selectedColor) {
    }

    public void setCalendarColor(int color) {
        this.calendarColor = color;
    }

    private static void onColorCancelClicked(DialogInterface dialog, int which) {
    }

    private void onNotificationToggled(CompoundButton buttonView, boolean isChecked) {
        this.notificationEnabled = isChecked;
    }

    /**
     * Opens a flower-wheel color picker that starts at a salmon tone. Only the positive button
     * changes the event's color, through onColorOkClicked; live selection and cancel leave
     * calendarColor as it is.
     */
    public void chooseEventColor(View v) {
        int initColor = 0xFFFA8072;
        ColorPickerDialogBuilder.with(this)
            .setTitle("Choose color")
            .initialColor(initColor)
            .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
            .density(8)
            .setOnColorSelectedListener(
                colorInt -> {
                    onColorChanged(colorInt);
                }
            )
            .setPositiveButton(
                "ok",
                (dialog, selectedColor, allColors) -> {
                    onColorOkClicked(dialog, selectedColor, allColors);
                }
            )
            .setNegativeButton(
                "cancel",
                (dialog, which) -> {
                    onColorCancelClicked(dialog, which);
                }
            )
            .build()
            .show();
    }

    /**
     * Stores the picked color for saveEvent and shows it by tinting the circle drawable with a
     * MULTIPLY filter, which multiplies its pixels by the color. The same preview steps run in
     * onCreate for a stored color.
     */
    private void onColorOkClicked(DialogInterface dialog, int lastSelectedColor, Integer[] allColors) {
        setCalendarColor(lastSelectedColor);
        Drawable colorCircle = getDrawable(R.drawable.circle_shape);
        colorCircle.setColorFilter(new PorterDuffColorFilter(lastSelectedColor, PorterDuff.Mode.MULTIPLY));
        colorPreview.setBackground(colorCircle);
    }

    /**
     * Uses a yes/no QuestionDialog so a single tap cannot delete. "Yes" deletes and closes, "no"
     * only dismisses the dialog.
     */
    public void deleteEvent(View view) {
        QuestionDialog qDialog = new QuestionDialog(AddOrUpdateEventActivity.this, getString(R.string.delete_event_sure_message),
                getString(R.string.yes), getString(R.string.no));

        qDialog.setMainButtonListener(v -> confirmDelete(v));
        qDialog.setSecondButtonListener(v -> dismissDeleteDialog(qDialog, v));
        qDialog.show();
    }

    private static void dismissDeleteDialog(QuestionDialog qDialog, View v) {
        qDialog.dialog.dismiss();
    }

    /**
     * Removes the record with the id loaded in onCreate and finishes, so the caller gets back
     * control without this screen.
     */
    private void confirmDelete(View v) {
        database.deleteCalendarEvent(eventId);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_event);

        // getExtras() can be null when the activity is started without extras. The exception is
        // caught so the screen still opens; eventId is then left as it was before the call.
        try {
            eventId = getIntent().getExtras().getString("eventId");
        } catch (Exception ex) {
            editMode = false;
        }
        // A non-null id switches the screen into edit mode. This drives the toolbar title, the
        // delete button, the loading of stored values and the choice between update and insert in
        // saveEvent.
        if (eventId != null) {
            editMode = true;
        }

        Toolbar toolbar = findViewById(R.id.toolbarAdd);
        TextView toolbarTitle = toolbar.findViewById(R.id.toolbar_title);
        // Both typefaces are loaded once here and captured by the spinner adapter below, so every
        // list row reuses the same objects.
        Typeface thinFont = Typeface.createFromAsset(getAssets(), "fonts/Kontora_thin.otf");
        Typeface regularFont = Typeface.createFromAsset(getAssets(), "fonts/Kontora.otf");
        toolbarTitle.setTypeface(thinFont);
        setSupportActionBar(toolbar);

        if (editMode) {
            toolbarTitle.setText(getString(R.string.editEventTitle));
        } else {
            toolbarTitle.setText(getString(R.string.createEventTitle));
        }

        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        database = new DatabaseHelper(this);
        nameText = findViewById(R.id.itemSimpleAddNameText);
        startDateText = findViewById(R.id.itemStartText);
        daysText = findViewById(R.id.itemDaysText);
        deleteButton = findViewById(R.id.deleteButton);
        notificationSwitch = findViewById(R.id.notificationSwitch);
        notificationTimeText = findViewById(R.id.notificationTimeView);
        colorSelectButton = findViewById(R.id.colorSelectButton);
        colorSelectButton.setBackgroundColor(Color.TRANSPARENT);
        colorPreview = findViewById(R.id.colorPreview);

        // set cursor to name text
        nameText.requestFocus();

        // date picker for the start date
        startDateText.setOnClickListener(new DatePickerClickListener(this, startDateText));
        startDateText.setOnFocusChangeListener(new DatePickerFocusListener(this, startDateText));

        // The custom day-count field starts hidden and appears only when the spinner is on the
        // third item.
        daysText.setVisibility(View.GONE);

        // The order of these items is the contract with the position switch in the selection
        // listener and with the setSelection calls below: index 0 is daily, 1 is weekly, 2 is
        // every several days.
        List<String> occursItemsList = new ArrayList<>();
        occursItemsList.add(getString(R.string.eventEveryDay));
        occursItemsList.add(getString(R.string.eventEveryWeek));
        occursItemsList.add(getString(R.string.eventEverySeveralDays));

        // The adapter is subclassed only to apply the regular font to both the closed spinner view
        // and the drop-down rows. The drop-down rows also get 8 px of vertical padding.
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, occursItemsList) {
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                // Get the item view
                TextView itemView = (TextView) super.getView(position, convertView, parent);

                itemView.setTypeface(regularFont);
                itemView.setPadding(0,8,0,8);
                return itemView;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Get the item view
                TextView itemView = (TextView) super.getView(position, convertView, parent);

                itemView.setTypeface(regularFont);

                return itemView;
            }
        };

        startDateText.setTypeface(regularFont);
        daysText.setTypeface(regularFont);
        notificationTimeText.setTypeface(regularFont);
        ((TextView) findViewById(R.id.enableNotificationLabel)).setTypeface(regularFont);
        ((TextInputLayout) findViewById(R.id.itemSimpleAddNameTextLayout)).setTypeface(regularFont);
        ((TextInputLayout) findViewById(R.id.itemDaysTextLayout)).setTypeface(regularFont);
        nameText.setTypeface(regularFont);
        // Removing the key listeners stops typing into these fields, so their values come only
        // from the picker dialogs opened by their click and focus listeners.
        colorSelectButton.setKeyListener(null);
        startDateText.setKeyListener(null);
        notificationTimeText.setKeyListener(null);

        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        occurSpinner = findViewById(R.id.occurSpinner);
        occurSpinner.setAdapter(dataAdapter);
        occurSpinner.setPrompt("Category");
        occurSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                TextInputLayout daysLayout = findViewById(R.id.itemDaysTextLayout);

                // Positions 0 and 1 set a fixed interval and hide the day-count field. Position 2
                // only sets the flag and shows the field, because saveEvent then reads the
                // interval from daysText.
                switch (position) {
                    case 0: {
                        repeatDays = 1;
                        everySeveralDays = false;
                        daysLayout.setVisibility(View.GONE);
                        daysText.setVisibility(View.GONE);
                        break;
                    }
                    case 1: {
                        repeatDays = 7;
                        everySeveralDays = false;
                        daysLayout.setVisibility(View.GONE);
                        daysText.setVisibility(View.GONE);
                        break;
                    }
                    case 2: {
                        everySeveralDays = true;
                        daysLayout.setVisibility(View.VISIBLE);
                        daysText.setVisibility(View.VISIBLE);
                        break;
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        notificationSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            onNotificationToggled(buttonView, isChecked);
        });

        // The static value is reset on every open, so a color from an earlier instance cannot leak
        // into a new event. Edit mode overwrites it with the stored color before the color
        // listeners are built further down.
        selectedColorValue = "0";
        // Create mode takes the start date from the "selectedDate" extra and defaults the spinner
        // to weekly (index 1). The false argument selects without animation.
        if (editMode == false) {
            String startDate = getIntent().getExtras().getString("selectedDate");
            startDateText.setText(startDate);
            occurSpinner.setSelection(1, false);
            deleteButton.setVisibility(View.GONE);
        } else {
            deleteButton.setVisibility(View.VISIBLE);
            HashMap<String, String> calendarEventItem = database.getCalendarEvent(eventId);

            // A missing or "0" color leaves the preview and calendarColor at their defaults, so
            // saving without picking a color writes "0" again.
            String colorValue = calendarEventItem.get("calendar_color");
            if (colorValue != null && !colorValue.equals("0")) {
                calendarColor = Integer.parseInt(colorValue);
                selectedColorValue = colorValue;

                Drawable colorCircle = getDrawable(R.drawable.circle_shape);
                PorterDuffColorFilter filter = new PorterDuffColorFilter(calendarColor, PorterDuff.Mode.MULTIPLY);
                colorCircle.setColorFilter(filter);
                colorPreview.setBackground(colorCircle);
            }

            // The start day is stored as epoch millis in text form and shown formatted. saveEvent
            // turns the displayed text back into millis with DateUtils.parseToMillis.
            startDateText.setText(DateUtils.formatMillisString(calendarEventItem.get("calendar_day_start")));
            nameText.setText(calendarEventItem.get("calendar_event_name"));
            notificationTimeText.setText(calendarEventItem.get("calendar_time_notification"));
            // Boolean.parseBoolean gives true only for "true" in any letter case. Any other text,
            // or null, leaves the switch off.
            notificationSwitch.setChecked(Boolean.parseBoolean(calendarEventItem.get("calendar_enabled_notification")));

            String everyDays = calendarEventItem.get("calendar_day_occur");

            // The stored interval is mapped back to a spinner index: "1" to daily, "7" to weekly,
            // anything else to the custom choice. For example, "3" selects index 2, shows daysText
            // and puts "3" in it.
            switch (everyDays) {
                case "1":
                    occurSpinner.setSelection(0, false);
                    break;
                case "7":
                    occurSpinner.setSelection(1, false);
                    break;
                default:
                    occurSpinner.setSelection(2, false);
                    everySeveralDays = true;
                    daysText.setVisibility(View.VISIBLE);
                    daysText.setText(everyDays);
                    break;
            }

        }

        notificationTimeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens at the current time in 24-hour mode, not at the time already
                // shown in the field.
                Calendar now = Calendar.getInstance();
                int hour = now.get(Calendar.HOUR_OF_DAY);
                int minutes = now.get(Calendar.MINUTE);
                // time picker dialog
                TimePickerDialog picker = new TimePickerDialog(AddOrUpdateEventActivity.this, R.style.myTimePickerStyle, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
                        // Hours and minutes are padded to two digits, so 9 and 5 give "09:05",
                        // while 14 and 30 give "14:30".
                        String timeString = (hourOfDay < 10 ? "0" + hourOfDay : String.valueOf(hourOfDay))
                                + ":" + (minute < 10 ? "0" + minute : String.valueOf(minute));

                        notificationTimeText.setText(timeString);
                    }
                }, hour, minutes, true);
                picker.show();
            }
        });

        // Opening the same picker on focus gain covers reaching the field by keyboard navigation
        // as well as by a tap.
        notificationTimeText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    Calendar now = Calendar.getInstance();
                    int hour = now.get(Calendar.HOUR_OF_DAY);
                    int minutes = now.get(Calendar.MINUTE);
                    // time picker dialog
                    TimePickerDialog picker = new TimePickerDialog(AddOrUpdateEventActivity.this, R.style.myTimePickerStyle, new TimePickerDialog.OnTimeSetListener() {
                        @Override
                        public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
                            String timeString = (hourOfDay < 10 ? "0" + hourOfDay : String.valueOf(hourOfDay))
                                    + ":" + (minute < 10 ? "0" + minute : String.valueOf(minute));

                            notificationTimeText.setText(timeString);
                        }
                    }, hour, minutes, true);
                    picker.show();
                }
            }
        });

        // Both listeners are handed the value selectedColorValue holds at this moment. That is "0"
        // for a new event, or the stored color text in edit mode.
        colorSelectButton.setOnClickListener(new ColorSelectClickListener(this, selectedColorValue, colorPreview));
        colorSelectButton.setOnFocusChangeListener(new ColorSelectFocusListener(this, selectedColorValue, colorPreview));

        // get all names for autocomplete menu
        ArrayList<String> names = database.getActiveItemNames();
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(AddOrUpdateEventActivity.this,
                R.layout.autocomplete_item_dropdown, names);
        nameText.setAdapter(adapter);
        nameText.setImeOptions(EditorInfo.IME_ACTION_DONE);
    }

    /**
     * Validation stops at the first failure and shows its error on the matching TextInputLayout.
     * Nothing is written and the screen stays open until both checks pass.
     */
    public void saveEvent(View view) {
        TextInputLayout nameLayout = findViewById(R.id.itemSimpleAddNameTextLayout);
        final TextInputLayout daysLayout = findViewById(R.id.itemDaysTextLayout);

        if (nameText.getText().toString().isEmpty()) {
            nameLayout.setError(getString(R.string.itemNotContainsName));
            return;
        }

        // An empty count is refused, and so is zero, which the calendar lookups divide by.
        if (everySeveralDays && daysText.getText().toString().matches("0*")) {
            daysLayout.setError(getString(R.string.itemNotContainsDays));
            return;
        }

        // Create and edit paths pass the same values in the same order. They differ only in taking
        // the id and in the type of the interval and the third argument: an int and 0 for insert,
        // text and "0" for update.
        if (!editMode) {
            if (everySeveralDays) {
                // With the custom choice, the typed day count is parsed to an int. For example,
                // "10" saves a ten-day interval, and repeatDays is ignored.
                database.insertCalendarEvent(Integer.parseInt(daysText.getText().toString()),
                        DateUtils.parseToMillis(startDateText.getText().toString()),
                        0, nameText.getText().toString(),
                        String.valueOf(notificationEnabled), notificationTimeText.getText().toString(),
                        String.valueOf(calendarColor));
            } else {
                database.insertCalendarEvent(repeatDays,
                        DateUtils.parseToMillis(startDateText.getText().toString()),
                        0, nameText.getText().toString(),
                        String.valueOf(notificationEnabled), notificationTimeText.getText().toString(),
                        String.valueOf(calendarColor));
            }
            finish();
        } else {
            if (everySeveralDays) {
                // The update call takes the interval as text, so the typed day count is passed as
                // entered, without parsing.
                database.updateCalendarEvent(eventId, daysText.getText().toString(),
                        DateUtils.parseToMillis(startDateText.getText().toString()),
                        "0", nameText.getText().toString(), String.valueOf(notificationEnabled),
                        notificationTimeText.getText().toString(), String.valueOf(calendarColor));
            } else {
                // With a fixed choice, the interval comes from the spinner: "1" for daily or "7"
                // for weekly.
                database.updateCalendarEvent(eventId, String.valueOf(repeatDays),
                        DateUtils.parseToMillis(startDateText.getText().toString()),
                        "0", nameText.getText().toString(), String.valueOf(notificationEnabled),
                        notificationTimeText.getText().toString(), String.valueOf(calendarColor));
            }
            finish();
        }
    }
}
