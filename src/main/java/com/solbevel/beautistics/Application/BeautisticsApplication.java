/*
 * Runs once at process start to set up shared services before any screen opens. It stores the
 * application context for static access, starts Firebase, configures the crash-screen library and
 * configures the purchases client. The purchases client is tied to the signed-in Firebase user
 * when there is one and is anonymous otherwise. A stored flag makes purchase restoring run on each
 * launch until one restore succeeds.
 */
package com.solbevel.beautistics.Application;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.solbevel.beautistics.R;
import com.revenuecat.purchases.CustomerInfo;
import com.revenuecat.purchases.Purchases;
import com.revenuecat.purchases.PurchasesConfiguration;
import com.revenuecat.purchases.PurchasesError;
import com.revenuecat.purchases.interfaces.ReceiveCustomerInfoCallback;

import cat.ereza.customactivityoncrash.config.CaocConfig;

public class BeautisticsApplication extends Application {

    /**
     * Set in onCreate; getAppContext returns null before that.
     */
    private static Context appContext;

    public static Context getAppContext() {
        return appContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = this;

        FirebaseApp.initializeApp(this);

        CaocConfig.Builder.create()
                .backgroundMode(CaocConfig.BACKGROUND_MODE_SILENT)
                .enabled(true)
                .showErrorDetails(false)
                .showRestartButton(true)
                .trackActivities(true)
                .minTimeBetweenCrashesMs(2000)
                .errorDrawable(R.drawable.alert_error)
                .apply();

        PurchasesConfiguration purchasesConfiguration = null;
        // Needs FirebaseApp initialized above, since it reads the current auth user.
        FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();
        if (currentUser != null) {
            // A signed-in user's A() value is passed as the purchases app user ID.
            purchasesConfiguration = new PurchasesConfiguration.Builder(this, "YOUR_REVENUECAT_API_KEY")
                    .appUserID(currentUser.A()).build();
        } else {
            purchasesConfiguration = new PurchasesConfiguration.Builder(this, "YOUR_REVENUECAT_API_KEY").build();
        }
        Purchases.configure(purchasesConfiguration);

        SharedPreferences prefs = getSharedPreferences("beautistics", MODE_PRIVATE);
        boolean restored = prefs.getBoolean("payment_updated", false);
        // The flag is set only in onReceived; onError leaves it false, so the restore is tried
        // again on the next launch.
        if (!restored) {
            Purchases.getSharedInstance().restorePurchases(new ReceiveCustomerInfoCallback() {
                @Override
                public void onReceived(CustomerInfo customerInfo) {
                    SharedPreferences.Editor e = prefs.edit();
                    e.putBoolean("payment_updated", true);
                    e.apply();
                }
                @Override
                public void onError(PurchasesError error) {}
            });
        }
    }



}
