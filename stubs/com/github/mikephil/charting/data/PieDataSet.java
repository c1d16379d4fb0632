// Local stand-in for MPAndroidChart v3.0.x PieDataSet: pie entries with a label; the data set code is in
// DataSet.
package com.github.mikephil.charting.data;

import java.util.List;

public class PieDataSet extends DataSet {
    public PieDataSet(List<PieEntry> entries, String label) {
        super(entries, label);
    }
}
