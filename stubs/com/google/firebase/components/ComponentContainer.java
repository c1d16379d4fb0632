// Stand-in (not served here) for Firebase's components ComponentContainer.
package com.google.firebase.components;

import java.util.Set;

public interface ComponentContainer {
    Object get(Class type);

    Set setOf(Class type);
}
