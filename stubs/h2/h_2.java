// Local stand-in for MPAndroidChart v3.0.x ChartData (obfuscated name and setters as called): the data sets a
// chart holds; value-text settings are passed on to every set.
package h2;

import android.graphics.Typeface;

import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.formatter.IValueFormatter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class h_2 {
    private final List<DataSet> dataSets;

    public h_2(DataSet... dataSets) {
        this.dataSets = new ArrayList<>(Arrays.asList(dataSets));
    }

    public int getDataSetCount() {
        return dataSets.size();
    }

    public DataSet getDataSetByIndex(int index) {
        return dataSets.get(index);
    }

    /** clearValues: removes all data sets. */
    public void e() {
        dataSets.clear();
    }

    /** setValueFormatter */
    public void u(IValueFormatter formatter) {
        for (DataSet set : dataSets) {
            set.setValueFormatter(formatter);
        }
    }

    /** setValueTextColor */
    public void v(int color) {
        for (DataSet set : dataSets) {
            set.setValueTextColor(color);
        }
    }

    /** setValueTextSize, in dp */
    public void w(float size) {
        for (DataSet set : dataSets) {
            set.l(size);
        }
    }

    /** setValueTypeface */
    public void x(Typeface tf) {
        for (DataSet set : dataSets) {
            set.x(tf);
        }
    }
}
