// Local stand-in for Balloon: a popup with the text on a rounded background,
// shown below the anchor and closed by a touch outside; no arrow and no animation.
package com.skydoves.balloon;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

public class Balloon {
    private final PopupWindow popup;

    private Balloon(Builder builder) {
        Context context = builder.context;
        float density = context.getResources().getDisplayMetrics().density;
        TextView text = new TextView(context);
        text.setGravity(Gravity.CENTER);
        text.setText(builder.text);
        text.setTextColor(builder.textColor);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, builder.textSize);
        text.setTypeface(builder.typeface);
        GradientDrawable background = new GradientDrawable();
        background.setColor(builder.backgroundColor);
        background.setCornerRadius(builder.cornerRadius * density);
        text.setBackground(background);
        text.setAlpha(builder.alpha);
        // widthRatio stays 0 unless setWidthRatio is called, which makes the popup 0 px wide; the
        // library's Balloon wraps its content when no width is set.
        int width = (int) (context.getResources().getDisplayMetrics().widthPixels * builder.widthRatio);
        popup = new PopupWindow(text, width, (int) (builder.height * density), true);
        popup.setOutsideTouchable(true);
    }

    public void showAlignBottom(View anchor) {
        popup.showAsDropDown(anchor, (anchor.getWidth() - popup.getWidth()) / 2, 0);
    }

    public static class Builder {
        private final Context context;
        private CharSequence text = "";
        /**
         * This defaults to 0, fully transparent text, whereas the library defaults to white.
         */
        private int textColor;
        private float textSize = 12f;
        private Typeface typeface;
        /**
         * This defaults to 0, a transparent background, whereas the library defaults to black.
         */
        private int backgroundColor;
        private float cornerRadius = 5f;
        private float alpha = 1f;
        private float widthRatio;
        private int height = 40;

        public Builder(Context context) {
            this.context = context;
        }

        /** No arrow in the stand-in. */
        public Builder setArrowSize(int size) {
            return this;
        }

        /** No arrow in the stand-in. */
        public Builder setArrowOrientation(ArrowOrientation orientation) {
            return this;
        }

        /** No arrow in the stand-in. */
        public Builder setArrowPosition(float position) {
            return this;
        }

        /** Of the screen width. */
        public Builder setWidthRatio(float ratio) {
            widthRatio = ratio;
            return this;
        }

        /** In dp. */
        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        /** In sp. */
        public Builder setTextSize(float size) {
            textSize = size;
            return this;
        }

        public Builder setTextTypeface(Typeface typeface) {
            this.typeface = typeface;
            return this;
        }

        /** In dp. */
        public Builder setCornerRadius(float radius) {
            cornerRadius = radius;
            return this;
        }

        public Builder setAlpha(float alpha) {
            this.alpha = alpha;
            return this;
        }

        public Builder setText(CharSequence text) {
            this.text = text;
            return this;
        }

        public Builder setTextColor(int color) {
            textColor = color;
            return this;
        }

        public Builder setBackgroundColor(int color) {
            backgroundColor = color;
            return this;
        }

        /** The stand-in does not animate. */
        public Builder setBalloonAnimation(BalloonAnimation animation) {
            return this;
        }

        public Balloon build() {
            return new Balloon(this);
        }
    }
}
