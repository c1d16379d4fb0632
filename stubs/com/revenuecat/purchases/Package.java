// Stand-in (not served here) for RevenueCat's Package. Local stand-in: wraps one store product,
// built only by tests.
package com.revenuecat.purchases;

import com.revenuecat.purchases.models.StoreProduct;

public class Package {
    private final StoreProduct product;

    public Package(StoreProduct product) {
        this.product = product;
    }

    public StoreProduct getProduct() {
        return product;
    }
}
