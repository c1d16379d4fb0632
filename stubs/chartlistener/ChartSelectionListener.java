// Local stand-in for MPAndroidChart v3.0.x OnChartValueSelectedListener under the obfuscated name callers
// implement; the charts call it on a tap or on highlightValue(...).
package chartlistener;

import chartdata.ChartView;
import charthighlight.ChartEntry;

public interface ChartSelectionListener {
    void onValueSelected(ChartView e, ChartEntry h);

    void onNothingSelected();
}
