// Local stand-in for MPAndroidChart v3.0.x ViewPortHandler: an empty handle the charts pass to value formatters.
package com.github.mikephil.charting.utils;

public class ViewPortHandler {
}
