package app.analytics;

import android.os.Bundle;

import n5.a_2;

public class AnalyticsBridge implements EventSink {

   private final a_2 analytics;

   public AnalyticsBridge(a_2 firebaseAnalytics) {
      this.analytics = firebaseAnalytics;
   }

   @Override
   public void logEvent(String eventName, Bundle eventParams) {
      // Every event is sent with the fixed string "clx" ahead of its name and parameters.
      analytics.b("clx", eventName, eventParams);
   }
}
