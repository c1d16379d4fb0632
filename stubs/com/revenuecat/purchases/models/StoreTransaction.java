// Stand-in (not served here) for RevenueCat's models.StoreTransaction. Local stand-in: never made,
// because the stand-in Purchases lets no purchase through.
package com.revenuecat.purchases.models;

public class StoreTransaction {
    private StoreTransaction() {
    }
}
