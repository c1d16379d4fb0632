/*
 * Forwards each event name and parameter bundle to Firebase Analytics through the given
 * AnalyticsConnector, always tagged with the fixed origin "clx".
 */
package app.analytics;

import android.os.Bundle;

import com.google.firebase.analytics.connector.AnalyticsConnector;

public class AnalyticsBridge implements EventSink {

   private final AnalyticsConnector analytics;

   public AnalyticsBridge(AnalyticsConnector firebaseAnalytics) {
      this.analytics = firebaseAnalytics;
   }

   @Override
   public void logEvent(String eventName, Bundle eventParams) {
      analytics.logEvent("clx", eventName, eventParams);
   }
}
