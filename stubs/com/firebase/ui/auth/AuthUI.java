// Stand-in (not served here) for FirebaseUI Auth's AuthUI. Local stand-in: the sign-in Intent opens
// KickoffActivity, which returns RESULT_OK only when a test has signed a user in
// (FirebaseAuth.signInForTest); signOut signs the current user out.
package com.firebase.ui.auth;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.FirebaseAuth;

import java.util.List;

public class AuthUI {
    private static final AuthUI INSTANCE = new AuthUI();

    public static AuthUI getInstance() {
        return INSTANCE;
    }

    public Task<Void> signOut(Context context) {
        FirebaseAuth.getInstance().signOut();
        return Tasks.forResult(null);
    }

    public SignInIntentBuilder createSignInIntentBuilder() {
        return new SignInIntentBuilder();
    }

    /** A sign-in provider. */
    public static class IdpConfig {
        IdpConfig() {
        }

        public static class EmailBuilder {
            public IdpConfig build() {
                return new IdpConfig();
            }
        }
    }

    public static class SignInIntentBuilder {
        SignInIntentBuilder() {
        }

        /**
         * The provider list is ignored here, while FirebaseUI uses it to choose which sign-in
         * methods its screen offers.
         */
        public SignInIntentBuilder setAvailableProviders(List<IdpConfig> providers) {
            return this;
        }

        public Intent build() {
            return new Intent(FirebaseApp.getInstance().getApplicationContext(), KickoffActivity.class);
        }
    }
}
