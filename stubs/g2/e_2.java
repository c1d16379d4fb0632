// Local stand-in for MPAndroidChart v3.0.x Legend (obfuscated names as called): the charts draw no legend, so
// its layout settings are accepted and ignored; text style is in ComponentBase.
package g2;

import com.github.mikephil.charting.components.ComponentBase;

public class e_2 extends ComponentBase {
    /** LegendHorizontalAlignment */
    public enum d_2 { LEFT }

    /** LegendOrientation */
    public enum e_3 { HORIZONTAL, VERTICAL }

    /** LegendVerticalAlignment */
    public enum g_2 { TOP }

    /** setDrawInside */
    public void I(boolean enabled) {
    }

    /** setHorizontalAlignment */
    public void K(d_2 value) {
    }

    /** setOrientation */
    public void L(e_3 value) {
    }

    /** setVerticalAlignment */
    public void M(g_2 value) {
    }

    /** setXEntrySpace */
    public void N(float space) {
    }

    /** setYEntrySpace */
    public void O(float space) {
    }
}
