package app.crash.bridge;

import z5.d0_2;

public interface NativeCrashApi {
   NativeComponent getNativeFiles(String sessionId);

   boolean isAvailable();

   void openSession(String sessionId, String appKey, long startedAtSeconds, d0_2 report);

   boolean hasNativeCrashData(String sessionId);
}
