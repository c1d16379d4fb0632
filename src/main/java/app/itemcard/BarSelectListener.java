/*
 * Opens ListForBarActivity for a tapped bar of a chart. It builds a month or quarter filter string
 * from the bar's x position according to the period mode and passes it with the isDeleted flag.
 * The last entry and highlight are kept in static fields shared by every instance. When the chart
 * reports a cleared selection, the list opens again for that same bar.
 */
package app.itemcard;

import android.content.Context;
import android.content.Intent;

import com.solbevel.beautistics.Activities.ListForBarActivity;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

import java.util.ArrayList;

import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

public class BarSelectListener implements OnChartValueSelectedListener {
    /**
     * Static, so a selection made through one listener is what any other instance replays in
     * onNothingSelected.
     */
    protected static Highlight highlight;
    protected static Entry chart;

    String year;
    ArrayList values;
    Context context;
    boolean isDeleted;
    int period;

    public BarSelectListener(String year, Context context, ArrayList values, int period, boolean isDeleted) {
        this.values = values;
        this.year = year;
        this.context = context;
        this.isDeleted = isDeleted;
        this.period = period;
    }

    @Override
    public void onNothingSelected() {
        // Repeats the last selection stored in the static fields; before any selection there is
        // none to repeat.
        if (chart != null) onValueSelected(chart, highlight);
    }

    @Override
    public void onValueSelected(
            Entry chartView,
            Highlight highlight) {

        this.chart = chartView;
        this.highlight = highlight;

        // Both filters start empty and only the one for the current period is filled; period 0
        // sends both empty.
        String quartForDb = "";
        String monthForDb = "";
        float rIndex = chartView.getX();
        int index = (int) rIndex;
        // Bars run in reverse month order: x 0 gives "12" and x 3 gives "9".
        String reversedIndex = String.valueOf(12 - index);
        switch (period) {
            case 0: {
                break;
            }
            case 1: {
                // Period 1 uses the label at that bar's index unchanged, so values must hold
                // Strings in bar order.
                monthForDb = (String) values.get(index);
                break;
            }
            case 2: {
                // rIndex is a float, so x 2 with year "2023" gives "2.0/2023".
                quartForDb = rIndex + "/" + year;
                break;
            }
            case 3: {
                // Period 3 example: x 3 with year "2023" gives "/9/2023".
                monthForDb = "/" + reversedIndex + "/" + year;
                break;
            }
        }

        Intent listEntriesIntent = new Intent(context, ListForBarActivity.class);
        listEntriesIntent.putExtra("monthForDb", monthForDb);
        listEntriesIntent.putExtra("quartForDb", quartForDb);
        listEntriesIntent.putExtra("isDeleted", isDeleted);
        // If ListForBarActivity is already on top, it is reused instead of stacking a second copy.
        listEntriesIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(listEntriesIntent);
    }
}
