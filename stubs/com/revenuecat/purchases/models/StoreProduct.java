// Stand-in (not served here) for RevenueCat's models.StoreProduct. Local stand-in: a title and a
// formatted price, built only by tests.
package com.revenuecat.purchases.models;

public class StoreProduct {
    private final String title;
    private final String price;

    public StoreProduct(String title, String price) {
        this.title = title;
        this.price = price;
    }

    public String getTitle() {
        return title;
    }

    public String getPrice() {
        return price;
    }
}
