// Stand-in (not served here) for Firebase's FirebaseApp. Local stand-in: initializeApp keeps the
// application context and starts a fresh, signed-out FirebaseAuth; nothing talks to a server.
package com.google.firebase;

import android.content.Context;

import com.google.firebase.auth.FirebaseAuth;

public class FirebaseApp {
    private static FirebaseApp instance;

    private final Context context;
    private final FirebaseAuth auth = new FirebaseAuth();

    private FirebaseApp(Context context) {
        this.context = context;
    }

    public static FirebaseApp initializeApp(Context context) {
        instance = new FirebaseApp(context.getApplicationContext());
        return instance;
    }

    /** The app from initializeApp; without it, one with no context (storage then uses java.io.tmpdir). */
    public static FirebaseApp getInstance() {
        // Without initializeApp this builds an app with no context, unlike Firebase, which throws
        // IllegalStateException.
        if (instance == null) {
            instance = new FirebaseApp(null);
        }
        return instance;
    }

    public Context getApplicationContext() {
        return context;
    }

    /** Used by FirebaseAuth.getInstance(): each app has its own auth state. */
    public FirebaseAuth getAuth() {
        return auth;
    }
}
