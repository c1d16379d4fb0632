// Local stand-in for MPAndroidChart v3.0.x Entry under the obfuscated name the listeners use: the
// selected entry handed to ChartSelectionListener. All code is in data.Entry; bar and pie entries extend this.
package chartdata;

import com.github.mikephil.charting.data.Entry;

public class ChartView extends Entry {
    public ChartView(float x, float y) {
        super(x, y);
    }
}
