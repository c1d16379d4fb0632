// Stand-in (not served here) for Firebase Crashlytics' CrashlyticsReport and its nested
// ApplicationExitInfo (a_2), under their obfuscated names.
package z5;

public abstract class b0_2 {
    public abstract static class a_2 {
    }
}
