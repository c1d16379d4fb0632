// Stand-in (not served here) for kotlinx.coroutines' internal Symbol, under its obfuscated name.
package kotlinx.coroutines.internal;

public final class a0_2 {
    public a0_2(String symbol) {
    }
}
