// Local stand-in for MPAndroidChart v3.0.x BarData: the data of a BarChart; all in ChartData.
package com.github.mikephil.charting.data;

public class BarData extends ChartData {
    public BarData(BarDataSet... dataSets) {
        super(dataSets);
    }
}
