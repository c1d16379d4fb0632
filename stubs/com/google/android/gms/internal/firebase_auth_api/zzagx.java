// Stand-in (not served here) for a firebase-auth internal result type (zzb: project number).
package com.google.android.gms.internal.firebase_auth_api;

public abstract class zzagx {
    public abstract String zzb();
}
