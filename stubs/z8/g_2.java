// Stand-in (not served here) for Kotlin's CoroutineContext (F fold, O plus, b get, e minusKey;
// b_2 Element, c_2 Key), under its obfuscated names.
package z8;

import h9.p_2;

public interface g_2 {
    Object F(Object initial, p_2 operation);

    g_2 O(g_2 context);

    b_2 b(c_2 key);

    g_2 e(c_2 key);

    interface b_2 {
    }

    interface c_2 {
    }
}
