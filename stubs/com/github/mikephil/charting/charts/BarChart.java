// Local stand-in for MPAndroidChart v3.0.x BarChart: holds its bar data
// and draws plain bars of the first data set, with values above and x-axis labels below.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;

public class BarChart extends Chart {
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public BarData getBarData() {
        return (BarData) getData();
    }

    /** The stand-in does not zoom. */
    public void setScaleEnabled(boolean enabled) {
    }

    /** Selection is by tap only in the stand-in. */
    public void setHighlightPerDragEnabled(boolean enabled) {
    }

    @Override
    protected Entry entryForX(DataSet set, float x) {
        for (int i = 0; i < set.getEntryCount(); i++) {
            if (set.getEntryForIndex(i).getX() == x) {
                return set.getEntryForIndex(i);
            }
        }
        return null;
    }

    @Override
    protected float highlightXAt(float px, float py) {
        DataSet set = getData().getDataSetByIndex(0);
        // Each entry gets an equal-width slot by its position, not by its x value, unlike the
        // library, which maps the touch through the axis transform.
        int index = (int) (px / getWidth() * set.getEntryCount());
        if (index < 0 || index >= set.getEntryCount()) {
            return Float.NaN;
        }
        return set.getEntryForIndex(index).getX();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (getData() == null || getData().getDataSetCount() == 0) {
            return;
        }
        DataSet set = getData().getDataSetByIndex(0);
        int count = set.getEntryCount();
        float max = 0f;
        for (int i = 0; i < count; i++) {
            max = Math.max(max, set.getEntryForIndex(i).getY());
        }
        float labelSpace = xAxis.isEnabled() ? dp(xAxis.getTextSize()) * 2 : 0f;
        float bottom = getHeight() - labelSpace;
        float slot = getWidth() / (float) Math.max(count, 1);
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < count; i++) {
            Entry entry = set.getEntryForIndex(i);
            // Heights are scaled so that the tallest bar fills 85% of the plot, and the y axes are
            // ignored, unlike the library, which scales bars to the axis minimum and maximum.
            float top = max > 0 ? bottom - bottom * 0.85f * entry.getY() / max : bottom;
            paint.setColor(set.getColor(i));
            canvas.drawRect(i * slot + slot * 0.15f, top, (i + 1) * slot - slot * 0.15f, bottom, paint);
            if (set.isDrawValuesEnabled()) {
                paint.setColor(set.getValueTextColor());
                paint.setTextSize(dp(set.getValueTextSize()));
                paint.setTypeface(set.getValueTypeface());
                canvas.drawText(set.getValueText(entry, 0, viewPortHandler), i * slot + slot / 2, top - dp(2), paint);
            }
            if (labelSpace > 0 && xAxis.getValueFormatter() != null) {
                paint.setColor(xAxis.getTextColor());
                paint.setTextSize(dp(xAxis.getTextSize()));
                paint.setTypeface(xAxis.getTypeface());
                canvas.drawText(xAxis.getValueFormatter().getFormattedValue(entry.getX(), xAxis),
                        i * slot + slot / 2, bottom + labelSpace * 0.75f, paint);
            }
        }
    }
}
