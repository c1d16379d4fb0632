/*
 * Shows calendar events as grid rows with the event name, an optional notification time and a
 * background colour, all read from HashMap rows. Tapping a row opens AddOrUpdateEventActivity with
 * the event's id under "eventId". The context sits in a static field, so every adapter instance
 * uses whichever context was passed to the most recent constructor.
 */
package app.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solbevel.beautistics.Activities.AddOrUpdateEventActivity;
import com.solbevel.beautistics.R;

import java.util.ArrayList;
import java.util.HashMap;

import app.database.DatabaseHelper;

public class EventsAdapter extends BaseAdapter {

    private Activity activity;
    private DatabaseHelper database;
    private LayoutInflater inflater;
    private ArrayList events;
    /**
     * Static, so each new EventsAdapter overwrites it for all instances; getView and the row click
     * listener both read it.
     */
    private static Context context;

    public EventsAdapter(Activity context, ArrayList events, Activity activity) {
        this.context = context;
        this.events = events;
        this.activity = activity;
        database = new DatabaseHelper(context);
    }

    public void setEvents(ArrayList events) {
        this.events = events;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return events.size();
    }

    @Override
    public Object getItem(int i) {
        return events.get(i);
    }


    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        // The inflater is fetched on every call from the current shared context.
        inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

        View row = view;


        if (row == null) {
            row = inflater.inflate(R.layout.grid_item_event, null);
        }

        // Both typefaces are loaded from assets on each getView call.
        Typeface font = Typeface.createFromAsset(context.getAssets(), "fonts/Kontora.otf");
        Typeface fontThin = Typeface.createFromAsset(context.getAssets(), "fonts/Kontora_thin.otf");


        // With an empty list the row is returned without event data, though the click listener is
        // still attached.
        if (!events.isEmpty()) {
            TextView eventName = row.findViewById(R.id.eventName);
            eventName.setText((CharSequence) ((HashMap) events.get(position)).get("calendar_event_name"));
            eventName.setTag(((HashMap) events.get(position)).get("calendar_event_id"));
            eventName.setTypeface(font);

            // Rows without a notification time clear the time a recycled row may still show.
            if (((HashMap) events.get(position)).get("calendar_time_notification") != null) {
                TextView timeView = row.findViewById(R.id.timeView);
                timeView.setText((CharSequence) ((HashMap) events.get(position)).get("calendar_time_notification"));
                timeView.setTypeface(fontThin);
            } else {
                ((TextView) row.findViewById(R.id.timeView)).setText("");
            }
            // calendar_color is a decimal ARGB string, e.g. "-65536" gives opaque red
            // (0xFFFF0000); a non-decimal value throws NumberFormatException.
            row.setBackgroundColor(Integer.parseInt((String) ((HashMap) events.get(position)).get("calendar_color")));

        }
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String id = v.findViewById(R.id.eventName).getTag().toString();
                Intent intent = new Intent(context, AddOrUpdateEventActivity.class);
                intent.putExtra("eventId", id);
                context.startActivity(intent);
            }
        });


        return row;
    }
}
