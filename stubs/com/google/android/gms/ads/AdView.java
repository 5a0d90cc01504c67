/*
 * Stand-in for the Google Mobile Ads SDK, which no reachable registry serves. There is no ad network
 * here: it only lets the app's ad code run.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

/** A banner's place: with no ad network it stays a blank view. */
public class AdView extends View {
    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
    }
}
