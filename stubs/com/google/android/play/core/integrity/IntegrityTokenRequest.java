// Stand-in (not served here) for Play Integrity's IntegrityTokenRequest. Local stand-in: holds the
// cloud project number and nonce from its builder.
package com.google.android.play.core.integrity;

public class IntegrityTokenRequest {
    private final long cloudProjectNumber;
    private final String nonce;

    IntegrityTokenRequest(long cloudProjectNumber, String nonce) {
        this.cloudProjectNumber = cloudProjectNumber;
        this.nonce = nonce;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private long cloudProjectNumber;
        private String nonce;

        Builder() {
        }

        public Builder setCloudProjectNumber(long cloudProjectNumber) {
            this.cloudProjectNumber = cloudProjectNumber;
            return this;
        }

        public Builder setNonce(String nonce) {
            this.nonce = nonce;
            return this;
        }

        public IntegrityTokenRequest build() {
            return new IntegrityTokenRequest(cloudProjectNumber, nonce);
        }
    }
}
