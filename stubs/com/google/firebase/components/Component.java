// Stand-in (not served here) for Firebase's components Component and its Builder.
package com.google.firebase.components;

public class Component {

    public static Builder builder(Class type) {
        return new Builder();
    }

    public static Builder intoSetBuilder(Class type) {
        return new Builder();
    }

    public static Component intoSet(Object value, Class type) {
        return new Component();
    }

    public static class Builder {
        /**
         * Arguments are dropped in this stub; every Component built is empty and never creates
         * anything.
         */
        public Builder add(Dependency dependency) {
            return this;
        }

        public Builder factory(ComponentFactory factory) {
            return this;
        }

        public Component build() {
            return new Component();
        }
    }
}
