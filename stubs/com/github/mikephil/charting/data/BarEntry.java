// Local stand-in for MPAndroidChart v3.0.x BarEntry: one bar at x with height y; the attached data object
// is not used by the stand-in.
package com.github.mikephil.charting.data;

public class BarEntry extends Entry {
    public BarEntry(float x, float y, Object data) {
        super(x, y);
    }
}
