// Stand-in for the IMA SDK (no registry reachable here serves it): why an ad request failed.
package com.google.ads.interactivemedia.v3.api;

public final class AdError extends Exception {
    public enum AdErrorCode {
        /** The ad tag gave no HTTP answer or an error status. */
        FAILED_TO_REQUEST_ADS,
        /** The ad tag answered with an empty body. */
        VAST_EMPTY_RESPONSE
    }

    private final AdErrorCode errorCode;

    public AdError(AdErrorCode errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public AdErrorCode getErrorCode() {
        return errorCode;
    }
}
