// Stand-in (not served here) for Firebase's components ComponentContainer (a get, e setOf), under
// its obfuscated names.
package r5;

import java.util.Set;

public interface d_2 {
    Object a(Class type);

    Set e(Class type);
}
