// Stand-in (not served here) for Kotlin's EmptyCoroutineContext (instance a), under its obfuscated name.
package z8;

import h9.p_2;

public final class h_2 implements g_2 {
    public static final h_2 a = new h_2();

    private h_2() {
    }

    @Override
    public Object F(Object initial, p_2 operation) {
        return initial;
    }

    @Override
    public g_2 O(g_2 context) {
        return context;
    }

    @Override
    public g_2.b_2 b(g_2.c_2 key) {
        return null;
    }

    @Override
    public g_2 e(g_2.c_2 key) {
        return this;
    }
}
