/*
 * Stand-in for the Google Mobile Ads SDK, which no reachable registry serves. There is no ad network
 * here: it only lets the app's ad code run.
 */
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
