// Local stand-in for MPAndroidChart v3.0.x AxisBase: keeps the label
// formatter; line, grid, minimum and label-count settings are accepted and not drawn.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

public abstract class AxisBase extends ComponentBase {
    private IAxisValueFormatter valueFormatter;

    /** Bars start at 0 in this stand-in. */
    public void setAxisMinimum(float min) {
    }

    /** No axis line is drawn. */
    public void setDrawAxisLine(boolean enabled) {
    }

    /** No grid is drawn. */
    public void setDrawGridLines(boolean enabled) {
    }

    /** One label is drawn per entry. */
    public void setLabelCount(int count) {
    }

    public void setValueFormatter(IAxisValueFormatter formatter) {
        valueFormatter = formatter;
    }

    /**
     * Returns null when no formatter was set, unlike MPAndroidChart, which falls back to a default
     * axis formatter.
     */
    public IAxisValueFormatter getValueFormatter() {
        return valueFormatter;
    }
}
