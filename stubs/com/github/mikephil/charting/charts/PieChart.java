// Local stand-in for MPAndroidChart v3.0.x PieChart: holds its pie data and draws plain wedges of the first
// data set from the top clockwise, with a hole, centre text and entry labels.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieEntry;

public class PieChart extends Chart {
    private final RectF oval = new RectF();
    private float holeRadiusPercent = 50f;
    private int holeColor = Color.WHITE;
    private CharSequence centerText = "";
    private boolean drawEntryLabels = true;
    private Typeface entryLabelTypeface;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHoleRadius(float percent) {
        holeRadiusPercent = percent;
    }

    public void setHoleColor(int color) {
        holeColor = color;
    }

    public void setCenterText(CharSequence text) {
        centerText = text == null ? "" : text;
    }

    /** The centre text is drawn on one line in the stand-in. */
    public void setCenterTextRadiusPercent(float percent) {
    }

    public void setDrawEntryLabels(boolean enabled) {
        drawEntryLabels = enabled;
    }

    public void setEntryLabelTypeface(Typeface tf) {
        entryLabelTypeface = tf;
    }

    /** A pie highlight's x is the index of the slice's entry. */
    @Override
    protected Entry entryForX(DataSet set, float x) {
        int index = (int) x;
        if (Float.isNaN(x) || index < 0 || index >= set.getEntryCount()) {
            return null;
        }
        return set.getEntryForIndex(index);
    }

    @Override
    protected float highlightXAt(float px, float py) {
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        double distance = Math.hypot(px - getWidth() / 2f, py - getHeight() / 2f);
        if (distance > radius || distance < radius * holeRadiusPercent / 100f) {
            return Float.NaN;
        }
        // Adding 450 makes 0 the top and runs clockwise, matching the fixed 270° start in onDraw;
        // the library's pie can be spun by dragging, while this one never turns.
        double angle = (Math.toDegrees(Math.atan2(py - getHeight() / 2f, px - getWidth() / 2f)) + 450) % 360;
        DataSet set = getData().getDataSetByIndex(0);
        float total = total(set);
        float start = 0f;
        for (int i = 0; i < set.getEntryCount() && total > 0; i++) {
            start += 360f * set.getEntryForIndex(i).getY() / total;
            if (angle < start) {
                return i;
            }
        }
        return Float.NaN;
    }

    private static float total(DataSet set) {
        float total = 0f;
        for (int i = 0; i < set.getEntryCount(); i++) {
            total += set.getEntryForIndex(i).getY();
        }
        return total;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(cx, cy);
        paint.setTextAlign(Paint.Align.CENTER);
        if (getData() != null && getData().getDataSetCount() > 0) {
            DataSet set = getData().getDataSetByIndex(0);
            float total = total(set);
            oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
            float start = 270f;
            for (int i = 0; i < set.getEntryCount() && total > 0; i++) {
                float sweep = 360f * set.getEntryForIndex(i).getY() / total;
                paint.setColor(set.getColor(i));
                canvas.drawArc(oval, start, sweep, true, paint);
                double mid = Math.toRadians(start + sweep / 2);
                float labelRadius = radius * (1 + holeRadiusPercent / 100f) / 2;
                float lx = cx + labelRadius * (float) Math.cos(mid);
                float ly = cy + labelRadius * (float) Math.sin(mid);
                if (set.isDrawValuesEnabled()) {
                    paint.setColor(set.getValueTextColor());
                    paint.setTextSize(dp(set.getValueTextSize()));
                    paint.setTypeface(set.getValueTypeface());
                    canvas.drawText(set.getValueText(set.getEntryForIndex(i), 0, viewPortHandler), lx, ly, paint);
                }
                if (drawEntryLabels) {
                    paint.setColor(Color.WHITE);
                    paint.setTextSize(dp(10));
                    paint.setTypeface(entryLabelTypeface);
                    canvas.drawText(((PieEntry) set.getEntryForIndex(i)).getLabel(), lx, ly + dp(12), paint);
                }
                start += sweep;
            }
        }
        paint.setColor(holeColor);
        // Only the hole is drawn; the library also draws a translucent ring around it (its
        // transparent circle), which this stub leaves out.
        canvas.drawCircle(cx, cy, radius * holeRadiusPercent / 100f, paint);
        paint.setColor(Color.BLACK);
        paint.setTextSize(dp(12));
        paint.setTypeface(null);
        canvas.drawText(centerText, 0, centerText.length(), cx, cy, paint);
    }
}
