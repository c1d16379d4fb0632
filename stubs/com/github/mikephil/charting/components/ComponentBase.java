// Local stand-in for MPAndroidChart v3.0.x ComponentBase (obfuscated setters as called): holds the enabled
// flag and text style that the charts use when drawing labels.
package com.github.mikephil.charting.components;

import android.graphics.Color;
import android.graphics.Typeface;

public abstract class ComponentBase {
    private boolean enabled = true;
    private int textColor = Color.BLACK;
    private float textSize = 10f;
    private Typeface typeface;

    /** setEnabled */
    public void g(boolean enabled) {
        this.enabled = enabled;
    }

    /** setTextColor */
    public void h(int color) {
        textColor = color;
    }

    /** setTextSize, in dp */
    public void i(float size) {
        textSize = size;
    }

    /** setTypeface */
    public void j(Typeface tf) {
        typeface = tf;
    }

    /** setXOffset: labels are not offset in this stand-in. */
    public void k(float offset) {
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
