// Stand-in (not served here) for FirebaseUI Auth's sign-in screen. Local stand-in: finishes at once
// with RESULT_OK when a user is signed in (only a test can do that) and RESULT_CANCELED otherwise.
package com.firebase.ui.auth;

import android.app.Activity;
import android.os.Bundle;

import com.google.firebase.auth.FirebaseAuth;

public class KickoffActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No data Intent is set, so IdpResponse.fromResultIntent gets null even on RESULT_OK.
        setResult(FirebaseAuth.getInstance().getCurrentUser() != null ? RESULT_OK : RESULT_CANCELED);
        finish();
    }
}
