/*
 * Stand-in for the Google Mobile Ads SDK, which no reachable registry serves. There is no ad network
 * here: it only lets the app's ad code run.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize();
    }
}
