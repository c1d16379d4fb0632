// Stand-in (not served here) for RevenueCat's Purchases. Local stand-in that answers "unpaid": no
// entitlement is active and there are no offerings unless a test's own call sets them
// (setEntitlementActiveForTest, setOfferingsForTest); purchasePackage always fails. Like the real
// service, getOfferings answers onError while no offering is configured; setErrorForTest makes the
// customer-info and restore answers fail as with the store out of reach.
package com.revenuecat.purchases;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.revenuecat.purchases.interfaces.PurchaseCallback;
import com.revenuecat.purchases.interfaces.ReceiveCustomerInfoCallback;
import com.revenuecat.purchases.interfaces.ReceiveOfferingsCallback;

import java.util.HashMap;
import java.util.Map;

public class Purchases {
    private static Purchases sharedInstance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, EntitlementInfo> entitlements = new HashMap<>();
    private Offerings offerings;
    private PurchasesError error;

    private Purchases() {
    }

    /** Each call starts a fresh, unpaid instance. */
    public static Purchases configure(PurchasesConfiguration configuration) {
        sharedInstance = new Purchases();
        return sharedInstance;
    }

    public static Purchases getSharedInstance() {
        if (sharedInstance == null) {
            throw new IllegalStateException("Purchases.configure has not been called");
        }
        return sharedInstance;
    }

    /** Test hook: sets the entitlement with this identifier active or inactive. */
    public static void setEntitlementActiveForTest(String identifier, boolean active) {
        getSharedInstance().entitlements.put(identifier, new EntitlementInfo(active));
    }

    /** Test hook: answers still to be delivered and later ones are this error (null: none). */
    public static void setErrorForTest(PurchasesError error) {
        getSharedInstance().error = error;
    }

    /** Test hook: the offerings that getOfferings answers with. */
    public static void setOfferingsForTest(Offerings offerings) {
        getSharedInstance().offerings = offerings;
    }

    /**
     * The answer comes from the in-memory entitlements with no network call, whereas RevenueCat's
     * Purchases fetches the customer info from its backend or its cache.
     */
    public void getCustomerInfo(final ReceiveCustomerInfoCallback callback) {
        final CustomerInfo info = new CustomerInfo(new EntitlementInfos(new HashMap<>(entitlements)));
        mainHandler.post(() -> {
            if (error != null) callback.onError(error); else callback.onReceived(info);
        });
    }

    /**
     * This only re-reads the entitlements set here; RevenueCat's restorePurchases asks the store
     * for the user's past purchases and syncs them.
     */
    public void restorePurchases(ReceiveCustomerInfoCallback callback) {
        getCustomerInfo(callback);
    }

    public void getOfferings(final ReceiveOfferingsCallback callback) {
        final Offerings current = offerings;
        mainHandler.post(() -> {
            if (current == null) callback.onError(new PurchasesError("No offerings configured"));
            else callback.onReceived(current);
        });
    }

    /** Never buys anything: always answers onError. */
    public void purchasePackage(Activity activity, Package packageToPurchase, final PurchaseCallback callback) {
        final PurchasesError error = new PurchasesError("Purchases are not available in this build");
        mainHandler.post(() -> callback.onError(error, false));
    }

    /** Entitlements here do not depend on the user, so switching users changes nothing. */
    public void logIn(String newAppUserID) {
    }
}
