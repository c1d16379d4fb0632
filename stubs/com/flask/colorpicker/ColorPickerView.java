// Local stand-in for QuadFlask colour picker ColorPickerView: a round colour wheel; a touch picks the hue by
// angle and saturation by distance, setColor(color, fromUser) sets the colour; the centre shows the selected colour.
package com.flask.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class ColorPickerView extends View {
    /**
     * Only FLOWER exists here; the library's enum also has CIRCLE.
     */
    public enum WHEEL_TYPE { FLOWER }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<OnColorSelectedListener> listeners = new ArrayList<>();
    private int selectedColor = 0xffffffff;

    public ColorPickerView(Context context) {
        super(context);
    }

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** With fromUser the colour-selected listeners are told. */
    public void setColor(int color, boolean fromUser) {
        selectedColor = color;
        invalidate();
        if (fromUser) {
            for (OnColorSelectedListener listener : listeners) {
                listener.onColorSelected(color);
            }
        }
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    public void addOnColorSelectedListener(OnColorSelectedListener listener) {
        listeners.add(listener);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            float dx = event.getX() - getWidth() / 2f;
            float dy = event.getY() - getHeight() / 2f;
            float radius = Math.min(getWidth(), getHeight()) / 2f;
            float hue = (float) ((Math.toDegrees(Math.atan2(dy, dx)) + 360) % 360);
            float saturation = radius > 0 ? Math.min(1f, (float) Math.hypot(dx, dy) / radius) : 0f;
            // Brightness is fixed at 1 here, whereas the library's wheel follows the lightness set
            // on it.
            setColor(Color.HSVToColor(new float[]{hue, saturation, 1f}), true);
            performClick();
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(cx, cy);
        for (int hue = 0; hue < 360; hue += 30) {
            paint.setColor(Color.HSVToColor(new float[]{hue + 15, 1f, 1f}));
            canvas.drawArc(cx - radius, cy - radius, cx + radius, cy + radius, hue, 30, true, paint);
        }
        paint.setColor(selectedColor);
        canvas.drawCircle(cx, cy, radius / 3, paint);
    }
}
