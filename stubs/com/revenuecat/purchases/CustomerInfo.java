// Stand-in (not served here) for RevenueCat's CustomerInfo. Local stand-in: the entitlements at
// the time of the request (none unless a test set one).
package com.revenuecat.purchases;

public class CustomerInfo {
    private final EntitlementInfos entitlements;

    CustomerInfo(EntitlementInfos entitlements) {
        this.entitlements = entitlements;
    }

    public EntitlementInfos getEntitlements() {
        return entitlements;
    }
}
