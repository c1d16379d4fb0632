// Local stand-in for MPAndroidChart v3.0.x YAxis: the type of BarChart.getAxisLeft()/getAxisRight(); all in AxisBase.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
}
