// Stand-in (not served here) for RevenueCat's Offerings. Local stand-in: a map of offerings by
// identifier; empty unless a test passes one to Purchases.setOfferingsForTest.
package com.revenuecat.purchases;

import java.util.Map;

/**
 * There is no current offering here; RevenueCat's Offerings also has getCurrent(), which this
 * class lacks.
 */
public class Offerings {
    private final Map<String, Offering> all;

    public Offerings(Map<String, Offering> all) {
        this.all = all;
    }

    public Offering get(String identifier) {
        return all.get(identifier);
    }
}
