// Stand-in (not served here) for Firebase Auth's FirebaseUser. Local stand-in: holds the uid, email
// and display name given by FirebaseAuth.signInForTest; getIdToken answers at once with a token
// made from the uid. A() is the obfuscated name of getUid that the purchase set-up calls.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseUser {
    private final String uid;
    private final String email;
    private final String displayName;

    FirebaseUser(String uid, String email, String displayName) {
        this.uid = uid;
        this.email = email;
        this.displayName = displayName;
    }

    public String getUid() {
        return uid;
    }

    public String getEmail() {
        return email;
    }

    public String getDisplayName() {
        return displayName;
    }

    public Task<GetTokenResult> getIdToken(boolean forceRefresh) {
        // forceRefresh is ignored; Firebase returns a signed ID token, fetched anew when
        // forceRefresh is true.
        return Tasks.forResult(new GetTokenResult("test-token-" + uid));
    }

    public String A() {
        return getUid();
    }
}
