// Local stand-in for MPAndroidChart v3.0.x BarEntry (obfuscated name): one bar at x with height y; the
// attached data object is not used by the stand-in.
package h2;

import chartdata.ChartView;

public class c_2 extends ChartView {
    public c_2(float x, float y, Object data) {
        super(x, y);
    }
}
