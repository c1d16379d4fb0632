/*
 * A Task continuation that requests a Play Integrity token after a project lookup. On failure it
 * logs the error and returns the exception as a failed Task. On success it stores the project
 * number on the IntegrityClient, hashes nonceSource into a nonce, and returns the token-request
 * Task, so the chained result becomes the token response.
 */
package integrity;

import android.util.Base64;
import android.util.Log;

import com.google.android.gms.internal.firebase_auth_api.zzagx;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.play.core.integrity.IntegrityManager;
import com.google.android.play.core.integrity.IntegrityTokenRequest;
import com.google.android.play.core.integrity.IntegrityTokenResponse;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

final class IntegrityTokenContinuation implements Continuation {
    final IntegrityClient client;
    final String nonceSource;
    final IntegrityManager integrityManager;

    IntegrityTokenContinuation(IntegrityClient client, String nonceSource, IntegrityManager integrityManager) {
        this.client = client;
        this.nonceSource = nonceSource;
        this.integrityManager = integrityManager;
    }

    @Override
    public final Object then(Task task) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        byte[] iDValueAsSHA256;
        Object projectResult;
        Task<IntegrityTokenResponse> failedTask;
        if(!task.isSuccessful()) {
            Log.e(IntegrityClient.getLogTag(), "Problem retrieving Play Integrity producer project:  ".concat(String.valueOf(task.getException().getMessage())));
            failedTask = Tasks.forException(task.getException());
            return failedTask;
        }

        // The zzb() value is used twice, once stored through setProjectNumber and once parsed as a
        // long for the request, so it must be a decimal string.
        IntegrityClient.setProjectNumber(this.client, ((zzagx)task.getResult()).zzb());
        // Nonce: SHA-256 digest, Base64 encoded (URL safe, no padding, no wrap)
        iDValueAsSHA256 = Base64.encode(MessageDigest.getInstance("SHA-256").digest(this.nonceSource.getBytes("UTF-8")), 11);
        projectResult = task.getResult();
        // Hashing keeps the nonce at 43 characters whatever the length of nonceSource: 32 digest
        // bytes encoded as Base64 without padding.
        Task<IntegrityTokenResponse> tokenTask = this.integrityManager.requestIntegrityToken(IntegrityTokenRequest.builder().setCloudProjectNumber(Long.parseLong(((zzagx)projectResult).zzb())).setNonce(new String(iDValueAsSHA256)).build());
        return tokenTask;
    }
}
