/*
 * Gates interstitial ads behind a call counter. showAds counts each call, and only on the call
 * where the count equals DelightHelper.ADS_ADMOB_TIME_INTERVAL does it show the ad held in
 * Admob_mInterstitialAd; it then resets the count and starts loading the next ad through
 * AdmobFullAds. The caller's OnFinishAds callback is kept in a static field. It runs at once when
 * no ad is shown, or later from the full-screen callback when the ad is dismissed or fails to
 * show.
 */
package com.calnodex.borderlightlwp;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class AdsHelper {
    public static long mLastClickTime = 0;
    private static int adscount;
    /**
     * Holds the last loaded ad. It is null until a load succeeds, and is set back to null once the
     * ad is shown, fails to show, or a load fails.
     */
    public static InterstitialAd Admob_mInterstitialAd;
    public static Context context;


    public static void AdmobFullAds(final Activity context) {

        InterstitialAd.load(context, DelightHelper.ADS_ADMOB_FULLSCREEN_ID, new AdRequest.Builder().build(),
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        super.onAdLoaded(interstitialAd);
                        Admob_mInterstitialAd = interstitialAd;
                        Log.i("Admob_full", "onAdLoaded");
                        Admob_mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Called when fullscreen content is dismissed.
                                Log.d("TAG", "The ad was dismissed.");
                                // Resumes the caller whose callback showAds stored last, so that
                                // screen continues only after the ad closes.
                                AdsHelper.onFinishAds.onFinishAds(true);

                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // Called when fullscreen content failed to show.
                                Log.d("TAG", "The ad failed to show.");
                                Admob_mInterstitialAd = null;
                                // With no ad on screen, the caller carries on at once.
                                AdsHelper.onFinishAds.onFinishAds(true);
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Called when fullscreen content is shown.
                                // Make sure to set your reference to null so you don't
                                // show it a second time.
                                Admob_mInterstitialAd = null;
                                Log.d("TAG", "The ad was shown.");
                            }
                        });
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                        Log.d("TAG", loadAdError.getMessage());
                        // With the field null, the next showAds call that hits the interval runs
                        // the callback without an ad.
                        Admob_mInterstitialAd = null;
                        Log.d("TAG", "onAdFailedToLoad = " + loadAdError.getCode());
                    }
                });
    }
    public static OnFinishAds onFinishAds;
    /**
     * With the interval at 10, calls 1 to 9 run the callback at once. Call 10 shows an ad if one
     * is loaded, or else runs the callback, then resets the count to 0 and starts a load. So if
     * nothing else called AdmobFullAds first, the earliest ad appears on call 20.
     */
    public static void showAds(Context context, OnFinishAds onFinishAds, boolean... iscountcheck) {
        Log.d("Utillss","showads one");
        AdsHelper.onFinishAds=onFinishAds;
        adscount++;

        if (adscount== DelightHelper.ADS_ADMOB_TIME_INTERVAL) {
            if(Admob_mInterstitialAd!=null){
                // The context is cast to Activity, so callers must pass an Activity.
                Admob_mInterstitialAd.show((Activity) context);
            }else{
                AdsHelper.onFinishAds.onFinishAds(true);
            }

            adscount = 0;
            AdmobFullAds((Activity) context);

        }  else{
            AdsHelper.onFinishAds.onFinishAds(true);
        }
    }
    public interface OnFinishAds {
        void onFinishAds(boolean isBack);
    }
}
