// Local stand-in for MPAndroidChart v3.0.x Highlight: the x position of a selection (entry x for bars,
// entry index for pie slices).
package com.github.mikephil.charting.highlight;

public class Highlight {
    private final float x;

    public Highlight(float x) {
        this.x = x;
    }

    public float getX() {
        return x;
    }
}
