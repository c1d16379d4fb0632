// Local stand-in for MPAndroidChart v3.0.x ChartData: the data sets a chart holds; value-text settings are
// passed on to every set.
package com.github.mikephil.charting.data;

import android.graphics.Typeface;

import com.github.mikephil.charting.formatter.IValueFormatter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ChartData {
    private final List<DataSet> dataSets;

    public ChartData(DataSet... dataSets) {
        this.dataSets = new ArrayList<>(Arrays.asList(dataSets));
    }

    public int getDataSetCount() {
        return dataSets.size();
    }

    public DataSet getDataSetByIndex(int index) {
        return dataSets.get(index);
    }

    /** Removes all data sets. */
    public void clearValues() {
        dataSets.clear();
    }

    public void setValueFormatter(IValueFormatter formatter) {
        // A null formatter is passed on and clears each set's formatter, unlike MPAndroidChart,
        // which ignores null.
        for (DataSet set : dataSets) {
            set.setValueFormatter(formatter);
        }
    }

    public void setValueTextColor(int color) {
        for (DataSet set : dataSets) {
            set.setValueTextColor(color);
        }
    }

    /** In dp. */
    public void setValueTextSize(float size) {
        for (DataSet set : dataSets) {
            set.setValueTextSize(size);
        }
    }

    public void setValueTypeface(Typeface tf) {
        for (DataSet set : dataSets) {
            set.setValueTypeface(tf);
        }
    }
}
