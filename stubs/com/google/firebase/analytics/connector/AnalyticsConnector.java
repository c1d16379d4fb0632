// Stand-in (not served here) for Firebase Analytics' AnalyticsConnector.
package com.google.firebase.analytics.connector;

import android.os.Bundle;

public interface AnalyticsConnector {
    void logEvent(String origin, String name, Bundle params);
}
