// Local stand-in for MPAndroidChart v3.0.x PieData: the data of a PieChart; all in ChartData.
package com.github.mikephil.charting.data;

public class PieData extends ChartData {
    public PieData(PieDataSet dataSet) {
        super(dataSet);
    }
}
