// Local stand-in for MPAndroidChart v3.0.x XAxis: BarChart draws its labels below the bars whatever the
// position; the axis code is in AxisBase.
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {
    /**
     * Only BOTTOM here, unlike MPAndroidChart's five positions.
     */
    public enum XAxisPosition { BOTTOM }

    public void setPosition(XAxisPosition position) {
    }
}
