// Stand-in (not served here) for Firebase's components Component (c builder, m intoSetBuilder,
// l intoSet; builder b add, e factory, c build), under its obfuscated names.
package r5;

public class c_2 {

    public static Builder c(Class type) {
        return new Builder();
    }

    public static Builder m(Class type) {
        return new Builder();
    }

    public static c_2 l(Object value, Class type) {
        return new c_2();
    }

    public static class Builder {
        public Builder b(q_2 dependency) {
            return this;
        }

        public Builder e(Factory factory) {
            return this;
        }

        public c_2 c() {
            return new c_2();
        }
    }

    public interface Factory {
        Object create(d_2 container);
    }
}
