// Local stand-in for MPAndroidChart v3.0.x Entry: one data point (x, y) held by a data set; also the selected
// entry handed to OnChartValueSelectedListener. Bar and pie entries extend this.
package com.github.mikephil.charting.data;

public class Entry {
    private final float x;
    private final float y;

    public Entry(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
