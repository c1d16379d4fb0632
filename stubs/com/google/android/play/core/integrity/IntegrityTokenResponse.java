// Stand-in (not served here) for Play Integrity's IntegrityTokenResponse. Local stand-in: the type
// only; no response is ever made here.
package com.google.android.play.core.integrity;

public abstract class IntegrityTokenResponse {
}
