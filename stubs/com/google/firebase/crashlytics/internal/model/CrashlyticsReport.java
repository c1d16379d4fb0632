// Stand-in (not served here) for Firebase Crashlytics' CrashlyticsReport and its nested
// ApplicationExitInfo.
package com.google.firebase.crashlytics.internal.model;

public abstract class CrashlyticsReport {
    public abstract static class ApplicationExitInfo {
    }
}
