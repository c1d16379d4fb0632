// Local stand-in for FancyShowCaseView's OnViewInflateListener under a renamed name; callers override one of
// the two fill methods, and the overlay (aa.d_2) calls both on the inflated view.
package overlaycallback;

import android.view.View;

public interface HelpViewCallback {
    default void fillView(View view) {
    }

    default void onViewReady(View view) {
    }
}
