// Stand-in (not served here) for FirebaseUI Auth's AuthUI, under the name its callers use. Local
// stand-in: the sign-in Intent opens authui.SignInActivity, which returns RESULT_OK only when a
// test has signed a user in (FirebaseAuth.signInForTest); signOut signs the current user out.
package authui;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.FirebaseAuth;

import java.util.List;

public class SignInUi {
    private static final SignInUi INSTANCE = new SignInUi();

    public static SignInUi getInstance() {
        return INSTANCE;
    }

    public Task<Void> signOut(Context context) {
        FirebaseAuth.getInstance().signOut();
        return Tasks.forResult(null);
    }

    public SignInIntentBuilder createSignInIntentBuilder() {
        return new SignInIntentBuilder();
    }

    /** A sign-in provider (AuthUI.IdpConfig). */
    public static class ProviderConfig {
        ProviderConfig() {
        }

        public static class ProviderBuilder {
            public ProviderConfig build() {
                return new ProviderConfig();
            }
        }
    }

    public static class SignInIntentBuilder {
        SignInIntentBuilder() {
        }

        public SignInIntentBuilder setAvailableProviders(List<ProviderConfig> providers) {
            return this;
        }

        public Intent build() {
            return new Intent(FirebaseApp.getInstance().getApplicationContext(), SignInActivity.class);
        }
    }
}
