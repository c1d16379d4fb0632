// Stand-in (not served here) for Firebase's inject.Provider, under its obfuscated name.
package p6;

public interface b_2 {
    Object get();
}
