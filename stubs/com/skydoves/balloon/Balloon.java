// Local stand-in for Balloon (obfuscated names as called): a popup with the text on a rounded background,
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

import app.balloon.PopupAnimation;

public class Balloon {
    private final PopupWindow popup;

    private Balloon(a_2 builder) {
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
        int width = (int) (context.getResources().getDisplayMetrics().widthPixels * builder.widthRatio);
        popup = new PopupWindow(text, width, (int) (builder.height * density), true);
        popup.setOutsideTouchable(true);
    }

    /** showAlignBottom */
    public void t0(View anchor) {
        popup.showAsDropDown(anchor, (anchor.getWidth() - popup.getWidth()) / 2, 0);
    }

    /** Balloon.Builder */
    public static class a_2 {
        private final Context context;
        private CharSequence text = "";
        private int textColor;
        private float textSize = 12f;
        private Typeface typeface;
        private int backgroundColor;
        private float cornerRadius = 5f;
        private float alpha = 1f;
        private float widthRatio;
        private int height = 40;

        public a_2(Context context) {
            this.context = context;
        }

        /** setArrowSize: no arrow in the stand-in. */
        public a_2 W0(int size) {
            return this;
        }

        /** setArrowOrientation: no arrow in the stand-in. */
        public a_2 U0(com.skydoves.balloon.a_2 orientation) {
            return this;
        }

        /** setArrowPosition: no arrow in the stand-in. */
        public a_2 V0(float position) {
            return this;
        }

        /** setWidthRatio of the screen width */
        public a_2 h1(float ratio) {
            widthRatio = ratio;
            return this;
        }

        /** setHeight, in dp */
        public a_2 b1(int height) {
            this.height = height;
            return this;
        }

        /** setTextSize, in sp */
        public a_2 f1(float size) {
            textSize = size;
            return this;
        }

        /** setTextTypeface */
        public a_2 g1(Typeface typeface) {
            this.typeface = typeface;
            return this;
        }

        /** setCornerRadius, in dp */
        public a_2 Z0(float radius) {
            cornerRadius = radius;
            return this;
        }

        /** setAlpha */
        public a_2 T0(float alpha) {
            this.alpha = alpha;
            return this;
        }

        /** setText */
        public a_2 d1(CharSequence text) {
            this.text = text;
            return this;
        }

        /** setTextColor */
        public a_2 e1(int color) {
            textColor = color;
            return this;
        }

        /** setBackgroundColor */
        public a_2 X0(int color) {
            backgroundColor = color;
            return this;
        }

        /** setBalloonAnimation: the stand-in does not animate. */
        public a_2 Y0(PopupAnimation animation) {
            return this;
        }

        /** build */
        public Balloon a() {
            return new Balloon(this);
        }
    }
}
