/*
 * Stand-in for the Google Mobile Ads SDK, which no reachable registry serves. There is no ad network
 * here: it only lets the app's ad code run.
 */
package com.google.android.gms.ads;

public class AdError {
    private final int code;
    private final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
