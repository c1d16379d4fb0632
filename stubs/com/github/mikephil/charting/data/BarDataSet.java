// Local stand-in for MPAndroidChart v3.0.x BarDataSet (two setters under obfuscated names): bar entries
// with a label; the data set code is in DataSet.
package com.github.mikephil.charting.data;

import java.util.List;

public class BarDataSet extends DataSet {
    public BarDataSet(List<BarEntry> entries, String label) {
        super(entries, label);
    }

    /** Unidentified cosmetic bar setting (called with 0); not drawn by the stand-in. */
    public void k0(float value) {
    }

    /** Unidentified cosmetic bar setting (called with 0); not drawn by the stand-in. */
    public void o0(float value) {
    }
}
