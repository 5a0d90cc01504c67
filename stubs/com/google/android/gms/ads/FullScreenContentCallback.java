/*
 * Stand-in for the Google Mobile Ads SDK, which no reachable registry serves. There is no ad network
 * here: it only lets the app's ad code run.
 */
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdShowedFullScreenContent() {
    }
}
