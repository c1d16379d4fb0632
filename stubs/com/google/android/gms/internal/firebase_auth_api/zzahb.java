// Stand-in (not served here) for a firebase-auth internal token response type.
package com.google.android.gms.internal.firebase_auth_api;

public abstract class zzahb {
}
