/*
 * Opens ListForPieActivity for a tapped pie slice, passing the subcategory id at the slice's index
 * and the year. The last entry and highlight are kept in static fields shared by every instance.
 * When the chart reports a cleared selection, the list opens again for the previous slice. Before
 * any selection the highlight is null, and the resulting NullPointerException is swallowed.
 */
package app.itemcard;

import android.content.Context;
import android.content.Intent;

import com.solbevel.beautistics.Activities.ListForPieActivity;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

import java.util.ArrayList;

import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

public class PieSelectListener implements OnChartValueSelectedListener {
    String year;
    Context context;
    ArrayList subcategoryIds;

    /**
     * Static, so any instance's onNothingSelected replays the selection made through any other.
     */
    protected static Highlight highlight;
    protected static Entry chart;

    public PieSelectListener(String y, Context c, ArrayList subcatIds) {
        year = y;
        context = c;
        subcategoryIds = subcatIds;
    }

    @Override
    public void onNothingSelected() {
        try {
            onValueSelected(chart, highlight);
        }
        catch(NullPointerException e){
        }
    }

    @Override
    public void onValueSelected(
            Entry chartView,
            Highlight highlight) {

        this.chart = chartView;
        this.highlight = highlight;

        // The highlight's x is the slice index, so subcategoryIds must hold String ids in the
        // chart's entry order; index 2 picks the third id.
        String selectedSubcat = (String) subcategoryIds.get((int) highlight.getX());

        Intent listEntriesIntent = new Intent(context, ListForPieActivity.class);
        // If ListForPieActivity is already on top, it is reused instead of stacking another copy.
        listEntriesIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        listEntriesIntent.putExtra("subcatId", selectedSubcat);
        listEntriesIntent.putExtra("year", year);
        context.startActivity(listEntriesIntent);
    }
}
