// Stand-in (not served here) for Firebase's inject.Deferred (a = whenAvailable), under its obfuscated name.
package p6;

public interface a_2 {
    void a(DeferredHandler handler);

    interface DeferredHandler {
        void handle(b_2 provider);
    }
}
