// Local stand-in for MPAndroidChart v3.0.x PieDataSet (obfuscated name): pie entries with a label; the data
// set code is in data.DataSet.
package h2;

import com.github.mikephil.charting.data.DataSet;

import java.util.List;

public class l_2 extends DataSet {
    public l_2(List<m_2> entries, String label) {
        super(entries, label);
    }
}
