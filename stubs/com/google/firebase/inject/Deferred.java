// Stand-in (not served here) for Firebase's inject.Deferred.
package com.google.firebase.inject;

public interface Deferred {
    void whenAvailable(DeferredHandler handler);

    interface DeferredHandler {
        void handle(Provider provider);
    }
}
