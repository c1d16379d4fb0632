/*
 * Labels chart axis positions with strings, copying the list into an array at construction.
 */
package app.database;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.util.ArrayList;

public class StringArrayAxisFormatter implements IAxisValueFormatter {
    private final String[] stringArray;

    public StringArrayAxisFormatter(ArrayList strings) {
        stringArray = (String[]) strings.toArray(new String[0]);
    }

    @Override
    public String getFormattedValue(float value, AxisBase axisBase) {
        // Truncates to an index: 2.7 reads stringArray[2]; values outside 0 to length-1 throw.
        return stringArray[(int) value];
    }
}
