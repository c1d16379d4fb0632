// Stand-in (not served here) for FirebaseUI Auth's R.string (C, E: email messages), under its
// obfuscated name. FirebaseUI's resources are not served, so the ids stay 0.
package l1;

public final class p_2 {
    public static int C;
    public static int E;
}
