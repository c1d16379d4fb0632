// Local stand-in for MPAndroidChart v3.0.x Description: the parameter type of Chart.setDescription (callers pass null).
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
