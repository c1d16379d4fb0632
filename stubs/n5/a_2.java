// Stand-in (not served here) for Firebase Analytics' AnalyticsConnector, under its obfuscated name.
package n5;

import android.os.Bundle;

public interface a_2 {
    // logEvent(origin, name, params)
    void b(String origin, String name, Bundle params);
}
