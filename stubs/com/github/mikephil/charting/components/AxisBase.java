// Local stand-in for MPAndroidChart v3.0.x AxisBase (obfuscated setters as called): keeps the label
// formatter; line, grid, minimum and label-count settings are accepted and not drawn.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

public abstract class AxisBase extends ComponentBase {
    private IAxisValueFormatter valueFormatter;

    /** setAxisMinimum: bars start at 0 in this stand-in. */
    public void F(float min) {
    }

    /** setDrawAxisLine: no axis line is drawn. */
    public void G(boolean enabled) {
    }

    /** setDrawGridLines: no grid is drawn. */
    public void H(boolean enabled) {
    }

    /** setLabelCount: one label is drawn per entry. */
    public void I(int count) {
    }

    /** setValueFormatter */
    public void L(IAxisValueFormatter formatter) {
        valueFormatter = formatter;
    }

    public IAxisValueFormatter getValueFormatter() {
        return valueFormatter;
    }
}
