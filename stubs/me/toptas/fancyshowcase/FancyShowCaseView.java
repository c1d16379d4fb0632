// Local stand-in for FancyShowCaseView: show() lays the custom view over the
// activity on a dimmed background, once per showOnce id; a touch closes it. No spotlight is drawn.
package me.toptas.fancyshowcase;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import me.toptas.fancyshowcase.listener.OnViewInflateListener;

public class FancyShowCaseView extends FrameLayout {
    /** The preferences file that records the showOnce ids already shown. */
    public static final String PREFS_NAME = "PrefShowCaseView";

    private final Activity activity;
    private final String id;
    private final int layoutRes;
    private final OnViewInflateListener inflateListener;
    private final boolean closeOnTouch;
    /** Run when this overlay is done (closed, or skipped as already shown); set by the queue. */
    Runnable onDone;

    private FancyShowCaseView(Builder builder) {
        super(builder.activity);
        activity = builder.activity;
        id = builder.id;
        layoutRes = builder.layoutRes;
        inflateListener = builder.inflateListener;
        closeOnTouch = builder.closeOnTouch;
    }

    public void show() {
        SharedPreferences prefs = activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        if (id != null && prefs.getBoolean(id, false)) {
            done();
            return;
        }
        if (id != null) {
            prefs.edit().putBoolean(id, true).apply();
        }
        setBackgroundColor(0xB0000000);
        if (layoutRes != 0) {
            View custom = LayoutInflater.from(activity).inflate(layoutRes, this, false);
            addView(custom);
            if (inflateListener != null) {
                inflateListener.onViewInflated(custom);
            }
        }
        setOnClickListener(v -> {
            if (closeOnTouch) {
                ((ViewGroup) getParent()).removeView(this);
                done();
            }
        });
        ((ViewGroup) activity.getWindow().getDecorView()).addView(this,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void done() {
        if (onDone != null) {
            onDone.run();
        }
    }

    public static class Builder {
        private final Activity activity;
        private String id;
        private int layoutRes;
        private OnViewInflateListener inflateListener;
        private boolean closeOnTouch = true;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder showOnce(String id) {
            this.id = id;
            return this;
        }

        public Builder customView(int layoutRes, OnViewInflateListener listener) {
            this.layoutRes = layoutRes;
            inflateListener = listener;
            return this;
        }

        public Builder closeOnTouch(boolean closeOnTouch) {
            this.closeOnTouch = closeOnTouch;
            return this;
        }

        /** The stand-in draws no spotlight, so the view is not used. */
        public Builder focusOn(View view) {
            return this;
        }

        /** The stand-in draws no spotlight, so the factor is not used. */
        public Builder focusCircleRadiusFactor(double factor) {
            return this;
        }

        public FancyShowCaseView build() {
            return new FancyShowCaseView(this);
        }
    }
}
