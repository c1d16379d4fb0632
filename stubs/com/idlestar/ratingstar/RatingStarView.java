// Local stand-in for RatingStarView: five stars, the first getRating() of them filled; a tap sets the rating
// to the star tapped (then the view's click listener runs).
package com.idlestar.ratingstar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class RatingStarView extends View {
    private static final int STARS = 5;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path star = new Path();
    private float rating;

    public RatingStarView(Context context) {
        super(context);
    }

    public RatingStarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRating(float rating) {
        this.rating = rating;
        invalidate();
    }

    public float getRating() {
        return rating;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && getWidth() > 0) {
            setRating(Math.max(1, Math.min(STARS, (int) (event.getX() / getWidth() * STARS) + 1)));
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
        float size = Math.min(getWidth() / (float) STARS, getHeight());
        for (int i = 0; i < STARS; i++) {
            star.reset();
            for (int p = 0; p < 10; p++) {
                double angle = Math.toRadians(-90 + p * 36);
                float r = (p % 2 == 0 ? size : size * 0.4f) / 2;
                float x = size * i + size / 2 + r * (float) Math.cos(angle);
                float y = size / 2 + r * (float) Math.sin(angle);
                if (p == 0) {
                    star.moveTo(x, y);
                } else {
                    star.lineTo(x, y);
                }
            }
            star.close();
            paint.setColor(i < Math.round(rating) ? Color.rgb(255, 193, 7) : Color.LTGRAY);
            canvas.drawPath(star, paint);
        }
    }
}
