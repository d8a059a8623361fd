/* Stand-in for Google's mobile ads SDK (com.google.android.gms.ads): an empty ad request. */
package com.google.android.gms.ads;

public class AdRequest {
    /** Error code the stand-in reports when an ad has no unit id. */
    static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
