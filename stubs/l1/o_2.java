// Stand-in (not served here) for FirebaseUI Auth's R.plurals (a: weak password), under its
// obfuscated name. FirebaseUI's resources are not served, so the id stays 0.
package l1;

public final class o_2 {
    public static int a;
}
