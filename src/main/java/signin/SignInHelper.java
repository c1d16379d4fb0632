/*
 * Static and stateless: it only inspects the result intent and writes a warning to the log,
 * returning nothing.
 */
package signin;

import android.content.Intent;
import android.util.Log;

import com.firebase.ui.auth.IdpResponse;

/**
 * Reads the result of the sign-in screen. The server login that follows a successful sign-in runs
 * in BaseDrawerActivity.onActivityResult; here only a sign-in the user backed out of is logged.
 */
public abstract class SignInHelper {
    public static void handleSignInResult(Intent data) {
        // The sign-in library's response is null when the user left the screen without signing in.
        if (IdpResponse.fromResultIntent(data) == null) {
            // A fixed tag, so cancelled sign-ins can be filtered in the log by that tag.
            Log.w("beautistics", "sign-in cancelled");
        }
    }
}
