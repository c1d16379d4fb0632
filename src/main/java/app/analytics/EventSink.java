/*
 * Receives named analytics events together with their parameters in a Bundle.
 */
package app.analytics;

import android.os.Bundle;

public interface EventSink {
   void logEvent(String eventName, Bundle eventParams);
}
