/* Stand-in for Facebook's Audience Network SDK (com.facebook.ads): an error code and message. */
package com.facebook.ads;

public class AdError {
    /** What the stand-ins report for an empty placement id. */
    static final AdError NO_FILL = new AdError(1001, "No fill: empty placement id");

    private final int errorCode;
    private final String errorMessage;

    AdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
