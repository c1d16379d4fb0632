/*
 * Opens native crash sessions, reports whether the native side is available, and gives each
 * session's files and crash-data state.
 */
package app.crash.bridge;

import com.google.firebase.crashlytics.internal.model.StaticSessionData;

public interface NativeCrashApi {
   NativeComponent getNativeFiles(String sessionId);

   boolean isAvailable();

   void openSession(String sessionId, String appKey, long startedAtSeconds, StaticSessionData report);

   boolean hasNativeCrashData(String sessionId);
}
