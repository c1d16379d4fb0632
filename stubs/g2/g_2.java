// Local stand-in for MPAndroidChart v3.0.x XAxis (obfuscated names as called): BarChart draws its labels below
// the bars whatever the position; the axis code is in AxisBase.
package g2;

import com.github.mikephil.charting.components.AxisBase;

public class g_2 extends AxisBase {
    /** XAxisPosition */
    public enum a_2 { BOTTOM }

    /** setPosition */
    public void P(a_2 position) {
    }
}
