// Local stand-in for MPAndroidChart v3.0.x ComponentBase: holds the enabled
// flag and text style that the charts use when drawing labels.
package com.github.mikephil.charting.components;

import android.graphics.Color;
import android.graphics.Typeface;

public abstract class ComponentBase {
    private boolean enabled = true;
    private int textColor = Color.BLACK;
    private float textSize = 10f;
    private Typeface typeface;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setTextColor(int color) {
        textColor = color;
    }

    /** In dp. */
    public void setTextSize(float size) {
        // Stores the size as given, unlike MPAndroidChart, which clamps it to 6–24 and converts dp
        // to pixels.
        textSize = size;
    }

    public void setTypeface(Typeface tf) {
        typeface = tf;
    }

    /** Labels are not offset in this stand-in. */
    public void setXOffset(float offset) {
    }

    public boolean isEnabled() {
        return enabled;
    }

    public int getTextColor() {
        return textColor;
    }

    public float getTextSize() {
        return textSize;
    }

    public Typeface getTypeface() {
        return typeface;
    }
}
