// Stand-in (not served here) for Kotlin's Continuation, under its obfuscated name.
package z8;

public interface d_2 {
    g_2 getContext();

    void resumeWith(Object result);
}
