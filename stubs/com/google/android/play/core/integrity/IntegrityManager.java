// Stand-in (not served here) for Play Integrity's IntegrityManager. Local stand-in: the type only;
// nothing here makes one, and its only caller (integrity/IntegrityTokenContinuation) is unused.
package com.google.android.play.core.integrity;

import com.google.android.gms.tasks.Task;

public interface IntegrityManager {
    Task<IntegrityTokenResponse> requestIntegrityToken(IntegrityTokenRequest request);
}
