// Local stand-in for FancyShowCaseView's OnViewInflateListener under a renamed name: fills the help view.
// The overlay code is in aa.d_2.
package overlaycallbacks;

import android.view.View;

public interface HelpViewCallback {
    void onViewInflated(View view);
}
