// Stand-in (not served here) for FirebaseUI Auth's IdpResponse. Local stand-in: fromResultIntent
// gives null without result data, otherwise an empty response.
package com.firebase.ui.auth;

import android.content.Intent;

public class IdpResponse {
    IdpResponse() {
    }

    /**
     * Unlike FirebaseUI, the intent's extras are never read, so the response carries nothing.
     */
    public static IdpResponse fromResultIntent(Intent resultIntent) {
        return resultIntent == null ? null : new IdpResponse();
    }
}
