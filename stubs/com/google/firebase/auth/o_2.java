// Stand-in (not served here) for an obfuscated firebase-auth class (the user passed with a token).
package com.google.firebase.auth;

public abstract class o_2 {
}
