// Stand-in (not served here) for RevenueCat's EntitlementInfos. Local stand-in: get(id) is null for
// an entitlement that was never set, as for a user who never bought it.
package com.revenuecat.purchases;

import java.util.Map;

public class EntitlementInfos {
    private final Map<String, EntitlementInfo> all;

    EntitlementInfos(Map<String, EntitlementInfo> all) {
        this.all = all;
    }

    public EntitlementInfo get(String identifier) {
        return all.get(identifier);
    }
}
