// Local stand-in for MPAndroidChart v3.0.x DataSet: holds the entries, label,
// colours and value-text style of one data set.
package com.github.mikephil.charting.data;

import android.graphics.Color;
import android.graphics.Typeface;

import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.ArrayList;
import java.util.List;

public abstract class DataSet {
    private final List<Entry> entries;
    private final String label;
    private List<Integer> colors = new ArrayList<>();
    private boolean drawValues = true;
    private float valueTextSize = 17f;
    private int valueTextColor = Color.BLACK;
    private Typeface valueTypeface;
    private IValueFormatter valueFormatter;

    public DataSet(List<? extends Entry> entries, String label) {
        this.entries = new ArrayList<>(entries);
        this.label = label;
        colors.add(Color.rgb(140, 234, 255));
    }

    public int getEntryCount() {
        return entries.size();
    }

    public Entry getEntryForIndex(int index) {
        return entries.get(index);
    }

    public String getLabel() {
        return label;
    }

    public void setColor(int color) {
        colors = new ArrayList<>();
        colors.add(color);
    }

    public void setColors(List<Integer> colors) {
        this.colors = colors;
    }

    public int getColor(int index) {
        return colors.get(index % colors.size());
    }

    public void setDrawValues(boolean enabled) {
        drawValues = enabled;
    }

    public boolean isDrawValuesEnabled() {
        return drawValues;
    }

    /** In dp. */
    public void setValueTextSize(float size) {
        // Kept in dp as given, so the getter returns dp, unlike MPAndroidChart, which converts to
        // pixels.
        valueTextSize = size;
    }

    public float getValueTextSize() {
        return valueTextSize;
    }

    public void setValueTextColor(int color) {
        valueTextColor = color;
    }

    public int getValueTextColor() {
        return valueTextColor;
    }

    public void setValueTypeface(Typeface tf) {
        valueTypeface = tf;
    }

    public Typeface getValueTypeface() {
        return valueTypeface;
    }

    public void setValueFormatter(IValueFormatter formatter) {
        // Null is stored and brings back the plain-number text, unlike MPAndroidChart, which
        // ignores a null formatter.
        valueFormatter = formatter;
    }

    /** The value text drawn for an entry: the formatter's text, or the plain number without one. */
    public String getValueText(Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
        if (valueFormatter == null) {
            // Gives the raw float text, e.g. "3.0" for 3, where MPAndroidChart uses a default
            // formatter with set decimals.
            return String.valueOf(entry.getY());
        }
        return valueFormatter.getFormattedValue(entry.getY(), entry, dataSetIndex, viewPortHandler);
    }
}
