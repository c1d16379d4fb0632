// Local stand-in for MPAndroidChart v3.0.x PieEntry (obfuscated name): one pie slice of the given value and label.
package h2;

import chartdata.ChartView;

public class m_2 extends ChartView {
    private final String label;

    public m_2(float value, String label) {
        super(0f, value);
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}
