// Local stand-in for MPAndroidChart v3.0.x Chart (base of BarChart and PieChart): holds the data set put on it
// and the selection listener; a tap, or highlightValue(x, dataSetIndex, true), fires the listener.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ViewPortHandler;


public abstract class Chart extends View {
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final ViewPortHandler viewPortHandler = new ViewPortHandler();
    private final Legend legend = new Legend();
    private ChartData data;
    private OnChartValueSelectedListener selectionListener;

    public Chart(Context context) {
        super(context);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(ChartData data) {
        this.data = data;
    }

    public ChartData getData() {
        return data;
    }

    /** Drops the data. */
    public void clear() {
        data = null;
        invalidate();
    }

    /** No description is drawn by the stand-in. */
    public void setDescription(Description desc) {
    }

    /** The stand-in does not scroll. */
    public void setDragDecelerationFrictionCoef(float coef) {
    }

    public Legend getLegend() {
        return legend;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        selectionListener = listener;
    }

    /**
     * Selects the entry at x (entry x for bars, entry index for pie slices) in the data set at
     * dataSetIndex. With callListener the listener gets onValueSelected, or onNothingSelected when
     * there is no such entry.
     */
    public void highlightValue(float x, int dataSetIndex, boolean callListener) {
        // Unlike the library, no highlight is stored or drawn and nothing is redrawn; only the
        // listener is told.
        Entry entry = null;
        if (data != null && dataSetIndex >= 0 && dataSetIndex < data.getDataSetCount()) {
            entry = entryForX(data.getDataSetByIndex(dataSetIndex), x);
        }
        if (!callListener || selectionListener == null) {
            return;
        }
        if (entry == null) {
            selectionListener.onNothingSelected();
        } else {
            selectionListener.onValueSelected(entry, new Highlight(x));
        }
    }

    /** The entry of the set that a highlight at x stands for, or null. */
    protected abstract Entry entryForX(DataSet set, float x);

    /** The highlight x under a tap at (px, py) in the first data set, or NaN for none. */
    protected abstract float highlightXAt(float px, float py);

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (data != null && data.getDataSetCount() > 0) {
                // Tapping the same entry again selects it again here, whereas the library clears
                // the selection and calls onNothingSelected.
                float x = highlightXAt(event.getX(), event.getY());
                highlightValue(x, Float.isNaN(x) ? -1 : 0, true);
            }
            performClick();
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    protected float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }
}
