// Stand-in (not served here) for Firebase's inject.Provider.
package com.google.firebase.inject;

public interface Provider {
    Object get();
}
