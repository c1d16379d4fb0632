// Stand-in (not served here) for RevenueCat's PurchasesError. Local stand-in: carries a message.
package com.revenuecat.purchases;

/**
 * This class carries no error code, unlike RevenueCat's PurchasesError, which has a
 * PurchasesErrorCode.
 */
public class PurchasesError {
    private final String message;

    public PurchasesError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
