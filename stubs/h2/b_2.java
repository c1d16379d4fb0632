// Local stand-in for MPAndroidChart v3.0.x BarDataSet (obfuscated name and setters as called): bar entries
// with a label; the data set code is in data.DataSet.
package h2;

import com.github.mikephil.charting.data.DataSet;

import java.util.List;

public class b_2 extends DataSet {
    public b_2(List<c_2> entries, String label) {
        super(entries, label);
    }

    /** Unidentified cosmetic bar setting (called with 0); not drawn by the stand-in. */
    public void k0(float value) {
    }

    /** Unidentified cosmetic bar setting (called with 0); not drawn by the stand-in. */
    public void o0(float value) {
    }
}
