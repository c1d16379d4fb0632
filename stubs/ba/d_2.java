// Local stand-in for FancyShowCaseView's OnViewInflateListener (obfuscated name): fills the custom view.
package ba;

import android.view.View;

public interface d_2 {
    /** onViewInflated */
    void a(View view);
}
