// Stand-in (not served here) for Kotlin's KotlinVersion (j = CURRENT), under its obfuscated name.
package w8;

public final class d_2 {
    public static final d_2 j = new d_2();
}
