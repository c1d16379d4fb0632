// Stand-in (not served here) for RevenueCat's EntitlementInfo. Local stand-in: only whether it is
// active, as set by Purchases.setEntitlementActiveForTest.
package com.revenuecat.purchases;

public class EntitlementInfo {
    private final boolean active;

    EntitlementInfo(boolean active) {
        this.active = active;
    }

    public boolean isActive() {
        return active;
    }
}
