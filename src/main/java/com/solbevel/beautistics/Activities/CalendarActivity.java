/*
 * Shows a calendar and a grid of the events stored for the selected day, sorted by their
 * notification-time string. Selecting a day formats it in the user's date format and loads that
 * day's events through the shared adapter. The same listener is called by hand in onCreate and
 * onResume to reload the remembered day. The day, month and year fields hold the last selection,
 * with month zero-based as the calendar supplies it. selectedDate is passed on when adding an
 * event.
 */
package com.solbevel.beautistics.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CalendarView;
import android.widget.GridView;
import android.widget.TextView;

import app.adapters.EventsAdapter;
import app.database.DateUtils;
import app.database.DatabaseHelper;
import app.drawer.BaseDrawerActivity;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.solbevel.beautistics.R;
import me.toptas.fancyshowcase.FancyShowCaseView;
import me.toptas.fancyshowcase.listener.OnViewInflateListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;

public class CalendarActivity extends BaseDrawerActivity {

    DatabaseHelper database;

    GridView eventsGrid;

    int day;
    int month;
    int year;

    String selectedDate;

    ArrayList events = new ArrayList();

    EventsAdapter adapter;

    private CalendarView calendarView;

    private FirebaseAnalytics analytics;

    @SuppressWarnings("deprecation")
    CalendarView.OnDateChangeListener dateListener;

    /**
     * Turns the zero-based month and the day into two-digit strings and joins them in the order
     * given by the dateFormat setting. Month index 2 and day 5 give "03/05/" plus the year for
     * MM/dd/yyyy, or "05/03/" plus the year otherwise.
     */
    private void onDateSelected(CalendarView view, int selYear, int selMonth, int selDay) {
        day = selDay;
        month = selMonth;
        year = selYear;

        String strDay;
        String strMonth;

        if ((selMonth + 1) < 10) {
            strMonth = "0" + (selMonth + 1);
        } else {
            strMonth = "" + (selMonth + 1);
        }

        if (selDay < 10) {
            strDay = "0" + selDay;
        } else {
            strDay = "" + selDay;
        }

        String currDate;

        if (database.getSetting("dateFormat").contentEquals("MM/dd/yyyy")) {
            currDate = strMonth + "/" + strDay + "/" + selYear;
        } else {
            currDate = strDay + "/" + strMonth + "/" + selYear;
        }
        loadEventsFor(currDate);
        // Stored after loading, so addEvent passes the same string that was used for the query.
        selectedDate = currDate;
    }

    /**
     * Sends the selected day, already in the user's date format, to the add-event screen.
     */
    public void addEvent(View view) {
        Intent intent = new Intent(this, AddOrUpdateEventActivity.class);
        intent.putExtra("selectedDate", selectedDate);
        startActivity(intent);
    }

    /**
     * Compares event maps by the string under sortKey. String order matches time order only when
     * every value has the same fixed-width format. A missing value sorts first, like an empty one.
     */
    class EventTimeComparator implements Comparator {
        private final String sortKey;
        public EventTimeComparator(String sortKey) {
            this.sortKey = sortKey;
        }
        public int compareByKey(Map m1, Map m2) {
            return Comparator.nullsFirst(Comparator.<String>naturalOrder()).compare((String)m1.get(sortKey), (String)m2.get(sortKey));
        }
        @SuppressWarnings("unchecked")
        @Override
        public int compare(Object obj1, Object obj2) {
            // Elements arrive untyped, and each must be a Map or the cast throws.
            return this.compareByKey((Map)obj1, (Map)obj2);
        }
    }

    public void loadEventsFor(String date) {
        // Any exception while loading or sorting leaves the adapter with its previous list.
        try {
            // The list from the database replaces this field, so the list first handed to the
            // adapter is no longer the one held here.
            events = database.getCalendarEventsForDate(date);
            String key = "calendar_time_notification";
            Collections.sort(events, new EventTimeComparator(key));
            adapter.setEvents(events);
        } catch (Exception e) {}
        eventsGrid.invalidate();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calendar);

        database = new DatabaseHelper(this);

        calendarView = findViewById(R.id.calendarView);
        eventsGrid = findViewById(R.id.itemsForDay);

        Calendar cal = Calendar.getInstance();
        day = cal.get(Calendar.DAY_OF_MONTH);
        month = cal.get(Calendar.MONTH);
        year = cal.get(Calendar.YEAR);

        // The pattern goes into a static field of DateUtils, so it stays in effect for any later
        // reader of that field, not just this screen.
        if (database.getSetting("dateFormat").contentEquals("MM/dd/yyyy")) {
            DateUtils.datePattern = "MM/dd/yyyy";
        } else {
            DateUtils.datePattern = "dd/MM/yyyy";
        }

        // Kept in a field so onCreate and onResume can call it directly.
        dateListener = (view, selYear, selMonth, selDay) ->
                onDateSelected(view, selYear, selMonth, selDay);

        calendarView.setOnDateChangeListener(dateListener);

        // The adapter must be set before the listener call below, because loadEventsFor hands the
        // loaded list to it.
        adapter =  new EventsAdapter(this, events, this);

        findViewById(R.id.addItemFab).setOnClickListener(this::addEvent);

        eventsGrid.setAdapter(adapter);

        // Calling the listener by hand loads the events for today, read from Calendar above,
        // without waiting for a user selection.
        dateListener.onSelectedDayChange(calendarView, year, month, day);

        analytics = FirebaseAnalytics.getInstance(this);
        Bundle params = new Bundle();
        params.putString("item_id", "Calendar activity");
        params.putString("item_name", "Calendar activity");
        params.putString("content_type", "activity_name");
        analytics.logEvent("select_content", params);

        setupDrawer(getString(R.string.calendarTitle));

        // Help overlay focused on the add button, shown only once for its showOnce key.
        new FancyShowCaseView.Builder(this)
                .showOnce("fancyCalendar")
                .focusOn(findViewById(R.id.addItemFab))
                .customView(R.layout.help_custom_view, new OnViewInflateListener() {
                    @Override
                    public void onViewInflated(View internalView) {
                        //noinspection ConstantConditions
                        ((TextView) internalView.findViewById(R.id.tv_help_custom_view)).setText(getString(R.string.calendarShowCase));
                    }
                })
                .closeOnTouch(true)
                .build()
                .show();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloads the remembered day so events added or changed on another screen appear on
        // return.
        dateListener.onSelectedDayChange(calendarView, year, month, day);
    }

}
