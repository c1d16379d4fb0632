// Local stand-in for FancyShowCaseView (obfuscated names as called): show() lays the custom view over the
// activity on a dimmed background, once per showOnce id; a touch closes it. No spotlight is drawn.
package aa;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class d_2 extends FrameLayout {
    /** The preferences file that records the showOnce ids already shown. */
    public static final String PREFS_NAME = "PrefShowCaseView";

    private final Activity activity;
    private final String id;
    private final int layoutRes;
    private final ba.d_2 inflateListener;
    private final boolean closeOnTouch;
    /** Run when this overlay is done (closed, or skipped as already shown); set by the queue. */
    Runnable onDone;

    private d_2(a_2 builder) {
        super(builder.activity);
        activity = builder.activity;
        id = builder.id;
        layoutRes = builder.layoutRes;
        inflateListener = builder.inflateListener;
        closeOnTouch = builder.closeOnTouch;
    }

    /** show */
    public void V() {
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
                inflateListener.a(custom);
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

    /** FancyShowCaseView.Builder */
    public static class a_2 {
        private final Activity activity;
        private String id;
        private int layoutRes;
        private ba.d_2 inflateListener;
        private boolean closeOnTouch = true;

        public a_2(Activity activity) {
            this.activity = activity;
        }

        /** showOnce */
        public a_2 f(String id) {
            this.id = id;
            return this;
        }

        /** customView */
        public a_2 b(int layoutRes, ba.d_2 listener) {
            this.layoutRes = layoutRes;
            inflateListener = listener;
            return this;
        }

        /** closeOnTouch */
        public a_2 c(boolean closeOnTouch) {
            this.closeOnTouch = closeOnTouch;
            return this;
        }

        /** focusOn: the stand-in draws no spotlight, so the view is not used. */
        public a_2 e(View view) {
            return this;
        }

        /** build */
        public d_2 a() {
            return new d_2(this);
        }
    }
}
