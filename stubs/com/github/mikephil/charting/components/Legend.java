// Local stand-in for MPAndroidChart v3.0.x Legend: the charts draw no legend, so its layout settings are
// accepted and ignored; text style is in ComponentBase.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
    /**
     * Only LEFT here, unlike MPAndroidChart, which also has CENTER and RIGHT.
     */
    public enum LegendHorizontalAlignment { LEFT }

    public enum LegendOrientation { HORIZONTAL, VERTICAL }

    public enum LegendVerticalAlignment { TOP }

    public void setDrawInside(boolean enabled) {
    }

    public void setHorizontalAlignment(LegendHorizontalAlignment value) {
    }

    public void setOrientation(LegendOrientation value) {
    }

    public void setVerticalAlignment(LegendVerticalAlignment value) {
    }

    public void setXEntrySpace(float space) {
    }

    public void setYEntrySpace(float space) {
    }
}
