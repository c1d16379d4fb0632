// Stand-in (not served here) for RevenueCat's PurchasesConfiguration. Local stand-in: holds
// nothing; the API key and app user ID are not used.
package com.revenuecat.purchases;

import android.content.Context;

public class PurchasesConfiguration {
    PurchasesConfiguration() {
    }

    public static class Builder {
        public Builder(Context context, String apiKey) {
        }

        public Builder appUserID(String appUserID) {
            return this;
        }

        public PurchasesConfiguration build() {
            return new PurchasesConfiguration();
        }
    }
}
