// Local stand-in for MPAndroidChart v3.0.x OnChartValueSelectedListener: the charts call it on a tap or on
// highlightValue(...).
package com.github.mikephil.charting.listener;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

public interface OnChartValueSelectedListener {
    void onValueSelected(Entry e, Highlight h);

    void onNothingSelected();
}
