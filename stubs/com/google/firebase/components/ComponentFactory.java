// Stand-in (not served here) for Firebase's components ComponentFactory.
package com.google.firebase.components;

public interface ComponentFactory {
    Object create(ComponentContainer container);
}
