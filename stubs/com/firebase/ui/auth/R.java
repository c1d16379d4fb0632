// Stand-in (not served here) for FirebaseUI Auth's R: the email and password messages its validators
// show. FirebaseUI's resources are not served, so the ids stay 0.
package com.firebase.ui.auth;

public final class R {
    public static final class plurals {
        public static int fui_error_weak_password;
    }

    public static final class string {
        public static int fui_invalid_email_address;
        public static int fui_missing_email_address;
    }
}
