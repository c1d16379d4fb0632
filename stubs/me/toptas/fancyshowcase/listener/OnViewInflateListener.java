// Local stand-in for FancyShowCaseView's OnViewInflateListener: fills the custom view.
package me.toptas.fancyshowcase.listener;

import android.view.View;

public interface OnViewInflateListener {
    void onViewInflated(View view);
}
