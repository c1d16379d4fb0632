// Stand-in (not served here) for Firebase Auth's GetTokenResult. Local stand-in: holds the token
// string FirebaseUser.getIdToken made ("test-token-" + uid).
package com.google.firebase.auth;

public class GetTokenResult {
    private final String token;

    GetTokenResult(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
