// Stand-in (not served here) for Firebase Crashlytics' StaticSessionData.
package com.google.firebase.crashlytics.internal.model;

public abstract class StaticSessionData {
}
