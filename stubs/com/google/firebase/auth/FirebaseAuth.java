// Stand-in (not served here) for Firebase Auth's FirebaseAuth. Local stand-in: signed out
// (getCurrentUser() is null) until a test calls signInForTest; no server is involved.
package com.google.firebase.auth;

import com.google.firebase.FirebaseApp;

public class FirebaseAuth {
    private FirebaseUser currentUser;

    public FirebaseAuth() {
    }

    public static FirebaseAuth getInstance() {
        // Each initializeApp gives a new, signed-out auth; Firebase keeps the signed-in user
        // across restarts.
        return FirebaseApp.getInstance().getAuth();
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public void signOut() {
        currentUser = null;
    }

    /** Test hook: signs the given user in. Only a test calls this; the app has no other way in. */
    public FirebaseUser signInForTest(String uid, String email, String displayName) {
        currentUser = new FirebaseUser(uid, email, displayName);
        return currentUser;
    }
}
