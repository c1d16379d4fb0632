// Stand-in (not served here) for Firebase's components Dependency.
package com.google.firebase.components;

public class Dependency {

    public static Dependency setOf(Class type) {
        return new Dependency();
    }

    public static Dependency required(Class type) {
        return new Dependency();
    }
}
