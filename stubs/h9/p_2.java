// Stand-in (not served here) for Kotlin's Function2, under its obfuscated name.
package h9;

public interface p_2 {
}
