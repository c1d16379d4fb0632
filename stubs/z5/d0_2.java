// Stand-in (not served here) for Firebase Crashlytics' StaticSessionData, under its obfuscated name.
package z5;

public abstract class d0_2 {
}
