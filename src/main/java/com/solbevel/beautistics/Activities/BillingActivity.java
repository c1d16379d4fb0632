/*
 * Hosts the purchase dialog. onCreate waits 500 ms on the main thread, then sets the layout and
 * shows an AcquireFragment as a dialog.
 */
package com.solbevel.beautistics.Activities;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import app.premium.AcquireFragment;

import com.solbevel.beautistics.R;

public class BillingActivity extends AppCompatActivity {

    private AcquireFragment acquireFragment;

    private void showAcquireFragment() {
        setContentView(R.layout.acquire_fragment);
        onPurchaseButtonClicked(null);
    }

    public boolean isFragmentVisible() {
        return acquireFragment != null && acquireFragment.isVisible();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new Handler().postDelayed(() -> BillingActivity.this.showAcquireFragment(), 500);
    }

    public void onPurchaseButtonClicked(View view) {
        // The fragment is created once and reused, and it is shown only when it is not already
        // visible. An IllegalStateException from showing it is printed instead of crashing the
        // activity.
        if (acquireFragment == null) {
            acquireFragment = new AcquireFragment();
        }
        if (!isFragmentVisible()) {
            try {
                acquireFragment.onAttachContext(this);
                acquireFragment.show(getSupportFragmentManager(), "dialog");
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }
}
