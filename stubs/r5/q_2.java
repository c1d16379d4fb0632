// Stand-in (not served here) for Firebase's components Dependency (m setOf, i required), under its
// obfuscated names.
package r5;

public class q_2 {

    public static q_2 m(Class type) {
        return new q_2();
    }

    public static q_2 i(Class type) {
        return new q_2();
    }
}
