/*
 * Receives a zzahb response together with its paired user argument once a token is ready.
 */
package integrity;

import com.google.android.gms.internal.firebase_auth_api.zzahb;

public interface TokenCallback {
    void onTokenReady(zzahb response, com.google.firebase.auth.o_2 user);
}
